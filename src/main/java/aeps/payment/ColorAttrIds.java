package aeps.payment;

public final class ColorAttrIds {
    // Raw attribute resource ids.
    public static final int[] attrIds = {2130968619, 2130968711, 2130968888, 2130969212};
}
