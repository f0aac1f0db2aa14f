/*
 * Wraps a plain list of users for a followed or fans list. Each entry gives the user's id, avatar,
 * nickname and sex.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * Followed users or fans of a user.
 */
public class FansBean {

    /**
     * A flat list, unlike the paged data.records answers such as ContactListBean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String headImg;
        private String nickname;
        /**
         * An int code whose values are not named here. It reads 0 when absent.
         */
        private int sex;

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

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
