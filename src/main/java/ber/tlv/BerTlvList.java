/*
 * Holds the top-level TLVs of a parse and searches them for a tag.
 */
package ber.tlv;

import java.util.List;

public class BerTlvList {

    private final List<BerTlv> tlvs;

    protected BerTlvList(List<BerTlv> tlvs) {
        this.tlvs = tlvs;
    }

    /** The top-level TLVs, in input order. */
    public List<BerTlv> getList() {
        return tlvs;
    }

    public BerTlv find(final BerTag aTag) {
        // The whole subtree of each top-level TLV is searched before the next TLV, so the first
        // match in input order is returned.
        for (final BerTlv berTlv : tlvs) {
            final BerTlv maybe = berTlv.find(aTag);
            if (maybe != null) {
                return maybe;
            }
        }
        return null;
    }
}
