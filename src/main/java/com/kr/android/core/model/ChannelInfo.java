package com.kr.android.core.model;

/**
 * The channel this build runs on, as the SDK's config and the plugin describe it.
 */
public class ChannelInfo {

    private final int channelId;
    private final String channelName;
    private final String appChannelId;
    private final String pkgId;
    private final String projectId;

    public ChannelInfo(int channelId, String channelName, String appChannelId, String pkgId, String projectId) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.appChannelId = appChannelId;
        this.pkgId = pkgId;
        this.projectId = projectId;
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

    /** The game's id in the SDK. */
    public String getProjectId() {
        return projectId;
    }
}
