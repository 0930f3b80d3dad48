/*
 * Holds the one shared copy of the current user's id, token and profile. The login flag is set
 * only by loginUser and cleared only by logoutUser.
 */
package com.sydevo.xinhua.user.bean;

/**
 * 当前登录的用户（单例）
 */
public class UserInfoDataStruct {
    /**
     * Created lazily on the first getInstance call.
     */
    private static UserInfoDataStruct instance;
    private boolean bLogin = false;

    public int iUserId;
    public String strToken;
    // 用户来源：self为本站用户，其它为第三方平台名
    public String strUserSource;
    public String strNickName;
    public String strRealName;
    public String strPhone;
    public String strEmail;
    public String strUserHead;
    // 0-女，其它为男
    public String strUserSex;

    private UserInfoDataStruct() {
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each create their own
     * instance.
     */
    public static synchronized UserInfoDataStruct getInstance() {
        if (instance == null) {
            instance = new UserInfoDataStruct();
        }
        return instance;
    }

    public boolean isLogin() {
        return bLogin;
    }

    /**
     * Sets only the id, the token and the flag. Profile fields come from setUserInfo, and that
     * call does not change the login flag.
     */
    public void loginUser(int iUserId, String strToken) {
        this.iUserId = iUserId;
        this.strToken = strToken;
        bLogin = true;
    }

    public void setUserInfo(String strUserSource, String strNickName, String strRealName, String strPhone,
            String strEmail, String strUserHead, String strUserSex) {
        this.strUserSource = strUserSource;
        this.strNickName = strNickName;
        this.strRealName = strRealName;
        this.strPhone = strPhone;
        this.strEmail = strEmail;
        this.strUserHead = strUserHead;
        this.strUserSex = strUserSex;
    }

    /**
     * Returns every field to its initial state: id 0, the flag false and all strings null. Readers
     * of strNickName or strUserHead see null afterwards.
     */
    public void logoutUser() {
        bLogin = false;
        iUserId = 0;
        strToken = null;
        strUserSource = null;
        strNickName = null;
        strRealName = null;
        strPhone = null;
        strEmail = null;
        strUserHead = null;
        strUserSex = null;
    }
}
