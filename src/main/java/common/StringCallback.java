package common;

/**
 * Receives one string result, such as the e-mail address typed into the receipt dialog.
 */
public interface StringCallback {
    void onResult(String result);
}
