/*
 * Holds the account that AkSDK.setUserInfo stores after login. AkSDK skips posting role events
 * while no user is stored. sendLoginSuccess copies the user id, user name and sdk token into the
 * data of result code 3.
 */
package cc.sylerel.openapi.framework.model;

/**
 * The logged-in user as the login answer describes it. Plain values, no validation.
 */
public class DkmUserInfo {
    private String mUserId;
    private String mUserName;
    private String mSpecialUser;
    /**
     * The int fields read 0 until they are set, so getBindPhone and getIdCheck report 0 for a user
     * built without them.
     */
    private int mUserStatus;
    private String mNickName;
    private String mChannelId;
    private String mGameId;
    private String mPhone;
    private String mToken;
    /**
     * Kept apart from mToken: only this one reaches the game, as "sdk_token", and a null value
     * leaves that key out of the result.
     */
    private String mSdkToken;
    private int mBindPhone;
    private int mUserType;
    private int mIdCheck;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setSpecialUser(String specialUser) {
        mSpecialUser = specialUser;
    }

    public void setUserStatus(int userStatus) {
        mUserStatus = userStatus;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    /**
     * 绑定的手机号，未绑定时为空
     */
    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getSdkToken() {
        return mSdkToken;
    }

    public void setSdkToken(String sdkToken) {
        mSdkToken = sdkToken;
    }

    /**
     * 1：已绑定手机
     */
    public int getBindPhone() {
        return mBindPhone;
    }

    public void setBindPhone(int bindPhone) {
        mBindPhone = bindPhone;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    /**
     * 1：已实名认证
     */
    public int getIdCheck() {
        return mIdCheck;
    }

    public void setIdCheck(int idCheck) {
        mIdCheck = idCheck;
    }
}
