package app.ui.login;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class LoginFragmentTest extends AppTest {
    LoginFragment login;

    @Before
    public void start() {
        launch(LABEL);
        login = page.loginFragment;
    }

    @Test
    public void choiceViewFocusesDeviceIdButton() {
        assertTrue(login.deviceIdLoginButton.isFocused());
    }
}
