/*
 * One coded, named entry of a province, city or area list, parsed from a JSON array by
 * arrayAddressBeanFromData. toString returns the name, so a list of these can be shown as is.
 */
package com.elraria.android.app.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;

/**
 * A province, city or area of the assets' address lists.
 */
public class AddressBean {

    private String item_code;
    private String item_name;

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public static List<AddressBean> arrayAddressBeanFromData(String str) {
        // The anonymous TypeToken subclass keeps the List<AddressBean> type, which erasure would
        // lose. A null string yields null, and malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(str, new TypeToken<List<AddressBean>>() {
        }.getType());
    }

    /**
     * The picker wheels show this text.
     */
    @Override
    public String toString() {
        // Returns null if item_name was never set.
        return item_name;
    }
}
