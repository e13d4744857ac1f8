/*
 * Application base class that hands the two earliest process lifecycle hooks to the AkSDK
 * singleton, each only after the platform's own handling has run.
 */
package cc.sylerel.openapi;

import android.app.Application;
import android.content.Context;

/**
 * 定义自己的Application 继承自DkmApplication。
 *
 *例：
 *public class TestApplication extends DkmApplication {...}
 */

public class DkmApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AkSDK.getInstance().attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AkSDK.getInstance().applicationOnCreate(this);
    }
}
