/*
 * Holds fixed build values: a public byte array and a version string that is compiled in rather
 * than read at runtime.
 */
package epic.mychart.android.library.utilities;

public final class BuildInfo {
    public static final byte[] keyBytes = new byte[] {'0', '0', '0', '0', '0', '0', '0', '0', '-', '0', '0', '0', '0', '-', '0', '0', '0', '0', '-', '0', '0', '0', '0', '-', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};

    /**
     * Every call returns the same literal.
     */
    public static String getVersion() {
        return "9.3.6";
    }
}
