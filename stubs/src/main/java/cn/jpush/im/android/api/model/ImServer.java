// Part of the stand-in for the JMessage IM SDK (not served here): the in-process server behind JMessageClient
// and ContactManager, shared by everything in the JVM. State lives per user name: the password given at the
// first login (a user named before, e.g. as a message's receiver, is registered by its first login), the profile
// that the app's server sets (setProfile), friends, invitations received and single conversations. One user is signed in at a time. A message sent is stored in
// the sender's conversation; the receiver gets it when signed in, else at its next login (right after the login's
// answer, as contact events for it wait): stored unread in its conversation, then a MessageEvent. Callbacks and events
// run on the main thread; events go to every registered receiver's public onEvent method taking that event.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.api.BasicCallback;

/**
 * The small result codes are this stub's own; the JMessage SDK reports errors with its own,
 * different codes.
 */
public final class ImServer {
    /** Result codes besides 0 (done). */
    public static final int NOT_SIGNED_IN = 1, NO_SUCH_USER = 2, WRONG_PASSWORD = 3, NO_INVITATION = 4,
            NOT_FRIENDS = 5, BAD_REQUEST = 6;

    private static final class Account {
        final UserInfo info;
        String password;
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> invitedBy = new LinkedHashSet<>();
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final List<Object> waitingEvents = new ArrayList<>();

        Account(String name) {
            info = new UserInfo(name);
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static Account me;
    private static int lastMessageId;

    private ImServer() {
    }

    private static Account account(String name) {
        Account account = accounts.get(name);
        if (account == null) accounts.put(name, account = new Account(name));
        return account;
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void reply(BasicCallback callback, int code, String message) {
        if (callback != null) onMain(() -> callback.gotResult(code, message));
    }

    // ---- the app server's side ----

    /** Registers user name with this profile, or updates the profile of a user registered before. */
    public static synchronized void setProfile(String name, String nickname, UserInfo.Gender gender, String avatar) {
        UserInfo info = account(name).info;
        info.nickname = nickname == null ? "" : nickname;
        info.gender = gender;
        info.avatar = avatar;
    }

    // ---- sign-in ----

    public static void login(String name, String password, BasicCallback callback) {
        List<Object> events;
        synchronized (ImServer.class) {
            if (name == null || name.isEmpty() || password == null) {
                reply(callback, BAD_REQUEST, "user name and password needed");
                return;
            }
            Account account = account(name);
            // A first login registers the user with the password given; in the JMessage service,
            // logging in as a user never registered fails.
            if (account.password == null) account.password = password;
            else if (!account.password.equals(password)) {
                reply(callback, WRONG_PASSWORD, "wrong password");
                return;
            }
            me = account;
            events = new ArrayList<>(account.waitingEvents);
            account.waitingEvents.clear();
        }
        reply(callback, 0, "ok");
        for (Object event : events) {
            if (event instanceof MessageEvent) onMain(() -> receive(((MessageEvent) event).getMessage()));
            post(event);
        }
    }

    public static void logout() {
        synchronized (ImServer.class) {
            if (me == null) return;
            me = null;
        }
        post(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout));
    }

    // ---- events ----

    public static synchronized void register(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static synchronized void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    private static void post(Object event) {
        onMain(() -> {
            List<Object> targets;
            synchronized (ImServer.class) {
                targets = new ArrayList<>(receivers);
            }
            for (Object receiver : targets) {
                // Only public methods named onEvent are found, and they always run on the main
                // thread. The JMessage SDK runs onEvent off the main thread and also calls
                // onEventMainThread methods, which are ignored here.
                for (Method method : receiver.getClass().getMethods()) {
                    Class<?>[] types = method.getParameterTypes();
                    if (!method.getName().equals("onEvent") || types.length != 1 || !types[0].isInstance(event)) continue;
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                        if (cause instanceof Error) throw (Error) cause;
                        throw new IllegalStateException(cause);
                    }
                }
            }
        });
    }

    /** To the signed-in user now, to anyone else at its next login. */
    private static void notify(Account to, Object event) {
        if (to == me) post(event);
        else to.waitingEvents.add(event);
    }

    // ---- conversations and messages ----

    public static synchronized Conversation conversation(String name) {
        if (me == null || name == null || name.isEmpty()) return null;
        return conversation(me, name);
    }

    private static Conversation conversation(Account owner, String name) {
        Conversation conversation = owner.conversations.get(name);
        if (conversation == null) owner.conversations.put(name, conversation = new Conversation(account(name).info));
        return conversation;
    }

    /** The signed-in user's conversations, the latest active first; null when nobody is signed in. */
    public static synchronized List<Conversation> conversations() {
        if (me == null) return null;
        List<Conversation> list = new ArrayList<>(me.conversations.values());
        list.sort((a, b) -> Long.compare(b.lastTime, a.lastTime));
        return list;
    }

    public static synchronized boolean deleteConversation(String name) {
        return me != null && me.conversations.remove(name) != null;
    }

    public static synchronized Message message(String to, MessageContent content) {
        return new Message(++lastMessageId, me == null ? null : me.info, to, content);
    }

    public static void send(Message message) {
        synchronized (ImServer.class) {
            if (me == null || message.getFromUser() != me.info) {
                reply(message.onSendComplete, NOT_SIGNED_IN, "sender not signed in");
                return;
            }
            if (message.sent || message.targetName == null || message.targetName.isEmpty()) {
                reply(message.onSendComplete, BAD_REQUEST, "message already sent or without receiver");
                return;
            }
            message.sent = true;
            Account to = account(message.targetName);
            conversation(me, message.targetName).add(message, false);
            reply(message.onSendComplete, 0, "ok");
            notify(to, new MessageEvent(message));
        }
    }

    private static synchronized void receive(Message message) {
        if (me != null && !me.info.getUserName().equals(message.getFromID())) conversation(me, message.getFromID()).add(message, true);
    }

    // ---- contacts ----

    public static synchronized void getUserInfo(String name, GetUserInfoCallback callback) {
        Account account = me == null ? null : accounts.get(name);
        if (me == null) onMain(() -> callback.gotResult(NOT_SIGNED_IN, "not signed in", null));
        else if (account == null) onMain(() -> callback.gotResult(NO_SUCH_USER, "no such user", null));
        else onMain(() -> callback.gotResult(0, "ok", account.info));
    }

    public static synchronized void friends(GetUserInfoListCallback callback) {
        if (me == null) {
            onMain(() -> callback.gotResult(NOT_SIGNED_IN, "not signed in", null));
            return;
        }
        List<UserInfo> list = new ArrayList<>();
        for (String name : me.friends) list.add(account(name).info);
        onMain(() -> callback.gotResult(0, "ok", list));
    }

    public static synchronized void invite(String name, BasicCallback callback) {
        if (me == null) reply(callback, NOT_SIGNED_IN, "not signed in");
        else if (name == null || name.isEmpty() || me.info.getUserName().equals(name) || me.friends.contains(name))
            reply(callback, BAD_REQUEST, "cannot invite this user");
        else {
            Account to = account(name);
            to.invitedBy.add(me.info.getUserName());
            notify(to, new ContactNotifyEvent(ContactNotifyEvent.Type.invite_received));
            reply(callback, 0, "ok");
        }
    }

    public static synchronized void accept(String name, BasicCallback callback) {
        if (me == null) reply(callback, NOT_SIGNED_IN, "not signed in");
        else if (!me.invitedBy.remove(name)) reply(callback, NO_INVITATION, "no invitation from this user");
        else {
            Account from = account(name);
            me.friends.add(name);
            from.friends.add(me.info.getUserName());
            from.invitedBy.remove(me.info.getUserName());
            notify(from, new ContactNotifyEvent(ContactNotifyEvent.Type.invite_accepted));
            reply(callback, 0, "ok");
        }
    }

    static synchronized void removeFriend(String name, BasicCallback callback) {
        if (me == null) reply(callback, NOT_SIGNED_IN, "not signed in");
        else if (!me.friends.remove(name)) reply(callback, NOT_FRIENDS, "not a friend");
        else {
            account(name).friends.remove(me.info.getUserName());
            reply(callback, 0, "ok");
        }
    }
}
