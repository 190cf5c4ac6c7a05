/*
 * Drives LoginFragment through its views on a launched SopCast: choosing username or device-ID
 * login, field checks on submit, result messages, D-pad and Back focus moves, the label-mismatch
 * lock, and full logins against SignInService accounts. A login only completes once idle() runs
 * the handler message that submit posts; without it a test sees only the stored request.
 */
package app.ui.login;

import static org.junit.Assert.*;

import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.server.p2p.R;

import media.player.app.AppState;
import media.player.app.PrefKeys;
import media.player.app.auth.AuthStore;
import media.player.app.auth.SessionStore;
import media.player.app.auth.SignInService;
import media.player.app.util.SettingsStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.sopcast.android.SopCast;

public class LoginFragmentTest extends AppTest {
    /** What submitLogin appends to a username, as the decoders hand it back. */
    static final String SUFFIX = "ScKit-55ffff3fefe38da9222d70e72cc202eb42e5b41bf75c4eca8e88a066309289ab"
            + "ScKit-91328ee3f88c20a158a3a3fa6efd46f7";

    LoginFragment login;

    /**
     * Launches with the matching label, so the submit button stays usable.
     */
    void start() {
        launch(LABEL);
        login = page.loginFragment;
    }

    /**
     * Clicks the username-login button first, so the form is open even on the first submit.
     */
    void submit(String username, String password) {
        login.usernameLoginButton.performClick();
        login.usernameInput.setText(username);
        login.passwordInput.setText(password);
        login.loginSubmitButton.performClick();
    }

    /**
     * After every rejected or answered submit, the button must be enabled again and show its
     * normal text.
     */
    void assertButtonReset() {
        assertTrue(login.loginSubmitButton.isEnabled());
        assertEquals(LoginFragment.getLoginButtonText(), login.loginSubmitButton.getText().toString());
    }

    /**
     * Only the down half of a key press is built.
     */
    static KeyEvent down(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    /**
     * dispatchKeyEvent returns true when some listener consumed the key.
     */
    static boolean press(View view, int keyCode) {
        return view.dispatchKeyEvent(down(keyCode));
    }

    @Test
    public void choiceViewOpensTheFormByClickOrTouch() {
        start();
        // When device-ID login is enabled, its button holds the initial focus.
        assertTrue(login.deviceIdLoginButton.isFocused());
        login.usernameLoginButton.performClick();
        assertEquals(View.VISIBLE, login.usernameLoginLayout.getVisibility());
        assertEquals(View.GONE, login.deviceIdLoginButton.getVisibility());
        assertEquals(View.GONE, login.usernameLoginButton.getVisibility());
        assertTrue(login.usernameInput.isFocused());

        // The form is closed by hand and the layout refreshed, so the choice buttons return and
        // the touch path can be tested on its own.
        login.usernameLoginLayout.setVisibility(View.GONE);
        login.updateLayoutState();
        // Arguments: down time 0, event time 0, ACTION_DOWN, x 1, y 1, meta state 0; a bare press
        // with no click opens the form through UsernameLoginTouchListener.
        login.usernameLoginButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, login.usernameLoginLayout.getVisibility());
        assertEquals(View.GONE, login.usernameLoginButton.getVisibility());
    }

    @Test
    public void formIsForcedOpenWithoutDeviceIdLogin() {
        // Set before launch, so the fragment sees the switch as it sets up.
        AppState.deviceIdLoginEnabled = false;
        start();
        assertEquals(View.VISIBLE, login.usernameLoginLayout.getVisibility());
        assertEquals(View.GONE, login.deviceIdLoginButton.getVisibility());
        assertTrue(login.usernameInput.isFocused());
    }

    @Test
    public void submitChecksEachFieldBeforeStoringTheLogin() {
        start();
        submit("", "");
        assertEquals(View.VISIBLE, login.loginError.getVisibility());
        assertEquals(LoginFragment.getBlankFieldError(), login.loginError.getText().toString());
        // Hidden again, so the next case shows whether it touches the inline error.
        login.loginError.setVisibility(View.INVISIBLE);
        // An empty password with "abc" leaves the inline error hidden, shows no blank-field text,
        // and still resets the button.
        submit("abc", "");
        assertEquals(View.INVISIBLE, login.loginError.getVisibility());
        assertButtonReset();
        // " abc " is trimmed to 3 characters, under the minimum of 4, so a toast names 4 instead.
        submit(" abc ", "pass");
        assertEquals(login.getString(R.string.username_too_short, 4), ShadowToast.getTextOfLatestToast());
        assertButtonReset();
        // A password of only a space counts as blank.
        submit("abcd", " ");
        assertEquals(LoginFragment.getBlankFieldError(), login.loginError.getText().toString());
        // The password is trimmed too: " abc " gives 3 characters and the too-short toast.
        submit("abcd", " abc ");
        assertEquals(login.getString(R.string.password_too_short, 4), ShadowToast.getTextOfLatestToast());
        assertButtonReset();
        // None of the rejected submits posted a login request.
        assertFalse(SopCast.handler.hasMessages(13));

        // A valid pair disables the button with the progress text, stores mode 1, the username
        // with SUFFIX appended and the password as typed, and posts 13; the login itself waits for
        // idle().
        submit("abcd", "pass");
        assertFalse(login.loginSubmitButton.isEnabled());
        assertEquals(LoginFragment.getLoginProgressText(), login.loginSubmitButton.getText().toString());
        assertEquals(1, SettingsStore.getInt(PrefKeys.loginModeKey, -1));
        assertEquals("abcd" + SUFFIX, SettingsStore.getString(PrefKeys.usernameKey, null));
        assertEquals("pass", SettingsStore.getString(PrefKeys.passwordKey, null));
        assertTrue(SopCast.handler.hasMessages(13));
    }

    @Test
    public void showLoginResultShowsTheCodesMessageAndResetsTheButton() {
        start();
        // Each result code maps to one message: -1 server, -11 no such account, -12 disabled or
        // expired, -10 wrong password, -2 no input.
        int[] codes = {-1, -11, -12, -10, -2};
        int[] messages = {R.string.server_err, R.string.no_such_accout_err, R.string.disabled_or_expired_err,
                R.string.password_err, R.string.no_input_data_err};
        for (int i = 0; i < codes.length; i++) {
            login.loginSubmitButton.setEnabled(false);
            SettingsStore.putInt(PrefKeys.loginResultKey, codes[i]);
            login.showLoginResult();
            assertEquals(login.getString(messages[i]), login.loginError.getText().toString());
            assertButtonReset();
        }
        login.loginError.setVisibility(View.INVISIBLE);
        login.loginSubmitButton.setEnabled(false);
        // A code with no mapping, here 7, shows no error but still resets the button.
        SettingsStore.putInt(PrefKeys.loginResultKey, 7);
        login.showLoginResult();
        assertEquals(View.INVISIBLE, login.loginError.getVisibility());
        assertButtonReset();
    }

    @Test
    public void savedUsernameIsFilledInWithTheCaretAtItsEnd() {
        // Stored before launch, so the form fills it in as it is created; the caret at 5 is just
        // past the end of "saved".
        SettingsStore.putString(PrefKeys.usernameKey, "saved");
        start();
        assertEquals("saved", login.usernameInput.getText().toString());
        assertEquals(5, login.usernameInput.getSelectionStart());
    }

    @Test
    public void dpadKeepsFocusOnTheFormUntilTheCaretLeavesIt() {
        start();
        // DPAD_UP on the device-ID button is consumed, and focus stays there.
        assertTrue(press(login.deviceIdLoginButton, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(login.deviceIdLoginButton.isFocused());
        login.usernameLoginButton.performClick();
        login.usernameInput.setText("abcd");
        // With the caret at 1, inside "abcd", onKey leaves left and right to the field, which
        // moves the caret itself.
        login.usernameInput.setSelection(1);
        assertFalse(login.onKey(login.usernameInput, KeyEvent.KEYCODE_DPAD_RIGHT, down(KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertFalse(login.onKey(login.usernameInput, KeyEvent.KEYCODE_DPAD_LEFT, down(KeyEvent.KEYCODE_DPAD_LEFT)));
        // At the end, 4, right is consumed and focus stays in the field rather than leaving the
        // form.
        login.usernameInput.setSelection(4);
        assertTrue(press(login.usernameInput, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(login.usernameInput.isFocused());
        // At 0, left is consumed, checks the user menu button and moves focus to it.
        login.usernameInput.setSelection(0);
        assertFalse(activity.userMenuButton.isChecked());
        assertTrue(press(login.usernameInput, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(activity.userMenuButton.isChecked());
        assertTrue(activity.userMenuButton.isFocused());

        // Back on the password field closes the form and brings back the choice buttons.
        assertTrue(press(login.passwordInput, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, login.usernameLoginLayout.getVisibility());
        assertEquals(View.VISIBLE, login.deviceIdLoginButton.getVisibility());
    }

    @Test
    public void labelThatDiffersDisablesSubmit() {
        // Any label other than LABEL fails the identity check, which here leaves submit disabled
        // with the mismatch text.
        launch("another label");
        login = page.loginFragment;
        assertFalse(login.loginSubmitButton.isEnabled());
        assertEquals(LoginFragment.getPackageMismatchText(), login.loginSubmitButton.getText().toString());
    }

    /**
     * Builds an enabled account (status 1) whose service and user share the name; EndTime stays 0,
     * meaning no expiry.
     */
    static AuthStore.AuthInfo account(String name) {
        AuthStore.AuthInfo info = new AuthStore.AuthInfo();
        info.service = new AuthStore.Service();
        info.service.name = name;
        info.user = new AuthStore.User();
        info.user.user_name = name;
        info.user.user_status = 1;
        return info;
    }

    @Test
    public void usernameLoginShowsTheAccount() {
        start();
        // Registered under the suffixed name, because submit stores, and the handler sends, the
        // username with SUFFIX appended.
        SignInService.addUser("user1" + SUFFIX, "pass1", account("Sports"));
        submit("user1", "pass1");
        // Runs message 13, so the login and showLogin happen here.
        idle();
        assertEquals(0, SettingsStore.getInt(PrefKeys.loginResultKey, -65535));
        assertNotNull(SessionStore.session);
        // Page 1 of the inner pager is the account fragment.
        assertEquals(1, page.pager.getCurrentItem());
        assertEquals("Sports", page.loginSuccessFragment.serviceNameView.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndClearsThePassword() {
        start();
        SignInService.addUser("user2" + SUFFIX, "pass2", account("Movies"));
        // A known user with the wrong password gets code -10.
        submit("user2", "wrong");
        idle();
        assertEquals(login.getString(R.string.password_err), login.loginError.getText().toString());
        assertEquals("", login.passwordInput.getText().toString());
        assertButtonReset();
        // A failed login leaves no account stored.
        assertNull(AuthStore.authInfo);
    }

    @Test
    public void deviceIdLoginShowsTheAccount() {
        start();
        // Robolectric lets the test set ANDROID_ID, which the handler reads for message 9.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        SignInService.addDevice("device-1", account("News"));
        login.deviceIdLoginButton.performClick();
        idle();
        // The device-ID path stores mode 0.
        assertEquals(0, SettingsStore.getInt(PrefKeys.loginModeKey, -1));
        assertEquals(1, page.pager.getCurrentItem());
        assertEquals("News", page.loginSuccessFragment.serviceNameView.getText().toString());
    }
}
