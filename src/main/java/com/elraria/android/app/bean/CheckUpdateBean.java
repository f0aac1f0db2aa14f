package com.elraria.android.app.bean;

/**
 * The latest app release (v1/sysApp/app).
 */
public class CheckUpdateBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * status 1 forces the update. content is the release notes, lines split by '#'. address is the
     * APK's URL. versionCode is compared with the installed app's.
     */
    public static class DataBean {

        private int versionCode;
        private int status;
        private String content;
        private String address;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
