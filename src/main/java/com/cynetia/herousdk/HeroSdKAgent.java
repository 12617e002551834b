/*
 * Bridges a Unity game to the KrImp platform SDK. Static methods called from the game forward
 * login, pay, share, web page and customer service requests to KrImp. Listener callbacks from
 * KrImp become UnitySendMessage calls on the game object named by SendMsgObj, usually with a JSON
 * string payload. Init must run first, from the Unity activity, because it stores the Activity
 * that most later calls pass to KrImp and registers the listeners. Shared state lives in static
 * fields: the activity and the flags changed by the init, login and logout callbacks.
 */
package com.cynetia.herousdk;

import android.app.Activity;
import android.util.Log;

import com.kr.android.core.api.KrImp;
import com.kr.android.core.listener.ICloseWebViewListener;
import com.kr.android.core.listener.ICustomerServiceListener;
import com.kr.android.core.listener.IExitListener;
import com.kr.android.core.listener.IGetSharePlatformListener;
import com.kr.android.core.listener.IInitListener;
import com.kr.android.core.listener.IKickListener;
import com.kr.android.core.listener.ILogCallback;
import com.kr.android.core.listener.ILoginListener;
import com.kr.android.core.listener.ILogoutListener;
import com.kr.android.core.listener.IPayListener;
import com.kr.android.core.listener.IProtocolListener;
import com.kr.android.core.listener.IShareListener;
import com.kr.android.core.model.CustomerServiceParams;
import com.kr.android.core.model.device.DeviceInfo;
import com.kr.android.core.model.pay.OrderInfo;
import com.kr.android.core.model.user.RoleInfo;
import com.kr.android.core.model.user.UserInfo;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroSdKAgent
{
    /**
     * Name of the Unity game object that receives each callback; UnitySendMessage calls the named
     * method on that object with one string argument.
     */
    private static String SendMsgObj = "SdkAgent";
    /**
     * Set to true by the init success callback, and to false by init failure or by a new Init;
     * hasInited reports it.
     */
    private static boolean HasInited = false;
    private static boolean HasAgreeProtocol = false;
    /**
     * Set to true by login success, and to false by login failure or logout success.
     */
    private static boolean HasLogined = false;
    /**
     * Activity stored by Init and passed to KrImp by login, logout, pay, init and the other
     * activity-bound calls.
     */
    private static Activity MainActivity;

    /**
     * Clears the init flag and keeps the activity, then registers every SDK listener, so callbacks
     * from the later init call reach Unity; HasInited stays false until an init callback sets it.
     */
    public static void Init(Activity mainActivity)
    {
        HasInited = false;
        MainActivity=mainActivity;
        addInitListener();
        addLoginListener();
        addPayListener();
        addLogoutListener();
        addKickListener();
        addExitListener();
        addProtocolListener();
        addCustomerServiceListener();
        addShareListener();
        addWebViewListener();
    }

    private static void addInitListener() {
        // Forwards each SDK log line to Unity's OnLog as JSON with keys level and msg; for
        // example, code 2 with "ok" gives {"level":2,"msg":"ok"}.
        KrImp.getInstance().setLogCallback(new ILogCallback() {
            @Override
            public void onLog(int code, String msg) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("level", code);
                    jo.put("msg", msg);
                } catch (JSONException e) {
                    // A JSONException here only prints a trace, and the message is still sent with
                    // whatever fields were added.
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnLog", jo.toString());
            }
        });
        // 初始化监听
        KrImp.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                //Log 所有平台/渠道sdk 初始化成功后，会回调onSuccess
                HasInited = true;
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnInitSuccess", "");
            }

            @Override
            public void onFailed(String msg) {
                //Log 所有的平台，初始化失败后，会回调onFailed并且携带错误原因
                HasInited = false;
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnInitFailed", msg);
            }
        });
    }

    public static boolean hasInited()
    {
        return HasInited;
    }

    public static boolean hasAgreeProtocol()
    {
        // Asks KrImp on every call instead of reading a field of this class, so the answer is
        // whatever the SDK reports for the stored activity.
        return KrImp.getInstance().getIsAgreeProtocol(MainActivity);
    }
    public static void addWebViewListener()
    {
        KrImp.getInstance().setCloseWebViewListener(new ICloseWebViewListener()
        {
            @Override
            public void onWebViewCloseCB()
            {
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnWebViewClose", "");
            }
        });
    }

    public static void addShareListener()
    {
        KrImp.getInstance().setShareListener(new IShareListener()
        {
            @Override
            public void onSuccess(int actionType)
            {
                // Success sends the literal "success" and failure sends the SDK message to the
                // same Unity method, so the game tells them apart by the string; actionType is not
                // forwarded.
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnShareResult", "success");
            }

            @Override
            public void onError(int code, String msg)
            {
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnShareResult", msg);
            }
        });
    }

    public static void addCustomerServiceListener()
    {
        KrImp.getInstance().setCustomerServiceListener(new ICustomerServiceListener()
        {
            @Override
            public void onUnreadMessageUpdate(String message, int shouldBadge) {
                // Only signals that unread messages changed; the message text and badge flag are
                // not passed to Unity.
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnFeedBack", "");
            }
        });
    }

    private static void addLoginListener()
    {
        // 登录监听
        KrImp.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The payload carries the uid, username and token of the logged-in user.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("uid", userInfo.getUid());
                    jo.put("username", userInfo.getUserName());
                    jo.put("token", userInfo.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HasLogined=true;
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnLoginSuccess", jo.toString());
            }

            @Override
            public void onCancel() {
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnLoginCancel", "");
            }

            @Override
            public void onFailed(String msg) {
                // A null failure message is replaced by an empty string before it is sent to
                // Unity.
                if(msg==null){
                    msg="";
                }
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnLoginFailed", msg);
                HasLogined=false;
            }
        });
    }

    private static void addPayListener() {
        KrImp.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extraParams) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("sdkOrderId", sdkOrderId);
                    jo.put("cpOrderId", cpOrderId);
                    jo.put("extraParams", extraParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnPaySuccess", jo.toString());
            }

            @Override
            public void onFailed(String code, String msg) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("cpOrderId", code);
                    jo.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnPayFailed", jo.toString()); //支付失败
            }

            @Override
            public void onCancel(String cpOrderId) {
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnPayCancel", cpOrderId);//支付取消
            }
        });
    }

    private static void addLogoutListener()
    {
        // 所有平台的注销/切换账号都会在该监听中回调
        KrImp.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                // Logout and account switch both arrive here, so HasLogined is cleared after Unity
                // is told.
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnLogoutSuccess", "");
                HasLogined=false;
            }

            @Override
            public void onFailed(String msg) {
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnLogoutFailed", msg);
            }
        });
    }
    
    private static void addKickListener()
    {
        // kick下线回调
        KrImp.getInstance().setKickListener(new IKickListener() {
            @Override
            public void onKick(int code, String content) {
                // Only code 0 is handled: Unity gets OnSdkKickOff and the SDK is answered "1" at
                // once, while other codes are ignored here.
                if(code == 0){ // 0 表示下线
                    UnityPlayer.UnitySendMessage(SendMsgObj, "OnSdkKickOff", "");
                    KrImp.getInstance().notifyKickResult("1");
                }
            }
        });
    }

    private static void addExitListener()
    {
        // 退出游戏回调
        KrImp.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                UnityPlayer.UnitySendMessage(SendMsgObj,"OnExitSuccess","");
                // After Unity is notified, the activity is finished and System.exit(0) ends the
                // whole process.
                MainActivity.finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String msg) {
                UnityPlayer.UnitySendMessage(SendMsgObj,"OnExitFailed",msg);
            }
        });
    }



    public static void initWithProduct(String productId, String productKey)
    {
        // Starts SDK initialization with the stored activity; the outcome arrives through the init
        // listener registered by Init.
        KrImp.getInstance().init(MainActivity);
    }

    public static void login()
    {
        KrImp.getInstance().login(MainActivity);
    }

    public static void logout()
    {
        KrImp.getInstance().logout(MainActivity);
    }

    public static void exit() {
        KrImp.getInstance().exitGame();
    }

    public static int getChannelId()
    {
        // This getter and the four after it read the SDK's channel info object fresh on every
        // call.
        return KrImp.getInstance().getChannelInfo().getChannelId();
    }

    public static String getChannelName()
    {
        return KrImp.getInstance().getChannelInfo().getChannelName();
    }

    public static String getAppChannelId()
    {
        return KrImp.getInstance().getChannelInfo().getAppChannelId();
    }

    public static String getAppProjectId()
    {
        return KrImp.getInstance().getChannelInfo().getProjectId();
    }

    public static String getPkgId()
    {
        return KrImp.getInstance().getChannelInfo().getPkgId();
    }

    public static void getOaid()
    {
        DeviceInfo deviceInfo=KrImp.getInstance().getDeviceInfo();
        // When device info is missing nothing is sent, so the game gets no GetOaidResult reply.
        if(deviceInfo!=null){
            String oaId=deviceInfo.getOaId();
            UnityPlayer.UnitySendMessage(SendMsgObj, "GetOaidResult", oaId);
        }
    }

    public static String getDeviceId(){
        DeviceInfo deviceInfo=KrImp.getInstance().getDeviceInfo();
        if(deviceInfo!=null) {
            return deviceInfo.getDid();
        }
        // Falls back to "0" when device info is unavailable.
        return "0";
    }

    public static void enterGame(RoleInfo roleInfo)
    {
        // The second argument of updateRoleInfo marks the event: this class uses 0 for
        // createNewRole, 1 for enterGame and 2 for roleLevelUp.
        KrImp.getInstance().updateRoleInfo(roleInfo,1);
    }

    public static boolean isLogined()
    {
        return KrImp.getInstance().isLoggedIn();
    }

    public static void createNewRole(RoleInfo roleInfo)
    {
        KrImp.getInstance().updateRoleInfo(roleInfo,0);
    }

    public static void roleLevelUp(RoleInfo roleInfo)
    {
        KrImp.getInstance().updateRoleInfo(roleInfo,2);
    }

    public static void pay(OrderInfo orderInfo,RoleInfo roleInfo)
    {
        KrImp.getInstance().pay(MainActivity, orderInfo,roleInfo);
    }

    public static String getProtocolResult()
    {
        // Returns the JSON text of the protocol result, or null when the SDK has none, and logs
        // either case.
        JSONObject result = KrImp.getInstance().getProtocolResult(MainActivity);
        if (result != null)
        {
            Log.d("getProtocolResult",result.toString());
            return result.toString();
        }
        else
        {
            Log.d("getProtocolResult","is null");
            return null;
        }
    }

    public static void showProtocolSetting()
    {
        KrImp.getInstance().showSDKAgreementSetting();
    }

    public static boolean IsScanQRCode()
    {
        return KrImp.getInstance().isScanQRCode();
    }

    public static void ScanQRCode()
    {
        KrImp.getInstance().scanQRCode(MainActivity);
    }

    public static void ShowUserCenter()
    {
        // Does nothing when the SDK reports the user center as unavailable.
        if(KrImp.getInstance().isUserCenterAvailable())
        {
            KrImp.getInstance().showUserCenter();
        }
    }

    /**
     * Builds customer service parameters from the game's values and opens the SDK screen; a null
     * roleInfo leaves the role unset in the parameters.
     */
    public static void FeedBack(int from,int isLogin,RoleInfo roleInfo,String extendsInfo)
    {
        CustomerServiceParams customerServiceParams=new CustomerServiceParams();
        customerServiceParams.setIsLogin(isLogin);
        customerServiceParams.setFrom(from);
        customerServiceParams.setExtendsInfo(extendsInfo);
        if(roleInfo!=null)
        {
            // Only role and server ids are passed on to customer service
            RoleInfo serviceRole=new RoleInfo();
            serviceRole.setRoleId(roleInfo.getRoleId());
            serviceRole.setServerId(roleInfo.getServerId());
            customerServiceParams.setRoleInfo(serviceRole);
        }
        KrImp.getInstance().showCustomerService(customerServiceParams);
    }

    public static void GetSharePlatform(){
        // Both outcomes go to OnSharePlatform, so the game gets either the platform JSON or an
        // error string on the same method.
        KrImp.getInstance().getSharePlatform(new IGetSharePlatformListener() {
            @Override
            public void onSuccess(String json) {
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnSharePlatform", json);
            }

            @Override
            public void onError(String error) {
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnSharePlatform", error);
            }
        });
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks until read returns -1; a 2500-byte file
     * takes reads of 1024, 1024 and 452 bytes.
     */
    private static byte[] ReadStream(String picFullPath) throws Exception {
        FileInputStream fileInputStream = new FileInputStream(picFullPath);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer= new byte[1024];
        int len;
        while ((len = fileInputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        fileInputStream.close();
        return bos.toByteArray();
    }

    /**
     * Loads the image at picFullPath and hands its bytes to the SDK share. Any failure, such as a
     * missing file, is only logged, and this method sends Unity no message.
     */
    public static void Share(String picFullPath,String actionType){
        try{
            byte[] binPic = ReadStream(picFullPath);
            KrImp.getInstance().share(actionType,binPic);
        }catch (Exception e){
            Log.e("Share Exception",e.toString());
        }
    }

    /** Opens an SDK web page; KrImp takes (title, url, isLandscape, transparent). */
    public static int OpenWebView(String title , String url ,boolean isPortrait ,boolean isFullScreen){
        // isPortrait is negated to form the SDK's landscape flag, so true becomes false;
        // isFullScreen fills the last argument unchanged.
        return KrImp.getInstance().openWebView(title, url, !isPortrait, isFullScreen);
    }

    public static int OpenUrl(String url){
        return KrImp.getInstance().openURL(url);
    }

   public static String getAccessToken(){
        return KrImp.getInstance().getAccessToken();
   }
    public static void addProtocolListener(){
        KrImp.getInstance().setProtocolListener(new IProtocolListener() {
            @Override
            public void onResult(JSONObject result) {
                // The SDK's protocol result JSON is passed to Unity as text.
                UnityPlayer.UnitySendMessage(SendMsgObj, "OnProtocolResult", result.toString());
            }
        });
    }
    /**
     * Lets the game answer a kick itself; the int is turned into a string, so 1 becomes the same
     * "1" that the kick listener sends.
     */
    public static void notifyKickResult(int result){
        KrImp.getInstance().notifyKickResult(String.valueOf(result));
    }
}
