/*
 * Carries an ordered list of byte arrays across a Parcel. writeToParcel writes each array as an
 * int length followed by its bytes, with no count of arrays, and the creator rebuilds the list by
 * reading length-prefixed arrays until the parcel has no data left.
 */
package emv.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ByteArrayList implements Parcelable {

    private List<byte[]> chunks;

    public ByteArrayList (List<byte[]> chunks) {
        this.chunks = chunks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        for (byte[] chunk : chunks) {
            parcel.writeInt(chunk.length);
            for (int i = 0; i < chunk.length; i++)
                parcel.writeByte(chunk[i]);
        }
    }

    public static final Creator<ByteArrayList> CREATOR = new Creator<ByteArrayList> () {

        @Override
        public ByteArrayList createFromParcel(Parcel in) {
            List<byte[]> chunks = new ArrayList<byte[]>();
            // No chunk count is written, so reading runs to the end of the parcel, and anything
            // placed after this object would be taken as more chunks. Example: chunks {1,2} and {}
            // are written as 2, 1, 2, 0 and read back as the same two arrays.
            while (in.dataAvail() > 0) {
                int len = in.readInt();
                // A negative length, or one larger than the unread data, is rejected before any
                // buffer is allocated.
                if (len < 0 || len > in.dataAvail())
                    throw new BadParcelableException("Invalid chunk length: " + len);
                ByteBuffer byteBuffer = ByteBuffer.allocate(len);
                for (int i = 0; i < len; i++)
                    byteBuffer.put(in.readByte());
                chunks.add(byteBuffer.array());
            }
            return new ByteArrayList(chunks);
        }

        @Override
        public ByteArrayList[] newArray(int size) {
            return new ByteArrayList[size];
        }
    };
}
