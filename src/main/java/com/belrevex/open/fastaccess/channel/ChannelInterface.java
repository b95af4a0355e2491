/*
 * FastSdk forwards the game's calls through this contract to one channel, loaded by name at
 * onCreate. AbstractChannelInterfaceImpl gives defaults for everything but init, login, logout and
 * pay.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.util.List;
import java.util.Map;

/**
 * What every channel offers to FastSdk. A channel lives in impl.&lt;channel&gt; as
 * &lt;CHANNEL&gt;ChannelInterfaceImpl and is constructed with the BuildPackageInfo.
 */
public interface ChannelInterface {
    /**
     * Called by FastSdk.onCreate right after initCallback is set; an implementation reports
     * through that field.
     */
    void applicationInit(Context context);

    void login(Context context, Object params);

    void logout(Context context, Object params);

    /**
     * FastSdk.pay stores payCallback on the channel before this call, and asynchronous results use
     * that field.
     */
    void pay(Context context, PayParams payParams, PayCallback payCallback);

    void exit(Context context, Object params, ExitCallback exitCallback);

    void setUserExtData(Context context, Map<String, String> data);

    void getRealNameAuth(Activity context, RealNameAuthCallBack realNameAuthCallBack, boolean skipping);

    boolean hasAccountManage();

    void accountManage(Context context, Object params);

    List<Integer> getSpecialFunctionCodes();

    Object invokeSpecialFunction(int functionCode, Object... params);

    LoginCallback getLoginCallback();

    List<String> getNotInvokedMethods();

    BuildPackageInfo getBuildPackageInfo();
}
