/*
 * Carries the inputs of one transaction across a Parcel: amounts, type, date, time, trace number,
 * five feature flags, two int settings and an extra map. Setters fill the fields, writeToParcel
 * writes them in a fixed order, and the creator reads them back in the same order through the
 * setters. The class has no getters, so apart from toString its values are only reachable through
 * the parcel.
 */
package emv.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class EmvTransData implements Parcelable {

    private long amount; /**< 交易金额 */
    private long otherAmount; /**< 其它金额 */
    private byte transType; /**< 交易类型 */
    private String transDate; /**< 交易日期 */
    private String transTime; /**< 交易时间 */
    private String traceNo; /**< 流水号 */
    private boolean supportSM; /**< 是否支持国密算法 */
    private boolean cardAuth; /**< 是否支持卡认证 */
    private boolean forceOnline; /**< 是否强制联机交易 */
    private boolean supportEC; /**< 是否支持电子现金 */
    private boolean supportCVM; /**< 是否支持持卡人验证 */
    private int flow; /**< 联机交易处理流程 */
    private int channelType; /**< 交易渠道 */
    /**
     * Extra values written with writeMap; each value must be a type Parcel can write.
     */
    private Map<String, Object> extField;


    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCardAuth(boolean cardAuth) {
        this.cardAuth = cardAuth;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setExtField(Map<String, Object> extField) {
        this.extField = extField;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public void setOtherAmount(long otherAmount) {
        this.otherAmount = otherAmount;
    }

    public void setSupportCVM(boolean supportCVM) {
        this.supportCVM = supportCVM;
    }

    public void setSupportEC(boolean supportEC) {
        this.supportEC = supportEC;
    }

    public void setSupportSM(boolean supportSM) {
        this.supportSM = supportSM;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTransType(byte transType) {
        this.transType = transType;
    }

    @Override
    public String toString() {
        return "EMVTransData [amount=" + amount + ", otherAmount=" + otherAmount + ", transType="
                + transType + ", transDate=" + transDate + ", transTime=" + transTime
                + ", traceNo=" + traceNo + ", isSupportSM=" + supportSM
                + ", isCardAuth=" + cardAuth + ", isForceOnline=" + forceOnline
                + ", isSupportEC=" + supportEC + ", isSupportCVM=" + supportCVM + ", flow="
                + flow + ", channelType=" + channelType + ", extField=" + extField + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // amount and otherAmount are both longs; swapping their order here without swapping the
        // reads would silently exchange them, since both still read back as valid longs.
        parcel.writeLong(this.amount);
        parcel.writeLong(this.otherAmount);
        // transType is a single byte and must be read back with readByte, not readInt.
        parcel.writeByte(this.transType);
        parcel.writeString(this.transDate);
        parcel.writeString(this.transTime);
        parcel.writeString(this.traceNo);
        // Each flag is written as one byte, true as 1 and false as 0, in the fixed order
        // supportSM, cardAuth, forceOnline, supportEC, supportCVM.
        parcel.writeByte((byte) (supportSM ? 1 : 0));
        parcel.writeByte((byte) (cardAuth ? 1 : 0));
        parcel.writeByte((byte) (forceOnline ? 1 : 0));
        parcel.writeByte((byte) (supportEC ? 1 : 0));
        parcel.writeByte((byte) (supportCVM ? 1 : 0));
        parcel.writeInt(this.flow);
        parcel.writeInt(this.channelType);
        parcel.writeMap(this.extField);
    }

    public static final Creator<EmvTransData> CREATOR = new Creator<EmvTransData>() {
        @Override
        public EmvTransData createFromParcel(Parcel in) {
            EmvTransData itemValues = new EmvTransData();
            itemValues.setAmount(in.readLong());
            itemValues.setOtherAmount(in.readLong());
            itemValues.setTransType(in.readByte());
            itemValues.setTransDate(in.readString());
            itemValues.setTransTime(in.readString());
            itemValues.setTraceNo(in.readString());
            // Any non-zero byte reads as true, so a flag written as 1 comes back true and 0 comes
            // back false; the five reads must stay in the write order or the flags swap.
            itemValues.setSupportSM(in.readByte() != 0);
            itemValues.setCardAuth(in.readByte() != 0);
            itemValues.setForceOnline(in.readByte() != 0);
            itemValues.setSupportEC(in.readByte() != 0);
            itemValues.setSupportCVM(in.readByte() != 0);
            itemValues.setFlow(in.readInt());
            itemValues.setChannelType(in.readInt());
            // Read with the app's class loader so Parcelable or Serializable values in the map can
            // be resolved; the result is a HashMap.
            itemValues.setExtField(in.readHashMap(EmvTransData.class.getClassLoader()));
            return itemValues;
        }

        @Override
        public EmvTransData[] newArray(int size) {
            return new EmvTransData[size];
        }
    };
}
