// Stand-in for the Baidu map search SDK (not served here): a place-detail result (never produced by the stand-in).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiDetailSearchResult {
    private final List<PoiInfo> poiDetailInfoList = new ArrayList<>();

    public List<PoiInfo> getPoiDetailInfoList() {
        return poiDetailInfoList;
    }
}
