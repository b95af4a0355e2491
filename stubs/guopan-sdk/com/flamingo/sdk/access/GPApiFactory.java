// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: one local api
// that signs in the account named by system properties and answers every purchase unpaid.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * Every caller gets the same Api instance, handed over at once on the calling thread, and each
 * call answers straight back through its observer. The random token marks sign-in: login sets it,
 * and logout and sdkSideLogout clear it. While it is null, buy answers -1 and uploadPlayerInfo
 * answers 1. initSdk answers 2 when appId or appKey is empty.
 */
public class GPApiFactory {
    private static final Api API = new Api();
    private static int payAnswer = 4; // not paid

    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        callback.onCallBack(API);
    }

    public static IGPApi getGPApi() {
        return API;
    }

    /** The stand-in's own call: a sign-out that starts on the SDK side. */
    public static void sdkSideLogout() {
        API.logout();
        if (API.observer != null) {
            API.observer.onSdkLogout();
        }
    }

    /** For a test's own call only: the code later buys by a signed-in user answer. */
    public static void setPayAnswer(int code) {
        payAnswer = code;
    }

    private static void log(String line) {
        Log.i("GuopanSDK", line);
    }

    private static class Api implements IGPApi {
        private String account, uin, token;
        private IGPSDKInnerEventObserver observer;

        @Override
        public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
            GPSDKInitResult r = new GPSDKInitResult();
            r.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
            log("initSdk appId=" + appId + " " + r);
            obsv.onInitFinish(r);
        }

        @Override
        public void login(Activity activity, IGPUserObsv obsv) {
            account = System.getProperty("guopan.account", "gp_player");
            uin = System.getProperty("guopan.uin", "10001");
            token = UUID.randomUUID().toString();
            log("login " + account + " uin=" + uin);
            obsv.onFinish(new GPUserResult()); // mErrCode 0
        }

        @Override
        public String getAccountName() {
            return account;
        }

        @Override
        public String getLoginUin() {
            return uin;
        }

        @Override
        public String getLoginToken() {
            return token;
        }

        @Override
        public void logout() {
            log("logout " + account);
            account = uin = token = null;
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            log("setSDKInnerEventObserver");
            this.observer = observer;
        }

        @Override
        public void exit(IGPExitObsv obsv) {
            GPExitResult r = new GPExitResult();
            r.mResultCode = 1;
            log("exit " + r);
            obsv.onExitFinish(r);
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
            GPPayResult r = new GPPayResult();
            r.mErrCode = token == null ? -1 : payAnswer;
            log("buy " + payment.mItemId + " x" + payment.mItemCount + " order=" + payment.mSerialNumber + " " + r);
            obsv.onPayFinish(r);
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            GPUploadPlayerInfoResult r = new GPUploadPlayerInfoResult();
            r.mResultCode = token != null && !TextUtils.isEmpty(info.mPlayerId) && !TextUtils.isEmpty(info.mServerId) ? 0 : 1;
            log("uploadPlayerInfo player=" + info.mPlayerId + " server=" + info.mServerId + " type=" + info.mType + " " + r);
            obsv.onUploadFinish(r);
        }
    }
}
