// Stand-in for the Baidu map search SDK (not served here): a place-detail result (never produced by the stand-in).
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
