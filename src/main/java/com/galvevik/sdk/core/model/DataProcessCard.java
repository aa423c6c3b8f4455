/*
 * Holds data read from one card: a type code, card data, two tracks, a KSN and up to three PIN
 * values. setPinByCounter picks the PIN slot from a counter value. The full constructor fills only
 * the first slot.
 */
package com.galvevik.sdk.core.model;

public class DataProcessCard {
    private int type;
    private String mCard;
    private String track1;
    private String track2;
    private String ksn;
    private String mPin;
    private String mPin1;
    private String mPin2;

    public DataProcessCard() {
    }

    /**
     * mPin1 and mPin2 stay null here; fill them with setPinByCounter or their own setters.
     */
    public DataProcessCard(int type, String mCard, String track1, String track2, String ksn, String mPin) {
        this.type = type;
        this.mCard = mCard;
        this.track1 = track1;
        this.track2 = track2;
        this.ksn = ksn;
        this.mPin = mPin;
    }

    public String getKsn() {
        return ksn;
    }

    public String getTrack1() {
        return track1;
    }

    public String getTrack2() {
        return track2;
    }

    public int getType() {
        return type;
    }

    public String getmCard() {
        return mCard;
    }

    public String getmPin() {
        return mPin;
    }

    public String getmPin1() {
        return mPin1;
    }

    public String getmPin2() {
        return mPin2;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    /**
     * Counter 2 stores into mPin1 and counter 3 into mPin2. Any other value, such as 0, 1 or 4,
     * overwrites mPin. Calling it with 1, 2 and 3 in turn fills all three slots.
     */
    public void setPinByCounter(int counter, String mPin) {
        switch (counter) {
            case 2:
                this.mPin1 = mPin;
                break;
            case 3:
                this.mPin2 = mPin;
                break;
            default:
                this.mPin = mPin;
                break;
        }
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmCard(String mCard) {
        this.mCard = mCard;
    }

    public void setmPin(String mPin) {
        this.mPin = mPin;
    }

    public void setmPin1(String mPin1) {
        this.mPin1 = mPin1;
    }

    public void setmPin2(String mPin2) {
        this.mPin2 = mPin2;
    }
}
