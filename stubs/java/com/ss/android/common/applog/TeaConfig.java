/*
 * Stand-in for the Toutiao AppLog SDK's TeaConfig: the values TeaConfigBuilder collected, kept
 * readable for tests.
 */
package com.ss.android.common.applog;

public class TeaConfig {
    public final String appName;
    public final String channel;
    public final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return "appName=" + appName + " channel=" + channel + " aid=" + aid;
    }
}
