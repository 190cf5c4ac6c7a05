/*
 * Shows the logged-in account page. onCreateView binds the views and hides optional parts
 * according to AppState flags, and once onStart has run, showAccountInfo fills them from
 * AuthStore.authInfo. Clicking logout clears cached data, the session and the stored login keys,
 * notifies the activity's handler and sends both pagers back to the login page. It then resets
 * LoginFragment's layout and submit button directly. onKey keeps D-pad up and down on the logout
 * button and sends left to the activity's user menu.
 */
package app.ui.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.db.CacheManager;
import com.server.p2p.R;

import media.player.app.PrefKeys;
import media.player.app.AppState;
import media.player.app.auth.AuthStore;
import media.player.app.auth.SessionStore;
import media.player.app.ui.BaseFragment;
import media.player.app.ui.LifecycleEvent;
import media.player.app.ui.MainPager;
import media.player.app.util.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.sopcast.android.SopCast;

public class LoginSuccessFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {


    public Button logoutButton;
    public TextView serviceNameView;
    public TextView resellerView;
    public TextView usernameView;
    public TextView userStatusView;
    public TextView expireTimeView;
    public TextView expireNoticeView;
    public TextView phoneView;
    public TextView websiteView;
    public RelativeLayout servicePeriodPanel;
    /**
     * Set in onStart. showAccountInfo returns early before then, so it never fills views before
     * the page has started.
     */
    public boolean started = false;

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        showAccountInfo();
    }

    @Override
    public void onAttach(Activity activity) {
        // Sets mCalled and records ATTACH in the lifecycle log without calling super.onAttach.
        mCalled = true;
        lifecycle.record(LifecycleEvent.ATTACH);
    }



    public void updateLogoutButton(boolean loggedIn) {
        if ((!AppState.showLogoutButton) || (this.logoutButton == null)) {
            if ((AppState.showLogoutButton) && (this.logoutButton != null) && (this.logoutButton.getVisibility() == View.VISIBLE)) {
                if (!loggedIn) {
                }
            }
        } else if ((this.logoutButton.getVisibility() != View.VISIBLE) && (loggedIn)) {
        }

    }

    /**
     * Fills views only when authInfo and its service both exist. The user-specific views also need
     * authInfo.user; when it is null they keep their previous text.
     */
    public void showAccountInfo() {
        if (!started) {
            return;
        }
        if ((AuthStore.authInfo != null) && (AuthStore.authInfo.service != null)) {
            serviceNameView.setText(AuthStore.authInfo.service.name);
            resellerView.setText(AuthStore.authInfo.service.reseller);
            // Resets the status colour before the status check, so red from an earlier disabled
            // status does not persist.
            userStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.user_center_txt_color));
            if (AuthStore.authInfo.user != null) {
                if (AuthStore.authInfo.user.user_name != null) {
                    // Removes every occurrence of the TextDecoder result for a fixed string from
                    // the stored user name before display.
                    usernameView.setText(AuthStore.authInfo.user.user_name.replace(TextDecoder.decode("0d43ea2fb4cddc5ff" + "d416662f1abbed8"), ""));
                }

                usernameView.setSelected(true);

                // Status -1 shows registered and 0 shows disabled in red; any other value keeps
                // the enabled text.
                String statusText = getResources().getString(R.string.user_status_enabled);
                if (AuthStore.authInfo.user.user_status == -1) {
                    statusText = getResources().getString(R.string.user_status_registered);
                } else if (AuthStore.authInfo.user.user_status == 0) {
                    statusText = getResources().getString(R.string.user_status_disabled);
                    userStatusView.setTextColor(Color.RED);
                }
                userStatusView.setText(statusText);

                // EndTime is formatted as epoch milliseconds; a value of 0 or below shows the
                // no-limit text.
                if (AuthStore.authInfo.user.EndTime > 0L) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy" , Locale.getDefault());
                    this.expireTimeView.setText(dateFormat.format(AuthStore.authInfo.user.EndTime));

                    // Remaining time uses the corrected clock (currentTimeMillis plus timeOffset)
                    // and is truncated to whole hours. For example, 50 hours gives days 2 and
                    // hours 2, shown as days. After expiry, -5 hours gives days 0 and hours -5,
                    // clamped to 0, so the hours message shows 0.
                    long timeLeft = AuthStore.authInfo.user.EndTime;
                    timeLeft -= (System.currentTimeMillis() + SettingsStore.timeOffset);
                    timeLeft = (timeLeft / 1000L / 3600L);
                    int days = (int) (timeLeft / 24L);
                    int hours = (int) (timeLeft % 24L);
                    if (days < 0) {
                        days = 0;
                    }
                    if (hours < 0) {
                        hours = 0;
                    }
                    if (days == 0) {
                        this.expireNoticeView.setText(String.format(getString(R.string.service_expire_info_hours), hours));
                    } else {
                        this.expireNoticeView.setText(String.format(getString(R.string.service_expire_info), days));
                    }
                } else {
                    this.expireTimeView.setText(getResources().getString(R.string.nolimit));
                }
            }
            // Service type 1 replaces the expiry notice with the demo text, even when an expiry
            // notice was just written.
            if (AuthStore.authInfo.service.type == 1) {
                this.expireNoticeView.setText(getResources().getString(R.string.demo_service));
            }

            // The contact views get fixed text instead of account data.
            this.phoneView.setText("Fale com seu");
            this.websiteView.setText("Revendedor");
        }
    }

    @Override
    public void onClick(View paramView) {
        // Clears the HTTP cache, the in-memory session and auth data, then the stored login keys
        // committed with apply. Only after that is message 83 sent and the UI moved back to login.
        if (paramView.getId() == R.id.logout) {
            CacheManager.CacheManagerHolder.instance.clear();
            SessionStore.session = null;
            AuthStore.authInfo = null;
            SettingsStore.remove(PrefKeys.loginModeKey);
            SettingsStore.remove(PrefKeys.loginResultKey);
            SettingsStore.remove(PrefKeys.accountDataKey);
            SettingsStore.remove(PrefKeys.usernameKey);
            SettingsStore.remove(PrefKeys.passwordKey);
            SettingsStore.apply();
            SopCast sopCast = (SopCast) getActivity();
            SopCast.handler.sendEmptyMessage(83);
            // The outer pager goes to the user-center page and the inner MainPager to index 0, so
            // the login page is shown again.
            sopCast.contentPager.setCurrentItem(PrefKeys.userCenterPage);
            MainPager mainPager = (MainPager) sopCast.userPageRef.get();
            mainPager.loginSuccessFragment.updateLogoutButton(false);
            mainPager.pager.setCurrentItem(0);
            mainPager.loginFragment.updateLayoutState();

            // Has the same effect as LoginFragment.resetLoginButton, done field by field.
            mainPager.loginFragment.loginSubmitButton.setText(LoginFragment.getLoginButtonText());
            mainPager.loginFragment.loginSubmitButton.setEnabled(true);
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userviewpager_loginsuccess, null);
        logoutButton = (Button) view.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        logoutButton.setOnKeyListener(this);
        serviceNameView = (TextView) view.findViewById(R.id.service_name);
        resellerView = (TextView) view.findViewById(R.id.reseller);
        usernameView = (TextView) view.findViewById(R.id.username);
        userStatusView = (TextView) view.findViewById(R.id.user_status);
        expireTimeView = (TextView) view.findViewById(R.id.expire_time);
        expireNoticeView = (TextView) view.findViewById(R.id.expire_notice);
        phoneView = (TextView) view.findViewById(R.id.phone);
        websiteView = (TextView) view.findViewById(R.id.website);
        this.servicePeriodPanel = (RelativeLayout) view.findViewById(R.id.servie_period_panel);
        // These AppState flags are read only when the view is created; later changes take effect
        // only when the view is recreated.
        if (!AppState.showServicePeriod) {
            this.servicePeriodPanel.setVisibility(View.GONE);
        }
        // Without a logout button, the service name becomes focusable and gets the key listener,
        // so D-pad navigation still has a target on this page.
        if (!AppState.showLogoutButton) {
            this.serviceNameView.setFocusable(true);
            this.serviceNameView.setOnKeyListener(this);
        }
        return view;
    }

    @Override
    public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        int viewId = paramView.getId();
        // Only the first ACTION_DOWN is handled; repeats and key-ups go to BaseFragment.onKey.
        if ((paramKeyEvent.getRepeatCount() == 0) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            // Up or down on logout keeps focus on that button.
            if ((viewId == R.id.logout) && (paramInt == KeyEvent.KEYCODE_DPAD_UP || paramInt == KeyEvent.KEYCODE_DPAD_DOWN)) {
                this.logoutButton.requestFocus();
                this.logoutButton.setSelected(true);
                return true;
            }

            // Left from any view using this listener goes to the activity's user menu button;
            // right is consumed so focus stays on the page.
            if (paramInt == KeyEvent.KEYCODE_DPAD_LEFT) {
                SopCast sopCast = (SopCast) getActivity();
                sopCast.userMenuButton.requestFocus();
                sopCast.userMenuButton.setChecked(true);
                return true;
            }
            if (paramInt == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }

        }

        return super.onKey(paramView, paramInt, paramKeyEvent);
    }

    // Decodes a string that was Base64-encoded twice.
    public static String decodeString(String paramString) {
        // Both passes use DEFAULT flags, and the bytes from the first pass become a String in the
        // platform charset before the second decode.
        return new String(Base64.decode(new String(Base64.decode(paramString, Base64.DEFAULT)), Base64.DEFAULT));
    }


}
