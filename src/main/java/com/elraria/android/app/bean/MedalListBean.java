/*
 * Holds the medal answer, in which data is itself a map from medal id to medal, so the JSON object
 * under data is read as map entries rather than as fields. Being a LinkedHashMap, it keeps
 * insertion order, which screens depend on when they take values() by position. LinkedHashMap is
 * already Serializable, and the medals are too, so the whole bean can go into an Intent.
 */
package com.elraria.android.app.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Medals (a/vitalityMedal/list). Travels whole in an Intent, so every part is Serializable.
 */
public class MedalListBean implements Serializable {

    /**
     * Null if the answer has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The medals keyed by the server's ids, in the server's order: screens index into values().
     */
    public static class DataBean extends LinkedHashMap<String, DataBean.MedalBean> {

        /**
         * medalRank 0 means not earned. type 1 means obtained, on createDate.
         */
        public static class MedalBean implements Serializable {

            private String medalIco;
            private String medalName;
            /**
             * 0 means the medal is not earned. No upper bound is fixed here.
             */
            private int medalRank;
            private String rule;
            /**
             * createDate only applies when type is 1. Otherwise it carries no obtained date.
             */
            private int type;
            private String createDate;

            public String getMedalIco() {
                return medalIco;
            }

            public void setMedalIco(String medalIco) {
                this.medalIco = medalIco;
            }

            public String getMedalName() {
                return medalName;
            }

            public void setMedalName(String medalName) {
                this.medalName = medalName;
            }

            public int getMedalRank() {
                return medalRank;
            }

            public void setMedalRank(int medalRank) {
                this.medalRank = medalRank;
            }

            public String getRule() {
                return rule;
            }

            public void setRule(String rule) {
                this.rule = rule;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }
        }
    }
}
