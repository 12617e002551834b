package com.kr.android.core.model;

/**
 * The channel this build runs on, as the SDK's config and the plugin describe it.
 */
public class ChannelInfo {

    private final int channelId;
    private final String channelName;
    private final String appChannelId;
    private final String pkgId;

    public ChannelInfo(int channelId, String channelName, String appChannelId, String pkgId) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.appChannelId = appChannelId;
        this.pkgId = pkgId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getAppChannelId() {
        return appChannelId;
    }

    public String getPkgId() {
        return pkgId;
    }
}
