/*
 * Callback the login flow uses to report that the login dialog closed.
 */
package yeer.yeersdk;

public interface EventHandler {
    void onLoginCancel();
}
