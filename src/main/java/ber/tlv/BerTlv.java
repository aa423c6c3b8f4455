/*
 * Represents one BER TLV node, a tag with either a raw value or a list of child nodes, and
 * searches that tree by tag depth-first.
 */
package ber.tlv;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

public class BerTlv {

    private static final Charset ASCII = Charset.forName("US-ASCII");
    private final BerTag tag;
    protected final List<BerTlv> children;
    private final byte[] value;

    /**
     * Constructed form: children are set and value is left null; the other constructor does the
     * reverse.
     */
    public BerTlv(final BerTag aTag, final List<BerTlv> aChildren) {
        tag = aTag;
        children = aChildren;
        value = null;
    }

    public BerTlv(final BerTag aTag, final byte[] aValue) {
        tag = aTag;
        value = aValue;
        children = null;
    }

    /**
     * Pre-order depth-first search: this node is checked first, then each child's subtree in list
     * order, and the first match wins; a primitive node that does not match gives null.
     */
    public BerTlv find(final BerTag aTag) {
        if (aTag.equals(getTag())) {
            return this;
        } else if (isConstructed()) {
            for (final BerTlv berTlv : children) {
                final BerTlv maybe = berTlv.find(aTag);
                if (maybe != null) {
                    return maybe;
                }
            }
        }
        return null;
    }

    public String getValueString() {
        if (isConstructed())
            throw new IllegalStateException("Tag is CONSTRUCTED " + HexUtil.toHex(tag.bytes));
        // Upper-case hex, two characters per byte.
        return HexUtil.toHex(value);
    }

    public BerTag getTag() {
        return tag;
    }

    public boolean isConstructed() {
        return tag.isConstructed();
    }

    @Override
    public String toString() {
        return "BerTlv{" +
                "theTag=" + tag +
                ", theValue=" + Arrays.toString(value) +
                ", theList=" + children +
                '}';
    }
}
