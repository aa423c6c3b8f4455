package util;

import app.util.TlvHelper;
import codec.ChipCodec;

/**
 * Builds one BER-TLV: tag, BER length (TlvHelper.encodeBerLength), value.
 */
public class TlvBuilder {

    /** Returns the TLV as upper-case hex; a null value is encoded as empty. */
    public static String build(String tagHex, byte[] value) {
        if (value == null) {
            value = new byte[0];
        }
        return tagHex.toUpperCase() + ChipCodec.bytesToHex(TlvHelper.encodeBerLength(value.length)) + ChipCodec.bytesToHex(value);
    }
}
