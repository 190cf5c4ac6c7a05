/*
 * Static holder for the signed-in account. SopCast.showLogin sets authInfo on a successful login,
 * the account page reads its service and user fields, and logout sets it back to null.
 */
package media.player.app.auth;

/** The logged-in account, as the sign-in service describes it; null while nobody is logged in. */
public class AuthStore {
    public static AuthInfo authInfo;

    public static class AuthInfo {
        public Service service;
        public User user;
    }

    public static class Service {
        public String name;
        public String reseller;
        /** 1 is a demo service. */
        public int type;
    }

    public static class User {
        public String user_name;
        /** -1 registered, 0 disabled, any other value enabled. */
        public int user_status;
        /** Expiry in milliseconds; 0 or less means no limit. */
        public long EndTime;
    }
}
