/*
 * Carries two string-and-long pairs across a Parcel, written as string, long, string, long and
 * rebuilt through the constructor.
 */
package emv.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class StringLongPair implements Parcelable {

    private String first;
    private long firstNumber;
    private String second;
    private long secondNumber;

    public StringLongPair (String first, long firstNumber, String second, long secondNumber) {
        this.first = first;
        this.firstNumber = firstNumber;
        this.second = second;
        this.secondNumber = secondNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Null strings are allowed: writeString records them and readString returns null.
        parcel.writeString(this.first);
        parcel.writeLong(firstNumber);
        parcel.writeString(this.second);
        parcel.writeLong(secondNumber);
    }

    public static final Creator<StringLongPair> CREATOR = new Creator<StringLongPair>() {
        @Override
        public StringLongPair createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so the four reads run in the
            // same order as the writes; reordering the arguments would change which value each
            // read lands in.
            return new StringLongPair(in.readString(),
                    in.readLong(),
                    in.readString(),
                    in.readLong());
        }

        @Override
        public StringLongPair[] newArray(int size) {
            return new StringLongPair[size];
        }
    };
}
