/*
 * Wraps the AppLog analytics SDK behind the static enable switch. initDYSDK sets the switch and
 * initializes AppLog only when fc equals 1136. Every other method returns at once while the switch
 * is off, so they do nothing unless initDYSDK ran first with that value.
 */
package com.belrevex.sango2;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import java.util.HashMap;

/**
 * 抖音SDK相关
 */
public class DouYinSDK {
    //暂时是否启用
    private static boolean enable = false;

    /**
     * 初始化SDK
     * @param gma
     */
    public static void initDYSDK(GameMainActivity gma, Integer fc){
        if(fc == 1136){
            // Set before AppLog.init, and never reset in this class, so the reporting methods stay
            // active for the rest of the process.
            enable = true;
            final InitConfig config = new InitConfig("YOUR_APP_ID", "examplechannel1");
            config.setUriConfig(0);
            config.setEnablePlay(true);
            AppLog.setEnableLog(false);
            AppLog.init(gma, config);
        }
    }

    /**
     * 登录成功设置uid
     * @param uid
     */
    public static void setHeaderInfo(Integer uid){
        if(!enable) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        AppLog.setHeaderInfo(map);
        // The same uid goes into the header map and, as its decimal string, becomes the unique
        // user ID; a null uid throws here at toString.
        AppLog.setUserUniqueID(uid.toString());
    }

    /**
     * 退出登录必须设置
     */
    public static void loginOut(){
        if(!enable) return;
        AppLog.setUserUniqueID(null);
    }

    /**
     * 注册
     * @param channel
     */
    public static void setRegister(String channel){
        if(!enable) return;
        GameReportHelper.onEventRegister(channel, true);
    }

    /**
     * 充值
     * @param param
     */
    public static void setPurchase(String param){
        if(!enable) return;
        GameReportHelper.onEventPurchase("gift", "flower", "008", 1, "examplechannel1",
                "¥", true, 1);
    }
}
