/*
 * Wraps one byte array for a Parcel, written as an int length followed by its bytes and read back
 * the same way into a new array.
 */
package emv.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class RawData implements Parcelable {

    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * data must be set before writing, since its length is taken directly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.data.length);
        for (int loop = 0; loop < this.data.length; loop++)
            parcel.writeByte(this.data[loop]);
    }

    public static final Creator<RawData> CREATOR = new Creator<RawData>() {
        @Override
        public RawData createFromParcel(Parcel in) {
            int len = in.readInt();
            // A negative length or one beyond the unread data throws BadParcelableException; a
            // length of 0 gives an empty array.
            if (len < 0 || len > in.dataAvail())
                throw new BadParcelableException("Invalid data length: " + len);
            ByteBuffer byteBuffer = ByteBuffer.allocate(len);
            for (int i = 0; i < len; i++)
                byteBuffer.put(in.readByte());
            RawData rawData = new RawData();
            rawData.setData(byteBuffer.array());
            return rawData;
        }

        @Override
        public RawData[] newArray(int size) {
            return new RawData[size];
        }
    };
}
