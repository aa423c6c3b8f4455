package app.resources;

public final class AttrIds {

    /**
     * IDs are not consecutive: attrFirst is 2130771997, attrSecond 2130772002.
     */
    public static final int attrFirst = 2130771997;
    public static final int attrSecond = 2130772002;
    public static final int attrThird = 2130772003;
}
