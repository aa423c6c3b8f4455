package api;

/**
 * Result of a terminal command: code 0 is success (status word 9000), 2 a bad argument, any other
 * value the status word or error; data is the reply as hex, if any.
 */
public class ApduResponse {
    private int code = 1;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
