/*
 * Runs the login page of a pager. The user either picks device-ID login or opens a
 * username/password form, which is checked, saved to SettingsStore and handed to the activity's
 * handler. onCreateView inflates the layout and initViews binds the widgets, installs the
 * listeners and restores the saved username. updateLayoutState then switches between the chooser
 * and the form, but only after onStart has set started. Results come back through showLoginResult,
 * and resetLoginButton re-enables the submit button after each failed or finished attempt. onKey
 * routes remote-control back and D-pad keys between the form, the chooser and the activity's user
 * menu.
 */
package app.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.server.p2p.R;

import media.player.app.AppState;
import media.player.app.PrefKeys;
import media.player.app.ui.BaseFragment;
import media.player.app.util.SettingsStore;

import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;

import strings.kit.secure.runtime.core.decode.StringDecoder;

public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    /**
     * Decrypted once, when the class loads.
     */
    public static String kitTag = StringDecoder.decrypt("ScKit-c82163e0c68580887db15fac58fac68c", "ScKit-38ff9c57e61d4ec2");
    public SopCast sopCast;
    public Button deviceIdLoginButton;
    public Button usernameLoginButton;
    public RelativeLayout usernameLoginLayout;
    public RelativeLayout usernameLoginForm;
    public ImageView deviceLoginIcon;
    public EditText usernameInput;
    public EditText passwordInput;
    public Button loginSubmitButton;
    public TextView loginError;
    /**
     * Set in onStart and never cleared. updateLayoutState does nothing while it is false, so
     * layout calls made before the first start have no effect.
     */
    public boolean started = false;

    /**
     * Holds the last trimmed and possibly suffixed values from submitLogin, not the live field
     * text.
     */
    public String username;
    public String password;

    public LoginFragment() {
        sopCast = (SopCast) getActivity();
    }

    /**
     * Returns the form container, which is null until initViews has run.
     */
    public static RelativeLayout getUsernameLoginLayout(LoginFragment fragment) {
        return fragment.usernameLoginLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the chooser/form layout each time the page returns; onStart has already set
        // started by then.
        updateLayoutState();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    /**
     * Every widget field is assigned here, so this must run before any listener or
     * updateLayoutState reads them.
     */
    private void initViews(View paramView) {
        deviceLoginIcon = (ImageView) paramView.findViewById(R.id.userlogin_icon);
        deviceIdLoginButton = (Button) paramView.findViewById(R.id.deviceId_login_btn);
        usernameLoginButton = (Button) paramView.findViewById(R.id.username_login_btn);
        usernameLoginLayout = (RelativeLayout) paramView.findViewById(R.id.username_login_layout);
        usernameLoginForm = (RelativeLayout) paramView.findViewById(R.id.username_login_form);
        usernameInput = (EditText) paramView.findViewById(R.id.et_username);
        // Lets requestFocusFromTouch in updateLayoutState put focus in this field even while the
        // device is in touch mode.
        usernameInput.setFocusableInTouchMode(true);
        passwordInput = (EditText) paramView.findViewById(R.id.et_password);
        loginSubmitButton = (Button) paramView.findViewById(R.id.username_login_submit_btn);
        // Runs only after loginSubmitButton is bound, because a mismatch writes to and disables
        // that button.
        verifyAppIdentity(this);

        loginError = (TextView) paramView.findViewById(R.id.login_error);
        // INVISIBLE rather than GONE keeps its space, so the layout does not shift when an error
        // appears later.
        loginError.setVisibility(View.INVISIBLE);
        deviceIdLoginButton.setOnClickListener(this);
        usernameLoginButton.setOnClickListener(this);
        loginSubmitButton.setOnClickListener(this);

        // A single onKey handles every focusable widget, so D-pad navigation leaves the page by
        // one path.
        deviceIdLoginButton.setOnKeyListener(this);
        usernameLoginButton.setOnKeyListener(this);
        loginSubmitButton.setOnKeyListener(this);
        usernameInput.setOnKeyListener(this);
        passwordInput.setOnKeyListener(this);
        usernameLoginButton.setOnTouchListener(new UsernameLoginTouchListener(this));
        // With no saved name the default is empty, which gives an empty field. replace swaps the
        // decoded suffix, the same one submitLogin appends, back to its undecoded text before it
        // is shown.
        String savedUsername = SettingsStore.getString(PrefKeys.usernameKey, "");
        String suffix = StringDecoder.decrypt("ScKit-55ffff3fefe38da9222d70e72cc202eb42e5b41bf75c4eca8e88a066309289ab", "ScKit-4441cfa3ad539cef")
                .concat(StringDecoder.decrypt("ScKit-91328ee3f88c20a158a3a3fa6efd46f7", "ScKit-4441cfa3ad539cef"));
        usernameInput.setText(savedUsername.replace(TextDecoder.decode(suffix), suffix));
        // Puts the cursor at the end, so a D-pad right press on this field is consumed by onKey
        // instead of moving the cursor.
        usernameInput.setSelection(usernameInput.getText().length());
        // On first creation this does nothing, since onCreateView runs before onStart sets
        // started; onResume applies the layout afterwards.
        updateLayoutState();
    }

    /**
     * Restores the normal label and enables the button. It runs after each validation failure and
     * at the end of showLoginResult.
     */
    public static void resetLoginButton(LoginFragment paramLoginFragment) {
        paramLoginFragment.loginSubmitButton.setText(getLoginButtonText());
        paramLoginFragment.loginSubmitButton.setEnabled(true);
    }

    // Checks the installed package name and label against the expected values.
    public static void verifyAppIdentity(LoginFragment paramLoginFragment) {
        // The expected package name is a decrypted constant passed through TextDecoder. The real
        // package name and label are stored in AppState whether or not the checks pass.
        String str1 = TextDecoder.decode(StringDecoder.decrypt("ScKit-97dc1fab2395d43b215c263f800760b4da9e85eb9a80be85fd600fe0bed5c3df", "ScKit-4441cfa3ad539cef")
                .concat(StringDecoder.decrypt("ScKit-ed74241a13c7d5ab49ef6542a96c1155", "ScKit-4441cfa3ad539cef")));
        AppState.packageName = SopApplication.instance.getApplicationContext().getPackageName();
        AppState.appLabel = SopApplication.instance.getApplicationContext().getApplicationInfo().loadLabel(SopApplication.instance.getApplicationContext().getPackageManager()).toString();
        if (!str1.equals(AppState.packageName)) {
            Button localButton = paramLoginFragment.loginSubmitButton;
            localButton.setText(getPackageMismatchText());
            localButton.setEnabled(false);
            // A package-name mismatch ends the process at once, so the button changes above may
            // never be drawn.
            System.exit(0);
        }
        String str4 = TextDecoder.decode(StringDecoder.decrypt("ScKit-cae5a5d142e5daff87a58ef8810e1f03d6ecdf26cf617c1c21171c0b286015f558656c4a9bfac303d1b42beb2815bf6b", "ScKit-4441cfa3ad539cef")
                .concat(StringDecoder.decrypt("ScKit-ee1ab08173373e47f60b1bfbe8705ca724d8741f613239b0a9e6bf6993d6b96158656c4a9bfac303d1b42beb2815bf6b", "ScKit-4441cfa3ad539cef")));
        // A label mismatch only disables submit and does not exit, so the device-ID button keeps
        // working.
        if (!str4.equals(AppState.appLabel)) {
            Button localButton = paramLoginFragment.loginSubmitButton;
            localButton.setText(getPackageMismatchText());
            localButton.setEnabled(false);
        }

    }

    /**
     * Checks run in order: blank username, short username, blank password, short password. The
     * first failure shows a toast, resets the button and returns before anything is saved. Both
     * fields are trimmed, and 4 is the minimum length, so " abc " gives "abc" and is too short.
     */
    private void submitLogin() {
        // Hides the error from any earlier attempt before the new checks run.
        loginError.setVisibility(View.INVISIBLE);
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            SopCast.showToastRes(R.string.username_cannot_blank);
            resetLoginButton(this);
            return;
        }
        if (username.length() < 4) {
            SopCast.showToast(String.format(getString(R.string.username_too_short), 4), Toast.LENGTH_SHORT);
            resetLoginButton(this);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SopCast.showToastRes(R.string.password_cannot_blank);
            resetLoginButton(this);
            return;
        }
        if (password.length() < 4) {
            SopCast.showToast(String.format(getString(R.string.password_too_short), 4), Toast.LENGTH_SHORT);
            resetLoginButton(this);
            return;
        }

        // Appends the decoded suffix only when the decrypted marker is absent from the name, so a
        // name that already contains the marker is kept as typed.
        username = username.indexOf(StringDecoder.decrypt("ScKit-d1739c26806b2970409bc9b2783959ac", "ScKit-4441cfa3ad539cef")) != -1 ? username : username + TextDecoder.decode
                (StringDecoder.decrypt("ScKit-55ffff3fefe38da9222d70e72cc202eb42e5b41bf75c4eca8e88a066309289ab", "ScKit-4441cfa3ad539cef")
                        .concat(StringDecoder.decrypt("ScKit-91328ee3f88c20a158a3a3fa6efd46f7", "ScKit-4441cfa3ad539cef")));
        StringBuilder credentials = new StringBuilder();
        credentials.append(StringDecoder.decrypt("ScAcw-9un44c103dn1svk2i0f388211ae8p9m2", "ScKit-4441cfa3ad539cef")).append(username).append
                (StringDecoder.decrypt("ScSve-158x16l9021z52b2uczaijx0679x9693", "ScKit-4441cfa3ad539cef")).append(password);
        // Mode, name and password are stored before message 13 is sent, so the handler can read
        // them from SettingsStore. loginModeKey gets 1 on this path.
        SettingsStore.putInt(PrefKeys.loginModeKey, 1);
        SettingsStore.putString(PrefKeys.usernameKey, username);
        SettingsStore.putString(PrefKeys.passwordKey, password);
        // The submit button stays disabled until resetLoginButton runs, for example from
        // showLoginResult.
        SopCast.handler.sendEmptyMessage(13);
    }

    /**
     * Label for the submit button when verifyAppIdentity finds a mismatch. Like the other text
     * getters, it joins two decrypted halves and passes them through TextDecoder.
     */
    public static String getPackageMismatchText() {
        return TextDecoder.decode(StringDecoder.decrypt("ScKit-b6b3ce580d0d407fb0105506fefa20d558656c4a9bfac303d1b42beb2815bf6b", "ScKit-4441cfa3ad539cef")
                .concat(StringDecoder.decrypt("ScKit-b264e1053e2f0149444835752d08870b58656c4a9bfac303d1b42beb2815bf6b", "ScKit-4441cfa3ad539cef")));
    }

    /**
     * Shown in loginError by onClick when a field is blank.
     */
    public static String getBlankFieldError() {
        return TextDecoder.decode(StringDecoder.decrypt("ScKit-21681ff888a759a4dbb218cd6945c6a398473d9bde59b1bd61643d9a2076ec5c58656c4a9bfac303d1b42beb2815bf6b", "ScKit-4441cfa3ad539cef")
                .concat(StringDecoder.decrypt("ScKit-ca189f507da07f48e40cf3a544ca63a0728ae83ac9919b652ffa564d596d6fe658656c4a9bfac303d1b42beb2815bf6b", "ScKit-4441cfa3ad539cef")));
    }

    /**
     * Normal submit label, restored by resetLoginButton and by logout in LoginSuccessFragment.
     */
    public static String getLoginButtonText() {
        return TextDecoder.decode(StringDecoder.decrypt("ScKit-e4788b901391fc3ad56583dca65a90ca58656c4a9bfac303d1b42beb2815bf6b", "ScKit-4441cfa3ad539cef")
                .concat(StringDecoder.decrypt("ScKit-fce3bb525ec217f69b94340ae064b02c58656c4a9bfac303d1b42beb2815bf6b", "ScKit-4441cfa3ad539cef")));
    }

    /**
     * Maps the result code stored in SettingsStore to a message; for example, a stored -10 shows
     * password_err. When nothing is stored, the default -65535, like any unlisted code, gives an
     * empty message. The button is reset in every case.
     */
    public void showLoginResult() {
        int errorType = SettingsStore.getInt(PrefKeys.loginResultKey, -65535);
        String str;
        switch (errorType) {
            default:
                str = "";
                break;
            case -1:
                str = getString(R.string.server_err);
                break;
            case -11:
                str = getString(R.string.no_such_accout_err);
                break;
            case -12:
                str = getString(R.string.disabled_or_expired_err);
                break;
            case -10:
                str = getString(R.string.password_err);
                break;
            case -2:
                str = getString(R.string.no_input_data_err);
                break;
        }
        // An empty message leaves the error label as it was (hidden by submitLogin) instead of
        // showing a blank line.
        if (!str.equals("")) {
            loginError.setText(str);
            loginError.setVisibility(View.VISIBLE);
        }
        resetLoginButton(this);
    }

    public void clearPassword() {
        passwordInput.setText("");
    }

    /**
     * Chooses among three states. When device-ID login is off, the form is forced open and the
     * chooser buttons are hidden. Otherwise the form's current visibility, set by onClick or onKey
     * before they call here, decides between the open form and the chooser.
     */
    public void updateLayoutState() {
        if (!started) {
            return;
        }

        if (!AppState.deviceIdLoginEnabled) {
            deviceLoginIcon.setVisibility(View.VISIBLE);
            deviceIdLoginButton.setVisibility(View.GONE);
            usernameLoginButton.setVisibility(View.GONE);
            usernameLoginLayout.setVisibility(View.VISIBLE);
            // Calling requestFocusFromTouch and then requestFocus moves focus to the username
            // field for both touch and D-pad users.
            usernameInput.requestFocusFromTouch();
            usernameInput.requestFocus();
        } else if (this.usernameLoginLayout.getVisibility() == View.VISIBLE) {
            this.deviceLoginIcon.setVisibility(View.GONE);
            this.deviceIdLoginButton.setVisibility(View.GONE);
            this.usernameLoginButton.setVisibility(View.GONE);
            this.usernameInput.requestFocusFromTouch();
            this.usernameInput.requestFocus();
        } else {
            this.deviceLoginIcon.setVisibility(View.VISIBLE);
            this.deviceIdLoginButton.setVisibility(View.VISIBLE);
            this.usernameLoginButton.setVisibility(View.VISIBLE);
            this.deviceLoginIcon.setVisibility(View.VISIBLE);
            this.deviceIdLoginButton.requestFocusFromTouch();
            this.deviceIdLoginButton.requestFocus();
        }

    }

    /**
     * The device-ID button sends message 9, the username button opens the form, and submit runs a
     * pre-check before submitLogin.
     */
    @Override
    public void onClick(View paramView) {
        int viewId = paramView.getId();
        if (viewId == this.deviceIdLoginButton.getId()) {
            SopCast.handler.sendEmptyMessage(9);
        } else if (viewId == this.loginSubmitButton.getId()) {
            // Pre-checks the raw, untrimmed length: 3 characters or fewer stops here. Only an
            // all-blank field shows an error; a short non-blank entry such as "abc" just resets
            // the button with no message.
            if (3 >= this.usernameInput.getText().length()) {
                if (this.usernameInput.getText().toString().trim().equals("")) {
                    resetLoginButton(this);
                    this.loginError.setVisibility(View.VISIBLE);
                    this.loginError.setText(getBlankFieldError());
                } else {
                    resetLoginButton(this);
                }
            } else {
                // Applies the same raw-length pre-check to the password.
                int passwordLength = this.passwordInput.getText().length();
                if (3 >= passwordLength) {
                    if (this.passwordInput.getText().toString().trim().equals("")) {
                        resetLoginButton(this);
                        this.loginError.setVisibility(View.VISIBLE);
                        this.loginError.setText(getBlankFieldError());
                    } else {
                        resetLoginButton(this);
                    }
                } else {
                    if (passwordLength == 3) {
                        SopCast.handler.sendEmptyMessage(9);
                    } else {
                        // Shows the progress label and disables the button so repeated clicks
                        // cannot start a second login. submitLogin then checks trimmed text, so "
                        // abc " passes here with 5 characters but is rejected there as 3.
                        this.loginSubmitButton.setText(getLoginProgressText());
                        this.loginSubmitButton.setEnabled(false);
                        submitLogin();
                    }

                }

            }

        } else if (viewId == this.usernameLoginButton.getId()) {
            // Makes the form layout visible; updateLayoutState then hides the chooser and focuses
            // the username field.
            this.usernameLoginLayout.setVisibility(View.VISIBLE);
            updateLayoutState();
        }

    }

    public static String getLoginProgressText() {
        return TextDecoder.decode(StringDecoder.decrypt("ScKit-65167b0f12ab853ec041d82ec608000f4766180c9e0d4acac0ba76d7d00abb9858656c4a9bfac303d1b42beb2815bf6b", "ScKit-4441cfa3ad539cef")
                .concat(StringDecoder.decrypt("ScKit-5f763049198ecc37104e4a18dd4c7d4a43d5ce42bd3b9daf2d1b4223b091238b58656c4a9bfac303d1b42beb2815bf6b", "ScKit-4441cfa3ad539cef")));
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, then initViews binds and configures everything.
        View view = inflater.inflate(R.layout.userviewpager_login, null);

        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        int viewId = paramView.getId();
        // Only the first ACTION_DOWN of a key press is handled here; repeats and key-ups fall
        // through to BaseFragment.onKey.
        if ((paramKeyEvent.getRepeatCount() == 0) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back closes an open form and returns to the chooser. When the form is already
            // hidden, back is passed on.
            if (paramInt == KeyEvent.KEYCODE_BACK && this.usernameLoginLayout.getVisibility() == View.VISIBLE) {
                this.usernameLoginLayout.setVisibility(View.GONE);
                updateLayoutState();
                return true;
            }

            // Up on the device-ID button keeps focus there instead of leaving the page.
            if (viewId == this.deviceIdLoginButton.getId() && paramInt == KeyEvent.KEYCODE_DPAD_UP) {
                this.deviceIdLoginButton.requestFocus();
                this.deviceIdLoginButton.setSelected(true);
                return true;
            }

            // Left inside a text field moves the cursor while there is text before it. Otherwise
            // focus jumps to the activity's user menu button; for example, with the cursor at 0 in
            // "abcd", left leaves the page.
            if (paramInt == KeyEvent.KEYCODE_DPAD_LEFT) {
                if ((viewId == this.usernameInput.getId()) && (this.usernameInput.getText().length() > 0) && (this.usernameInput.getSelectionStart() > 0)) {
                    return false;
                }
                if ((viewId == this.passwordInput.getId()) && (this.passwordInput.getText().length() > 0) && (this.passwordInput.getSelectionStart() > 0)) {
                    return false;
                }
                SopCast sopCast = (SopCast) getActivity();
                sopCast.userMenuButton.requestFocus();
                sopCast.userMenuButton.setChecked(true);
                return true;
            }
            // Right is consumed everywhere except in a text field whose cursor is before the end,
            // so focus never moves off to the right.
            if (paramInt == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if ((viewId == this.usernameInput.getId()) && (this.usernameInput.getText().length() > 0) && (this.usernameInput.getSelectionStart() < this.usernameInput.getText().length())) {
                    return false;
                }
                if ((viewId == this.passwordInput.getId()) && (this.passwordInput.getText().length() > 0) && (this.passwordInput.getSelectionStart() < this.passwordInput.getText().length())) {
                    return false;
                }
                return true;
            }
        }

        return super.onKey(paramView, paramInt, paramKeyEvent);
    }

}
