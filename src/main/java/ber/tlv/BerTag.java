/*
 * Holds the raw bytes of a BER tag, with value equality, a constructed-flag check and a hex
 * display form.
 */
package ber.tlv;

import java.util.Arrays;

public class BerTag {

    public final byte[] bytes;

    /**
     * Copies aLength bytes from aBuf starting at offset, so later writes to aBuf leave the tag
     * unchanged.
     */
    public BerTag(byte[] aBuf, int offset, int aLength) {
        this.bytes = new byte[aLength];
        System.arraycopy(aBuf, offset, this.bytes, 0, aLength);
    }

    public BerTag(final int aByte) {
        bytes = new byte[]{(byte) aByte};
    }

    /**
     * Bit 0x20 of the first byte is the BER constructed flag: 0x6F & 0x20 is nonzero, so that tag
     * is constructed, while 0x84 & 0x20 is 0, so that one is primitive.
     */
    public boolean isConstructed() {
        return (bytes[0] & 0x20) != 0;
    }

    @Override
    public boolean equals(final Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        final BerTag berTag = (BerTag) aO;
        return Arrays.equals(bytes, berTag.bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // e.g. "+ 6F" for a constructed tag and "- 84" for a primitive one.
        if (isConstructed()) stringBuilder.append("+ ");
        else stringBuilder.append("- ");
        stringBuilder.append(HexUtil.toHexRange(bytes, 0, bytes.length));
        return stringBuilder.toString();
    }
}
