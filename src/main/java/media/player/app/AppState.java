/*
 * Global mutable switches and identity values, shared as statics by the login and account pages.
 */
package media.player.app;

/** The app's state and the switches that shape the user pages. */
public class AppState {
    /** The installed package name and label, as LoginFragment.verifyAppIdentity last read them. */
    public static String packageName;
    public static String appLabel;
    /**
     * When false, the login page opens straight on the username form with the device-ID button
     * hidden.
     */
    public static boolean deviceIdLoginEnabled = true;
    public static boolean showLogoutButton = true;
    public static boolean showServicePeriod = true;
}
