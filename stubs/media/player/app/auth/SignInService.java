// Stand-in for the sign-in service, which is not rebuilt here. It holds only the accounts that a
// test's (or a try's) own call adds, and answers each login from them with the service's codes.
package media.player.app.auth;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SignInService {
    private static final Map<String, Account> users = new HashMap<>();
    private static final Map<String, Account> devices = new HashMap<>();

    private static class Account {
        final String password;
        final AuthStore.AuthInfo info;

        Account(String password, AuthStore.AuthInfo info) {
            this.password = password;
            this.info = info;
        }
    }

    /** code 0 with the account's info and a new session, or an error code with neither. */
    public static class Result {
        public final int code;
        public final AuthStore.AuthInfo authInfo;
        public final String session;

        Result(int code, AuthStore.AuthInfo authInfo) {
            this.code = code;
            this.authInfo = authInfo;
            this.session = authInfo == null ? null : UUID.randomUUID().toString();
        }
    }

    public static void addUser(String username, String password, AuthStore.AuthInfo info) {
        users.put(username, new Account(password, info));
    }

    public static void addDevice(String deviceId, AuthStore.AuthInfo info) {
        devices.put(deviceId, new Account(null, info));
    }

    public static Result login(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return new Result(-2, null);
        }
        return answer(users.get(username), password);
    }

    public static Result loginDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return new Result(-2, null);
        }
        return answer(devices.get(deviceId), null);
    }

    private static Result answer(Account account, String password) {
        if (account == null) {
            return new Result(-11, null);
        }
        if (password != null && !password.equals(account.password)) {
            return new Result(-10, null);
        }
        long endTime = account.info.user.EndTime;
        if (endTime > 0 && endTime < System.currentTimeMillis()) {
            return new Result(-12, null);
        }
        return new Result(0, account.info);
    }
}
