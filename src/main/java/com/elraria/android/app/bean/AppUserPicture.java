/*
 * Wraps a list of album pictures parsed from the album list answer. Each entry holds only an id
 * and an image URL.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * A user's album pictures (a/appUserPicture/list).
 */
public class AppUserPicture {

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

    public static class DataBean {

        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
