// Stand-in for the JMessage IM SDK (not served here): an IM user, with the profile (nickname, gender, avatar) that
// the app's server registered it with (ImServer.setProfile); a user registered with none has an empty nickname, no
// avatar and an unknown gender.
package cn.jpush.im.android.api.model;

import cn.jpush.im.api.BasicCallback;

public class UserInfo {
    public enum Gender { male, female, unknown }

    private final String userName;
    String nickname = "";
    Gender gender = Gender.unknown;
    String avatar;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public Gender getGender() {
        return gender;
    }

    /** Ends the friendship between the signed-in user and this one, on both sides. */
    public void removeFromFriendList(BasicCallback callback) {
        ImServer.removeFriend(userName, callback);
    }
}
