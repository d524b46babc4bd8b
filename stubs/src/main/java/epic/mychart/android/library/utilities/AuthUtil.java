/*
 * Stand-in for the patient-portal SDK's AuthUtil (the SDK is not in the tree and no registry serves it):
 * how a sign-in was made (its method id) and the ticket tagged with it.
 */
package epic.mychart.android.library.utilities;

public final class AuthUtil {

    private AuthUtil() {
    }

    /** A sign-in method, by the id the server sends (0 = the plain ticket). */
    public static final class AuthMethod {
        private final int id;

        private AuthMethod(int id) {
            this.id = id;
        }

        public static AuthMethod parse(int id) {
            return new AuthMethod(id);
        }

        /** The form toString writes. */
        public static AuthMethod valueOf(String text) {
            return parse(Integer.parseInt(text));
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return Integer.toString(id);
        }
    }

    /** The ticket as the web services take it: "id:ticket", or unchanged for method 0 or when already tagged. */
    public static String applyAuthMethod(String ticket, AuthMethod method) {
        if (ticket == null || method == null || method.getId() == 0 || ticket.startsWith(method.getId() + ":")) {
            return ticket;
        }
        return method.getId() + ":" + ticket;
    }
}
