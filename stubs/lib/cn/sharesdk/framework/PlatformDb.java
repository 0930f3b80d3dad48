/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), a share and sign-in service that
 * cannot be had here: the account a platform is authorised with (all null when it has none).
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String strUserId;
    private final String strUserName;
    private final String strUserIcon;

    PlatformDb(String userId, String userName, String userIcon) {
        strUserId = userId;
        strUserName = userName;
        strUserIcon = userIcon;
    }

    public String getUserId() {
        return strUserId;
    }

    public String getUserName() {
        return strUserName;
    }

    public String getUserIcon() {
        return strUserIcon;
    }
}
