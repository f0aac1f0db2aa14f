// Stand-in for the JShare SDK (not served here): what a sign-in call answers with.
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
}
