/*
 * Connects the channel interface to the SDK reached through GPApiFactory. The constructor parses
 * the build's channel extension JSON into the app id, app key and product list. applicationInit
 * gets the API, registers the logout observer and starts SDK init, and the SDK's result codes
 * become calls on the inherited init, login, exit and pay callbacks. pay() picks the product and
 * saves the order, and the SDK purchase is started in onSaveCallbackInfoSuccess with the serial
 * number that method receives. Each purchase carries the role and zone fields stored by
 * setUserExtData, so those fields stay null until role data has been reported.
 */
package com.belrevex.open.fastaccess.channel.impl.guopan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GUOPANChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {
    /**
     * Parsed once in the constructor; it supplies the init credentials and the products that pay()
     * matches against.
     */
    private final GUOPANChannelInfo guopanChannelInfo;
    /**
     * Created on the thread that first calls applicationInit, so init success is posted back to
     * that thread's looper.
     */
    private Handler handler;

    public GUOPANChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        guopanChannelInfo = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo(), GUOPANChannelInfo.class);
    }

    @Override
    public void applicationInit(final Context context) {
        // The lock stops two concurrent calls from each creating a handler.
        synchronized (this) {
            if (handler == null) {
                handler = new Handler();
            }
        }


        // Init runs inside this callback, once the API is available, and the event observer is
        // registered before initSdk is called.
        GPApiFactory.getGPApiForMarshmellow(context, new Callback() {
            @Override
            public void onCallBack(IGPApi iGPApi) {
                setSdkInnerEventObserver(context);
                GPApiFactory.getGPApi().initSdk(context, guopanChannelInfo.getAppId(), guopanChannelInfo.getAppKey(), new IGPSDKInitObsv() {
                    @Override
                    public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
                        // Only code 0 reports success, and it is posted through the handler. Codes
                        // 1 to 3 show a toast and call onInitFail directly from the SDK callback.
                        // Any other code is only logged, and no init callback fires.
                        switch (gpsdkInitResult.mInitErrCode) {
                            case 0:
                                // 初始化成功
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.i("init success, version = 5.3.0");
                                        initCallback.onInitSuccess("init success");
                                    }
                                });
                                break;
                            case 1:
                                // 网络异常
                                show(context, "网络异常");
                                initCallback.onInitFail("failed网络异常");
                                break;
                            case 2:
                                // 配置错误
                                show(context, "配置错误");
                                initCallback.onInitFail("failed配置错误");
                                break;
                            case 3:
                                // 游戏需要更新
                                show(context, "游戏需更新");
                                initCallback.onInitFail("failed游戏需更新");
                                break;
                            default:
                                Log.i("fastaccess", "login failed, code: " + gpsdkInitResult.mInitErrCode);
                                break;
                        }

                    }
                });
            }
        });
    }

    private static final int SPLASH_RESULT_CODE = 11;

    @Override
    public void login(Context context, Object params) {
        sendInvokeChannelLogin();
        // The context must be an Activity for the SDK login.
        GPApiFactory.getGPApi().login((Activity) context, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult gpUserResult) {
                // On code 0, after sendLoginCallbck, the account name, login uin and token are
                // copied into the inherited fields before validateSid is called, and its result
                // goes to loginCallback2. Code 1 only passes the result text to sendLoginCallbck,
                // and other codes are only logged, so loginCallback2 hears nothing in those cases.
                switch (gpUserResult.mErrCode) {
                    case 0:
                        // 登录成功
                        sendLoginCallbck("success");
                        nickName = GPApiFactory.getGPApi().getAccountName();
                        channelUid = GPApiFactory.getGPApi().getLoginUin();
                        sessionId = GPApiFactory.getGPApi().getLoginToken();
                        validateSid(context, new ILoginResponse() {
                            @Override
                            public void success(UserLoginResponse userLoginResponse) {
                                Log.i("fastaccess", "login success");
                                loginCallback2.onLoginSuccess(userLoginResponse);
                            }

                            @Override
                            public void fail(String msg) {
                                Log.i("fastaccess", "login failed");
                                loginCallback2.onLoginFailed(msg);
                            }
                        });
                        break;
                    case 1:
                        sendLoginCallbck(gpUserResult.toString());
                        Log.i("fastaccess", "login failed");
                        break;
                    default:
                        Log.i("fastaccess", "login failed, code: " + gpUserResult.mErrCode);
                        break;
                }
            }
        });
    }

    @Override
    public void logout(Context context, Object params) {
        // onLogout is called with the caller's params as soon as the SDK logout call returns.
        GPApiFactory.getGPApi().logout();
        loginCallback2.onLogout(params);
    }

    @Override
    public void exit(Context context, Object params, final ExitCallback exitCallback) {
        GPApiFactory.getGPApi().exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                // Only code 1 calls exitCallback. Code 6 and unknown codes are logged and code 7
                // is ignored, so in those cases the caller gets no exit result.
                switch (gpExitResult.mResultCode) {
                    case 1:
                        // 正常退出
                        Log.i("fastaccess", "exit success");
                        exitCallback.onExitSuccess("success");
                        break;
                    case 6:
                        // 打开退出弹窗出错
                        Log.i("fastaccess", "open exit view error, code:" + gpExitResult.mResultCode);
                        break;
                    case 7:
                        // 不做处理
                        break;
                    default:
                        Log.i("fastaccess", "exit failed, code:" + gpExitResult.mResultCode);
                        break;
                }
            }
        });
    }

    @Override
    public void pay(Context context, PayParams payParams, PayCallback payCallback) {
        // With no matching product, the caller gets onFail with an empty message and a toast, and
        // no order is saved.
        GUOPANChannelInfo.Pay product = guopanChannelInfo.getPayByPayParams(payParams);
        if (product == null) {
            payCallback.onFail("");
            Toast.makeText(context, "商品信息不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // A random UUID with its four dashes removed, which leaves 32 hexadecimal characters.
        String cpOrderId = UUID.randomUUID().toString().replace("-", "");
        // The payment's item id and name are overwritten with the product's values, and the
        // description is placed in a new extend map, which the purchase step reads back under
        // storeDes.
        payParams.setItemId(product.getStoreId());
        payParams.setItemName(product.getStoreName());
        Map<String, String> ext = new HashMap<>();
        ext.put("storeDes",product.getStoreDes());
        payParams.setExtend(ext);
        saveCallbackInfo(context, cpOrderId, payParams);
    }

    @Override
    protected void onSaveCallbackInfoSuccess(final Context context, String mSerialNumber, PayParams mParams) {
        super.onSaveCallbackInfoSuccess(context, mSerialNumber, mParams);

        // 换算元为单位
        float money = mParams.getAmount() / 100f;
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mItemName = mParams.getItemName();
        payment.mPaymentDes = mParams.getExtend().get("storeDes");// 描述
        payment.mItemPrice = money; // 单价
        payment.mItemOrigPrice = money; // 原始单价
        payment.mItemId = mParams.getItemId(); // 商品id
        // With a count of 1, the unit price is also the total.
        payment.mItemCount = 1; // 购买数量
        payment.mSerialNumber = mSerialNumber; // 游戏订单号
        payment.mCurrentActivity = (Activity) context;
        payment.mReserved = mSerialNumber; // 透传参数
        LogUtil.i("----" + mPlayerId + "， " + mPlayerNickName + "， " + mServerId + "， " + mServerName);

        // 角色和区服信息
        payment.mPlayerId = this.mPlayerId;
        payment.mPlayerNickName = this.mPlayerNickName;
        payment.mServerId = this.mServerId;
        payment.mServerName = this.mServerName;
        payment.mRate = 10f; // 货币与元的比率
        GPApiFactory.getGPApi().buy(payment, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult gpPayResult) {
                // payCallback gets onSuccess for codes 0 and 7, and onFail for codes 1, 2, 4, 5,
                // -1 and 1000. Codes 3, 6, 8, -2, 9 and unknown codes only show a toast, so no
                // result reaches the caller for them.
                switch (gpPayResult.mErrCode) {
                    case 0:
                        payCallback.onSuccess("success");
                        // 购买成功
                        break;
                    case 7:
                        // 后台轮询成功
                        show(context, "后台购买成功");
                        payCallback.onSuccess("success");
                        break;
                    case 6:
                        // 后台正在轮询
                        show(context, "后台正在轮循购买");
                        break;
                    case 8:
                        // 后台轮询timeout
                        show(context, "后台购买超时");
                        break;
                    case 1:
                        show(context, "用户被限制");
                        payCallback.onFail("forbidden");
                        break;
                    case 2:
                        show(context, "余额不足");
                        // 余额不足
                        payCallback.onFail("not enough");
                        break;
                    case 3:
                        // 订单已经完成
                        show(context, "该订单已经完成");
                        break;
                    case 4:
                        payCallback.onFail("cancel");
                        // 取消
                        break;
                    case 5:
                        // 服务器错误
                        show(context, "服务器错误");
                        payCallback.onFail("server error");
                        break;
                    case -1:
                        show(context, "无登陆");
                        // 用户未登录
                        payCallback.onFail("not login");
                        break;
                    case -2:
                        // 参数错误
                        show(context, "参数错误");
                        break;
                    case 9:
                        // 登录态失效
                        show(context, "登录态失效");
                        break;
                    case 1000:
                        // 其他错误
                        show(context, "其他错误");
                        payCallback.onFail("other error");
                        break;

                    default:
                        // 购买失败的其它错误码
                        show(context, "fail " + gpPayResult.toString());
                        break;
                }
            }
        });
    }


    /**
     * Role and zone data kept between setUserExtData and the next purchase; each listed action
     * overwrites them.
     */
    private String mPlayerId;
    private String mPlayerNickName;
    private String mServerId;
    private String mServerName;

    @Override
    public void setUserExtData(Context context, Map<String, String> data) {
        super.setUserExtData(context, data);
        String action = data.get("ACTION");

        GPSDKPlayerInfo player = new GPSDKPlayerInfo();
        player.mPartyName = data.get("PARTY_NAME");
        // A missing or non-numeric balance becomes 0.
        player.mBalance = getDef(data.get("BALANCE"), 0);
        player.mGameVipLevel = data.get("VIP");

        if (UserExtDataKeys.BASE_ATION_LIST.contains(action)) {
            mPlayerId = data.get("ROLE_ID");
            mPlayerNickName = data.get("ROLE_NAME");
            mServerId = data.get("ZONE_ID");
            mServerName = data.get("ZONE_NAME");

            // 角色信息
            player.mPlayerId = data.get("ROLE_ID");
            player.mPlayerNickName = data.get("ROLE_NAME");
            player.mServerId = data.get("ZONE_ID");
            player.mServerName = data.get("ZONE_NAME");
            player.mGameLevel = data.get("ROLE_LEVEL");
            // 创建、进入游戏和升级上报不同的type
            if ("3".equals(action)) {
                // 角色升级
                player.mType = 102;
            } else if ("1".equals(action)) {
                // 角色创建
                player.mType = 100;

            } else if ("2".equals(action)){
                // 角色进入游戏
                player.mType = 101;
            }

            // The upload carries type 100, 101 or 102 for actions 1, 2 and 3, and other listed
            // actions set no type here. The upload result is only logged.
            GPApiFactory.getGPApi().uploadPlayerInfo(player, new IGPUploadPlayerInfoObsv() {
                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult res) {
                    if (res.mResultCode == 0) {
                        // 角色信息上报成功
                        Log.i("fastaccess", "上报数据回调:成功");
                    } else {
                        // 角色信息上报失败
                        Log.i("fastaccess", "上报数据回调:失败");
                    }
                }
            });
        }
    }

    /**
     * Answers from the gpReal object in the login response's extend info. An overseas user gets
     * onSuccess(true, 19, null). Otherwise verify_status 2 gives the stored age, counted as adult
     * when at least 18, so age 17 yields onSuccess(false, 17, null). A missing response or extend
     * info, a value that is not a JSONObject, or any other status ends in onFail with an empty
     * message.
     */
    @Override
    public void getRealNameAuth(Activity context, RealNameAuthCallBack realNameAuthCallBack, boolean skipping) {

        if (userLoginResponse != null) {
            Map<String, Object> extendInfo = userLoginResponse.getExtendInfo();
            if (extendInfo != null) {
                Object gpRealObj = extendInfo.get("gpReal");
                // Only a fastjson JSONObject is read; a value of any other type falls through to
                // onFail.
                if (gpRealObj instanceof JSONObject) {
                    JSONObject gpRealJson = (JSONObject) gpRealObj;
                    LogUtil.i(gpRealJson.toJSONString());
                    if (gpRealJson.getBooleanValue("oversea")) {
                        //海外用户，不需要实名
                        realNameAuthCallBack.onSuccess(true, 19, null);
                        return;
                    } else {
                        //海内用户，有实名信息
                        if (gpRealJson.getIntValue("verify_status") == 2) {
                            int age = gpRealJson.getIntValue("age");
                            realNameAuthCallBack.onSuccess(age >= 18, age, null);
                            return;
                        }
                    }
                }
            }
        }
        realNameAuthCallBack.onFail("");
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    //注册登出、切换账号观察者
    private void setSdkInnerEventObserver(Context context) {
        // The switch-account callback does nothing, while a logout on the SDK side reaches
        // loginCallback2.onLogout with the text logout.
        GPApiFactory.getGPApi().setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
            @Override
            public void onSdkSwitchAccount() {
                //切换账号回调
            }

            @Override
            public void onSdkLogout() {
                //登出回调
                loginCallback2.onLogout("logout");
            }
        });
    }



    /**
     * Parses a decimal int. Null, empty or non-numeric text returns the default, so "12a" gives 0
     * when the default is 0.
     */
    private int getDef(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }
}
