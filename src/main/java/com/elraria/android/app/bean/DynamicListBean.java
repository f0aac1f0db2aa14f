/*
 * Holds one page of dynamics, nested as data.records. Each record carries its author, text, send
 * time, counts, area, tag, the ids of users who liked it and its photo URLs. Every nested class
 * implements Serializable because Java serialization throws NotSerializableException on any
 * non-serializable object in the graph. For the same reason, the List objects held must themselves
 * be serializable.
 */
package com.elraria.android.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of dynamics (posts). A record travels in an Intent, so every part is Serializable.
 */
public class DynamicListBean implements Serializable {

    /**
     * The wrapper is Serializable too, so a whole page can go into an Intent, not just one record.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * sendTime is "yyyy-MM-dd HH:mm:ss".
         */
        public static class RecordsBean implements Serializable {

            /**
             * id identifies the dynamic, and userId identifies its author.
             */
            private String id;
            private String userId;
            private String headImg;
            private String nickname;
            private String dynamic;
            /**
             * Kept as text. String order follows time order only while every value keeps the
             * zero-padded pattern.
             */
            private String sendTime;
            /**
             * Counts as sent. Nothing here keeps praise equal to dynamicPraises.size().
             */
            private int messageBoardNumber;
            private int praise;
            private String area;
            private String tag;
            /**
             * Only the likers' ids are listed, so finding out whether a given user liked the
             * dynamic means scanning for a matching userId.
             */
            private List<DynamicPraisesBean> dynamicPraises;
            /**
             * Photo URLs in the order sent. Null when the answer leaves the field out.
             */
            private List<DynamicPhotosBean> dynamicPhotos;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getDynamic() {
                return dynamic;
            }

            public void setDynamic(String dynamic) {
                this.dynamic = dynamic;
            }

            public String getSendTime() {
                return sendTime;
            }

            public void setSendTime(String sendTime) {
                this.sendTime = sendTime;
            }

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

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public List<DynamicPraisesBean> getDynamicPraises() {
                return dynamicPraises;
            }

            public void setDynamicPraises(List<DynamicPraisesBean> dynamicPraises) {
                this.dynamicPraises = dynamicPraises;
            }

            public List<DynamicPhotosBean> getDynamicPhotos() {
                return dynamicPhotos;
            }

            public void setDynamicPhotos(List<DynamicPhotosBean> dynamicPhotos) {
                this.dynamicPhotos = dynamicPhotos;
            }

            /**
             * Holds only the liker's userId, unlike DynamicBean's likers, which also carry a
             * nickname, avatar and sex.
             */
            public static class DynamicPraisesBean implements Serializable {

                private String userId;

                public String getUserId() {
                    return userId;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }
            }

            /**
             * Serializable like the rest, so the photos travel along when a record is put in an
             * Intent.
             */
            public static class DynamicPhotosBean implements Serializable {

                private String photoURL;

                public String getPhotoURL() {
                    return photoURL;
                }

                public void setPhotoURL(String photoURL) {
                    this.photoURL = photoURL;
                }
            }
        }
    }
}
