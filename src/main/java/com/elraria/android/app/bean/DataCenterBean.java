/*
 * Holds numeric totals as plain mutable fields: an outer envelope of success, code and onlyData
 * wraps a DataBean, which holds one UserInfoBean of totals and latest values and one WeekDataBean
 * of weekly sums. No method computes or checks anything; each getter returns what the matching
 * setter last stored, or the Java default if that setter never ran. Callers build the tree by
 * creating the nested objects and passing them to setData, setUserInfo and setWeekData. They read
 * it back through the same getters, checking each level for null.
 */
package com.elraria.android.app.bean;

/**
 * Has no declared constructor, so only the implicit no-argument one exists; a fresh instance reads
 * success as false, code as 0, onlyData as false and data as null until setters run.
 */
public class DataCenterBean {

    /**
     * Nothing ties success to code: setSuccess(true) with code left at 0, or the reverse, is
     * stored without complaint, so callers must decide which one to trust.
     */
    private boolean success;
    /**
     * Stays null until setData is called, so getData().getUserInfo() on a fresh instance throws
     * NullPointerException.
     */
    private DataBean data;
    private int code;

    /**
     * Only stored and returned; nothing in this class changes its behaviour based on it.
     */
    private boolean onlyData;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the held reference, not a copy, so edits to the returned DataBean change this
     * object's contents.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Keeps the passed reference rather than a copy, so later changes made through the caller's
     * DataBean show up here, and passing null clears the link.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isOnlyData() {
        return onlyData;
    }

    public void setOnlyData(boolean onlyData) {
        this.onlyData = onlyData;
    }

    /**
     * Static nested, so it can be built on its own with new DataCenterBean.DataBean() and handed
     * to setData; its two parts are independent and either may be null.
     */
    public static class DataBean {

        /**
         * userInfo and weekData both default to null and are set separately, so a DataBean can
         * carry one without the other.
         */
        private UserInfoBean userInfo;
        private WeekDataBean weekData;

        public WeekDataBean getWeekData() {
            return weekData;
        }

        /**
         * Stores the reference; passing null removes the weekly block, and getWeekData then
         * returns null.
         */
        public void setWeekData(WeekDataBean weekData) {
            this.weekData = weekData;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Every field is set by a plain assignment with no range checks, so negative counts, zero
         * targets or empty strings pass straight through and callers must validate before dividing
         * or displaying.
         */
        public static class UserInfoBean {

            /**
             * The six String fields from id to userId are kept verbatim; the dates are not parsed
             * here, so their format is whatever the setter received.
             */
            private String id;
            private String createBy;
            private String createDate;
            private String updateDate;
            private String updateBy;
            private String userId;
            /**
             * Totals mix types: totalCal is a double while the other three totals are ints, so
             * adding totalCal to an int yields a double, e.g. 10 + 2.5 gives 12.5.
             */
            private int totalMileage;
            private int totalStep;
            private double totalCal;
            private int totalDuration;
            /**
             * The last body figures are doubles and the last activity counts are ints; an unset
             * double reads 0.0, which cannot be told apart from a stored zero.
             */
            private double lastBodyScore;
            private double lastBmi;
            private double lastFatRate;
            private double lastBasalMetabolism;
            private int lastMileage;
            private int lastStep;
            private double lastCal;
            private int lastDuration;
            /**
             * Start and end times are independent strings; no check enforces that lastEndTime
             * comes after lastStartTime.
             */
            private String lastStartTime;
            private String lastEndTime;
            private int useNum;
            private int useDuration;
            /**
             * These three are doubles, so sums built from them carry binary rounding, e.g. 0.1 +
             * 0.2 evaluates to 0.30000000000000004.
             */
            private double totalRecharge;
            private double totalCost;
            private double totalGitft;
            private int target;
            /**
             * The game totals are all ints, including gameTotalCal, unlike the double totalCal
             * above, so copying totalCal into one needs a cast that drops the fraction.
             */
            private int gameTotalDuration;
            private int gameTotalCal;
            private int gameTotalStep;
            private int gameTotalMileage;

            private int continuityDays;//连续天数

            private int runDays;//运动日期
            private int liveTotalDuration;//第三方运动时长
            private int liveTotalMileage;//第三方运动距离
            private int commonTotalMileage;//普通运动距离

            //今天的数据
            private int totalTodayDuration;//总运动时长(到当前次的时长)
            /**
             * As ints, an unset today figure reads as 0, the same as a genuine zero; callers
             * wanting to show no data need another signal.
             */
            private int totalTodayMileage;//总运动距离(到当前次的距离)
            /**
             * Any int is accepted; the class defines no named values or checks for this status.
             */
            private int missionVipStatus;//会员状态

            public int getTotalTodayMileage() {
                return totalTodayMileage;
            }

            public void setTotalTodayMileage(int totalTodayMileage) {
                this.totalTodayMileage = totalTodayMileage;
            }

            public int getTotalTodayDuration() {
                return totalTodayDuration;
            }

            public void setTotalTodayDuration(int totalTodayDuration) {
                this.totalTodayDuration = totalTodayDuration;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCreateBy() {
                return createBy;
            }

            public void setCreateBy(String createBy) {
                this.createBy = createBy;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public String getUpdateBy() {
                return updateBy;
            }

            public void setUpdateBy(String updateBy) {
                this.updateBy = updateBy;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            /**
             * Returns the stored int as is; callers summing several totals into an int wrap past
             * 2147483647, so a long accumulator is needed for large sums.
             */
            public int getTotalMileage() {
                return totalMileage;
            }

            public void setTotalMileage(int totalMileage) {
                this.totalMileage = totalMileage;
            }

            public int getTotalStep() {
                return totalStep;
            }

            public void setTotalStep(int totalStep) {
                this.totalStep = totalStep;
            }

            public double getTotalCal() {
                return totalCal;
            }

            public void setTotalCal(double totalCal) {
                this.totalCal = totalCal;
            }

            public int getTotalDuration() {
                return totalDuration;
            }

            public void setTotalDuration(int totalDuration) {
                this.totalDuration = totalDuration;
            }

            public double getLastBodyScore() {
                return lastBodyScore;
            }

            public void setLastBodyScore(double lastBodyScore) {
                this.lastBodyScore = lastBodyScore;
            }

            public double getLastBmi() {
                return lastBmi;
            }

            public void setLastBmi(double lastBmi) {
                this.lastBmi = lastBmi;
            }

            public double getLastFatRate() {
                return lastFatRate;
            }

            public void setLastFatRate(double lastFatRate) {
                this.lastFatRate = lastFatRate;
            }

            public double getLastBasalMetabolism() {
                return lastBasalMetabolism;
            }

            public void setLastBasalMetabolism(double lastBasalMetabolism) {
                this.lastBasalMetabolism = lastBasalMetabolism;
            }

            public int getLastMileage() {
                return lastMileage;
            }

            public void setLastMileage(int lastMileage) {
                this.lastMileage = lastMileage;
            }

            public int getLastStep() {
                return lastStep;
            }

            public void setLastStep(int lastStep) {
                this.lastStep = lastStep;
            }

            public double getLastCal() {
                return lastCal;
            }

            public void setLastCal(double lastCal) {
                this.lastCal = lastCal;
            }

            public int getLastDuration() {
                return lastDuration;
            }

            public void setLastDuration(int lastDuration) {
                this.lastDuration = lastDuration;
            }

            public String getLastStartTime() {
                return lastStartTime;
            }

            public void setLastStartTime(String lastStartTime) {
                this.lastStartTime = lastStartTime;
            }

            public String getLastEndTime() {
                return lastEndTime;
            }

            public void setLastEndTime(String lastEndTime) {
                this.lastEndTime = lastEndTime;
            }

            public int getUseNum() {
                return useNum;
            }

            public void setUseNum(int useNum) {
                this.useNum = useNum;
            }

            public int getUseDuration() {
                return useDuration;
            }

            public void setUseDuration(int useDuration) {
                this.useDuration = useDuration;
            }

            public double getTotalRecharge() {
                return totalRecharge;
            }

            public void setTotalRecharge(double totalRecharge) {
                this.totalRecharge = totalRecharge;
            }

            public double getTotalCost() {

                return totalCost;
            }

            public void setTotalCost(double totalCost) {
                this.totalCost = totalCost;
            }

            public double getTotalGitft() {
                return totalGitft;
            }

            public void setTotalGitft(double totalGitft) {
                this.totalGitft = totalGitft;
            }

            /**
             * target is stored alone; nothing here compares it with any total, so progress against
             * it is computed by callers.
             */
            public int getTarget() {
                return target;
            }

            public void setTarget(int target) {
                this.target = target;
            }

            public int getGameTotalDuration() {
                return gameTotalDuration;
            }

            public void setGameTotalDuration(int gameTotalDuration) {
                this.gameTotalDuration = gameTotalDuration;
            }

            public int getGameTotalCal() {
                return gameTotalCal;
            }

            public void setGameTotalCal(int gameTotalCal) {
                this.gameTotalCal = gameTotalCal;
            }

            public int getGameTotalStep() {
                return gameTotalStep;
            }

            public void setGameTotalStep(int gameTotalStep) {
                this.gameTotalStep = gameTotalStep;
            }

            public int getGameTotalMileage() {
                return gameTotalMileage;
            }

            public void setGameTotalMileage(int gameTotalMileage) {
                this.gameTotalMileage = gameTotalMileage;
            }

            /**
             * Only returns the stored count; nothing here increments or resets it from the date
             * fields.
             */
            public int getContinuityDays() {
                return continuityDays;
            }

            public void setContinuityDays(int continuityDays) {
                this.continuityDays = continuityDays;
            }

            public int getRunDays() {
                return runDays;
            }

            public void setRunDays(int runDays) {
                this.runDays = runDays;
            }

            public int getLiveTotalDuration() {
                return liveTotalDuration;
            }

            public void setLiveTotalDuration(int liveTotalDuration) {
                this.liveTotalDuration = liveTotalDuration;
            }

            public int getLiveTotalMileage() {
                return liveTotalMileage;
            }

            public void setLiveTotalMileage(int liveTotalMileage) {
                this.liveTotalMileage = liveTotalMileage;
            }

            public int getCommonTotalMileage() {
                return commonTotalMileage;
            }

            public void setCommonTotalMileage(int commonTotalMileage) {
                this.commonTotalMileage = commonTotalMileage;
            }


            public int getMissionVipStatus() {
                return missionVipStatus;
            }

            public void setMissionVipStatus(int missionVipStatus) {
                this.missionVipStatus = missionVipStatus;
            }
        }

        /**
         * Five int fields with no logic; each defaults to 0, so a WeekDataBean created but never
         * filled reports zero for every week figure.
         */
        public static class WeekDataBean {

            private int weekDays;
            private int weekStep;
            private int weekDuration;
            private int weekMileage;
            /**
             * weekCal is an int while UserInfoBean.totalCal is a double, so copying totalCal into
             * it needs a cast that drops the fraction, e.g. 12.9 becomes 12.
             */
            private int weekCal;

            public int getWeekDays() {
                return weekDays;
            }

            public void setWeekDays(int weekDays) {
                this.weekDays = weekDays;
            }

            public int getWeekStep() {
                return weekStep;
            }

            public void setWeekStep(int weekStep) {
                this.weekStep = weekStep;
            }

            public int getWeekDuration() {
                return weekDuration;
            }

            public void setWeekDuration(int weekDuration) {
                this.weekDuration = weekDuration;
            }

            public int getWeekMileage() {
                return weekMileage;
            }

            public void setWeekMileage(int weekMileage) {
                this.weekMileage = weekMileage;
            }

            public int getWeekCal() {
                return weekCal;
            }

            /**
             * Plain assignment; a negative or overflowing value from the caller is stored
             * unchanged.
             */
            public void setWeekCal(int weekCal) {
                this.weekCal = weekCal;
            }
        }
    }
}
