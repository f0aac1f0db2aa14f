// Stand-in for the JMessage IM SDK (not served here): an IM user. The stand-in keeps no profiles: the nickname
// is the user name, there is no avatar and the gender is unknown.
package cn.jpush.im.android.api.model;

import cn.jpush.im.api.BasicCallback;

public class UserInfo {
    public enum Gender { male, female, unknown }

    private final String userName;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return userName;
    }

    public String getAvatar() {
        return null;
    }

    public Gender getGender() {
        return Gender.unknown;
    }

    /** Ends the friendship between the signed-in user and this one, on both sides. */
    public void removeFromFriendList(BasicCallback callback) {
        ImServer.removeFriend(userName, callback);
    }
}
