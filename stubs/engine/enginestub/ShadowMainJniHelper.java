// Part of the native engine's stand-in: receives MainJniHelper's native callbacks in place of the
// game's C++ engine and hands them to Engine, which prints and keeps them.
package enginestub;

import com.belrevex.sango2.MainJniHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these static methods in place of MainJniHelper's methods with the same
 * signatures. Each passes Engine.received its callback's name, then its arguments in order.
 */
@Implements(MainJniHelper.class)
public class ShadowMainJniHelper {
    @Implementation
    protected static void onDebugCommand(String cmd) {
        Engine.received("onDebugCommand", cmd);
    }

    @Implementation
    protected static void imagePickerDidFinishPickingNative(String base64Image) {
        Engine.received("imagePickerDidFinishPickingNative", base64Image);
    }

    @Implementation
    protected static void imagePickerDidCancelNative() {
        Engine.received("imagePickerDidCancelNative");
    }

    @Implementation
    protected static void cameraUnusableNative() {
        Engine.received("cameraUnusableNative");
    }

    @Implementation
    protected static void onLocationUpdateNative(String data) {
        Engine.received("onLocationUpdateNative", data);
    }

    @Implementation
    protected static void onLocationFailNative() {
        Engine.received("onLocationFailNative");
    }

    @Implementation
    protected static void onBackPressedNative() {
        Engine.received("onBackPressedNative");
    }

    @Implementation
    protected static void onGetRealNameSuccessNative(boolean isAdult, int age, String realName) {
        Engine.received("onGetRealNameSuccessNative", isAdult, age, realName);
    }

    @Implementation
    protected static void onGetRealNameFailNative(String msg) {
        Engine.received("onGetRealNameFailNative", msg);
    }

    @Implementation
    protected static void onGetRealNameNotSupportNative() {
        Engine.received("onGetRealNameNotSupportNative");
    }
}
