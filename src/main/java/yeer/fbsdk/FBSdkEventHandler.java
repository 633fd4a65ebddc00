/*
 * Callbacks FBSdk fires on login, with a null token on failure, and on logout.
 */
package yeer.fbsdk;

import com.facebook.AccessToken;

public interface FBSdkEventHandler {
    public void onLogin(AccessToken token);
    public void onLogout();
}
