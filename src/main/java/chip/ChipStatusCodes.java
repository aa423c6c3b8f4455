/*
 * Holds two-digit code strings that SecureChipController passes to ChipCallback.onMessage to
 * report failures, sometimes followed by " : " and detail text.
 */
package chip;

public class ChipStatusCodes {
    /**
     * These fields are public and not final, so any code can reassign them, which changes every
     * later message.
     */
    public static String code01 = "01";
    public static String code02 = "02";
    public static String code03 = "03";
    public static String code04 = "04";
    public static String code05 = "05";
    public static String code06 = "06";
    public static String code07 = "07";
    public static String code08 = "08";
    public static String code09 = "09";
    public static String code10 = "10";

    public static String code11 = "11";
    public static String code12 = "12";
    public static String code13 = "13";
    public static String code14 = "14";
    public static String code15 = "15";
    public static String code16 = "16";
    public static String code17 = "17";
}
