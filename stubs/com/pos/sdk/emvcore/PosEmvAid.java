// Stand-in for the SP02 terminal vendor SDK class com.pos.sdk.emvcore.PosEmvAid: one AID's terminal
// parameters, as the app fills them (AppSp02.convertToPosEmvAid).
package com.pos.sdk.emvcore;

public class PosEmvAid {
    public byte[] AID;
    public byte[] Version;
    public boolean SelectIndicator;
    public byte[] dDOL;
    public byte[] tDOL;
    public byte[] TACDenial;
    public byte[] TACOnline;
    public byte[] TACDefault;
    public int Threshold;
    public int TargetPercentage;
    public int MaxTargetPercentage;
    public int FloorLimit;
    public int ContactlessTransLimit;
    public int ContactlessCVMLimit;
    public int ContactlessFloorLimit;
    public int DynamicTransLimit;
    public byte[] TransCurrencyCode;
    public byte[] TransCurrencyExp;
    public byte[] AcquirerIdentifier;
    public byte[] MerchantCategoryCode;
    public byte[] TerminalCountryCode;
    public byte[] TerminalType;
    public byte[] TerminalCapabilities;
    public byte[] AdditionalTerminalCapabilities;
    public boolean TypeIndicator;
}
