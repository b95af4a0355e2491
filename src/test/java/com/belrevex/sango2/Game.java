package com.belrevex.sango2;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import accessserver.AccessServer;
import enginestub.Engine;

/**
 * Starts the game for a test as the app and its engine do: the access server's stand-in, the
 * game's activity, then the engine's JavaInitSDK.
 */
public class Game {
    public static GameMainActivity start() {
        AccessServer.start();
        Engine.clear();
        Engine.givePhoneAnId();
        GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        NewAccessSDKJniHelper.JavaInitSDK();
        Engine.await("onInitSuccessNative");
        return activity;
    }

    /**
     * Whether a stand-in (by its log tag) logged a line starting with text.
     */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
