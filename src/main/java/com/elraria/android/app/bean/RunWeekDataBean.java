/*
 * Wraps the running time of recent days, with one DataBean per day holding its date as text and
 * its duration as a float.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * The last days' running time, one entry a day.
 */
public class RunWeekDataBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * days is "yyyy-MM-dd".
     */
    public static class DataBean {

        /**
         * A float, so fractions such as 0.5 are kept. This class fixes no unit for it.
         */
        private float duration;
        private String days;

        public float getDuration() {
            return duration;
        }

        public void setDuration(float duration) {
            this.duration = duration;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }
    }
}
