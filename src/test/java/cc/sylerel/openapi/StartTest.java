/*
 * Tests how the shell app starts under Robolectric: what application creation loads from the
 * manifest and config assets, how a request is signed, how SDK init reaches the game, and how the
 * shell's page decides when init starts. Each test uses the server and the recorded result codes
 * kept by AppTestCase, which resets the server before each test and clears the SDK's static state
 * after it.
 */
package cc.sylerel.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cc.sylerel.openapi.framework.callback.CallbackManager;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.net.HttpContract;
import cc.sylerel.openapi.framework.net.OkHttpEngine;
import cc.sylerel.openapi.framework.proxy.sdk.SDKProxyImpl;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.util.MD5Util;

import com.obbenex.gdt.GDTPlugin;
import com.obbenex.h5.MainActivity;
import com.obbenex.toutiao.TouTiaoPlugin;
import com.plugin.dkm.SDKPlugin;
import com.quanenex.sdk.ui.dialog.DkmRegisterDialog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class StartTest extends AppTestCase {

    @Test
    public void appStartsFromManifestAndLoadsBothConfigAssets() throws Exception {
        // Nothing is launched here, so the config values, the SDK proxy and the plugin list
        // checked below all come from application creation alone.
        assertTrue(RuntimeEnvironment.getApplication() instanceof DkmApplication);
        assertEquals(RuntimeEnvironment.getApplication(), AkSDK.getInstance().getApplication());
        assertEquals("com.plugin.dkm.SDKPlugin", AkSDKConfig.readSdkConfig("SDK_PLUGIN"));
        assertEquals("1000", AkSDKConfig.readSdkConfig("AK_CHANNEL_ID"));
        assertTrue(field(SDKProxyImpl.getInstance(), "mIsdkProxy") instanceof SDKPlugin);
        List<?> plugins = (List<?>) field(StatisticsImpl.getInstance(), "pluginList");
        // The order matters: other tests take index 0 of this list as the TouTiao plugin.
        assertEquals(2, plugins.size());
        assertTrue(plugins.get(0) instanceof TouTiaoPlugin);
        assertTrue(plugins.get(1) instanceof GDTPlugin);
        assertTrue(HttpContract.SDK_INIT_URL.startsWith(AkSDKConfig.readSdkConfig("AK_URLV2")));
    }

    @Test
    public void requestIsSignedOverItsSortedParameters() {
        // A one-element array lets the anonymous callback count answers; only onSuccess counts, so
        // an error or failed answer leaves it at 0 and the wait below times out.
        final int[] answered = new int[1];
        Http.url(HttpContract.SDK_LOG_URL).param("zeta", "2").param("alpha", "1")
                .post(new OkHttpEngine.Callback() {
                    public void showDialog() {
                    }

                    public void onError(String msg) {
                    }

                    public void onFail(JSONObject jsonObject, String data, String msg) {
                    }

                    public void onSuccess(JSONObject jsonObject, String data) {
                        answered[0]++;
                    }

                    public void onFinish() {
                    }
                });
        waitFor("log answer", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return answered[0] == 1;
            }
        });
        Map<String, String> sent = null;
        // Other code may also post user.log requests, so the one carrying "zeta" is picked out; if
        // several match, the last one wins.
        for (Map<String, String> request : server.received("user.log")) {
            if (request.containsKey("zeta")) {
                // The TreeMap sorts keys, so alpha comes before zeta, the order the signature is
                // taken over.
                sent = new TreeMap<>(request);
            }
        }
        // sign and method are removed because they are not part of the signed text; with only
        // alpha=1 and zeta=2 left, the text would be "alpha=1&zeta=2".
        String sign = sent.remove("sign");
        sent.remove("method");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> entry : sent.entrySet()) {
            // The ternary puts "&" between pairs but not before the first.
            plain.append(plain.length() == 0 ? "" : "&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        // The expected sign is the MD5 of the joined pairs with Http.KEY appended, in lower case.
        assertEquals(MD5Util.md5(plain + Http.KEY).toLowerCase(), sign);
    }

    @Test
    public void initReachesTheGameAndTheStatisticsPlugins() throws Exception {
        // The init answer carries up_today 7, which must end up in the TouTiao plugin's upToday
        // field.
        server.setInitField("up_today", "7");
        startApp();
        assertEquals(Integer.valueOf(1), codes.get(0));
        TouTiaoPlugin touTiao = (TouTiaoPlugin) ((List<?>) field(StatisticsImpl.getInstance(), "pluginList")).get(0);
        assertEquals("7", field(touTiao, "upToday"));
        assertEquals("1001", server.received("user.init").get(0).get("game_id"));
    }

    @Test
    public void initFailsWhenTheServerRefusesOrSendsNoData() throws Exception {
        // The first init answer fails with state 0, and the game receives code 2.
        server.failNext("user.init", 0, "refused");
        startApp();
        assertEquals(Integer.valueOf(2), codes.get(0));
        // The second answer has state 1 but no data; calling init again must also give code 2, so
        // the game sees exactly two of them.
        server.answerNext("user.init", new JSONObject("{\"state\":1,\"message\":\"success\"}"));
        AkSDK.getInstance().init(activity, activity);
        waitForCount(2, 2);
    }

    @Test
    public void shellStartsTheSdkOnceItsPageHasLoadedAndItsBridgeOpensLogin() {
        // The launcher intent comes from the manifest; the plain MainActivity is built from it,
        // not Shell, so no codes are recorded and results are read from the page's URL instead.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        final ShadowWebView page = shadowOf(webView());
        assertEquals(AkSDKConfig.readSdkConfig("AK_GAME_URL"), page.getLastLoadedUrl());
        // An error comes before the page finishes; a page that finished after an error must not
        // start init, so no result callback is set.
        page.getWebViewClient().onReceivedError(webView(), -6, "refused", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(webView(), page.getLastLoadedUrl());
        assertNull("no init before the page is there", CallbackManager.mAkResultCallback);

        // Tapping the error view reloads once; a load without an error then starts init.
        click(activity.getWindow().getDecorView(), "ll_error");
        assertEquals(1, page.getReloadInvocations());
        pageLoaded();
        waitForRequests("user.init", 1);
        waitFor("init result on the page", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The init result is delivered to the page as a javascript URL that calls
                // onSdkResult.
                return "javascript:onSdkResult(1,{})".equals(page.getLastLoadedUrl());
            }
        });
        // A second page load followed by login must not send init again, so exactly one init
        // request is expected at the end.
        pageLoaded();
        bridge().lgoin();
        assertNotNull(waitForDialog(DkmRegisterDialog.class));
        assertEquals(1, server.received("user.init").size());
    }
}
