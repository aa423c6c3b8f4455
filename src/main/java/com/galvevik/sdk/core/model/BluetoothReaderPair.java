/*
 * Carries a Bluetooth reader's display name and hardware address so that it can travel between
 * components as a Parcelable. writeToParcel writes the name and then the address, and the Parcel
 * constructor reads them back in that same order; changing the order on one side only would swap
 * the two values. CREATOR is the hook Android uses to rebuild instances.
 */
package com.galvevik.sdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothReaderPair implements Parcelable {

    public String name;
    public String addr;

    public BluetoothReaderPair(String name, String addr) {
        this.name = name;
        this.addr = addr;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(addr);
    }

    protected BluetoothReaderPair(Parcel in) {
        name = in.readString();
        addr = in.readString();
    }

    public static final Creator<BluetoothReaderPair> CREATOR = new Creator<BluetoothReaderPair>() {
        @Override
        public BluetoothReaderPair createFromParcel(Parcel source) {
            return new BluetoothReaderPair(source);
        }

        @Override
        public BluetoothReaderPair[] newArray(int size) {
            return new BluetoothReaderPair[size];
        }
    };
}
