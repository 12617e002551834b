/** Stand-in for the YSDK sign-in and billing service: asks the game for crash report extras. */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
