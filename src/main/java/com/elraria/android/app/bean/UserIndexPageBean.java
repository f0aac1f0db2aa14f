/*
 * Carries one user's home page header as Gson reads it: profile, follow counts, training totals
 * and how the viewer relates to that user. UserRepository.getUserIndexPage saves each answer with
 * UserCache under its userId and reads that copy back, so this class is also the shape of the
 * cached entry. Renaming a field breaks both the JSON mapping and the stored copies.
 */
package com.elraria.android.app.bean;

/**
 * A user's home page header (a/user/getUserIndex).
 */
public class UserIndexPageBean {

    /**
     * Stays null when the answer has no data object, so every reader has to check it before
     * touching the profile.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * totalMileage is in metres. attentionStatus: 0 not following, 1 following, 16 the user
     * themself. status 2 means the two users are friends.
     */
    public static class DataBean {

        /**
         * Keys missing from the answer leave the ints at 0, totalCal at 0.0 and the strings null,
         * so a zero count can mean either a real zero or an absent value.
         */
        private String headImg;
        private int sex;
        private String nickname;
        private int city;
        private int fansNum;
        private int attentionNum;
        private int totalMileage;
        private int totalDuration;
        private double totalCal;
        /**
         * Only 0, 1 and 16 are described. Any other value reaches callers unchanged, because
         * nothing here checks the range.
         */
        private int attentionStatus;
        /**
         * Separate from attentionStatus: this one describes friendship, not following.
         */
        private int status;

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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public int getTotalMileage() {
            return totalMileage;
        }

        public void setTotalMileage(int totalMileage) {
            this.totalMileage = totalMileage;
        }

        public int getTotalDuration() {
            return totalDuration;
        }

        public void setTotalDuration(int totalDuration) {
            this.totalDuration = totalDuration;
        }

        public double getTotalCal() {
            return totalCal;
        }

        public void setTotalCal(double totalCal) {
            this.totalCal = totalCal;
        }

        public int getAttentionStatus() {
            return attentionStatus;
        }

        public void setAttentionStatus(int attentionStatus) {
            this.attentionStatus = attentionStatus;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
