// Stand-in for the JMessage IM SDK (not served here): the result of a call; responseCode 0 means done.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
