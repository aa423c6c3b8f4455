/*
 * Carries the outcome of an online step across a Parcel: an int result code and two byte arrays.
 * writeToParcel writes the code, then field55, then field39, each array as an int length followed
 * by its bytes, and the creator reads them in that order through the setters. Each setter logs its
 * value, including when it is called while reading from a parcel.
 */
package emv.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import codec.ChipCodec;

import java.nio.ByteBuffer;

public class OnlineResult implements Parcelable {

    private int resultCode;
    private byte[] field55;
    private byte[] field39;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A negative length or one beyond the unread data throws BadParcelableException; a length of 0
     * gives an empty array.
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

    /**
     * Writes the length followed by the bytes; a null array is written as length 0.
     */
    private void writeByteArray(Parcel parcel, byte[] array) {
        // Because null is written as length 0, a null field comes back from the parcel as an empty
        // array, not null.
        if (array == null)
            parcel.writeInt(0);
        else {
            parcel.writeInt(array.length);
            for (int i = 0; i < array.length; i++)
                parcel.writeByte(array[i]);
        }
    }

    public void setField39(byte[] field39) {
        // The logged text comes from ChipCodec.bytesToString and is produced before the field is
        // stored.
        Log.d("OnlineResult", "field39:" + ChipCodec.bytesToString(field39));
        this.field39 = field39;
    }

    public void setField55(byte[] field55) {
        Log.d("OnlineResult", "field55:" + ChipCodec.bytesToString(field55));
        this.field55 = field55;
    }

    public void setResultCode(int result) {
        Log.d("OnlineResult", "resultCode:" + result);
        resultCode = result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.resultCode);
        writeByteArray(parcel, this.field55);
        writeByteArray(parcel, this.field39);
    }

    public static final Creator<OnlineResult> CREATOR = new Creator<OnlineResult>() {

        @Override
        public OnlineResult createFromParcel(Parcel in) {
            OnlineResult onLineResult = new OnlineResult();
            onLineResult.setResultCode(in.readInt());
            onLineResult.setField55(readByteArray(in));
            onLineResult.setField39(readByteArray(in));
            return onLineResult;
        }

        @Override
        public OnlineResult[] newArray(int size) {
            return new OnlineResult[size];
        }
    };
}
