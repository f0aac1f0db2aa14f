// Stand-in for the JMessage IM SDK (not served here): the signed-in user's login state changed.
package cn.jpush.im.android.api.event;

public class LoginStateChangeEvent {
    public enum Reason { user_logout }

    private final Reason reason;

    public LoginStateChangeEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
