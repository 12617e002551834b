/*
 * Builds and installs the channel plugin at application start. Global state and the config are set
 * up first because the plugin's class name is read from the config. The class is then loaded by
 * reflection, initialised with the application and handed to PluginManager.
 */
package com.kr.android.krouter.launcher;

import android.app.Application;

import com.kr.android.base.tool.global.AppGlobals;
import com.kr.android.core.manager.PluginManager;
import com.kr.android.core.model.KRConfig;
import com.kr.android.core.route.service.IPluginLogic;

/**
 * The SDK's router: creates the channel plugin named in the SDK's config and hands it to
 * PluginManager.
 */
public class KRouter {

    private KRouter() {
    }

    public static void init(Application application) {
        AppGlobals.init(application);
        KRConfig.init(application);
        try {
            Class<?> pluginClass = Class.forName(KRConfig.getInstance().getPluginClass());
            // The class needs a no-argument constructor. A class that is not an IPluginLogic fails
            // the cast and lands in the catch below, which rethrows it as IllegalStateException
            // naming the class.
            IPluginLogic plugin = (IPluginLogic) pluginClass.getDeclaredConstructor().newInstance();
            plugin.initialize(application);
            PluginManager.getInstance().setPlugin(plugin);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("channel plugin can't be created: " + KRConfig.getInstance().getPluginClass(), e);
        }
    }
}
