// Stand-in for the JShare SDK (not served here): the signed-in WeChat user.
package cn.jiguang.share.android.model;

public class UserInfo extends BaseResponseInfo {
    private final String openid;

    public UserInfo(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }
}
