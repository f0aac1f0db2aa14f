/*
 * Wraps the list of tags a dynamic can carry. Each entry holds only its text, in the field named
 * mileage.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * The tags a dynamic can carry.
 */
public class DynamicTagBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * mileage is the tag's text.
     */
    public static class DataBean {

        /**
         * The only field, so an entry whose answer lacks it is a tag with null text.
         */
        private String mileage;

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }
    }
}
