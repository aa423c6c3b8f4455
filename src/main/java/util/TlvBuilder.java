package util;

import codec.ChipCodec;

/**
 * Builds one BER-TLV: tag, length (short form below 128, else 0x81/0x82 and the length bytes),
 * value.
 */
public class TlvBuilder {

    /** Returns the TLV as upper-case hex; a null value is encoded as empty. */
    public static String build(String tagHex, byte[] value) {
        if (value == null) {
            value = new byte[0];
        }
        int len = value.length;
        String length;
        if (len < 0x80) {
            length = ChipCodec.intToHex(len, 2);
        } else if (len < 0x100) {
            length = "81" + ChipCodec.intToHex(len, 2);
        } else {
            length = "82" + ChipCodec.intToHex(len, 4);
        }
        return tagHex.toUpperCase() + length + ChipCodec.bytesToHex(value);
    }
}
