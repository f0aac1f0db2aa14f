// Stand-in for the JShare SDK (not served here): WeChat sign-in with no WeChat. Setting: JVM system property
// stub.wechat.openid, the openid of the WeChat user who signs in; when it is absent or empty the user cancels.
// getUserInfo answers on the main thread: onComplete with action 8 (user info) and a UserInfo carrying that
// openid, or onCancel. The app counts as authorized while the openid is set, until removeAuthorize (and again
// after the next getUserInfo).
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.wechat.Wechat;

public class JShareInterface {
    private static final int ACTION_REMOVE_AUTHORIZE = 7, ACTION_USER_INFO = 8;

    private static boolean authorizationRemoved;

    private JShareInterface() {
    }

    public static void init(Context context) {
    }

    private static String openid() {
        String openid = System.getProperty("stub.wechat.openid");
        return openid == null || openid.isEmpty() ? null : openid;
    }

    public static boolean isSupportAuthorize(String platform) {
        return Wechat.Name.equals(platform);
    }

    public static synchronized boolean isAuthorize(String platform) {
        return isSupportAuthorize(platform) && openid() != null && !authorizationRemoved;
    }

    public static void getUserInfo(String platform, AuthListener listener) {
        String openid = isSupportAuthorize(platform) ? openid() : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (openid == null) listener.onCancel(new Wechat(), ACTION_USER_INFO);
            else {
                synchronized (JShareInterface.class) {
                    authorizationRemoved = false;
                }
                listener.onComplete(new Wechat(), ACTION_USER_INFO, new UserInfo(openid));
            }
        });
    }

    public static void removeAuthorize(String platform, AuthListener listener) {
        synchronized (JShareInterface.class) {
            authorizationRemoved = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new Wechat(), ACTION_REMOVE_AUTHORIZE, null));
    }
}
