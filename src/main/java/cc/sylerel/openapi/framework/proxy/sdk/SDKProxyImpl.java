/*
 * Holds one SDK plugin, loaded by class name, behind a singleton and forwards every ISDKProxy call
 * to it unchanged. init must succeed, or replacePlugin must run, before any forwarding method is
 * used, because each one dereferences mIsdkProxy directly. Before that, a forwarding call throws
 * NullPointerException. init is guarded by a static lock and keeps the first plugin that loads.
 */
package cc.sylerel.openapi.framework.proxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.util.AKLogUtil;

import java.util.concurrent.locks.ReentrantLock;

public final class SDKProxyImpl implements ISDKProxy {
    private static final SDKProxyImpl INSTANCE = new SDKProxyImpl();

    public static SDKProxyImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Null until init or replacePlugin creates a plugin.
     */
    private ISDKProxy mIsdkProxy;

    /**
     * Under the lock, the first successful load wins, and later calls log and return without
     * replacing it. A missing class becomes a RuntimeException. Illegal access or failed
     * instantiation only prints the stack trace and leaves mIsdkProxy null, so a later init may
     * try again. A class that is not an ISDKProxy throws ClassCastException out of the method.
     */
    public void init(String plugin) {
        try {
            mLock.lock();
            if (mIsdkProxy != null) {
                AKLogUtil.e("插件已初始化");
                return;
            }
            try {
                mIsdkProxy = (ISDKProxy) Class.forName(plugin).newInstance();
                AKLogUtil.d("初始化插件成功");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("初始化插件失败：" + plugin);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } finally {
            // The finally block releases the lock on every path, including the early return and
            // any thrown exception.
            mLock.unlock();
        }
    }

    /**
     * Unlike init, this takes no lock and does no existing-plugin check. It overwrites mIsdkProxy
     * with an instance of the fixed class name below, and its failures are handled the same way as
     * in init.
     */
    public void replacePlugin() {
        String DEFAULT_PLUGIN = "com.plugin.dkm.SDKPlugin";
        try {
            mIsdkProxy = (ISDKProxy) Class.forName(DEFAULT_PLUGIN).newInstance();
            AKLogUtil.d("替换插件成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("替换插件失败：" + DEFAULT_PLUGIN);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method and all those below pass their arguments straight through, so their behavior and
     * any exceptions come from the loaded plugin.
     */
    @Override
    public void attachBaseContext(Application application) {
        mIsdkProxy.attachBaseContext(application);
    }

    @Override
    public void applicationOnCreate(Application context) {
        mIsdkProxy.applicationOnCreate(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mIsdkProxy.onCreate(savedInstanceState, activity);
    }

    @Override
    public void onStart() {
        mIsdkProxy.onStart();
    }

    @Override
    public void onPause() {
        mIsdkProxy.onPause();
    }

    @Override
    public void onResume() {
        mIsdkProxy.onResume();
    }

    @Override
    public void onStop() {
        mIsdkProxy.onStop();
    }

    @Override
    public void onDestroy() {
        mIsdkProxy.onDestroy();
    }

    @Override
    public void onRestart() {
        mIsdkProxy.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mIsdkProxy.onNewIntent(intent);
    }

    @Override
    public void initChannelSDK() {
        mIsdkProxy.initChannelSDK();
    }

    @Override
    public void login() {
        mIsdkProxy.login();
    }

    @Override
    public void logout() {
        mIsdkProxy.logout();
    }

    @Override
    public void pay(AkPayParam akPayParam) {
        mIsdkProxy.pay(akPayParam);
    }

    @Override
    public void CheckUpdateStart(AkRoleParam akRoleParam) {
        mIsdkProxy.CheckUpdateStart(akRoleParam);
    }

    @Override
    public void CheckUpdateFinish(AkRoleParam akRoleParam) {
        mIsdkProxy.CheckUpdateFinish(akRoleParam);
    }

    @Override
    public void ClickEnterGameButton(AkRoleParam akRoleParam) {
        mIsdkProxy.ClickEnterGameButton(akRoleParam);
    }

    @Override
    public void createRole(AkRoleParam akRoleParam) {
        mIsdkProxy.createRole(akRoleParam);
    }

    @Override
    public void enterGame(AkRoleParam akRoleParam) {
        mIsdkProxy.enterGame(akRoleParam);
    }

    @Override
    public void roleUpLevel(AkRoleParam akRoleParam) {
        mIsdkProxy.roleUpLevel(akRoleParam);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mIsdkProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mIsdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onBackPressed() {
        // Returns the plugin's answer unchanged.
        return mIsdkProxy.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mIsdkProxy.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mIsdkProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void showFloat() {
        mIsdkProxy.showFloat();
    }

    @Override
    public void closeFloat() {
        mIsdkProxy.closeFloat();
    }

    @Override
    public void openCustomerServiceCenter() {
        mIsdkProxy.openCustomerServiceCenter();
    }

    /**
     * Static fields initialize in textual order, so this is assigned after INSTANCE is built. That
     * works because the constructor does not touch the lock.
     */
    private static final ReentrantLock mLock = new ReentrantLock();
}
