/*
 * Receives string-named calls over AIDL and hands each one to a fixed chain of handlers, built
 * once per binder instance. Each call becomes a Pair of function name and parameter, and whatever
 * the chain's start method returns is sent back to the remote caller.
 */
package com.kr.android.core.webview.aidl;

import android.util.Log;
import android.util.Pair;

import com.kr.android.core.IWebAidlInterface;
import com.kr.android.core.webview.chain.BindAccountFun;
import com.kr.android.core.webview.chain.CancellationCompleteFun;
import com.kr.android.core.webview.chain.EnterCancelPageSuccessFun;
import com.kr.android.core.webview.chain.GeeTestFailureFun;
import com.kr.android.core.webview.chain.GeeTestSuccessFun;
import com.kr.android.core.webview.chain.GeeTestWebViewShowFun;
import com.kr.android.core.webview.chain.NewUpdateAnnouncementFun;
import com.kr.android.core.webview.chain.WebHeartFun;
import com.kr.android.core.webview.chain.WebLogoutFun;
import com.kr.android.core.webview.chain.WebNewOpenPageFun;
import com.kr.android.core.webview.chain.base.BaseChain;
import com.kr.android.core.webview.chain.base.Chain;
import com.kr.android.core.webview.chain.life.LifeOnDismissFun;
import com.kr.android.core.webview.chain.life.LifeOnLoadUrlFun;
import com.kr.android.core.webview.chain.life.LifeOnPageFinishedFun;
import com.kr.android.core.webview.chain.life.LifeOnShowFailFun;
import com.kr.android.core.webview.chain.life.LifeOnShowSuccessFun;

public class WebViewBinder extends IWebAidlInterface.Stub {

    public static String TAG = "WebViewBinder";
    /**
     * The handlers are passed to Chain.chain in this order. Each life-cycle handler shown here
     * returns null for names it does not own and a result for names with its own prefix.
     */
    private final BaseChain<Pair<String, String>, String> chain = (BaseChain) Chain.chain(new LifeOnLoadUrlFun(),
            new LifeOnDismissFun(),
            new LifeOnPageFinishedFun(),
            new LifeOnShowFailFun(),
            new LifeOnShowSuccessFun(),
            new NewUpdateAnnouncementFun(),
            new WebLogoutFun(),
            new WebNewOpenPageFun(),
            new BindAccountFun(),
            new WebHeartFun(),
            new EnterCancelPageSuccessFun(),
            new CancellationCompleteFun(),
            new GeeTestSuccessFun(),
            new GeeTestWebViewShowFun(),
            new GeeTestFailureFun()
            );

    @Override
    public String callFunction(String funName, String param) {

        // Any Throwable from the chain is logged with its stack trace and returned to the caller
        // as the string FAIL instead of being thrown. This includes a NullPointerException from a
        // null funName and a JSON parse error.
        try {
            return chain.start(new Pair<>(funName, param));
        }catch (Throwable t){
            Log.e("krsdk", "?? " + Log.getStackTraceString(t));
            return "FAIL";
        }
    }
}
