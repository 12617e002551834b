/*
 * init loads the properties file from the app's assets as UTF-8 and only then replaces the shared
 * instance, so a failed read throws and keeps any earlier instance. getInstance throws until one
 * init has succeeded. Each getter reads one key through get, so a missing key yields an empty
 * string, never null. The white list, keep-alive and share-platform getters also split or parse
 * that text.
 */
package com.kr.android.core.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The SDK's settings, read once from assets/krsdk_config.properties.
 */
public class KRConfig {

    private static final String CONFIG_FILE = "krsdk_config.properties";
    private static KRConfig sInstance;
    private final Properties properties = new Properties();

    private KRConfig() {
    }

    /**
     * A second call rereads the file and swaps in a fresh instance.
     */
    public static synchronized void init(Context context) {
        KRConfig config = new KRConfig();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            config.properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("SDK config missing: " + CONFIG_FILE, e);
        }
        sInstance = config;
    }

    public static synchronized KRConfig getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("KRConfig.init has not run");
        }
        return sInstance;
    }

    private String get(String key) {
        // A missing key falls back to "", and values are trimmed, so " abc " becomes "abc".
        return properties.getProperty(key, "").trim();
    }

    public String getBaseUrl() {
        return get("base_url");
    }

    public String getPluginClass() {
        return get("plugin");
    }

    public String getSdkVersion() {
        return get("sdk_version");
    }

    public String getKrGameId() {
        return get("game_id");
    }

    public String getKrChannelId() {
        return get("channel_id");
    }

    public String getChannelName() {
        return get("channel_name");
    }

    public String getAppChannelId() {
        return get("app_channel_id");
    }

    public String getKrPkgId() {
        return get("pkg_id");
    }

    public String getKrChannelOP() {
        return get("channel_op");
    }

    public String getKrQiYuAppKey() {
        return get("qiyu_app_key");
    }

    public String getKrQiYuTemplateId() {
        return get("qiyu_template_id");
    }

    public String getKrQiYuGroupId() {
        return get("qiyu_group_id");
    }

    public String getKrQiYuRobotId() {
        return get("qiyu_robot_id");
    }

    public String getKrCustomerServiceTemplateId() {
        return get("cs_template_id");
    }

    public String getKrCustomerServiceGroupId() {
        return get("cs_group_id");
    }

    public String getUserAgreementUrl() {
        return get("user_agreement_url");
    }

    public String getPrivacyUrl() {
        return get("privacy_url");
    }

    public String getUserCenterUrl() {
        return get("user_center_url");
    }

    public List<String> getWebWhiteList() {
        List<String> list = new ArrayList<>();
        // "a.com, ,b.com" gives [a.com, b.com]. An unset key splits into one empty item, which is
        // skipped, so the list is empty.
        for (String host : get("web_white_list").split(",")) {
            if (!host.trim().isEmpty()) {
                list.add(host.trim());
            }
        }
        return list;
    }

    public long getKeepAliveSeconds() {
        // No default: an unset key gives "", and Long.parseLong throws NumberFormatException.
        return Long.parseLong(get("keepalive_seconds"));
    }

    public int[] getSharePlatforms() {
        String value = get("share_platforms");
        if (value.isEmpty()) {
            return new int[0];
        }
        // "1, 3" gives {1, 3}. A trailing comma is dropped by split, but an empty middle item as
        // in "1,,3" makes Integer.parseInt throw.
        String[] parts = value.split(",");
        int[] platforms = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            platforms[i] = Integer.parseInt(parts[i].trim());
        }
        return platforms;
    }
}
