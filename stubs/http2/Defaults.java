package http2;

// Stand-in for the companion object of OkHttp 4's okhttp3.internal.http2.Settings, which
// Settings.DEFAULT holds. It has no members that this package calls.

public final class Defaults {

    /** The argument only marks this as the synthetic companion constructor; it is not read. */
    public Defaults(Object marker) {
    }
}
