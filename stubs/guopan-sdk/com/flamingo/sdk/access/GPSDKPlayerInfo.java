// Stand-in for the Guopan channel SDK (sign-in and billing), not the real SDK: the player's role and zone to upload.
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public String mPartyName, mGameVipLevel, mPlayerId, mPlayerNickName, mServerId, mServerName, mGameLevel;
    public int mBalance, mType;
}
