/*
 * Carries two byte arrays across a Parcel. writeToParcel writes first then second, each as an int
 * length followed by its bytes, and the creator reads them back in that same order through the
 * setters.
 */
package emv.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class BytePair implements Parcelable {

    private byte first[];
    private byte second[];

    public void setFirst(byte[] first) {
        this.first = first;
    }

    public void setSecond(byte[] second) {
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads one length-prefixed array; a negative length or one beyond the unread data throws
     * BadParcelableException, and a length of 0 yields an empty array.
     */
    private static byte[] readByteArray(Parcel parcel) {
        int len = parcel.readInt();
        if (len < 0 || len > parcel.dataAvail())
            throw new BadParcelableException("Invalid byte array length: " + len);
        ByteBuffer byteBuffer = ByteBuffer.allocate(len);
        for (int i =0; i < len; i++)
            byteBuffer.put(parcel.readByte());
        return byteBuffer.array();
    }

    private void writeByteArray(Parcel parcel, byte[] array) {
        parcel.writeInt(array.length);
        for (int i = 0; i < array.length; i++)
            parcel.writeByte(array[i]);
    }

    /**
     * Both arrays must be set before writing, since writeByteArray takes the length of each
     * directly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeByteArray(parcel, this.first);
        writeByteArray(parcel, this.second);
    }

    public static final Creator<BytePair> CREATOR = new Creator<BytePair>() {
        @Override
        public BytePair createFromParcel(Parcel in) {
            BytePair pair = new BytePair();
            pair.setFirst(readByteArray(in));
            pair.setSecond(readByteArray(in));
            return pair;
        }

        @Override
        public BytePair[] newArray(int size) {
            return new BytePair[size];
        }
    };
}
