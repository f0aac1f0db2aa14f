// Stand-in for the JMessage IM SDK (not served here): news of a friend invitation.
package cn.jpush.im.android.api.event;

public class ContactNotifyEvent {
    public enum Type { invite_received, invite_accepted }

    private final Type type;

    public ContactNotifyEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
