/*
 * Wraps a flat list of notice types. Each entry gives the type's name and the title and send time
 * of its newest message, so a screen can show one row per type.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * Notice types with their latest message.
 */
public class MessageTypeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String typeName;
        private String lastMessageTitle;
        /**
         * Kept as text in whatever form the server sends. Nothing here parses it.
         */
        private String lastMessageSendDate;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getLastMessageTitle() {
            return lastMessageTitle;
        }

        public void setLastMessageTitle(String lastMessageTitle) {
            this.lastMessageTitle = lastMessageTitle;
        }

        public String getLastMessageSendDate() {
            return lastMessageSendDate;
        }

        public void setLastMessageSendDate(String lastMessageSendDate) {
            this.lastMessageSendDate = lastMessageSendDate;
        }
    }
}
