// Stand-in for the Baidu map search SDK (not served here): an indoor search result (never produced by the stand-in).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
