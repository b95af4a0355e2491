/*
 * Bean for the login answer that validateSid yields and loginCallback2 stores as the current
 * login; fastjson fills it through the setters.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

/**
 * The access server's answer to a login, parsed by fastjson.
 */
public class UserLoginResponse {
    /**
     * Boxed, so null when the answer lacks it.
     */
    private Long uid;
    /**
     * Kept only inside userLoginResponse, which a logout sets to null.
     */
    private String accessToken;
    private String channel;
    private String channelUid;
    private String nickName;
    /**
     * Values may be of any JSON type, so readers must cast them.
     */
    private Map<String, Object> extendInfo;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }
}
