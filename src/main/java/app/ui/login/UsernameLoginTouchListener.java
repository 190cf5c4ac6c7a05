/*
 * Reacts only to the first contact of a touch on the username-login button: it reveals the
 * username form through LoginFragment's static layout accessor, then has the fragment update the
 * rest of its layout.
 */
package app.ui.login;

import android.view.MotionEvent;
import android.view.View;

/** Opens the username form when the username-login button is touched, as a click does. */
public class UsernameLoginTouchListener implements View.OnTouchListener {
    private final LoginFragment fragment;

    public UsernameLoginTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Moves and the release of the same touch are ignored, so one touch opens the form once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LoginFragment.getUsernameLoginLayout(fragment).setVisibility(View.VISIBLE);
            // Runs after the form is made visible, since the fragment's update hides the choice
            // buttons only once the form shows.
            fragment.updateLayoutState();
        }
        // The touch goes on to the button.
        return false;
    }
}
