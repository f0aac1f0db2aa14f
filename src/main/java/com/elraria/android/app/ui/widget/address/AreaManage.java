/*
 * Reads province, city and area lists from text assets and answers lookups on them by item code.
 * getAsJson joins an asset's lines without separators, and AddressBean parses that text into a
 * list. Each query reads and parses its asset again, and nothing is cached. Cities belong to a
 * province when the first three characters of their codes match, and areas belong to a city when
 * the first four match.
 */
package com.elraria.android.app.ui.widget.address;

import android.content.Context;
import android.content.res.AssetManager;

import com.elraria.android.app.App;
import com.elraria.android.app.bean.AddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AreaManage {

	public static List<AddressBean> getProvinceAll() {
		String str = AreaManage.getAsJson(App.instance(), "province.txt");
		return AddressBean.arrayAddressBeanFromData(str);
	}

	public static List<AddressBean> getCityAll() {
		String str = AreaManage.getAsJson(App.instance(), "city.txt");
		return AddressBean.arrayAddressBeanFromData(str);
	}

	public static List<AddressBean> getCityList(String item_code) {
		List<AddressBean> cityList = getCityAll();
		// substring throws if item_code, or any city code below, has fewer than three characters.
		// For example, code "123456" gives prefix "123" and keeps every city whose code starts
		// with "123".
		String code = item_code.substring(0, 3);
		List<AddressBean> result = new ArrayList<AddressBean>();
		for (int i = 0; i < cityList.size(); i++) {
			String codeCity = cityList.get(i).getItem_code().substring(0, 3);
			if (code.equals(codeCity)) {
				result.add(cityList.get(i));
			}
		}
		return result;
	}

	public static List<AddressBean> getAreaAll() {
		String str = AreaManage.getAsJson(App.instance(), "area.txt");
		return AddressBean.arrayAddressBeanFromData(str);
	}

	public static List<AddressBean> getAreaList(String item_code) {
		List<AddressBean> areaList = getAreaAll();
		// Four-character prefix: code "123456" keeps every area whose code starts with "1234".
		String code = item_code.substring(0, 4);
		List<AddressBean> result = new ArrayList<AddressBean>();
		for (int i = 0; i < areaList.size(); i++) {
			String codeArea = areaList.get(i).getItem_code().substring(0, 4);
			if (code.equals(codeArea)) {
				result.add(areaList.get(i));
			}
		}
		return result;
	}

	/**
	 * Needs an exact code match. Returns the name of the first matching province, or null if none
	 * matches. The city and area versions below work the same way.
	 */
	public static String getProvinceName(String item_code) {

		List<AddressBean> provinceList = getProvinceAll();

		for (int i = 0; i < provinceList.size(); i++) {
			if (provinceList.get(i).getItem_code().equals(item_code)) {
				return provinceList.get(i).getItem_name();
			}
		}
		return null;
	}

	public static String getCityName(String item_code) {

		List<AddressBean> cityList = getCityAll();

		for (int i = 0; i < cityList.size(); i++) {
			if (cityList.get(i).getItem_code().equals(item_code)) {
				return cityList.get(i).getItem_name();
			}
		}
		return null;
	}

	public static String getAreaName(String item_code) {

		List<AddressBean> areaList = getAreaAll();

		for (int i = 0; i < areaList.size(); i++) {
			if (areaList.get(i).getItem_code().equals(item_code)) {
				return areaList.get(i).getItem_name();
			}
		}
		return null;
	}

	public static String getAsJson(Context context, String name) {
		StringBuilder builder = new StringBuilder();
		AssetManager manager = context.getAssets();
		// try-with-resources closes the reader on every path. InputStreamReader decodes the bytes
		// with the platform default charset.
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(manager.open(name)))) {
			String line;
			while ((line = bf.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			// On a read error the exception is only printed, and the method returns whatever text
			// was read so far, which may be empty.
			e.printStackTrace();
		}
		return builder.toString();
	}

}
