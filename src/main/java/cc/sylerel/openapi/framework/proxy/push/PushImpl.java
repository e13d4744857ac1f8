/*
 * Loads push plugins by class name and relays application, channel and activity lifecycle calls to
 * each of them. init fills pluginList, and every other method forwards to the plugins in load
 * order. A plugin is only reached by calls made after init has loaded it.
 */
package cc.sylerel.openapi.framework.proxy.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cc.sylerel.openapi.framework.util.AKLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class PushImpl implements IPushPlugin {

    private static final PushImpl INSTANCE = new PushImpl();


    public static PushImpl getInstance() {
        return INSTANCE;
    }

    private List<IPushPlugin> pluginList = new ArrayList<>();

    /**
     * The string is split on '|', which is escaped because split takes a regex. For example,
     * "a.PushA|b.PushB" yields two class names. Each name is created through its no-argument
     * constructor and cast to IPushPlugin. A missing class, a failed construction or a wrong type
     * is caught, logged and skipped, and the remaining names still load. An empty or null string
     * only logs an error. Calling init again appends the plugins again.
     */
    public void init(String pushPlugins) {
        if (TextUtils.isEmpty(pushPlugins)) {
            AKLogUtil.e("推送插件为空");
        } else {
            String plugins[] = pushPlugins.split("\\|");
            for (String plugin : plugins) {
                try {
                    pluginList.add((IPushPlugin) Class.forName(plugin).newInstance());
                    AKLogUtil.e("加载推送插件成功：" + plugin);
                } catch (Exception e) {
                    e.printStackTrace();
                    AKLogUtil.e("加载推送插件失败：" + plugin);
                }
            }
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // The plugin calls here and below are not wrapped in try, so an exception from one plugin
        // stops the remaining plugins from receiving the call.
        for (IPushPlugin plugin : pluginList) {
            plugin.onApplicationCreate(application);
        }
    }

    @Override
    public void initChannel(Context context, JSONObject channelConfig) {
        for (IPushPlugin plugin : pluginList) {
            plugin.initChannel(context, channelConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        for (IPushPlugin plugin : pluginList) {
            plugin.onCreate(savedInstanceState, activity);
        }
    }

    @Override
    public void onStart() {
        for (IPushPlugin plugin : pluginList) {
            plugin.onStart();
        }
    }

    @Override
    public void onPause() {
        for (IPushPlugin plugin : pluginList) {
            plugin.onPause();
        }
    }

    @Override
    public void onResume() {
        for (IPushPlugin plugin : pluginList) {
            plugin.onResume();
        }
    }

    @Override
    public void onStop() {
        for (IPushPlugin plugin : pluginList) {
            plugin.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (IPushPlugin plugin : pluginList) {
            plugin.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        for (IPushPlugin plugin : pluginList) {
            plugin.onRestart();
        }
    }
}
