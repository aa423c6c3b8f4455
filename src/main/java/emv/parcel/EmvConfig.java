package emv.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Terminal data returned by IPosService.getEmvConfig: the parcel holds the serial number string.
 */
public class EmvConfig implements Parcelable {

    private String serialNumber;

    public EmvConfig(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(serialNumber);
    }

    public static final Creator<EmvConfig> CREATOR = new Creator<EmvConfig>() {
        @Override
        public EmvConfig createFromParcel(Parcel in) {
            return new EmvConfig(in.readString());
        }

        @Override
        public EmvConfig[] newArray(int size) {
            return new EmvConfig[size];
        }
    };
}
