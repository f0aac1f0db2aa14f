// Stand-in for the JMessage IM SDK (not served here): one user's single chat with another, kept by the
// in-process server (see ImServer).
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final UserInfo target;
    private final List<Message> messages = new ArrayList<>();
    private int unread;
    long lastTime = System.currentTimeMillis();

    Conversation(UserInfo target) {
        this.target = target;
    }

    /** The signed-in user's conversation with userName, made when missing; null when nobody is signed in. */
    public static Conversation createSingleConversation(String userName) {
        return ImServer.conversation(userName);
    }

    /** The target's nickname, or its user name when it has none. */
    public String getTitle() {
        return target.getNickname().isEmpty() ? target.getUserName() : target.getNickname();
    }

    public Object getTargetInfo() {
        return target;
    }

    /** A copy: what the caller does to the list leaves the conversation as it is. */
    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnReadMsgCnt() {
        return unread;
    }

    public synchronized void resetUnreadCount() {
        unread = 0;
    }

    synchronized void add(Message message, boolean unread) {
        messages.add(message);
        if (unread) this.unread++;
        lastTime = message.getCreateTime();
    }
}
