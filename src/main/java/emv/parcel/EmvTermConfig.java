/*
 * Carries terminal configuration values across a Parcel. Callers fill the fields through setters;
 * writeToParcel then writes them in one fixed order, and the creator reads them back in exactly
 * that order and stores each through its setter. Apart from toString, only the capability and the
 * transaction currency code can be read back out of an instance. The extra map travels last, after
 * all the fixed fields.
 */
package emv.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class EmvTermConfig implements Parcelable {

    private long referCurrCon; /**< 参考货币转换系数 */
    private String merchName; /**< 商户名称 */
    private String merchCateCode; /**< 商户种类 */
    private String merchId; /**< 商户代码 */
    private String termId; /**< 终端代码 */
    private int termType; /**< 终端类型 */
    private String capability; /**< 终端性能  */
    private String extCapability; /**< 扩展终端性能 */
    private String transCurrCode; /**< 交易货币代码 */
    private int transCurrExp; /**< 交易货币指数 */
    private String referCurrCode; /**< 参考货币代码 */
    private int referCurrExp; /**< 参考货币指数 */
    private String countryCode; /**< 终端国家代码 */
    /**
     * Extra key/value settings written with writeMap, so every value must be a type Parcel can
     * write as a value.
     */
    private Map<String, Object> extField;

    public String getCapability() {
        return capability;
    }

    public String getTransCurrCode() {
        return transCurrCode;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setExtCapability(String extCapability) {
        this.extCapability = extCapability;
    }

    public void setExtField(Map<String, Object> extField) {
        this.extField = extField;
    }

    public void setMerchCateCode(String merchCateCode) {
        this.merchCateCode = merchCateCode;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setReferCurrCode(String referCurrCode) {
        this.referCurrCode = referCurrCode;
    }

    public void setReferCurrCon(long referCurrCon) {
        this.referCurrCon = referCurrCon;
    }

    public void setReferCurrExp(int referCurrExp) {
        this.referCurrExp = referCurrExp;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTermType(int termType) {
        this.termType = termType;
    }

    public void setTransCurrCode(String transCurrCode) {
        this.transCurrCode = transCurrCode;
    }

    public void setTransCurrExp(int transCurrExp) {
        this.transCurrExp = transCurrExp;
    }

    /**
     * Lists every field, including the extra map through its own toString.
     */
    @Override
    public String toString() {
        return "EMVTermConfig [referCurrCon=" + referCurrCon + ", merchName=" + merchName
                + ", merchCateCode=" + merchCateCode + ", merchId=" + merchId + ", termId="
                + termId + ", termType=" + termType + ", capability=" + capability
                + ", extCapability=" + extCapability + ", transCurrCode=" + transCurrCode
                + ", transCurrExp=" + transCurrExp + ", referCurrCode=" + referCurrCode
                + ", referCurrExp=" + referCurrExp + ", countryCode=" + countryCode + ", extField="
                + extField + "]";
    }

    /**
     * The wire order is a long, four strings, an int, three strings, an int, a string, an int, a
     * string, then the map; createFromParcel must read the same types in the same order. Adding a
     * field means adding it at the same position in both methods, or every later value is read
     * from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.referCurrCon);
        // Null strings are allowed: writeString records them and readString returns null.
        parcel.writeString(this.merchName);
        parcel.writeString(this.merchCateCode);
        parcel.writeString(this.merchId);
        parcel.writeString(this.termId);
        parcel.writeInt(this.termType);
        parcel.writeString(this.capability);
        parcel.writeString(this.extCapability);
        parcel.writeString(this.transCurrCode);
        parcel.writeInt(this.transCurrExp);
        parcel.writeString(this.referCurrCode);
        parcel.writeInt(this.referCurrExp);
        parcel.writeString(this.countryCode);
        parcel.writeMap(this.extField);
    }

    public static final Creator<EmvTermConfig> CREATOR = new Creator<EmvTermConfig>() {
        @Override
        public EmvTermConfig createFromParcel(Parcel in) {
            EmvTermConfig termConfig = new EmvTermConfig();
            // Each read feeds the setter for the field written at the same position, e.g. the
            // first int read goes to termType, the second to transCurrExp and the third to
            // referCurrExp.
            termConfig.setReferCurrCon(in.readLong());
            termConfig.setMerchName(in.readString());
            termConfig.setMerchCateCode(in.readString());
            termConfig.setMerchId(in.readString());
            termConfig.setTermId(in.readString());
            termConfig.setTermType(in.readInt());
            termConfig.setCapability(in.readString());
            termConfig.setExtCapability(in.readString());
            termConfig.setTransCurrCode(in.readString());
            termConfig.setTransCurrExp(in.readInt());
            termConfig.setReferCurrCode(in.readString());
            termConfig.setReferCurrExp(in.readInt());
            termConfig.setCountryCode(in.readString());
            // readHashMap always builds a HashMap, whatever Map type was written. The app's class
            // loader resolves any Parcelable or Serializable values in the map.
            termConfig.setExtField(in.readHashMap(EmvTermConfig.class.getClassLoader()));
            return termConfig;
        }

        @Override
        public EmvTermConfig[] newArray(int size) {
            return new EmvTermConfig[size];
        }
    };
}
