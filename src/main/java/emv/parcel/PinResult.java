/*
 * Carries a PIN entry result across a Parcel: an int result code followed by the PIN bytes as an
 * int length and the bytes. The creator reads the code, then the length, and reads bytes only when
 * the length is positive.
 */
package emv.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PinResult implements Parcelable {

    private int resultCode;
    private byte [] pinData;


    public void setPinData(byte[] pindata) {
        this.pinData = pindata;
    }

    public void setResultCode(int result) {
        resultCode = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PINResult [resultCode=" + resultCode + ", pindata=" + Arrays.toString(pinData) + "]";
    }

    /**
     *
     * @param parcel 包裹数据的容器
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(resultCode);
        // A null array and an empty array are both written as length 0.
        if (this.pinData != null) {
            parcel.writeInt(this.pinData.length);
            for (int i = 0; i<this.pinData.length; i++)
                parcel.writeByte(this.pinData[i]);
        }
        else
            parcel.writeInt(0);
    }

    public static final Creator<PinResult> CREATOR = new Creator<PinResult>() {

        @Override
        public PinResult createFromParcel(Parcel in) {
            PinResult pinResult = new PinResult();
            pinResult.setResultCode(in.readInt());
            int pinLength = in.readInt();
            // A length of zero or below yields null pin data, so an empty array sent in comes back
            // as null, and a negative length is accepted without error. Example: {0x12, 0x34} is
            // written as 2, 0x12, 0x34 and read back as those two bytes.
            if (pinLength > 0) {
                if (pinLength > in.dataAvail())
                    throw new BadParcelableException("Invalid pin data length: " + pinLength);
                ByteBuffer byteBuffer = ByteBuffer.allocate(pinLength);
                for (int i = 0; i < pinLength; i++)
                    byteBuffer.put(in.readByte());
                pinResult.setPinData(byteBuffer.array());
            } else {
                pinResult.setPinData(null);
            }
            return pinResult;
        }

        @Override
        public PinResult[] newArray(int size) {
            return new PinResult[size];
        }
    };
}
