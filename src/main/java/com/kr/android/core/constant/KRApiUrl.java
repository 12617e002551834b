/*
 * Appends reddot/get to the kefuServ value of the manager's customer-service remote config; when
 * that config is null, the result is just reddot/get.
 */
package com.kr.android.core.constant;

import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.CustomerServiceRemoteConfig;

public class KRApiUrl {

  private static String getCustomerServiceHost() {
    CustomerServiceRemoteConfig config = KRManager.getInstance().getCustomerServiceRemoteConfig();
    if (config != null) {
      return config.kefuServ;
    }
    return "";
  }

  public static String getCustomServiceRedDot() {
    return getCustomerServiceHost() + "reddot/get";
  }
}
