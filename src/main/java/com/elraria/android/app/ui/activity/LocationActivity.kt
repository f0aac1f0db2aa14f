/*
 * Lets the user pick a nearby place and returns its name to the caller. initData builds the list,
 * then initLbs starts the location client, and each location fix stores the coordinates and runs
 * searchNearby(). With an empty input that path reverse-geocodes around the coordinates. With a
 * keyword it runs a nearby POI search instead. Both result callbacks turn the places into PoiInfo
 * rows, and the shared isLoadMore flag, set before each request, decides whether the rows replace
 * the list or are appended. pageIndex tracks paging, and binding the selected row copies its name
 * into location, which saveLocation returns.
 */
package com.elraria.android.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.elraria.android.app.R
import com.elraria.android.app.bean.PoiInfo
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_location.*

class LocationActivity : BaseWhiteThemeActivity<ViewModel>(),
    OnGetGeoCoderResultListener {

    // Page of the last request: fresh searches reset it to 0 and load-more pre-increments it, so
    // the first load-more asks for page 1.
    private var pageIndex = 0
    // 0.0 in either coordinate means no fix has arrived yet, and searchNearby() then starts the
    // location client instead of searching.
    private var latitude = 0.0
    private var longitude = 0.0
    // Read by both result callbacks: true appends the results, false replaces the whole list.
    private var isLoadMore = false
    private val pageSize = 30
    // Name of the selected place, written only when the selected row is bound; it stays "" for the
    // "no location" row or before any row is bound.
    private var location = ""
    // These four are created in initData and initLbs, and the result callbacks rely on adapter
    // already being set.
    private lateinit var locationClient: LocationClient
    private lateinit var search: GeoCoder
    private lateinit var poiSearch: PoiSearch
    private lateinit var adapter: AbstractAdapter<PoiInfo>

    override fun init() {
        // The left image closes without setting a result; the right-hand text button saves the
        // choice through saveLocation.
        TitleBar.newBuilder(this)
            .setLeftImage(R.drawable.ic_close_black) {
                finish()
            }.setTitleName("所在位置")
            .setRightTv(
                "完成",
                View.OnClickListener { saveLocation() },
                ContextCompat.getColorStateList(this, R.color.color333)!!
            )
            .build()
    }

    // Pull-to-refresh starts a fresh search, using a POI keyword search when the input has text
    // and a reverse geocode otherwise.
    override fun onRefreshing() = OnRefreshListener {
        if (getText(et_input).isEmpty()) {
            searchNearby()
        } else {
            searchNearby(getText(et_input))
        }
        pageIndex = 0
    }

    // Uses the same keyword or no-keyword choice as refresh, but requests the next page and
    // appends it.
    override fun onLoadMore() = OnLoadMoreListener {
        if (getText(et_input).isEmpty()) {
            searchNearbyMore()
        } else {
            searchNearbyMore(getText(et_input))
        }
    }

    // Stops location updates and releases both search objects created in initLbs.
    override fun onDestroy() {
        super.onDestroy()
        locationClient.stop()
        poiSearch.destroy()
        search.destroy()
    }

    override fun initEvent() {
        super.initEvent()
        // Every text change restarts the search from page 0, and clearing the input falls back to
        // the reverse-geocode list.
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    searchNearby()
                } else {
                    searchNearby(s.toString())
                }
            }
        })
    }

    // Hands back the name under "lbs" with RESULT_OK; picking the "no location" row returns an
    // empty string.
    private fun saveLocation() {
        val intent = Intent()
        intent.putExtra("lbs", location)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initData() {
        super.initData()
        // An empty name marks the "no location" row. It gets a fixed title and a hidden address.
        // The row whose adapter position equals adapter.selected shows the tick and writes its
        // name into location. A click only stores the clicked position in adapter.selected.
        adapter = rv_location_list.setUp(
            ArrayList(),
            R.layout.item_location,
            { holder, bean ->
                val title = holder.getView<TextView>(R.id.tv_location_name)
                val address = holder.getView<TextView>(R.id.tv_location_address)
                val selected = holder.getView<ImageView>(R.id.iv_selected)
                if (bean.name.isNotEmpty()) {
                    address.visibility = View.VISIBLE
                    title.text = bean.name
                    address.text = bean.address
                } else {
                    title.text = "不显示位置"
                    address.visibility = View.GONE
                }
                if (adapter.selected == holder.adapterPosition) {
                    selected.visibility = View.VISIBLE
                    location = bean.name
                } else {
                    selected.visibility = View.GONE
                }
            },
            { _: PoiInfo, position: Int ->
                adapter.selected = position
            })
        // Runs after the adapter is assigned, because the search callbacks started here write into
        // it.
        initLbs()
    }

    // Fresh keyword search around the current coordinates: page 0, 30 results per page and radius
    // 2000.
    private fun searchNearby(keyword: String) {
        isLoadMore = false
        pageIndex = 0
        poiSearch.searchNearby(
            PoiNearbySearchOption().location(LatLng(latitude, longitude))
                .keyword(keyword).pageCapacity(pageSize).radius(2000)
        )
    }

    // Pre-increment pages forward: after a fresh search, the first call asks for page 1 and the
    // next for page 2.
    private fun searchNearbyMore(keyword: String) {
        isLoadMore = true
        poiSearch.searchNearby(
            PoiNearbySearchOption().location(LatLng(latitude, longitude))
                .keyword(keyword).pageNum(++pageIndex).pageCapacity(pageSize).radius(2000)
        )
    }

    // With no fix yet, this restarts the location client, and the listener calls back here once
    // coordinates arrive. Otherwise it reverse-geocodes with 30 places per page.
    private fun searchNearby() {
        isLoadMore = false
        pageIndex = 0
        if (latitude == 0.0 || longitude == 0.0) {
            locationClient.start()
        } else {
            search.reverseGeoCode(
                ReverseGeoCodeOption().location(
                    LatLng(
                        latitude,
                        longitude
                    )
                ).pageSize(pageSize).radius(2000)
            )
        }
    }

    // Unlike searchNearby(), this does not check the coordinates, so it pages from whatever
    // latitude and longitude are stored.
    private fun searchNearbyMore() {
        isLoadMore = true
        search.reverseGeoCode(
            ReverseGeoCodeOption().location(LatLng(latitude, longitude)).pageNum(++pageIndex)
                .pageSize(pageSize).radius(2000)
        )
    }


    // The listeners are attached before start() so that the first fix and the first search results
    // are not missed.
    private fun initLbs() {
        val locationOption = LocationClientOption()
        locationClient = LocationClient(this)
        locationOption.apply {
            setIsNeedAddress(true)
            setOpenGps(true)
            setIsNeedLocationDescribe(true)
            setIsNeedLocationPoiList(true)
            setIgnoreKillProcess(false)
            SetIgnoreCacheException(false)
            setCoorType("bd09ll") //返回的定位结果是百度经纬度
        }
        locationClient.locOption = locationOption
        poiSearch = PoiSearch.newInstance()
        poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener())
        search = GeoCoder.newInstance()
        search.setOnGetGeoCodeResultListener(this)
        locationClient.registerLocationListener(bdAbstractLocationListener())
        locationClient.start()
    }

    private fun bdAbstractLocationListener(): BDAbstractLocationListener {
        return object : BDAbstractLocationListener() {
            /**
             * Every fix overwrites the coordinates and runs a fresh reverse geocode, which
             * replaces the list even when a keyword is typed.
             */
            override fun onReceiveLocation(location: BDLocation) {
                latitude = location.latitude
                longitude = location.longitude
                searchNearby()
            }
        }
    }

    private fun onGetPoiSearchResultListener(): OnGetPoiSearchResultListener {
        return object : OnGetPoiSearchResultListener {
            override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult) {
            }

            /**
             * A null POI list only ends the refresh and load-more indicators and leaves the rows
             * as they are. On a fresh search with 3 POIs, the list becomes 4 rows, and row 0 is
             * the empty "no location" entry.
             */
            override fun onGetPoiResult(poiResult: PoiResult) {
                val allPoi: List<com.baidu.mapapi.search.core.PoiInfo>? = poiResult.allPoi
                val list = ArrayList<PoiInfo>()
                if (allPoi == null) {
                    finishRefresh()
                    finishLoadMore()
                    return
                }
                if (isLoadMore) {
                    allPoi.forEach {
                        list.add(
                            PoiInfo(
                                it.name,
                                it.address
                            )
                        )
                    }
                    adapter.add(list)
                } else {
                    // 首项为“不显示位置”
                    list.add(PoiInfo("", ""))
                    allPoi.forEach {
                        list.add(
                            PoiInfo(
                                it.name,
                                it.address
                            )
                        )
                    }
                    adapter.update(list)
                }
                finishRefresh()
                finishLoadMore()
            }

            override fun onGetPoiDetailResult(poiDetailSearchResult: PoiDetailResult) {
            }

            override fun onGetPoiDetailResult(poiDetailSearchResult: PoiDetailSearchResult) {
            }
        }
    }

    // Forward geocoding is never requested here, so this callback does nothing.
    override fun onGetGeoCodeResult(result: GeoCodeResult?) {
    }

    // Handles reverse-geocode places the same way onGetPoiResult handles POI results, including
    // the extra first row on fresh searches.
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult) {
        val allPoi = result.poiList
        val list = ArrayList<PoiInfo>()
        if (allPoi == null) {
            finishLoadMore()
            finishRefresh()
            return
        }
        if (isLoadMore) {
            allPoi.forEach {
                list.add(PoiInfo(it.name, it.address))
            }
            adapter.add(list)
        } else {
            // 首项为“不显示位置”
            list.add(PoiInfo("", ""))
            allPoi.forEach {
                list.add(PoiInfo(it.name, it.address))
            }
            adapter.update(list)
        }
        finishLoadMore()
        finishRefresh()
    }

    override fun getLayoutId() = R.layout.activity_location
}
