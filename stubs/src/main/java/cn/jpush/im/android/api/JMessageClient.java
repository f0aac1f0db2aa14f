// Stand-in for the JMessage IM SDK's client (not served here): the calls the app makes, answered by the
// in-process server in model/ImServer.java (see there for how users, conversations and events behave).
package cn.jpush.im.android.api;

import android.content.Context;

import java.io.File;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImServer;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static Context context;

    private JMessageClient() {
    }

    public static void init(Context context) {
        JMessageClient.context = context.getApplicationContext();
    }

    public static void init(Context context, boolean msgRoaming) {
        init(context);
    }

    public static void registerEventReceiver(Object receiver) {
        ImServer.register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImServer.unregister(receiver);
    }

    /** The first login of a user name registers it with this password. */
    public static void login(String userName, String password, BasicCallback callback) {
        ImServer.login(userName, password, callback);
    }

    public static void logout() {
        ImServer.logout();
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        ImServer.getUserInfo(userName, callback);
    }

    /** Nothing to hold back: every message reaches the signed-in user as a MessageEvent. */
    public static void enterSingleConversation(String userName) {
    }

    public static void exitConversation() {
    }

    public static List<Conversation> getConversationList() {
        return ImServer.conversations();
    }

    public static boolean deleteSingleConversation(String userName) {
        return ImServer.deleteConversation(userName);
    }

    /** There are no chat rooms here. */
    public static boolean deleteChatRoomConversation(long roomID) {
        return false;
    }

    public static Message createSingleTextMessage(String userName, String text) {
        return ImServer.message(userName, new TextContent(text));
    }

    public static Message createSingleVoiceMessage(String userName, File voiceFile, int duration) {
        return ImServer.message(userName, new VoiceContent(voiceFile, duration));
    }

    public static void sendMessage(Message message) {
        ImServer.send(message);
    }
}
