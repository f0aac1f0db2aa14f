// Stand-in for the JMessage IM SDK (not served here): a chat room; the stand-in has none, so no conversation
// targets one.
package cn.jpush.im.android.api.model;

public class ChatRoomInfo {
    private final long roomID;

    ChatRoomInfo(long roomID) {
        this.roomID = roomID;
    }

    public long getRoomID() {
        return roomID;
    }
}
