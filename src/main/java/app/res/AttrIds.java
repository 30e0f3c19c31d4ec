/*
 * Holds int attribute identifiers as static final fields, one per attribute name, for code that
 * looks attributes up by id. Every value is a literal at its declaration except recyclerViewStyle.
 */
package app.res;

public abstract class AttrIds {

    public static final int alpha = 2130903080;
    public static final int fastScrollEnabled = 2130903404;
    public static final int fastScrollHorizontalThumbDrawable = 2130903405;
    public static final int fastScrollHorizontalTrackDrawable = 2130903406;
    public static final int fastScrollVerticalThumbDrawable = 2130903407;
    public static final int fastScrollVerticalTrackDrawable = 2130903408;
    public static final int font = 2130903432;
    public static final int fontProviderAuthority = 2130903434;
    public static final int fontProviderCerts = 2130903435;
    public static final int fontProviderFetchStrategy = 2130903436;
    public static final int fontProviderFetchTimeout = 2130903437;
    public static final int fontProviderPackage = 2130903438;
    public static final int fontProviderQuery = 2130903439;
    public static final int fontStyle = 2130903440;
    public static final int fontVariationSettings = 2130903441;
    public static final int fontWeight = 2130903442;
    public static final int layoutManager = 2130903535;
    /**
     * Assigned in the static block, not at the declaration, so it is not a compile-time constant:
     * other classes read it from this class at run time instead of having the number copied into
     * their own code.
     */
    public static final int recyclerViewStyle;
    public static final int reverseLayout = 2130903811;
    public static final int spanCount = 2130903855;
    public static final int stackFromEnd = 2130903862;
    public static final int ttcIndex = 2130904017;

    static {
        recyclerViewStyle = 2130903806;
    }
}
