/*
 * Encodes a list of BerTlv objects as tag, length and value bytes, in the order they were added.
 * encode recurses: the children of a constructed TLV are encoded first into a separate buffer, so
 * the parent's length is known before it is written. A primitive TLV's value is its hex value
 * string decoded to bytes.
 */
package ber.tlv;

import app.util.TlvHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects TLVs and encodes them as BER-TLV bytes, in the order added. Constructed TLVs are
 * encoded with their children.
 */
public class BerTlvBuilder {

    private final List<BerTlv> tlvs = new ArrayList<BerTlv>();

    public BerTlvBuilder add(BerTlv tlv) {
        tlvs.add(tlv);
        return this;
    }

    /** The number of TLVs added. */
    public int size() {
        return tlvs.size();
    }

    /**
     * Each call encodes the whole list again, so TLVs added later also appear in the bytes of
     * later calls.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BerTlv tlv : tlvs) {
            encode(tlv, out);
        }
        return out.toByteArray();
    }

    private static void encode(BerTlv tlv, ByteArrayOutputStream out) {
        byte[] value;
        if (tlv.isConstructed()) {
            ByteArrayOutputStream inner = new ByteArrayOutputStream();
            // A constructed TLV with null children is written with a zero-length value.
            if (tlv.children != null) {
                for (BerTlv child : tlv.children) {
                    encode(child, inner);
                }
            }
            value = inner.toByteArray();
        } else {
            value = HexUtil.hexToBytes(tlv.getValueString());
        }
        byte[] tag = tlv.getTag().bytes;
        out.write(tag, 0, tag.length);
        byte[] length = TlvHelper.encodeBerLength(value.length);
        out.write(length, 0, length.length);
        out.write(value, 0, value.length);
    }
}
