// Stand-in for the Egret engine's player interface (stubs/, see README): only the callback type
// that the launcher registers with EgretNativeAndroid.setExternalInterface.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
