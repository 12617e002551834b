/*
 * Wraps the Unicorn customer service SDK: configuration, initialization, opening the chat, sending
 * the user's details and tracking unread messages. initQiYuSDKConfig builds the shared YSFOptions
 * and must run before openQiYuCustomer, which edits those options, stores the caller's params,
 * sends user info and opens the chat. The stored params feed userInfoData, which builds a JSON
 * array of key/value/label items plus checked extra fields. The unread listener is stopped while
 * the chat is open and started again by the SDK's close-session event; it reports new nonzero
 * counts to the game's ICustomerServiceListener.
 */
package com.kr.android.core.feature.customerservice;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.kr.android.base.tool.global.AppGlobals;
import com.kr.android.base.view.utils.ImageLoader;
import com.kr.android.common.route.KRLogger;
import com.kr.android.core.detector.callback.ForegroundCallback;
import com.kr.android.core.listener.ICustomerServiceListener;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.CustomerServiceParams;
import com.kr.android.core.model.KRConfig;
import com.kr.android.core.model.user.RoleInfo;
import com.kr.android.core.model.user.UserInfo;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.utils.CoreTrackerHelper;
import com.kr.android.core.utils.CpLogger;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.event.SDKEvents;

import org.json.JSONObject;

public class QiYuSdkManager {
    private static final String TAG = "QiYuSdkManager";
    /**
     * Last unread count passed to the game; reset to 0 when the chat opens or on logout, so the
     * next nonzero count is reported again.
     */
    private static int unReadCount = 0;
    /**
     * The listener currently registered with the SDK, or null when none is;
     * addUnreadCountChangeListener keeps the two in step.
     */
    private static UnreadCountChangeListener listener;
    /**
     * Created by ysfOptions during initQiYuSDKConfig and edited later by setOrientation, so it is
     * null until that config call has run.
     */
    private static YSFOptions options;
    /**
     * Params of the last opened chat, read by userInfoData and addExtendsInfo when user info is
     * built.
     */
    private static CustomerServiceParams customerServiceParams;
    // 扩展字段长度不能超过300
    private static final int MAX_LENGTH_EXTENDS_INFO = 300;

    private QiYuSdkManager() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 初始化七鱼SDK配置
     *
     * @param context
     */
    public static void initQiYuSDKConfig(final Context context) {
        try {
            // Exceptions from configuration are logged, not thrown, so a failed config does not
            // stop the caller.
            Unicorn.config(context, ysfAppId(), ysfOptions(), new UnicornImageLoader() {
                @Override
                public Bitmap loadImageSync(String uri, int width, int height) {
                    return ImageLoader.getBitmap(context, uri, width, height);
                }

                @Override
                public void loadImage(String uri, int width, int height, ImageLoaderListener imageLoaderListener) {
                    // 宽高未指定时使用原始尺寸
                    int w = width > 0 ? width : Integer.MIN_VALUE;
                    int h = height > 0 ? height : Integer.MIN_VALUE;
                    // When the SDK passes no listener, the loaded image is dropped.
                    ImageLoader.loadWithListener(context, uri, w, h, resource -> {
                        if (imageLoaderListener != null) {
                            imageLoaderListener.onLoadComplete(resource);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            KRLogger.getInstance().e(TAG, e);
        }
    }

    public static void initQiYuSdk() {
        try {
            Unicorn.initSdk();
        } catch (Exception e) {
            e.printStackTrace();
            KRLogger.getInstance().e(TAG, e);
        }
    }

    public static boolean isInit() {
        try {
            // Any exception from the SDK is logged and treated as not initialized.
            return Unicorn.isInit();
        } catch (Exception e) {
            KRLogger.getInstance().e(TAG, e);
        }
        return false;
    }

    public static void openQiYuCustomer(Context context, CustomerServiceParams params) {
        // Forces portrait on the shared options, which updateOptions then pushes to the SDK;
        // options must already exist, so initQiYuSDKConfig has to have run.
        setOrientation(true);
        setLanguage();
        updateOptions();
        try {
            // Set to false while the chat is open; configSdkEvent sets it back to true on event 3.
            ForegroundCallback.setCloseCustomerService(false);
            // Stored before setUserInfo, because userInfoData reads these params to build the
            // reported fields.
            customerServiceParams = params;
            setUserInfo();
            // configSource parses the group and robot ids with Long.parseLong; a non-numeric id
            // throws, skips the success tracking below and ends in the failure event of the catch.
            Unicorn.openServiceActivity(context, "", configSource()); //打开七鱼客服聊天界面
            CoreTrackerHelper.customerservice_succ(params.getIsLogin(), params.getFrom());
            // Unread counts are not watched while the chat is open; listening resumes on
            // close-session event 3.
            addUnreadCountChangeListener(false);
            KRLogger.getInstance().openLog("openQiyuCustomer");
            // Reset so that the first nonzero count after the chat closes is reported, even if it
            // equals the count from before.
            unReadCount = 0;
        } catch (Exception e) {
            KRTracker.getInstance().track("customerservice_fail"
                    , "-1", "打开客服聊天页失败");
        }
    }

    public static void setUserInfo() {
        try {
            final YSFUserInfo ysfUserInfo = new YSFUserInfo();
            // Empty id and token stay in place when no user is logged in.
            ysfUserInfo.userId = "";
            ysfUserInfo.authToken = "";
            UserInfo userInfo = KRManager.getInstance().getUserInfo();
            if (userInfo != null) {
                ysfUserInfo.userId = userInfo.getUid();
                ysfUserInfo.authToken = userInfo.getToken();
            }
            // data carries the array from userInfoData as a JSON string.
            ysfUserInfo.data = userInfoData().toJSONString();
            CpLogger.i(TAG, "上报用户信息给客服: data: " + ysfUserInfo.data);
            //设置用户信息
            Unicorn.setUserInfo(ysfUserInfo, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    KRLogger.getInstance().i(TAG, "当前用户账号已切换为：" + ysfUserInfo.userId);
                }

                @Override
                public void onFailed(int code) {
                    KRLogger.getInstance().e(TAG,  "上报用户信息失败：errorCode: " + code);
                }

                @Override
                public void onException(Throwable exception) {
                    KRLogger.getInstance().e(TAG, exception);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            KRLogger.getInstance().e(TAG, e);
        }
    }

    public static void logout() {
        // Returns early when the SDK is not initialized, so no SDK call is made before init.
        if (!isInit()){
            return;
        }
        try {
            Unicorn.logout();
            // Also drops the unread listener and count, so a later account starts with nothing
            // reported.
            addUnreadCountChangeListener(false);
            unReadCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
            KRLogger.getInstance().e(TAG, e);
        }
    }

    private static void setOrientation(boolean portrait) {
        // true gives portrait and false gives landscape; openQiYuCustomer always passes true.
        options.uiCustomization.screenOrientation = portrait
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    private static void setLanguage() {
        try {
            Unicorn.setLocalLanguage("zh", "CN");
        } catch (Exception e) {
            e.printStackTrace();
            KRLogger.getInstance().e(TAG, e);
        }
    }

    private static void updateOptions() {
        try {
            // Pushes the edited shared options, such as the orientation set just before.
            Unicorn.updateOptions(options);
        } catch (Exception e) {
            e.printStackTrace();
            KRLogger.getInstance().e(TAG, e);
        }
    }

    private static String ysfAppId() {
        return KRConfig.getInstance().getKrQiYuAppKey();
    }

    private static YSFOptions ysfOptions() {
        // Each config call replaces the shared options field; later orientation edits act on this
        // new instance.
        options = new YSFOptions();
        options.sdkEvents = configSdkEvent();
        options.uiCustomization = new UICustomization();
        options.uiCustomization.isFullScreen = true;
        try {
            options.templateId = Long.parseLong(KRConfig.getInstance().getKrQiYuTemplateId());
        } catch (NumberFormatException e) {
            // An empty or non-numeric template id leaves the chat's default template.
            KRLogger.getInstance().e(TAG, e);
        }
        // 进入咨询时不禁用键盘
        options.uiCustomization.disableKeyboardOnEnterConsult = false;
        // 机器人的消息是否折叠
        options.uiCustomization.isRobotMessageFold = false;

        return options;
    }

    private static ConsultSource configSource() {
        // The entry title is fixed; the group id below decides which service group receives the
        // chat.
        ConsultSource source = new ConsultSource(null, "自定义入口", null);
        // 根据这个入口指定客服组
        source.groupId = Long.parseLong(KRConfig.getInstance().getKrQiYuGroupId());
        // 配置了机器人id时优先使用机器人
        String qiYuRobotId = KRConfig.getInstance().getKrQiYuRobotId();
        // Example: a robot id of "12" sets robotFirst and robotId 12; an empty one sends the chat
        // straight to the group.
        if (TextUtils.isEmpty(qiYuRobotId)) {
            source.robotFirst = false;
        } else {
            source.robotFirst = true;
            source.robotId = Long.parseLong(qiYuRobotId);
        }
        return source;
    }


    private static SDKEvents configSdkEvent() {
        SDKEvents sdkEvents = new SDKEvents();
        // Event 3 starts unread tracking again after the chat closes; event 5 returns a permission
        // handler built from AppGlobals.getApplication(); other types return null.
        sdkEvents.eventProcessFactory = eventType -> {
            Log.i("YsfDemoApplication", "eventType:" + eventType);
            if (eventType == 3) {
                // 关闭会话后开始监听未读消息
                ForegroundCallback.setCloseCustomerService(true);
                addUnreadCountChangeListener(true);
            } else if (eventType == 5) {
                // 申请权限事件
                return new QiYuRequestPermissionEvent(AppGlobals.getApplication());
            }
            return null;
        };
        return sdkEvents;
    }

    /**
     * 获取未读消息数和有新消息时提醒接口
     *
     * @param isListen 是否监听，true:监听，false:停止监听
     */
    public static void addUnreadCountChangeListener(boolean isListen) {
        try {
            // Starting always builds a fresh listener; any previous one is unregistered first, so
            // only one stays registered.
            if (isListen){
                // The listener held so far is replaced, so the chat drops it first.
                if (listener != null) {
                    Unicorn.addUnreadCountChangeListener(listener, false);
                }
                listener = count -> {
                    KRLogger.getInstance().d("notifyUnreadMessage: " + count + " isListen: "
                            + isListen + " listener: " + (listener == null));
                    // A count is reported only if it is positive, differs from the last one
                    // reported and a user is logged in. Example: counts 2, 2, 0, 3 notify 2, then
                    // 3; 0 is ignored and does not reset unReadCount.
                    if (count > 0 && count != unReadCount && KRManager.getInstance().isLoggedIn() && isListen) {
                        unReadCount = count;
                        ICustomerServiceListener customerServiceListener = KRManager.getInstance().getCustomerServiceListener();
                        if(customerServiceListener != null){
                            // The game's listener receives the current cuid along with the count.
                            String cuid = KRManager.getInstance().getCuid();
                            customerServiceListener.onUnreadMessageUpdate(cuid, count);
                        }
                    }
                };
            }
            // Stopping passes the registered listener, the one the chat removes.
            Unicorn.addUnreadCountChangeListener(listener, isListen);
            // Clearing after stopping means a later start has no old listener to unregister.
            if (!isListen) {
                listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KRLogger.getInstance().e(TAG, e);
        }
    }



    /**
     * 上报给客服的自定义用户信息，以json数组的格式传输
     */
    private static JSONArray userInfoData() {
        // Fields come from the last opened chat's params. With none stored, role comes from
        // KRManager, isLogin is 1 only if a user is logged in, and from stays 0.
        CustomerServiceParams csParams = customerServiceParams;
        int gameFrom = 0;
        int isLogin = 0;
        RoleInfo roleInfo;
        if (csParams != null) {
            roleInfo = csParams.getRoleInfo();
            if (roleInfo == null) {
                // 重新获取下最新的角色信息
                roleInfo = KRManager.getInstance().getRoleInfo();
            }
            gameFrom = csParams.getFrom();
            isLogin = csParams.getIsLogin();
        } else {
            roleInfo = KRManager.getInstance().getRoleInfo();
            if (KRManager.getInstance().isLoggedIn()) {
                isLogin = 1;
            }
        }

        // Missing or empty server or role ids are sent as "0".
        String serverId = "0";
        String roleId = "0";
        if (roleInfo != null) {
            if (!TextUtils.isEmpty(roleInfo.getServerId())) {
                serverId = roleInfo.getServerId();
            }

            if (!TextUtils.isEmpty(roleInfo.getRoleId())) {
                roleId = roleInfo.getRoleId();
            }
        }

        // Each fixed item is visible, unindexed and has no link, so only key, value and label are
        // set. language is fixed to zh-Hans, in line with the zh-CN locale set in setLanguage.
        JSONArray array = new JSONArray();
        // 来源信息
        array.add(userInfoDataItem("from", gameFrom, false, -1, "来源", null));
        // 是否登陆
        array.add(userInfoDataItem("isLogin", isLogin, false, -1, "是否登录", null));
        // 包ID
        array.add(userInfoDataItem("pkg_id", KRConfig.getInstance().getKrPkgId(), false, -1, "包ID", null));
        // 游戏ID
        array.add(userInfoDataItem("game_id", KRConfig.getInstance().getKrGameId(), false, -1, "游戏ID", null));
        // 渠道id
        array.add(userInfoDataItem("channel_id", KRConfig.getInstance().getKrChannelId(), false, -1, "渠道ID", null));
        // 渠道名称
        array.add(userInfoDataItem("channel_name", KRManager.getInstance().getChannelName(), false, -1, "渠道名称", null));
        // 区 id
        array.add(userInfoDataItem("server_id", serverId, false, -1, "服务器ID", null));
        // 角色Id
        array.add(userInfoDataItem("role_id", roleId, false, -1, "角色ID", null));
        // cuid
        array.add(userInfoDataItem("cuid", KRManager.getInstance().getCuid(), false, -1, "CUID", null));
        // 用户名
        array.add(userInfoDataItem("real_name", KRManager.getInstance().getUsername(), false, -1, "用户名", null));
        // 当前语言
        array.add(userInfoDataItem("language", "zh-Hans", false, -1, "语言", null));

        // 补充额外的字段传送
        addExtendsInfo(array);
        return array;
    }

    private static void addExtendsInfo(JSONArray array) {
        CustomerServiceParams params = customerServiceParams;
        if (params == null) {
            return;
        }
        String extendsInfo = params.getExtendsInfo();
        if (TextUtils.isEmpty(extendsInfo)) {
            return;
        }
        try {
            // extendsInfo must be a JSON object whose data array holds objects with key, value and
            // label, e.g. {"data":[{"key":"vip","value":"3","label":"VIP"}]}; malformed JSON is
            // logged, and items added before the error stay.
            JSONObject jsonObject = new JSONObject(extendsInfo);
            org.json.JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                // optString yields "" for a missing field, so an entry lacking any of the three
                // fails the check and is skipped without stopping the loop.
                String innerKey = object.optString("key");
                String innerValue = object.optString("value");
                String label = object.optString("label");
                if (!isValidExtendsInfoParams(innerKey)
                        || !isValidExtendsInfoParams(innerValue)
                        || !isValidExtendsInfoParams(label)) {
                    continue;
                }
                // Extra items follow the fixed ones; a key that repeats a fixed key is added
                // again, not merged.
                array.add(userInfoDataItem(innerKey, innerValue, false, -1, label, null));
            }
        } catch (Exception e) {
            CpLogger.e(TAG, "addExtendsInfo error:" + e.getMessage());
        }
    }

    private static boolean isValidExtendsInfoParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return false;
        }
        // Both bounds apply: an empty string fails, and a 301-character string fails while exactly
        // 300 passes.
        return params.length() <= MAX_LENGTH_EXTENDS_INFO;
    }

    /**
     * json 的子项item
     *
     * @param key    标签的key值
     * @param value  标签的value值
     * @param hidden 是否隐藏
     * @param index  排序字段，小于0时不设置
     * @param label  展示用的名称
     * @param href   跳转链接字段
     */
    private static com.alibaba.fastjson.JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String label, String href) {
        com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
        item.put("key", key);
        item.put("value", value);
        // Optional fields are left out unless set: hidden only when true, index only when 0 or
        // more, label and href only when non-empty.
        if (hidden) {
            item.put("hidden", true);
        }
        if (index >= 0) {
            item.put("index", index);
        }
        if (!TextUtils.isEmpty(label)) {
            item.put("label", label);
        }
        if (!TextUtils.isEmpty(href)) {
            item.put("href", href);
        }
        return item;
    }

}
