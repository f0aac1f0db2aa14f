/*
 * Holds the booked live classes as a flat list with one DataBean per class. Each entry carries the
 * keys for opening the room and its ranking, display fields, a text start time, a status, and two
 * flags that only the screens set to group items by day. DataBean is Serializable so an entry can
 * be passed between screens; the wrapper is not.
 */
package com.elraria.android.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Booked live classes (a/liveBook/list).
 */
public class LiveListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * startDate is "yyyy-MM-dd HH:mm:ss"; status 3 is live now. roomNum and id are the keys of the
     * room (a/liveRoom/roomIn) and of its ranking (a/liveRoom/liveRanks). isFirst and isEnd are set
     * by the screens: first and last item of a day.
     */
    public static class DataBean implements Serializable {

        private String id;
        /**
         * Keep both keys on the entry, because opening the room and loading its ranking each need
         * a different one.
         */
        private String roomNum;
        private String headPhoto;
        private String title;
        private String coachName;
        /**
         * The count at the time the list was fetched. LiveDetailBean.data.userNum gives the count
         * on entering the room.
         */
        private int userNum;
        /**
         * Text. Its first ten characters give the day in yyyy-MM-dd form, which is enough for
         * grouping by day.
         */
        private String startDate;
        /**
         * Only the value 3 is given a meaning. Any other value, including a missing field's 0, is
         * not live.
         */
        private int status;
        /**
         * Both default to false and are set by the screens after ordering. With three classes on
         * one day, the first gets isFirst, the third gets isEnd and the middle one keeps both
         * false. A day with a single class has both flags true.
         */
        private boolean isFirst;
        private boolean isEnd;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRoomNum() {
            return roomNum;
        }

        public void setRoomNum(String roomNum) {
            this.roomNum = roomNum;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }

        public void setHeadPhoto(String headPhoto) {
            this.headPhoto = headPhoto;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoachName() {
            return coachName;
        }

        public void setCoachName(String coachName) {
            this.coachName = coachName;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isFirst() {
            return isFirst;
        }

        /**
         * Named setFirst and isFirst, the JavaBeans form for a boolean property called first.
         */
        public void setFirst(boolean isFirst) {
            this.isFirst = isFirst;
        }

        public boolean isEnd() {
            return isEnd;
        }

        public void setEnd(boolean isEnd) {
            this.isEnd = isEnd;
        }
    }
}
