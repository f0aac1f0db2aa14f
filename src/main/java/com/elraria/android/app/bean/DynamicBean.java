/*
 * Holds the detail answer for one dynamic. Its data carries the comment and like counts, the users
 * who liked the dynamic, and the comments themselves. Counts and lists are separate fields, and
 * nothing in these classes ties a count to the size of its list.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * One dynamic with its comments and likes (a/dynamic/viewDynamic).
 */
public class DynamicBean {

    /**
     * Null until set, for example when the answer has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Comment count as sent. Nothing here keeps it equal to messageBoardList.size().
         */
        private int messageBoardNumber;
        /**
         * Like count as sent. The likers themselves are in dynamicPraises.
         */
        private int praise;
        /**
         * Unlike the likers in DynamicListBean, each liker here carries a nickname, avatar and sex
         * as well as the id.
         */
        private List<DynamicPraisesBean> dynamicPraises;
        private List<MessageBoardListBean> messageBoardList;

        public int getMessageBoardNumber() {
            return messageBoardNumber;
        }

        public void setMessageBoardNumber(int messageBoardNumber) {
            this.messageBoardNumber = messageBoardNumber;
        }

        public int getPraise() {
            return praise;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public List<DynamicPraisesBean> getDynamicPraises() {
            return dynamicPraises;
        }

        public void setDynamicPraises(List<DynamicPraisesBean> dynamicPraises) {
            this.dynamicPraises = dynamicPraises;
        }

        public List<MessageBoardListBean> getMessageBoardList() {
            return messageBoardList;
        }

        public void setMessageBoardList(List<MessageBoardListBean> messageBoardList) {
            this.messageBoardList = messageBoardList;
        }

        public static class DynamicPraisesBean {

            private String userId;
            private String nickname;
            private String headImg;
            /**
             * An int code whose values are not defined here. It reads 0 when absent.
             */
            private int sex;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }
        }

        /**
         * A comment: from messageUser to messageToUser; messageDate is "yyyy-MM-dd HH:mm:ss".
         */
        public static class MessageBoardListBean {

            /**
             * The accessors are getmId and setmId, which follow the field name as written rather
             * than getMId.
             */
            private String mId;
            private String messageUserId;
            private String messageUserNickname;
            private String messageUserHeadImg;
            /**
             * The user the comment is addressed to. Compare with messageUserId to tell who wrote
             * to whom.
             */
            private String messageToUserId;
            private String messageToUserNickname;
            /**
             * messageData and messageDate differ by one letter. Only messageDate is the timestamp.
             */
            private String messageData;
            /**
             * Kept as text, so parse it with the stated pattern before comparing. String order
             * matches time order only while every value keeps that zero-padded form.
             */
            private String messageDate;

            public String getmId() {
                return mId;
            }

            public void setmId(String mId) {
                this.mId = mId;
            }

            public String getMessageUserId() {
                return messageUserId;
            }

            public void setMessageUserId(String messageUserId) {
                this.messageUserId = messageUserId;
            }

            public String getMessageUserNickname() {
                return messageUserNickname;
            }

            public void setMessageUserNickname(String messageUserNickname) {
                this.messageUserNickname = messageUserNickname;
            }

            public String getMessageUserHeadImg() {
                return messageUserHeadImg;
            }

            public void setMessageUserHeadImg(String messageUserHeadImg) {
                this.messageUserHeadImg = messageUserHeadImg;
            }

            public String getMessageToUserId() {
                return messageToUserId;
            }

            public void setMessageToUserId(String messageToUserId) {
                this.messageToUserId = messageToUserId;
            }

            public String getMessageToUserNickname() {
                return messageToUserNickname;
            }

            public void setMessageToUserNickname(String messageToUserNickname) {
                this.messageToUserNickname = messageToUserNickname;
            }

            public String getMessageData() {
                return messageData;
            }

            public void setMessageData(String messageData) {
                this.messageData = messageData;
            }

            public String getMessageDate() {
                return messageDate;
            }

            public void setMessageDate(String messageDate) {
                this.messageDate = messageDate;
            }
        }
    }
}
