/*
 * Carries a record of three ints and a string across a Parcel, written and read in the order code,
 * index, text, flags.
 */
package emv.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelRecord implements Parcelable {

    private int code;
    private int index;
    private String text;
    private int flags;

    public ParcelRecord() {
        code = 0;
        index = 0;
        text = "";
        flags = 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags parameter shadows the field, so this.flags is needed to write the stored value
     * rather than the parcel flags.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.code);
        parcel.writeInt(this.index);
        parcel.writeString(this.text);
        parcel.writeInt(this.flags);
    }

    public static final Creator<ParcelRecord> CREATOR = new Creator<ParcelRecord>() {
        @Override
        public ParcelRecord createFromParcel(Parcel in) {
            // The creator sets the private fields directly, which Java allows because it is nested
            // in this class; the class has no setters.
            ParcelRecord itemValues = new ParcelRecord();
            itemValues.code = in.readInt();
            itemValues.index = in.readInt();
            itemValues.text = in.readString();
            itemValues.flags = in.readInt();
            return itemValues;
        }
        @Override
        public ParcelRecord[] newArray(int size) {
            return new ParcelRecord[size];
        }
    };
}
