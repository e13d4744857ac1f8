/*
 * Plain holder for one remembered account row, passed between DbHelper and its callers.
 */
package cc.sylerel.openapi.framework.sql;

public class UserData {

    /**
     * Values kept in the type field, one for each login kind listed on it: account with password,
     * mobile number with code, guest.
     */
    public static final String ACCOUNT_TYPE = "1";
    public static final String MOBILE_TYPE = "2";
    public static final String GUEST_TYPE = "3";

    /**
     * 用户id
     */
    public String uid;
    /**
     * 登录token
     */
    public String token;
    /**
     * 登录类型<br>
     * 1、账号登录pwd 2、手机号登录code 3、游客
     */
    public String type;
    /**
     * 账号<br>
     * 1为账号，2为手机号
     */
    public String username;
    /**
     * 登录密码
     */
    public String password;

    public UserData(String uid, String token, String type, String username, String password) {
        this.uid = uid;
        this.token = token;
        this.type = type;
        this.username = username;
        this.password = password;
    }

}
