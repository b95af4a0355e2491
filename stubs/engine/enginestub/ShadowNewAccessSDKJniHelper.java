// Part of the native engine's stand-in: receives NewAccessSDKJniHelper's native callbacks in place
// of the game's C++ engine and hands them to Engine, which prints and keeps them.
package enginestub;

import com.belrevex.sango2.NewAccessSDKJniHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these static methods in place of NewAccessSDKJniHelper's methods with the same
 * signatures. Each passes Engine.received its callback's name, then its arguments in declared
 * order, so onLoginSucceededNative passes seven values.
 */
@Implements(NewAccessSDKJniHelper.class)
public class ShadowNewAccessSDKJniHelper {
    @Implementation
    protected static void onGameExitNative(String message) {
        Engine.received("onGameExitNative", message);
    }

    @Implementation
    protected static void onChannelExitNative(String message) {
        Engine.received("onChannelExitNative", message);
    }

    @Implementation
    protected static void onSendBIResultNative(String message) {
        Engine.received("onSendBIResultNative", message);
    }

    @Implementation
    protected static void onInitSuccessNative(String message) {
        Engine.received("onInitSuccessNative", message);
    }

    @Implementation
    protected static void onInitFailNative(String message) {
        Engine.received("onInitFailNative", message);
    }

    @Implementation
    protected static void onLoginFailedNative(String code, String sdk, String message) {
        Engine.received("onLoginFailedNative", code, sdk, message);
    }

    @Implementation
    protected static void onPaySuccessNative(String message) {
        Engine.received("onPaySuccessNative", message);
    }

    @Implementation
    protected static void onPayFailNative(String message) {
        Engine.received("onPayFailNative", message);
    }

    @Implementation
    protected static void onLogoutNative(String message) {
        Engine.received("onLogoutNative", message);
    }

    @Implementation
    protected static void onMaintenanceNative(String message) {
        Engine.received("onMaintenanceNative", message);
    }

    @Implementation
    protected static void onLoginSucceededNative(long uid, String channelUid, String token, String userName, String channel,
                                                 int productId, String ext) {
        Engine.received("onLoginSucceededNative", uid, channelUid, token, userName, channel, productId, ext);
    }
}
