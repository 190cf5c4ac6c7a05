/*
 * Boots SopCast once under Robolectric with the real SopApplication, unlike AppTest, which swaps
 * in the identity values.
 */
package org.sopcast.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, with Robolectric as its host: mvn test -Dtest=AppStart.
 * LoginFragment.verifyAppIdentity ends the app as the login page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // setup runs create, start, post-create, resume and visible in turn.
        Robolectric.buildActivity(SopCast.class).setup();
    }
}
