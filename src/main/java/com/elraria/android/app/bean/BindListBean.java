/*
 * Holds the payout accounts the user has bound, with one DataBean per platform. Which field holds
 * the account depends on platformName, so a reader checks that first.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * The user's bound payout accounts.
 */
public class BindListBean {

    /**
     * Null until set by setData or a parser.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * platformName: "1" Alipay (account alipayNo), "2" WeChat (account platformId).
     */
    public static class DataBean {

        /**
         * Kept as a string, so compare it with "1" or "2" as text, not as numbers.
         */
        private String platformName;
        /**
         * alipayNo is only meaningful when platformName is "1".
         */
        private String alipayNo;
        private String platformId;

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public String getAlipayNo() {
            return alipayNo;
        }

        public void setAlipayNo(String alipayNo) {
            this.alipayNo = alipayNo;
        }

        public String getPlatformId() {
            return platformId;
        }

        public void setPlatformId(String platformId) {
            this.platformId = platformId;
        }
    }
}
