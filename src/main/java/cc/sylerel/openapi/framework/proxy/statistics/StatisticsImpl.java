/*
 * Fans every statistics callback out to a list of plugins loaded by class name, so callers talk to
 * one object instead of each analytics integration. init fills the list from a "|"-separated
 * string of class names; every other method loops over the list in load order and passes its
 * arguments through unchanged, except getPermissions, which merges the plugins' permission arrays.
 * The list is shared by all calls through getInstance, so init must run before the forwarding
 * methods or they reach no plugin. Nothing removes plugins, so calling init twice with the same
 * names loads each plugin twice.
 */
package cc.sylerel.openapi.framework.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.util.AKLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public final class StatisticsImpl implements IStatisticsPlugin {

    /**
     * Created eagerly; plugins loaded through this instance are seen by every caller of
     * getInstance.
     */
    private static final StatisticsImpl INSTANCE = new StatisticsImpl();
    /**
     * Plugins in load order, and each forwarding method visits them in that order; an exception
     * thrown by one plugin ends the loop, so later plugins miss that call.
     */
    private List<IStatisticsPlugin> pluginList;

    public static StatisticsImpl getInstance() {
        return INSTANCE;
    }

    /**
     * An instance built here has its own empty list and shares no plugins with getInstance().
     */
    public StatisticsImpl() {
        pluginList = new ArrayList<>();
    }

    /**
     * 按 "|" 分隔的类名逐个加载统计插件
     */
    public void init(String plugin) {
        // A null or empty string only logs an error; the list stays as it was.
        if (TextUtils.isEmpty(plugin)) {
            AKLogUtil.e("统计插件为空");
        } else {
            // The bar is escaped because split takes a regex, where a bare "|" matches the empty
            // string and would split into single characters; for example "a.B|c.D" gives ["a.B",
            // "c.D"].
            String[] pluginArr = plugin.split("\\|");
            for (String item : pluginArr) {
                try {
                    // Each name must be a class with a public no-argument constructor that
                    // implements IStatisticsPlugin; a missing class, a failing constructor or a
                    // wrong type is caught, logged and skipped, so one bad entry does not stop the
                    // rest. Names are not trimmed, so " a.B" or an empty segment from "a||b" fails
                    // to load.
                    pluginList.add((IStatisticsPlugin) Class.forName(item).newInstance());
                    AKLogUtil.e("加载统计插件成功：" + item);
                } catch (Exception e) {
                    e.printStackTrace();
                    AKLogUtil.e("加载统计插件失败：" + item);
                }
            }
        }
    }


    @Override
    public void initChannel(Context context, JSONObject json) {
        // With an empty list this and every other forwarding method do nothing.
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.initChannel(context, json);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onApplicationCreate(application);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onCreate(savedInstanceState, activity);
        }
    }

    @Override
    public void onStart() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onStart();
        }
    }

    @Override
    public void onPause() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onPause();
        }
    }

    @Override
    public void onResume() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onResume();
        }
    }

    @Override
    public void onStop() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onRestart();
        }
    }

    @Override
    public void setRegisterAccountID(String uid) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setRegisterAccountID(uid);
        }
    }

    @Override
    public void setLoginSuccess(String uid) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setLoginSuccess(uid);
        }
    }

    @Override
    public void setPaymentStart(String orderId, String iapId, String currencyType, float currencyAmount) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setPaymentStart(orderId, iapId, currencyType, currencyAmount);
        }
    }

    @Override
    public void setGamePaymentStart(AkRoleParam akRoleParam, AkPayParam akPayParam, String orderId, String currencyType, float currencyAmount, int gameId) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setGamePaymentStart(akRoleParam, akPayParam, orderId, currencyType, currencyAmount, gameId);
        }
    }

    @Override
    public void setPayment(String orderId, String iapId, String currencyType, float currencyAmount) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setPayment(orderId, iapId, currencyType, currencyAmount);
        }
    }

    @Override
    public void setGamePayment(AkRoleParam akRoleParam, AkPayParam akPayParam, String currencyType, float currencyAmount, int gameId) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setGamePayment(akRoleParam, akPayParam, currencyType, currencyAmount, gameId);
        }
    }

    @Override
    public void setEvent(String event) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setEvent(event);
        }
    }

    @Override
    public void setGameEvent(AkRoleParam akRoleParam, String event) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setGameEvent(akRoleParam, event);
        }
    }

    @Override
    public void exitSdk() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.exitSdk();
        }
    }

    @Override
    public void onLoginInter(String des) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onLoginInter(des);
        }
    }

    @Override
    public void onLoginBtn(String des) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onLoginBtn(des);
        }
    }

    @Override
    public void onRegisterInter(String des) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onRegisterInter(des);
        }
    }

    @Override
    public void onRegisterBtn(String des) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onRegisterBtn(des);
        }
    }

    @Override
    public void permissionResult() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.permissionResult();
        }
    }

    @Override
    public String[] getPermissions() {
        // A set drops permissions requested by more than one plugin; HashSet order is unspecified,
        // so the array order need not follow plugin order.
        Set<String> resultSet = new HashSet<>();
        for (IStatisticsPlugin plugin : pluginList) {
            String[] permissions = plugin.getPermissions();
            // A plugin returning null adds nothing rather than breaking the merge.
            if (null != permissions) {
                resultSet.addAll(Arrays.asList(permissions));
            }
        }

        // With no plugins, or none asking for permissions, this is an empty array, never null;
        // plugins returning {A, B} and {B} give two entries.
        return resultSet.toArray(new String[0]);
    }


}
