// Stand-in for the SP02 terminal vendor SDK class com.pos.sdk.security.PedKeyInfo: a key to write
// into the PIN pad's key store. When the source key (type, index) differs from the destination
// and is present, the data is the key encrypted under it; otherwise the data is the key itself.
package com.pos.sdk.security;

public class PedKeyInfo {
    public int srcKeyType;
    public int srcKeyIndex;
    public int dstKeyType;
    public int dstKeyIndex;
    public int keyAlgorithm;
    public int keyLength;
    public byte[] keyData;

    public PedKeyInfo(int srcKeyType, int srcKeyIndex, int dstKeyType, int dstKeyIndex, int keyAlgorithm,
                      int keyLength, byte[] keyData) {
        this.srcKeyType = srcKeyType;
        this.srcKeyIndex = srcKeyIndex;
        this.dstKeyType = dstKeyType;
        this.dstKeyIndex = dstKeyIndex;
        this.keyAlgorithm = keyAlgorithm;
        this.keyLength = keyLength;
        this.keyData = keyData;
    }
}
