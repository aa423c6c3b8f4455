// Stand-in for the SP02 terminal vendor SDK class com.pos.sdk.security.PedKcvInfo: how a written
// key is checked. Mode 0 = no check; mode 1 = check[0] is the length of the expected check value
// that follows (3DES of eight zero bytes under the key).
package com.pos.sdk.security;

public class PedKcvInfo {
    public int checkMode;
    public byte[] checkBuf;

    public PedKcvInfo(int checkMode, byte[] checkBuf) {
        this.checkMode = checkMode;
        this.checkBuf = checkBuf;
    }
}
