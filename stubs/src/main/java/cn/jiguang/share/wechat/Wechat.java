// Stand-in for the JShare SDK's WeChat platform (not served here).
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class Wechat extends Platform {
    public static final String Name = "Wechat";
}
