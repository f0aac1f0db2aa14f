// Stand-in for the Baidu map search SDK (not served here): a forward-geocode result (never produced by the stand-in).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
