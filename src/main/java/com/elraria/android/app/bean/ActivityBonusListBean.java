/*
 * Holds the activity bonus list from a server answer. The wrapper carries only the data list, and
 * each DataBean describes one activity's map, its red packet amount and the likes gathered toward
 * it. Only DataBean is Serializable, so a list of entries can be put in a Bundle but the wrapper
 * itself cannot.
 */
package com.elraria.android.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Activity bonuses. A list of them travels in a Bundle.
 */
public class ActivityBonusListBean {

    /**
     * Stays null until setData is called or a parser fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * type: 1 collecting likes, 2 received. laud of needLaud likes are in.
     */
    public static class DataBean implements Serializable {

        /**
         * A bean whose type was never filled reads 0, which matches neither of the two described
         * states.
         */
        private int type;
        private String mapImage;
        private String mapName;
        private String finishDate;
        /**
         * The amount is a double, so a value such as 0.1 is stored only approximately.
         */
        private double redpackage;
        /**
         * Progress toward the bonus: with needLaud 10 and laud 3, 7 more likes are needed. Both
         * fields read 0 when absent.
         */
        private int needLaud;
        private int laud;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMapImage() {
            return mapImage;
        }

        public void setMapImage(String mapImage) {
            this.mapImage = mapImage;
        }

        public String getMapName() {
            return mapName;
        }

        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

        public String getFinishDate() {
            return finishDate;
        }

        public void setFinishDate(String finishDate) {
            this.finishDate = finishDate;
        }

        public double getRedpackage() {
            return redpackage;
        }

        public void setRedpackage(double redpackage) {
            this.redpackage = redpackage;
        }

        public int getNeedLaud() {
            return needLaud;
        }

        public void setNeedLaud(int needLaud) {
            this.needLaud = needLaud;
        }

        public int getLaud() {
            return laud;
        }

        public void setLaud(int laud) {
            this.laud = laud;
        }
    }
}
