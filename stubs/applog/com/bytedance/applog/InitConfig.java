// Stand-in for ByteDance AppLog analytics, not the real SDK: the settings AppLog.init is given.
package com.bytedance.applog;

public class InitConfig {
    final String appId, channel;
    int uriConfig;
    boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
