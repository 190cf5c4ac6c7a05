/*
 * Launcher activity that builds a content pager holding only the user page, and owns the static
 * main-thread Handler through which login requests arrive. The login page stores the credentials
 * and posts message 13, or posts 9 for device-ID login. handleMessage then calls SignInService on
 * the main thread. showLogin stores the result code, fills AuthStore and SessionStore on success,
 * and drives the user page's inner pager and fragments. The static toast helpers use the
 * application, so they work without an activity.
 */
package org.sopcast.android;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.server.p2p.R;

import java.lang.ref.WeakReference;

import media.player.app.PrefKeys;
import media.player.app.auth.AuthStore;
import media.player.app.auth.SessionStore;
import media.player.app.auth.SignInService;
import media.player.app.ui.MainPager;
import media.player.app.util.SettingsStore;

/**
 * The launcher activity: the user menu button beside the content pager, which shows the user page.
 * Its handler takes message 13 (username login), 9 (device-ID login) and 83 (logged out).
 */
public class SopCast extends Activity {
    public static Handler handler;
    public CompoundButton userMenuButton;
    public ViewPager contentPager;
    public WeakReference<Fragment> userPageRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sopcast);
        // Static so that fragments can post without a reference to the activity; each new onCreate
        // replaces it, and messages always run on the main looper.
        handler = new Handler(Looper.getMainLooper(), this::handleMessage);
        userMenuButton = (CompoundButton) findViewById(R.id.user_menu);
        MainPager userPage = new MainPager();
        userPageRef = new WeakReference<>(userPage);
        contentPager = (ViewPager) findViewById(R.id.content_pager);
        contentPager.setAdapter(new MainPager.Pages(getFragmentManager(), userPage));
        // userCenterPage is 0, the only page this adapter holds.
        contentPager.setCurrentItem(PrefKeys.userCenterPage);
    }

    private boolean handleMessage(Message message) {
        if (message.what == 13) {
            // Reads back the credentials that the login page stored just before posting 13; a
            // missing value reads as an empty string.
            showLogin(SignInService.login(SettingsStore.getString(PrefKeys.usernameKey, ""),
                    SettingsStore.getString(PrefKeys.passwordKey, "")));
        } else if (message.what == 9) {
            // The mode is recorded before the call, just as a username submit records 1.
            SettingsStore.putInt(PrefKeys.loginModeKey, 0);
            showLogin(SignInService.loginDevice(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
        }
        // Every message counts as handled, so what values other than 13 and 9, 83 among them, are
        // consumed with no action here.
        return true;
    }

    /** Stores the result code; on success turns the user page to the account, else shows the error. */
    private void showLogin(SignInService.Result result) {
        // Stored first, because LoginFragment.showLoginResult reads the code from settings rather
        // than taking it as an argument.
        SettingsStore.putInt(PrefKeys.loginResultKey, result.code);
        MainPager userPage = (MainPager) userPageRef.get();
        // Success is judged by authInfo being present, not by the code.
        if (result.authInfo != null) {
            AuthStore.authInfo = result.authInfo;
            SessionStore.session = result.session;
            // The account is stored above before page 1, the account fragment, is shown and
            // filled, so showAccountInfo reads the new login.
            userPage.pager.setCurrentItem(1);
            userPage.loginSuccessFragment.showAccountInfo();
            userPage.loginSuccessFragment.updateLogoutButton(true);
        } else {
            // On failure the fragment maps the stored code to its message and re-enables submit;
            // only the password field is then emptied, and the username stays.
            userPage.loginFragment.showLoginResult();
            userPage.loginFragment.clearPassword();
        }
    }

    public static void showToastRes(int resId) {
        // The application context is used, so this works from static code with no activity.
        Toast.makeText(SopApplication.instance, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(SopApplication.instance, text, duration).show();
    }
}
