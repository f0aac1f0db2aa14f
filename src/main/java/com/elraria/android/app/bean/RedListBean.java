/*
 * Holds one page of red packet records, nested as data.records. Each record has a direction, a
 * name, a creation time and an amount. The amount stays text, so it appears exactly as sent:
 * "12.50" keeps the trailing zero that a double would drop.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * A page of red packet records.
 */
public class RedListBean {

    /**
     * Null until set. Check it before reading records.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * status: 1 income, 2 expense. money is the amount as text.
         */
        public static class RecordsBean {

            /**
             * A missing status reads 0, which is neither income nor expense.
             */
            private int status;
            private String redPacketName;
            private String createDate;
            /**
             * If amounts must be added up, parse them with BigDecimal rather than double so that
             * 0.1 plus 0.2 stays exactly 0.3.
             */
            private String money;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getRedPacketName() {
                return redPacketName;
            }

            public void setRedPacketName(String redPacketName) {
                this.redPacketName = redPacketName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }
        }
    }
}
