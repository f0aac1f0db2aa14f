// Stand-in for the JMessage IM SDK (not served here): an image message's content (the app only casts to it).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {
    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
