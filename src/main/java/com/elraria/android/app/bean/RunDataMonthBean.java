/*
 * Holds a month of figures as plain mutable fields: an envelope of success, code and onlyData
 * wraps a DataBean that carries one TotalMonthBean summary and a list of TotalMonthDetailBean
 * entries. Getters return whatever the setters last stored, with Java defaults (false, 0, null)
 * before that. No method sums the details or checks them against the summary.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * Mirrors DataCenterBean's envelope, but each class declares its own nested DataBean, so the two
 * DataBean types are distinct and cannot be passed for each other.
 */
public class RunDataMonthBean {

    private boolean success;
    private DataBean data;
    private int code;

    private boolean onlyData;
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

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

    public static class DataBean {

        private TotalMonthBean totalMonth;
        /**
         * Holds the list reference as given; it may be null or empty, and the getter returns the
         * same list, so adding or removing through it changes this object.
         */
        private List<TotalMonthDetailBean> totalMonthDetail;

        public TotalMonthBean getTotalMonth() {
            return totalMonth;
        }

        public void setTotalMonth(TotalMonthBean totalMonth) {
            this.totalMonth = totalMonth;
        }

        public List<TotalMonthDetailBean> getTotalMonthDetail() {
            return totalMonthDetail;
        }

        public void setTotalMonthDetail(List<TotalMonthDetailBean> totalMonthDetail) {
            this.totalMonthDetail = totalMonthDetail;
        }

        /**
         * Its fields are independent ints plus a String; an unfilled instance reports 0 for every
         * total.
         */
        public static class TotalMonthBean {

            private String d;
            private int totalMonthDuration;
            private int totalMonthCal;
            private int totalMonthStep;
            /**
             * The lowercase m in totalMonthmileage carries into its accessors,
             * getTotalMonthmileage and setTotalMonthmileage.
             */
            private int totalMonthmileage;

            public int getTotalMonthStep() {
                return totalMonthStep;
            }

            public void setTotalMonthStep(int totalMonthStep) {
                this.totalMonthStep = totalMonthStep;
            }

            public int getTotalMonthmileage() {
                return totalMonthmileage;
            }

            public void setTotalMonthmileage(int totalMonthmileage) {
                this.totalMonthmileage = totalMonthmileage;
            }

            public String getD() {
                return d;
            }

            public void setD(String d) {
                this.d = d;
            }

            public int getTotalMonthDuration() {
                return totalMonthDuration;
            }

            public void setTotalMonthDuration(int totalMonthDuration) {
                this.totalMonthDuration = totalMonthDuration;
            }

            public int getTotalMonthCal() {
                return totalMonthCal;
            }

            public void setTotalMonthCal(int totalMonthCal) {
                this.totalMonthCal = totalMonthCal;
            }
        }

        /**
         * One entry per list element; no code here ensures that entry values add up to the
         * TotalMonthBean totals.
         */
        public static class TotalMonthDetailBean {

            private int duration;
            private String d;
            private int step;
            /**
             * The field and its accessors getTotla_mileage and setTotla_mileage use this exact
             * spelling.
             */
            private int totla_mileage;
            private int cal;

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public String getD() {
                return d;
            }

            public void setD(String d) {
                this.d = d;
            }

            public int getStep() {
                return step;
            }

            public void setStep(int step) {
                this.step = step;
            }

            public int getTotla_mileage() {
                return totla_mileage;
            }

            public void setTotla_mileage(int totla_mileage) {
                this.totla_mileage = totla_mileage;
            }

            public int getCal() {
                return cal;
            }

            public void setCal(int cal) {
                this.cal = cal;
            }
        }
    }
}
