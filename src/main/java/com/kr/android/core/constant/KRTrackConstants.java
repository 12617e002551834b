/*
 * Defines tracking event names as string constants, pairs each name with a numeric-string id in
 * NAME_ID_MAP, groups string error codes under SdkErrorCode, and lists the names that
 * getKafkaEvents returns. Callers look up an id in the map by a name's string value, so two
 * constants holding the same string resolve to the same id. The map is built once, when the class
 * is first initialized, and is shared by every caller.
 */
package com.kr.android.core.constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members; the string values, not the Java names, are what the map and list
 * below are keyed on.
 */
public class KRTrackConstants {
  /**
   * Event names are lowercase strings, and each name declared here has an entry in NAME_ID_MAP
   * below.
   */
  public static final String GAME_LAUNCH = "game_launch";
  public static final String GAME_TERMINATE = "game_terminate";
  public static final String AGREEMENT_SHOW = "agreement_show";
  public static final String AGREEMENT_AGREE = "agreement_agree";
  public static final String SDK_KEEPALIVE = "sdk_keepalive";
  public static final String KRSDK_INIT_SUCC = "krsdk_init_succ";
  public static final String KRSDK_INIT_FAIL = "krsdk_init_fail";
  public static final String CSDK_INIT = "csdk_init";
  public static final String CSDK_INIT_SUCC = "csdk_init_succ";
  public static final String CSDK_INIT_FAIL = "csdk_init_fail";
  public static final String GAMESPLASH_BEGIN = "gamesplash_begin";
  /**
   * The map entry is keyed by this exact string, so respelling it makes lookups of the old string
   * find nothing.
   */
  public static final String GAMESPLACH_END = "gamesplach_end";
  /**
   * KRSDK_LAUNCH and KRSDK_LOGIN hold the same string krsdk_login, so the single entry put for
   * KRSDK_LAUNCH (20015) is also what a lookup of KRSDK_LOGIN returns.
   */
  public static final String KRSDK_LAUNCH = "krsdk_login";
  public static final String KRSDK_LOGIN = "krsdk_login";
  public static final String GET_PHONE = "get_phone";
  public static final String GET_PHONE_SUCC = "get_phone_succ";
  public static final String GET_PHONE_FAIL = "get_phone_fail";
  public static final String AUTO_LOGIN = "auto_login";
  public static final String ACCOUNT_SWITCH = "account_switch";
  public static final String PHONELOGIN_SHOW = "phonelogin_show";
  public static final String ACCOUNT_SHOW = "account_show";
  public static final String ACCOUNT_LOGIN_CLICK = "account_login_click";
  public static final String RECORD_SHOW = "record_show";
  public static final String SLIDECAPTCHA_SHOW = "slidecaptcha_show";
  public static final String SLIDECAPTCHA_PASS = "slidecaptcha_pass";
  public static final String PHONECODE_SEND = "phonecode_send";
  public static final String LOGIN_METHOD_CLICK = "login_method_click";
  public static final String CHANNELLOGIN_SUCC = "channellogin_succ";
  public static final String CHANNELLOGIN_FAIL = "channellogin_fail";
  public static final String LOGIN_SUCC = "login_succ";
  public static final String LOGIN_FAIL = "login_fail";
  public static final String CREATE_ROLE = "create_role";
  public static final String LOGIN_ROLE = "login_role";
  public static final String UPGRADE_ROLE = "upgrade_role";
  public static final String CHECK_IDCARD = "check_idcard";
  public static final String CHECK_IDCARD_SUCC = "check_idcard_succ";
  public static final String CHECK_IDCARD_FAIL = "check_idcard_fail";
  public static final String CHECK_GUARDIAN = "check_guardian";
  public static final String CHECK_GUARDIAN_SUCC = "check_guardian_succ";
  public static final String CHECK_GUARDIAN_FAIL = "check_guardian_fail";
  public static final String CHECK_GUARDIAN_AGREE = "check_guardian_agree";
  public static final String GAME_OFFLINE_SUCC = "game_offline_succ";
  public static final String SDK_OFFLINE = "sdk_offline";
  public static final String GAME_CREATE_ORDER = "game_create_order";
  public static final String CREATE_ORDER = "create_order";
  public static final String CREATE_ORDER_SUCC = "create_order_succ";
  public static final String PAYMENT_SHOW = "payment_show";
  public static final String PAY_METHOD_CLICK = "pay_method_click";
  public static final String PAY_SUCC = "pay_succ";
  public static final String PAY_FAIL = "pay_fail";
  public static final String HW_PURCHASE = "hw_purchase";
  public static final String HW_PURCHASE_SUCC = "hw_purchase_succ";
  public static final String PHONELOGIN_CLICK = "phonelogin_click";
  public static final String SDK_ERROR = "sdk_error";
  public static final String SERVER_ERROR = "server_error";
  public static final String SCANLOGIN_SHOW = "scanlogin_show";
  public static final String SCANLOGIN_MODAL = "scanlogin_modal";
  public static final String SCANLOGIN_AGREE = "scanlogin_agree";
  public static final String PCSCANPAY_SHOW = "pcscanpay_show";
  public static final String GET_SMDID = "get_smdid";
  public static final String GET_TXDID = "get_txdid";
  public static final String GET_JYDID = "get_jydid";
  public static final String GET_SMDID_SUCC = "get_smdid_succ";
  public static final String GET_TXDID_SUCC = "get_txdid_succ";
  public static final String GET_JYDID_SUCC = "get_jydid_succ";
  /**
   * Constant names and values differ in form here: GET_DYGAME_CODE_SUCC holds get_dygamecode_succ,
   * and GET_LOGIN_DY_SUCC holds login_dy_succ with no get_ prefix.
   */
  public static final String GET_DYGAME_CODE_SUCC = "get_dygamecode_succ";
  public static final String GET_DYGAME_CODE_FAIL = "get_dygamecode_fail";
  public static final String GET_LOGIN_DY_SUCC = "login_dy_succ";
  public static final String GET_LOGIN_DY_FAIL = "login_dy_fail";
  public static final String SAFETY_SHOW = "safety_show";
  public static final String SAFETYPHONE_CHECKSUCC = "safetyphone_checksucc";
  public static final String SAFETYPHONE_CHECKFAIL = "safetyphone_checkfail";
  public static final String ANNO_INIT = "anno_init";
  public static final String ANNO_GET_CDN_SUCC = "anno_get_cdn_succ";
  public static final String ANNO_GET_CDN_FAIL = "anno_get_cdn_fail";
  public static final String ANNO_INIT_SUCC = "anno_init_succ";
  public static final String ANNO_INIT_FAIL = "anno_init_fail";
  public static final String CL_INIT_SUCC = "cl_init_succ";
  public static final String CL_INIT_FAIL = "cl_init_fail";
  public static final String RY_INIT_SUCC = "ry_init_succ";
  public static final String RY_INIT_FAIL = "ry_init_fail";
  public static final String FIRST_DID = "first_did";
  public static final String FIRST_JYDID = "first_jydid";
  public static final String FIRST_SSDID = "first_ssdid";
  public static final String DELIVER_SUCC = "deliver_succ";
  public static final String CUSTOMERSERVICE_SUCC = "customerservice_succ";
  public static final String CUSTOMERSERVICE_FAIL = "customerservice_fail";
  public static final String SHARE_CLICK = "share_click";
  public static final String SHARE_SUCC = "share_succ";
  public static final String SHARE_FAIL = "share_fail";
  public static final String SLIDECAPTCHA_SHOWFAIL = "slidecaptcha_showfail";
  /**
   * The failure constant is spelled SDK_GET_DEEP_LINK_FAIL, but both values share the
   * sdk_getdeeplink_ prefix.
   */
  public static final String SDK_GET_DEEPLINK_SUCC = "sdk_getdeeplink_succ";
  public static final String SDK_GET_DEEP_LINK_FAIL = "sdk_getdeeplink_fail";
  public static final String GAME_GET_DEEPLINK = "game_getdeeplink";
  public static final String GAME_GET_FONT = "game_getfont";
  public static final String GAME_OPEN_WEBVIEW = "game_openwebview";
  public static final String GAME_OPEN_WEBVIEW_SUCC = "game_openwebview_succ";
  public static final String GAME_OPEN_WEBVIEW_FAIL = "game_openwebview_fail";
  /**
   * Unlike most names here, bindphone has no underscore, and the map entries for this group key on
   * these exact strings.
   */
  public static final String BIND_PHONE = "bindphone";
  public static final String BIND_PHONE_CLICK = "bindphone_click";
  public static final String BIND_PHONE_CLICK_SUCC = "bindphone_click_succ";
  public static final String BIND_PHONE_CLICK_FAIL = "bindphone_click_fail";

  /**
   * Codes are plain numeric strings from 101 to 111; as interface fields they are implicitly
   * public, static and final, and none of them is a key in NAME_ID_MAP.
   */
  public interface SdkErrorCode {
    String CUID_EMPTY_ERROR_REQUEST_PHONE_LOGIN_SUCCESS = "101";
    String CUID_EMPTY_ERROR_REQUEST_PHONE_TOKEN_LOGIN_SUCCESS = "102";
    String CUID_EMPTY_ERROR_REQUEST_GUEST_LOGIN_SUCCESS = "103";
    String CUID_EMPTY_ERROR_REQUEST_WECHAT_LOGIN_SUCCESS = "104";
    String CUID_EMPTY_ERROR_REQUEST_QQ_LOGIN_SUCCESS = "105";
    String CUID_EMPTY_ERROR_PARSE_JSON = "106";
    String CUID_EMPTY_ERROR_LOAD_TOKEN_SUCCESS = "107";
    String CUID_EMPTY_ERROR_LOGIN_SUCCESS_TIPS_FINISHED = "108";
    String CUID_EMPTY_ERROR_HANDLE_LOGIN_CALLBACK = "109";
    String CUID_EMPTY_ERROR_CALLBACK_CP = "110";
    String CUID_EMPTY_ERROR_HANDLE_BIND_DEVICE_EXCEPTION = "111";
  }

  /**
   * Double-brace initialization creates an anonymous HashMap subclass whose initializer runs every
   * put once, at class load. The reference is final, but the map stays mutable and unsynchronized,
   * so any later put changes it for all callers. A name with no entry gets null from get, and a
   * repeated key keeps only the last value put.
   */
  public final static Map<String, String> NAME_ID_MAP = new HashMap<String, String>() {{
    // Ids are not in declaration order: for example, CSDK_INIT is 20011 and CSDK_INIT_SUCC is
    // 20012, while CSDK_INIT_FAIL is 20059, so an id can't be derived from its neighbour's.
    put(GAME_LAUNCH, "20001");
    put(GAME_TERMINATE, "20002");
    put(AGREEMENT_SHOW, "20003");
    put(AGREEMENT_AGREE, "20004");
    put(SDK_KEEPALIVE, "20007");
    put(KRSDK_INIT_SUCC, "20009");
    put(KRSDK_INIT_FAIL, "20010");
    put(CSDK_INIT, "20011");
    put(CSDK_INIT_SUCC, "20012");
    put(CSDK_INIT_FAIL, "20059");
    put(GAMESPLASH_BEGIN, "20013");
    put(GAMESPLACH_END, "20014");
    // This is the only put for the krsdk_login key; a separate put for KRSDK_LOGIN would overwrite
    // this id, since both constants hold that string.
    put(KRSDK_LAUNCH, "20015");
    put(GET_PHONE, "20016");
    put(GET_PHONE_SUCC, "20017");
    put(GET_PHONE_FAIL, "20018");
    put(AUTO_LOGIN, "20019");
    put(ACCOUNT_SWITCH, "20020");
    put(PHONELOGIN_SHOW, "20021");
    put(ACCOUNT_SHOW, "20022");
    put(ACCOUNT_LOGIN_CLICK, "20023");
    put(RECORD_SHOW, "20024");
    put(SLIDECAPTCHA_SHOW, "20025");
    put(SLIDECAPTCHA_PASS, "20026");
    put(PHONECODE_SEND, "20027");
    put(LOGIN_METHOD_CLICK, "20028");
    put(CHANNELLOGIN_SUCC, "20029");
    put(CHANNELLOGIN_FAIL, "20060");
    put(LOGIN_SUCC, "20030");
    put(LOGIN_FAIL, "20031");
    put(CHECK_IDCARD, "20032");
    put(CHECK_IDCARD_SUCC, "20033");
    put(CHECK_IDCARD_FAIL, "20061");
    put(CHECK_GUARDIAN, "20034");
    put(CHECK_GUARDIAN_SUCC, "20035");
    put(CHECK_GUARDIAN_FAIL, "20062");
    put(CHECK_GUARDIAN_AGREE, "20036");
    put(SDK_OFFLINE, "20037");
    put(GAME_OFFLINE_SUCC, "20038");
    put(GAME_CREATE_ORDER, "20039");
    put(CREATE_ORDER, "20040");
    // CREATE_ORDER_SUCC sits between 20040 and 20041 in put order but is 20078, so put order says
    // nothing about id order.
    put(CREATE_ORDER_SUCC, "20078");
    put(PAYMENT_SHOW, "20041");
    put(PAY_METHOD_CLICK, "20042");
    put(PAY_SUCC, "20043");
    put(HW_PURCHASE, "20044");
    put(HW_PURCHASE_SUCC, "20045");
    put(PAY_FAIL, "20046");
    put(PHONELOGIN_CLICK, "20047");
    put(SCANLOGIN_SHOW, "20049");
    put(SCANLOGIN_MODAL, "20050");
    put(SCANLOGIN_AGREE, "20051");
    put(GET_SMDID, "20052");
    put(GET_TXDID, "20053");
    put(GET_JYDID, "20054");
    put(GET_SMDID_SUCC, "20055");
    put(GET_TXDID_SUCC, "20056");
    put(GET_JYDID_SUCC, "20057");
    put(GET_DYGAME_CODE_SUCC, "20119");
    put(GET_DYGAME_CODE_FAIL, "20120");
    put(GET_LOGIN_DY_SUCC, "20121");
    put(GET_LOGIN_DY_FAIL, "20122");
    put(PCSCANPAY_SHOW, "20058");
    // The safety-phone and announcement entries use the higher 20260s and 20300s ranges.
    put(SAFETY_SHOW, "20260");
    put(SAFETYPHONE_CHECKSUCC, "20261");
    put(SAFETYPHONE_CHECKFAIL, "20262");
    put(ANNO_INIT, "20300");
    put(ANNO_GET_CDN_SUCC, "20301");
    put(ANNO_GET_CDN_FAIL, "20302");
    put(ANNO_INIT_SUCC, "20303");
    put(ANNO_INIT_FAIL, "20304");
    // These two are the only ids outside the 20xxx form.
    put(SDK_ERROR, "90001");
    put(SERVER_ERROR, "90002");
    put(CREATE_ROLE, "20067");
    put(LOGIN_ROLE, "20068");
    put(UPGRADE_ROLE, "20069");
    put(CL_INIT_SUCC, "20274");
    put(CL_INIT_FAIL, "20275");
    put(RY_INIT_SUCC, "20276");
    put(RY_INIT_FAIL, "20277");
    put(CUSTOMERSERVICE_SUCC, "20400");
    put(CUSTOMERSERVICE_FAIL, "20401");
    put(DELIVER_SUCC, "20065");
    put(FIRST_DID, "20087");
    put(FIRST_JYDID, "20088");
    put(FIRST_SSDID, "20089");
    put(SHARE_CLICK, "20091");
    put(SHARE_SUCC, "20092");
    put(SHARE_FAIL, "20093");
    put(SDK_GET_DEEPLINK_SUCC, "20090");
    put(SDK_GET_DEEP_LINK_FAIL, "20103");
    put(GAME_GET_DEEPLINK, "20104");
    put(GAME_GET_FONT, "20105");
    put(GAME_OPEN_WEBVIEW, "20095");
    put(GAME_OPEN_WEBVIEW_SUCC, "20096");
    put(GAME_OPEN_WEBVIEW_FAIL, "20097");
    put(SLIDECAPTCHA_SHOWFAIL, "20094");
    // These are the last entries; a new event needs both a constant above and a put here, or
    // lookups of it return null.
    put(BIND_PHONE, "20107");
    put(BIND_PHONE_CLICK, "20108");
    put(BIND_PHONE_CLICK_SUCC, "20109");
    put(BIND_PHONE_CLICK_FAIL, "20110");
  }};

  /**
   * Builds a new ArrayList on each call holding GAME_LAUNCH then CREATE_ROLE, so a caller can
   * change its copy without affecting what later calls get.
   */
  public static List<String> getKafkaEvents() {
    List<String> result = new ArrayList<>();
    result.add(GAME_LAUNCH);
    result.add(CREATE_ROLE);
    return result;
  }
}
