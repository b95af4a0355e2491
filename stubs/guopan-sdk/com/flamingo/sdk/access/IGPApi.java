// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: the calls the game makes.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;

public interface IGPApi {
    void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv);

    void login(Activity activity, IGPUserObsv obsv);

    String getAccountName();

    String getLoginUin();

    String getLoginToken();

    void logout();

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void exit(IGPExitObsv obsv);

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);
}
