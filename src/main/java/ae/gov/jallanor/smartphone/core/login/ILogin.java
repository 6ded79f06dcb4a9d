/*
 * Login and logout entry points taking an activity, URL and string arguments.
 */
package ae.gov.jallanor.smartphone.core.login;

import android.app.Activity;

public interface ILogin {
    Object Login(Activity activity, String url, String... arguments);
    boolean Logout(Activity activity, String url, String... arguments);
}
