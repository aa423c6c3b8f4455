/*
 * Pairs an int tag with a value of any type Parcel.writeValue supports and sends both across a
 * Parcel, tag first.
 */
package emv.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class TaggedValue implements Parcelable {

    private int tag;
    /**
     * Held as Object; writeValue records its type along with it so that readValue can rebuild the
     * same kind of value.
     */
    private Object value;


    /**
     * Leaves tag at 0 and value null; a null value is written and read back as null.
     */
    public TaggedValue() {}

    public  TaggedValue(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public int getTag() { return tag; }

    public void setValue(Object tagValue) { this.value = tagValue; }

    public void setTag(int tag) { this.tag = tag; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(tag);
        // A value whose type writeValue cannot encode makes writing fail at runtime.
        parcel.writeValue(value);
    }

    public static final Creator<TaggedValue> CREATOR = new Creator<TaggedValue>() {
        @Override
        public TaggedValue createFromParcel(Parcel in) {
            // The tag is read first because it is written first. The value is resolved with
            // the app's class loader.
            return new TaggedValue(in.readInt(),
                    in.readValue(TaggedValue.class.getClassLoader()));
        }

        @Override
        public TaggedValue[] newArray(int size) {
            return new TaggedValue[size];
        }
    };
}
