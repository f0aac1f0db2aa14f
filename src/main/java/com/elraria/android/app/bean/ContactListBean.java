/*
 * Holds one page of users returned for friend requests or for a user search. The users are nested
 * under data.records, so a reader goes through getData() and then getRecords(). Each record gives
 * the user's id, avatar, nickname and request status.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * A page of users: new friend requests or a search result.
 */
public class ContactListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Either level can be null if the answer lacks it, so check data before records.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * status: 1 request pending, 2 accepted.
         */
        public static class RecordsBean {

            private String id;
            private String headImg;
            private String nickname;
            /**
             * Reads 0 if the answer leaves it out, which is neither pending nor accepted.
             */
            private int status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
