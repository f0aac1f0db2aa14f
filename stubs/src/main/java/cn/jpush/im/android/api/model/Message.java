// Stand-in for the JMessage IM SDK (not served here): a single-chat message. Made by JMessageClient.createSingle*
// Message for the signed-in user; sendMessage stores it in both users' conversations.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final int id;
    private final UserInfo fromUser;
    final String targetName;
    private final MessageContent content;
    private final long createTime = System.currentTimeMillis();
    BasicCallback onSendComplete;
    boolean sent;

    Message(int id, UserInfo fromUser, String targetName, MessageContent content) {
        this.id = id;
        this.fromUser = fromUser;
        this.targetName = targetName;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** The sender's user name (null when the message was made with nobody signed in). */
    public String getFromID() {
        return fromUser == null ? null : fromUser.getUserName();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }
}
