/*
 * Gson fills data by field name from the upload answer. Each DataBean holds the server-side path
 * of one stored file, and data stays null when the answer carries no list.
 */
package com.elraria.android.app.bean;

import java.util.List;

/**
 * Uploaded files (v1/file/uploadFile), one entry per file.
 */
public class UploadFileBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String filePath;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
