// Stand-in for the Baidu map search service (not served here): the small fixed list of named places
// that GeoCoder and PoiSearch answer from, searched by keyword (in name or address) and radius
// (haversine distance, nearest first), paged as asked (pageNum from 0).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Results come only from the fixed entries in this class, not from Baidu's online search, so
 * places outside them are never found.
 */
public final class Places {
    // name, address, latitude, longitude
    private static final Object[][] PLACES = {
            {"深圳湾公园", "广东省深圳市南山区滨海大道", 22.5235, 113.9456},
            {"科技园地铁站", "广东省深圳市南山区深南大道", 22.5405, 113.9530},
            {"高新园地铁站", "广东省深圳市南山区深南大道", 22.5407, 113.9478},
            {"南山体育中心", "广东省深圳市南山区南海大道", 22.5312, 113.9299},
            {"海岸城购物中心", "广东省深圳市南山区文心五路", 22.5172, 113.9355},
            {"中心公园健身步道", "广东省深圳市南山区科苑路", 22.5370, 113.9400},
            {"悦跑健身房", "广东省深圳市南山区科技南十路", 22.5431, 113.9465},
            {"荔香公园", "广东省深圳市南山区南山大道", 22.5291, 113.9240},
            {"大沙河生态长廊", "广东省深圳市南山区沙河西路", 22.5472, 113.9639},
            {"世界之窗", "广东省深圳市南山区深南大道", 22.5363, 113.9737},
            {"莲花山公园", "广东省深圳市福田区红荔路", 22.5545, 114.0597},
            {"奥林匹克森林公园", "北京市朝阳区科荟路", 40.0172, 116.3930},
    };

    private Places() {
    }

    public static List<PoiInfo> search(LatLng center, String keyword, int radius, int pageNum, int pageSize) {
        final List<PoiInfo> found = new ArrayList<>();
        final List<Double> distances = new ArrayList<>();
        for (Object[] place : PLACES) {
            String name = (String) place[0], address = (String) place[1];
            if (keyword != null && !keyword.isEmpty() && !name.contains(keyword) && !address.contains(keyword)) continue;
            LatLng at = new LatLng((Double) place[2], (Double) place[3]);
            double distance = distance(center, at);
            if (distance > radius) continue;
            found.add(new PoiInfo(name, address, at));
            distances.add(distance);
        }
        final List<PoiInfo> sorted = new ArrayList<>(found);
        Collections.sort(sorted, Comparator.comparingDouble(p -> distances.get(found.indexOf(p))));
        int from = Math.max(0, pageNum) * Math.max(1, pageSize);
        if (from >= sorted.size()) return new ArrayList<>();
        return new ArrayList<>(sorted.subList(from, Math.min(sorted.size(), from + Math.max(1, pageSize))));
    }

    static double distance(LatLng a, LatLng b) {
        if (a == null) return Double.MAX_VALUE;
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
