/*
 * Checks account rules beneath the dialogs. LoginController's input checks must toast and stop
 * before any request. A saved account without a token falls back to a name-and-password login.
 * DbHelper orders accounts by last save, and ParamsUtil's patterns accept or refuse sample input.
 * The input cases are tables of two inputs and the expected toast, checked against a callback that
 * fails the test if any input reaches the server.
 */
package com.quanenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cc.sylerel.openapi.AppTestCase;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.sql.DbHelper;
import cc.sylerel.openapi.framework.sql.UserData;
import cc.sylerel.openapi.framework.util.ParamsUtil;

import com.quanenex.sdk.controller.LoginController;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class AccountRulesTest extends AppTestCase {

    @Test
    public void loginControllerChecksInputBeforeAnyRequest() {
        startApp();
        ControllerCallback never = new ControllerCallback() {
            @Override
            public void loadDone(boolean isSuccess, Object object) {
                fail("a refused input reached the server");
            }
        };
        // Registration wants names and passwords of 6 to 12 characters: 5 and 13 fail on the name,
        // and 5 and 13 digits fail on the password.
        String[][] register = {{"", "secret1", "请输入用户名"}, {"player1", "", "请输入密码"},
                {"abcde", "secret1", "用户名格式错误,用户名为6-12个字母或数字"},
                {"abcdefghijklm", "secret1", "用户名格式错误,用户名为6-12个字母或数字"},
                {"player1", "12345", "密码格式错误,密码为6-12个字母或数字"},
                {"player1", "1234567890123", "密码格式错误,密码为6-12个字母或数字"}};
        for (String[] c : register) {
            LoginController.register(activity, c[0], c[1], never);
            assertEquals(c[2], lastToast());
        }
        String[][] login = {{"", "secret1", "请输入用户名"}, {"player1", "", "请输入密码"},
                {"abcde", "secret1", "用户名过短，用户名为6-12个字母或数字"}, {"player1", "12345", "用户名或是密码错误"}};
        for (String[] c : login) {
            LoginController.login(activity, c[0], c[1], never);
            assertEquals(c[2], lastToast());
        }
        String[][] mobile = {{"", "123456", "手机号码不能为空"}, {"1380013", "123456", "手机号码不正确"},
                {"1380013800000", "123456", "请输入正确格式的手机号码"}, {"13800138000", "", "验证码不能为空"}};
        for (String[] c : mobile) {
            LoginController.mobileLogin(activity, c[0], c[1], never);
            assertEquals(c[2], lastToast());
        }
        // a saved account without a token logs in by its name and password instead
        server.failNext("user.login", 0, "用户名或密码错误");
        final boolean[] answered = new boolean[1];
        // The second UserData field, the token, is empty, so tokenLogin sends user.login with the
        // saved name and password.
        LoginController.tokenLogin(activity, new UserData("10001", "", "1", "player1", "secret1"),
                new ControllerCallback() {
                    @Override
                    public void loadDone(boolean isSuccess, Object object) {
                        answered[0] = !isSuccess;
                    }
                });
        waitFor("login answer", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return answered[0];
            }
        });
        assertEquals("用户名或密码错误", lastToast());
        assertEquals("player1", server.received("user.login").get(0).get("username"));
        // Exactly one request went out, and none to the token, register or loginV4 calls.
        assertEquals(1, server.received("user.login").size());
        assertTrue(server.received("user.tokenLogin").isEmpty());
        assertTrue(server.received("user.userReg").isEmpty());
        assertTrue(server.received("user.loginV4").isEmpty());
    }

    @Test
    public void dbHelperSavesUpdatesAndOrdersByLastUse() {
        DbHelper db = DbHelper.getInstance();
        db.save(new UserData("1", "t1", "1", "player1", ""));
        // Ordering is by save time in milliseconds, so waiting for the clock to move keeps the two
        // saves from tying.
        nextMillisecond();
        db.save(new UserData("2", "t2", "3", "yk10002", ""));
        assertEquals("2", db.getFirst().uid);
        nextMillisecond();
        // a saved uid gets only its token and time renewed
        db.save(new UserData("1", "t1b", "2", "renamed", ""));
        List<UserData> all = db.getAllUser();
        assertEquals(2, all.size());
        assertEquals("1", all.get(0).uid);
        assertEquals("t1b", all.get(0).token);
        // Type and username stay from the first save; uid 1 is now first because it was saved
        // last.
        assertEquals("1", all.get(0).type);
        assertEquals("player1", all.get(0).username);
        assertEquals("2", all.get(1).uid);
        // resetPassword empties the token and stores the new password.
        db.resetPassword("1", "newpass1");
        UserData first = db.getFirst();
        assertEquals("", first.token);
        assertEquals("newpass1", first.password);
        db.removeUser(first);
        assertEquals(1, db.getAllUser().size());
        assertEquals("2", db.getFirst().uid);
    }

    @Test
    public void paramsUtilPatterns() {
        assertTrue(ParamsUtil.checkRealName("张三"));
        assertTrue(ParamsUtil.checkRealName("买买提·艾力"));
        // A trailing separator and Latin letters are refused.
        assertFalse(ParamsUtil.checkRealName("张三·"));
        assertFalse(ParamsUtil.checkRealName("Zhang San"));
        // 18 digits, 17 digits plus a lowercase x, and 15 digits pass; 16 digits and an uppercase
        // Y fail.
        assertTrue(ParamsUtil.checkIdCard("110101199001011234"));
        assertTrue(ParamsUtil.checkIdCard("11010119900101123x"));
        assertTrue(ParamsUtil.checkIdCard("110101900101123"));
        assertFalse(ParamsUtil.checkIdCard("1101011990010112"));
        assertFalse(ParamsUtil.checkIdCard("11010119900101123Y"));
        // 11 digits starting with 1 pass; 10 or 12 digits, or a leading 2, fail.
        assertTrue(ParamsUtil.checkMobile("13800138000"));
        assertFalse(ParamsUtil.checkMobile("1380013800"));
        assertFalse(ParamsUtil.checkMobile("138001380001"));
        assertFalse(ParamsUtil.checkMobile("23800138000"));
    }

    private void nextMillisecond() {
        // Polls through waitFor until currentTimeMillis passes the value read on entry.
        final long now = System.currentTimeMillis();
        waitFor("the clock", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return System.currentTimeMillis() > now;
            }
        });
    }
}
