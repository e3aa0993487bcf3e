package c.b.d.r;

/**
 * The project's own helpers, under the short names its files call.
 */
public class a {

    /** An empty string becomes null. */
    public static String k0(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
