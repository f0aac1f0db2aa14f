// Stand-in for the JShare SDK (not served here): a sign-in platform.
package cn.jiguang.share.android.api;

public class Platform {
}
