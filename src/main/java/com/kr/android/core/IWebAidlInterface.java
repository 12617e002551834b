package com.kr.android.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The web page side's channel to the SDK, in the form aidl generates for one method. Everything
 * runs in one process, so the binder is always the local Stub and no Proxy is needed.
 */
public interface IWebAidlInterface extends IInterface {

    String callFunction(String funName, String param) throws RemoteException;

    /**
     * Local binder side; WebViewBinder extends it.
     */
    abstract class Stub extends Binder implements IWebAidlInterface {

        private static final String DESCRIPTOR = "com.kr.android.core.IWebAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub behind the binder, or null when it is not one of ours.
         */
        public static IWebAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWebAidlInterface ? (IWebAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
