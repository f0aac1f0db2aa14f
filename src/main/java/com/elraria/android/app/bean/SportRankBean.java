/*
 * Holds one ranking page together with the user's own place, nested as data.rankings.records plus
 * data.myRank. The user's place is read from myRank.rank rather than from a position in records,
 * since records holds only the fetched page. Records give each ranked user's id, avatar, nickname,
 * sex and total duration.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * A page of the sport ranking plus the user's own place (a/runend/rankings).
 */
public class SportRankBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private RankingsBean rankings;
        /**
         * Held apart from records, so the user's rank is known without searching for them in the
         * list.
         */
        private MyRankBean myRank;

        public RankingsBean getRankings() {
            return rankings;
        }

        public void setRankings(RankingsBean rankings) {
            this.rankings = rankings;
        }

        public MyRankBean getMyRank() {
            return myRank;
        }

        public void setMyRank(MyRankBean myRank) {
            this.myRank = myRank;
        }

        public static class RankingsBean {

            private List<RecordsBean> records;

            public List<RecordsBean> getRecords() {
                return records;
            }

            public void setRecords(List<RecordsBean> records) {
                this.records = records;
            }

            /**
             * totalDuration is in minutes.
             */
            public static class RecordsBean {

                private String id;
                /**
                 * Spelled head_img here while other beans use headImg. The field name is kept as
                 * written because it is this answer's key.
                 */
                private String head_img;
                private String nickname;
                private int sex;
                /**
                 * Whole minutes as an int, so 90 means 1 h 30 min and fractions of a minute are
                 * not carried.
                 */
                private int totalDuration;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getHead_img() {
                    return head_img;
                }

                public void setHead_img(String head_img) {
                    this.head_img = head_img;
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

                public int getTotalDuration() {
                    return totalDuration;
                }

                public void setTotalDuration(int totalDuration) {
                    this.totalDuration = totalDuration;
                }
            }
        }

        public static class MyRankBean {

            /**
             * Reads 0 when the answer leaves it out.
             */
            private int rank;
            /**
             * Its unit is not stated here, whereas the records' totalDuration is in minutes.
             */
            private int totalDuration;

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public int getTotalDuration() {
                return totalDuration;
            }

            public void setTotalDuration(int totalDuration) {
                this.totalDuration = totalDuration;
            }
        }
    }
}
