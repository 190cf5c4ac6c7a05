/*
 * Checks LoginSuccessFragment, the account page: how it renders AuthStore's service, reseller,
 * user name, status and expiry; what the AppState switches hide; how logout clears the stored
 * login and returns to the login page; and where the D-pad moves focus.
 */
package app.ui.login;

import static app.ui.login.LoginFragmentTest.account;
import static app.ui.login.LoginFragmentTest.press;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.server.p2p.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import media.player.app.AppState;
import media.player.app.PrefKeys;
import media.player.app.auth.AuthStore;
import media.player.app.auth.SessionStore;
import media.player.app.util.SettingsStore;

import org.junit.Test;
import org.sopcast.android.SopCast;

public class LoginSuccessFragmentTest extends AppTest {
    /**
     * One hour in milliseconds, the unit of User.EndTime.
     */
    static final long HOUR = 3600_000L;

    LoginSuccessFragment success;

    void start() {
        launch(LABEL);
        success = page.loginSuccessFragment;
    }

    String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void accountPageShowsServiceUserAndStatus() {
        // Set before launch, so the page renders this account as it is created.
        AuthStore.authInfo = account("Sports");
        AuthStore.authInfo.service.reseller = "Shop";
        // Only "bob" is expected on screen from this longer stored name.
        AuthStore.authInfo.user.user_name = "bob0d43ea2fb4cddc5ffd416662f1abbed8";
        start();
        assertEquals("Sports", text(success.serviceNameView));
        assertEquals("Shop", text(success.resellerView));
        assertEquals("bob", text(success.usernameView));
        assertEquals(success.getString(R.string.user_status_enabled), text(success.userStatusView));
        // EndTime is 0 here, which shows the no-limit text.
        assertEquals(success.getString(R.string.nolimit), text(success.expireTimeView));

        // Status 0 shows the disabled text in red.
        AuthStore.authInfo.user.user_status = 0;
        success.showAccountInfo();
        assertEquals(success.getString(R.string.user_status_disabled), text(success.userStatusView));
        assertEquals(Color.RED, success.userStatusView.getCurrentTextColor());
        // Status -1 shows the registered text in the normal color, and a service of type 1 puts
        // the demo text in place of the expiry notice.
        AuthStore.authInfo.user.user_status = -1;
        AuthStore.authInfo.service.type = 1;
        success.showAccountInfo();
        assertEquals(success.getString(R.string.user_status_registered), text(success.userStatusView));
        assertEquals(activity.getColor(R.color.user_center_txt_color), success.userStatusView.getCurrentTextColor());
        assertEquals(success.getString(R.string.demo_service), text(success.expireNoticeView));
    }

    @Test
    public void expiryShowsWholeDaysElseHoursLeft() {
        start();
        AuthStore.authInfo = account("Sports");
        // Time left: 50.5 hours gives 2 whole days; 5.5 hours, under a day, gives 5 hours; an hour
        // past the end gives 0 hours rather than a negative count.
        long[] left = {50 * HOUR + HOUR / 2, 5 * HOUR + HOUR / 2, -HOUR};
        String[] notices = {success.getString(R.string.service_expire_info, 2),
                success.getString(R.string.service_expire_info_hours, 5), success.getString(R.string.service_expire_info_hours, 0)};
        for (int i = 0; i < left.length; i++) {
            AuthStore.authInfo.user.EndTime = System.currentTimeMillis() + left[i];
            success.showAccountInfo();
            // The date shows as dd/MM/yyyy in the default locale, even when the end is already
            // past.
            assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(AuthStore.authInfo.user.EndTime),
                    text(success.expireTimeView));
            assertEquals(notices[i], text(success.expireNoticeView));
        }
    }

    @Test
    public void switchedOffPeriodIsHiddenAndServiceNameTakesFocus() {
        // Both switches go off before launch; with the period panel gone, the service name becomes
        // focusable and consumes DPAD_RIGHT.
        AppState.showServicePeriod = false;
        AppState.showLogoutButton = false;
        start();
        assertEquals(View.GONE, success.servicePeriodPanel.getVisibility());
        assertTrue(success.serviceNameView.isFocusable());
        assertTrue(press(success.serviceNameView, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToLogin() {
        start();
        AuthStore.authInfo = account("Sports");
        SessionStore.session = "session";
        String[] keys = {PrefKeys.accountDataKey, PrefKeys.usernameKey, PrefKeys.passwordKey};
        for (String key : keys) {
            SettingsStore.putString(key, "value");
        }
        SettingsStore.putInt(PrefKeys.loginModeKey, 1);
        SettingsStore.putInt(PrefKeys.loginResultKey, 0);
        page.pager.setCurrentItem(1);
        // Disabled here, so the test can show that logout re-enables it.
        page.loginFragment.loginSubmitButton.setEnabled(false);

        success.logoutButton.performClick();
        assertNull(AuthStore.authInfo);
        assertNull(SessionStore.session);
        for (String key : keys) {
            assertNull(SettingsStore.getString(key, null));
        }
        // Both ints read back as the -1 default after logout.
        assertEquals(-1, SettingsStore.getInt(PrefKeys.loginModeKey, -1));
        assertEquals(-1, SettingsStore.getInt(PrefKeys.loginResultKey, -1));
        // Logout posts 83; without idle() only the pending message is checked.
        assertTrue(SopCast.handler.hasMessages(83));
        // Logout turns the content pager to the user page and the inner pager back to the login
        // page, 0.
        assertEquals(PrefKeys.userCenterPage, activity.contentPager.getCurrentItem());
        assertEquals(0, page.pager.getCurrentItem());
        assertTrue(page.loginFragment.loginSubmitButton.isEnabled());
        assertEquals(LoginFragment.getLoginButtonText(), page.loginFragment.loginSubmitButton.getText().toString());
    }

    @Test
    public void dpadStaysOnLogout() {
        start();
        // UP and DOWN are consumed with focus kept on logout; LEFT moves focus out to the user
        // menu button.
        assertTrue(press(success.logoutButton, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(success.logoutButton.isFocused());
        assertTrue(press(success.logoutButton, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(success.logoutButton.isFocused());
        assertTrue(press(success.logoutButton, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(activity.userMenuButton.isFocused());
    }
}
