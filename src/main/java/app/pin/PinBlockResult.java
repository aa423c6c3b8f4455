package app.pin;

/**
 * Result of the secure PIN pad: 0 with the PIN block, 1 bypass, -1 cleared or timed out,
 * -2 cancelled, -3 any other outcome.
 */
public class PinBlockResult {
    private int resultCode;
    private String pinBlock;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getPinBlock() {
        return pinBlock;
    }

    public void setPinBlock(String pinBlock) {
        this.pinBlock = pinBlock;
    }
}
