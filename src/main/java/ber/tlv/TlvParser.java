package ber.tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses BER-TLV bytes into a BerTlvList. Tags of more than one byte (low five bits of the first
 * byte all set) and long-form lengths are read; constructed tags are parsed into children.
 */
public class TlvParser {

    public BerTlvList parse(byte[] aBuf) {
        return parse(aBuf, 0, aBuf.length);
    }

    public BerTlvList parse(byte[] aBuf, int aOffset, int aLen) {
        return new BerTlvList(parseList(aBuf, aOffset, aLen));
    }

    private List<BerTlv> parseList(byte[] aBuf, int aOffset, int aLen) {
        List<BerTlv> tlvs = new ArrayList<BerTlv>();
        int offset = aOffset;
        int end = aOffset + aLen;
        while (offset < end) {
            // tag: the first byte, plus following bytes while their top bit is set
            int tagLen = 1;
            if ((aBuf[offset] & 0x1F) == 0x1F) {
                while ((aBuf[offset + tagLen] & 0x80) != 0) {
                    tagLen++;
                }
                tagLen++;
            }
            BerTag tag = new BerTag(aBuf, offset, tagLen);
            offset += tagLen;

            // length: short form up to 0x7F, else 0x80 | count of the length bytes that follow
            int length = aBuf[offset] & 0xFF;
            offset++;
            if ((length & 0x80) != 0) {
                int count = length & 0x7F;
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (aBuf[offset++] & 0xFF);
                }
            }

            if (tag.isConstructed()) {
                tlvs.add(new BerTlv(tag, parseList(aBuf, offset, length)));
            } else {
                byte[] value = new byte[length];
                System.arraycopy(aBuf, offset, value, 0, length);
                tlvs.add(new BerTlv(tag, value));
            }
            offset += length;
        }
        return tlvs;
    }
}
