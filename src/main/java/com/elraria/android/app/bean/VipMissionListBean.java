/*
 * Holds the VIP mission summary that UserRepository.vipMissionList fetches from the network only,
 * with no cached copy. It contains a list of mission logs plus the number of slots and the reward
 * per mission. With missionLimit 5, two logs that have a finishDate and missionReward 10, two
 * stars are filled and the discount is 2 × 10 = 20.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * VIP missions (a/sysVipMission/list).
 */
public class VipMissionListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * missionLimit is the number of star slots; missionReward the discount per finished mission.
     */
    public static class DataBean {

        /**
         * May be null when the answer lacks the key. Nothing here ties the list's length to
         * missionLimit.
         */
        private List<SysVipMissionLogsBean> sysVipMissionLogs;
        private int missionReward;
        private int missionLimit;

        public List<SysVipMissionLogsBean> getSysVipMissionLogs() {
            return sysVipMissionLogs;
        }

        public void setSysVipMissionLogs(List<SysVipMissionLogsBean> sysVipMissionLogs) {
            this.sysVipMissionLogs = sysVipMissionLogs;
        }

        public int getMissionReward() {
            return missionReward;
        }

        public void setMissionReward(int missionReward) {
            this.missionReward = missionReward;
        }

        public int getMissionLimit() {
            return missionLimit;
        }

        public void setMissionLimit(int missionLimit) {
            this.missionLimit = missionLimit;
        }

        /**
         * finishDate is null while the mission is open.
         */
        public static class SysVipMissionLogsBean {

            /**
             * Only whether this is null matters for counting finished missions. Its text format is
             * not parsed here.
             */
            private String finishDate;

            public String getFinishDate() {
                return finishDate;
            }

            public void setFinishDate(String finishDate) {
                this.finishDate = finishDate;
            }
        }
    }
}
