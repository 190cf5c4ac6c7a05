/*
 * Names the shared preference keys that the login page, logout and SopCast's handler all read and
 * write, so each side must use these same constants.
 */
package media.player.app;

/** Keys of the stored settings, and the user page's index in the content pager. */
public class PrefKeys {
    /**
     * Reads 1 after a username submit and 0 on the device-ID path.
     */
    public static final String loginModeKey = "login_mode";
    public static final String loginResultKey = "login_result";
    public static final String accountDataKey = "account_data";
    public static final String usernameKey = "username";
    public static final String passwordKey = "password";
    public static final int userCenterPage = 0;
}
