// Stand-in for the JMessage IM SDK's contacts (not served here): friends and invitations on the in-process server
// in model/ImServer.java. appKey "" means this app; the stand-in has no other.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.ImServer;
import cn.jpush.im.api.BasicCallback;

public class ContactManager {
    private ContactManager() {
    }

    public static void getFriendList(GetUserInfoListCallback callback) {
        ImServer.friends(callback);
    }

    /** The receiver hears of it as a ContactNotifyEvent invite_received. */
    public static void sendInvitationRequest(String targetUsername, String appKey, String reason, BasicCallback callback) {
        ImServer.invite(targetUsername, callback);
    }

    /** Makes both friends; the inviter hears of it as a ContactNotifyEvent invite_accepted. */
    public static void acceptInvitation(String targetUsername, String appKey, BasicCallback callback) {
        ImServer.accept(targetUsername, callback);
    }
}
