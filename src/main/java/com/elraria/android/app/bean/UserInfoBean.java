/*
 * Holds the signed-in user's profile as Gson reads it. The one DataBean under data is what the app
 * reads back through UserCache.user, filled by callers of UserRepository.getUserInfo. String.isOwn
 * compares an id with data.id, so while data or id is missing every id counts as someone else's.
 */
package com.elraria.android.app.bean;

/**
 * The signed-in user (a/user/getUserInfo), kept by UserCache under "UserInfo".
 */
public class UserInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * sex: 0 not set, 1 male, 2 female. city: area code, 0 for none. height and weight are bare
     * numbers as text ("175"). vipFlag 1 is an active VIP. socialToken is the IM password.
     */
    public static class DataBean {

        /**
         * Kept as text, so isOwn matches ids by exact string equality. An id that differs only in
         * spacing or in number formatting does not count as the user's own.
         */
        private String id;
        private String nickname;
        private String headImg;
        private int sex;
        /**
         * Being text, height and weight need parsing before any arithmetic. A null here would make
         * that parse throw, so check it before converting.
         */
        private String height;
        private String weight;
        private String phone;
        private int city;
        /**
         * Nothing in this class updates these counts after a follow or unfollow. They change only
         * when a new bean replaces this one.
         */
        private int fansNum;
        private int attentionNum;
        private String createDate;
        /**
         * The active state comes from vipFlag. vipEndDate is kept as the server's text and is not
         * parsed here.
         */
        private int vipFlag;
        private String vipEndDate;
        /**
         * Held in plain memory with the rest of the profile, so anything that logs or copies the
         * bean also carries this password.
         */
        private String socialToken;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public int getFansNum() {
            return fansNum;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public int getAttentionNum() {
            return attentionNum;
        }

        public void setAttentionNum(int attentionNum) {
            this.attentionNum = attentionNum;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        public void setVipFlag(int vipFlag) {
            this.vipFlag = vipFlag;
        }

        public String getVipEndDate() {
            return vipEndDate;
        }

        public void setVipEndDate(String vipEndDate) {
            this.vipEndDate = vipEndDate;
        }

        public String getSocialToken() {
            return socialToken;
        }

        public void setSocialToken(String socialToken) {
            this.socialToken = socialToken;
        }
    }
}
