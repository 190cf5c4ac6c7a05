/*
 * Base for the Robolectric login tests. launch replaces SopApplication.instance with a subclass
 * that reports PACKAGE and a chosen label, so the app's identity check sees a matching or a
 * differing label. It then builds SopCast and drains the main looper. Subclasses call launch at
 * the start of each test, and resetState restores the shared statics afterwards.
 */
package app.ui.login;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import media.player.app.AppState;
import media.player.app.auth.AuthStore;
import media.player.app.ui.MainPager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;

/** Launches the app behind LoginFragment.verifyAppIdentity, by the test's own call. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The package name and label that the check expects, as the decoders hand them back. */
    static final String PACKAGE = "ScKit-97dc1fab2395d43b215c263f800760b4da9e85eb9a80be85fd600fe0bed5c3df"
            + "ScKit-ed74241a13c7d5ab49ef6542a96c1155";
    static final String LABEL = "ScKit-cae5a5d142e5daff87a58ef8810e1f03d6ecdf26cf617c1c21171c0b286015f558656c4a9bfac303d1b42beb2815bf6b"
            + "ScKit-ee1ab08173373e47f60b1bfbe8705ca724d8741f613239b0a9e6bf6993d6b96158656c4a9bfac303d1b42beb2815bf6b";

    SopCast activity;
    MainPager page;

    /** Makes SopApplication.instance report PACKAGE and the given label, then launches SopCast. */
    void launch(String label) {
        SopApplication app = SopApplication.instance;
        // Replaced before the activity is built, because the identity check reads this instance.
        // Wrapping the Robolectric application as its base context keeps preferences and resources
        // resolving as before.
        SopApplication.instance = new SopApplication() {
            {
                attachBaseContext(app);
            }

            @Override
            public Context getApplicationContext() {
                // Returns itself, so code that asks for the application context still reaches
                // these overrides.
                return this;
            }

            @Override
            public String getPackageName() {
                return PACKAGE;
            }

            @Override
            public ApplicationInfo getApplicationInfo() {
                // Copies the real info and sets only nonLocalizedLabel, which
                // ApplicationInfo.loadLabel prefers over the label resource.
                ApplicationInfo info = new ApplicationInfo(app.getApplicationInfo());
                info.nonLocalizedLabel = label;
                return info;
            }
        };
        activity = Robolectric.buildActivity(SopCast.class).setup().get();
        // Runs anything posted during setup, so the page's fragments are in place before the test
        // reads them.
        idle();
        page = (MainPager) activity.userPageRef.get();
    }

    static void idle() {
        // Robolectric's main looper holds posted messages until it is idled, so handler work such
        // as a login runs only here.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void resetState() {
        // Statics outlive a single test in the same class loader, so the switches and the account
        // are put back each time.
        AppState.deviceIdLoginEnabled = true;
        AppState.showLogoutButton = true;
        AppState.showServicePeriod = true;
        AuthStore.authInfo = null;
    }
}
