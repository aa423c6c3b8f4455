// Stand-in for the SP02 terminal vendor SDK class com.pos.sdk.emvcore.PosEmvCapk: one CA public
// key, as the app fills it (CapkSp02.convertToPosEmvCapk).
package com.pos.sdk.emvcore;

public class PosEmvCapk {
    public byte[] RID;
    public byte CapkIndex;
    public byte[] Module;
    public byte[] Exponent;
    public byte[] Checksum;
    public int AlgorithmInd;
    public int HashInd;
}
