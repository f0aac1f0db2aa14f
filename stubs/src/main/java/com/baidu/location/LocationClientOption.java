// Stand-in for the Baidu location SDK (not served here): location request options (kept, unused:
// the stand-in always reports the one configured fix).
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress, openGps, needLocationDescribe, needLocationPoiList, ignoreKillProcess = true, ignoreCacheException = true;
    String coorType = "gcj02";

    public void setIsNeedAddress(boolean value) {
        needAddress = value;
    }

    public void setOpenGps(boolean value) {
        openGps = value;
    }

    public void setIsNeedLocationDescribe(boolean value) {
        needLocationDescribe = value;
    }

    public void setIsNeedLocationPoiList(boolean value) {
        needLocationPoiList = value;
    }

    public void setIgnoreKillProcess(boolean value) {
        ignoreKillProcess = value;
    }

    public void SetIgnoreCacheException(boolean value) {
        ignoreCacheException = value;
    }

    public void setCoorType(String value) {
        coorType = value;
    }
}
