package com.kr.android.core.constant;

/**
 * Gives each share platform a fixed int code: 0 for UNKNOWN and 1 through 10 for the named
 * targets.
 */
public interface KrSharePlatform {
  int UNKNOWN = 0;
  int KUJIEQU = 1;
  int QQ = 2;
  int Q_ZONE = 3;
  int WE_CHAT = 4;
  int WE_CHAT_MOMENT = 5;
  int BILIBILI = 6;
  int SINA_WEI_BO = 7;
  int DOU_YIN = 8;
  int XHS = 9;
  int TAP_TAP = 10;
}
