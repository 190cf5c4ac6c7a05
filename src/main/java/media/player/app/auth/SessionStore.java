/*
 * Set by SopCast.showLogin on success and cleared to null by logout.
 */
package media.player.app.auth;

/** The session that the sign-in service gave at the last login; null while nobody is logged in. */
public class SessionStore {
    public static String session;
}
