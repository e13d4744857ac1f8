/*
 * Exposes SDK actions to page JavaScript: each @JavascriptInterface method here can be called from
 * a page once an instance is registered on a WebView, as SystemWebView does under the name
 * "akopenapi". The role and payment methods take one JSON string, copy its fields into an
 * AkRoleParam or AkPayParam, and hand that to the AkSDK singleton. The getters return values read
 * from the SDK configuration. Android runs these calls on a WebView background thread, not the
 * main thread.
 */
package com.quanenex.web.web;

import android.webkit.JavascriptInterface;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.util.AKLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    public void onJsFunctionCalled(String methodName){}

    /**
     * Takes no arguments and starts the SDK login; the page must call it by this exact name.
     */
    @JavascriptInterface
    public void lgoin(){
        AkSDK.getInstance().login();
    }
    @JavascriptInterface
    public void logout() {
        AkSDK.getInstance().logout();
    }
    @JavascriptInterface
    public void createrole(String json) {
        try {
            // A malformed string throws JSONException here, and the catch below turns it into a
            // debug log, so the SDK is not called and the page gets no error back.
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys do not throw: optString and optInt fall back to defaults, so only
            // unparsable JSON reaches the catch.
            String serverId = jsonObject.optString("serverid");
            String serverName = jsonObject.optString("servername");
            String roleId = jsonObject.optString("roleid");
            String roleName = jsonObject.optString("rolename");
            String roleCreateTime = jsonObject.optString("rolecreatetime");
            // rolelevel defaults to 1 when absent or not numeric; a numeric string is coerced, so
            // {"rolelevel":"12"} gives 12.
            int roleLevel = jsonObject.optInt("rolelevel",1);
            AkRoleParam param = new AkRoleParam();
            param.setServerId(serverId);
            param.setServerName(serverName);
            param.setRoleId(roleId);
            param.setRoleName(roleName);
            param.setRoleCreateTime(roleCreateTime);
            param.setRoleLevel(roleLevel);
            AkSDK.getInstance().createRole(param);
        } catch (JSONException e) {
            AKLogUtil.d("createRole出错!");
        }

    }
    @JavascriptInterface
    public void entergame(String json) {
        try {
            // Same field mapping as createrole; only the SDK call differs, so a new key must be
            // added in all three role methods to stay consistent.
            JSONObject jsonObject = new JSONObject(json);
            String serverId = jsonObject.optString("serverid");
            String serverName = jsonObject.optString("servername");
            String roleId = jsonObject.optString("roleid");
            String roleName = jsonObject.optString("rolename");
            String roleCreateTime = jsonObject.optString("rolecreatetime");
            int roleLevel = jsonObject.optInt("rolelevel",1);
            AkRoleParam param = new AkRoleParam();
            param.setServerId(serverId);
            param.setServerName(serverName);
            param.setRoleId(roleId);
            param.setRoleName(roleName);
            param.setRoleCreateTime(roleCreateTime);
            param.setRoleLevel(roleLevel);

            AkSDK.getInstance().enterGame(param);
        } catch (JSONException e) {
            AKLogUtil.d("enterGame出错!");
        }
    }
    @JavascriptInterface
    public void roleuplevel(String json) {
        try {
            // Parsed exactly like createrole and entergame; the level sent is whatever the page
            // reports, with no comparison against an earlier value.
            JSONObject jsonObject = new JSONObject(json);
            String serverId = jsonObject.optString("serverid");
            String serverName = jsonObject.optString("servername");
            String roleId = jsonObject.optString("roleid");
            String roleName = jsonObject.optString("rolename");
            String roleCreateTime = jsonObject.optString("rolecreatetime");
            int roleLevel = jsonObject.optInt("rolelevel",1);

            AkRoleParam param = new AkRoleParam();
            param.setServerId(serverId);
            param.setServerName(serverName);
            param.setRoleId(roleId);
            param.setRoleName(roleName);
            param.setRoleCreateTime(roleCreateTime);
            param.setRoleLevel(roleLevel);
            AkSDK.getInstance().roleUpLevel(param);

        } catch (JSONException e) {
            AKLogUtil.d("roleUpLevel出错!");
        }
    }

    /**
     * Builds an AkPayParam from the order JSON. Unlike the role methods it reads no
     * rolecreatetime, and it adds cpbill, the product fields, extension and price.
     */
    @JavascriptInterface
    public void pay(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String cpBill = jsonObject.optString("cpbill");
            String productId = jsonObject.optString("productid");
            String productName = jsonObject.optString("productname");
            String productDesc = jsonObject.optString("productdesc");
            String serverId = jsonObject.optString("serverid");
            String serverName = jsonObject.optString("servername");
            String roleId = jsonObject.optString("roleid");
            String roleName = jsonObject.optString("rolename");
            String extension = jsonObject.optString("extension");
            int roleLevel = jsonObject.optInt("rolelevel",1);
            // price falls back to 1.0 when missing or non-numeric and is narrowed to float, so
            // {"price":6} gives 6.0f and {"price":"abc"} gives 1.0f.
            float price = (float) jsonObject.optDouble("price",1.0);


            AkPayParam payParam = new AkPayParam();
            payParam.setCpBill(cpBill);
            payParam.setProductId(productId);
            payParam.setProductName(productName);
            payParam.setProductDesc(productDesc);
            payParam.setServerId(serverId);
            payParam.setServerName(serverName);
            payParam.setRoleId(roleId);
            payParam.setRoleName(roleName);
            payParam.setRoleLevel(roleLevel);
            payParam.setPrice(price);
            payParam.setExtension(extension);
            AkSDK.getInstance().pay(payParam);

        } catch (JSONException e) {
            AKLogUtil.d("支付订单出错!");
        }

    }
    @JavascriptInterface
    public void showlogo(String script) {
    }
    //客服中心
    @JavascriptInterface
    public void opencustomerservicecenter() {
        AkSDK.getInstance().openCustomerServiceCenter();
    }

    @JavascriptInterface
    public String getpkg() {
        // Returns the configuration value stored under this key; the getters below read their own
        // keys the same way.
        return AkSDKConfig.readSdkConfig("AK_GAME_PACKAGE");
    }
    @JavascriptInterface
    public String getgameid() {
        return AkSDKConfig.readSdkConfig("AK_GAME_ID");
    }

    @JavascriptInterface
    public String getsdkpartnerid() {
        return AkSDKConfig.readSdkConfig("AK_PARTNER_ID");
    }

    @JavascriptInterface
    public String getchannelid() {
        return AkSDKConfig.readSdkConfig("AK_CHANNEL_ID");
    }

    @JavascriptInterface
    public String getgamekey() {
        return "";
    }
    /**
     * 检查更新->开始检查更新
     */
    @JavascriptInterface
    public void checkupdatestart() {
        // An AkRoleParam with no fields set is passed, as in checkupdatefinish and
        // clickentergamebutton below.
        AkRoleParam param = new AkRoleParam();
        AkSDK.getInstance().CheckUpdateStart(param);
    }
    /**
     * 检查更新->更新完毕
     */
    @JavascriptInterface
    public void checkupdatefinish() {
        AkRoleParam param = new AkRoleParam();
        AkSDK.getInstance().CheckUpdateFinish(param);
    }

    /**
     *点击进入->进入游戏按钮
     */
    @JavascriptInterface
    public void clickentergamebutton() {
        AkRoleParam param = new AkRoleParam();
        AkSDK.getInstance().ClickEnterGameButton(param);
    }
}
