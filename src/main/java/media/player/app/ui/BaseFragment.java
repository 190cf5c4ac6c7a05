/*
 * Shared base for the app's fragments, giving each a LifecycleRecord and a default onKey that
 * leaves every key unconsumed.
 */
package media.player.app.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/**
 * Base of the app's fragments. A subclass's onAttach(Activity) reports through mCalled in place of
 * calling super, and records its lifecycle events in lifecycle.
 */
public class BaseFragment extends Fragment {
    protected boolean mCalled;
    protected final LifecycleRecord lifecycle = new LifecycleRecord();

    @Override
    public void onAttach(Context context) {
        // Cleared first, so a true value can only come from the onAttach(Activity) override that
        // super.onAttach(context) dispatches to during this call.
        mCalled = false;
        super.onAttach(context);
        // Fragment's own onAttach(Activity) sets the flag that its FragmentManager checks.
        if (mCalled) {
            // Calls Fragment's Activity overload only when a subclass reported through the flag;
            // otherwise that overload has already run through super.
            super.onAttach(getActivity());
        }
    }

    /** Keys that a fragment does not handle are not consumed. */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
