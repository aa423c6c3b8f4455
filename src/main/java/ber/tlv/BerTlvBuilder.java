package ber.tlv;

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
        // short form up to 127, else 0x81/0x82/0x83 and the length bytes
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else if (len < 0x10000) {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len & 0xFF);
        } else {
            out.write(0x83);
            out.write(len >> 16);
            out.write((len >> 8) & 0xFF);
            out.write(len & 0xFF);
        }
        out.write(value, 0, value.length);
    }
}
