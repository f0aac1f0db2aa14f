/*
 * Shows a three-column province, city and area picker and passes the confirmed entries to an
 * OnSelectedResult listener. The constructor builds the picker and calls load1, which loads
 * provinces and calls load2 for the first province. load2 loads that province's cities and calls
 * load3 for the first city. load3 loads the city's areas, pushes all three lists into the picker
 * and shows it. When the first or second wheel moves, its listener re-runs load2 or load3, so the
 * lower columns are rebuilt from the new upper choice, and option1 and option2 keep the chosen
 * indices between rebuilds.
 */
package com.elraria.android.app.ui.widget.address;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.elraria.android.app.App;
import com.elraria.android.app.R;
import com.elraria.android.app.bean.AddressBean;
import com.elraria.android.app.utils.Helper;
import com.elraria.app_utils.DensityUtils;

import java.util.List;

public class AddressDialog {

	private AddressPickerView pickerView;

	private List<AddressBean> provinceList;

	private List<AddressBean> cityList;

	private List<AddressBean> areaList;

	private OnSelectedResult onSelectListener;

	/**
	 * Selected column indices, reapplied to the picker by load3 after each reload.
	 */
	private int option1 = 0;
	private int option2 = 0;
	private int option3 = 0;
	private Context context;

	public AddressDialog(Context context) {
		this.context = context;
		initView(context);
		load1();
	}

	private void initView(Context context) {
		pickerView = new AddressPickerView.Builder(context,
				new AddressPickerView.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						dismiss();
						if (onSelectListener != null) {
							// The picker's indices are used directly against the lists as last
							// loaded; a null list gives a null argument for that level.
							onSelectListener.onSelected(provinceList == null ? null : provinceList.get(options1),
									cityList == null ? null : cityList.get(options2),
									areaList == null ? null : areaList.get(options3));
						}
					}
				}).setTitleText("城市选择").setContentTextSize(20).setDividerColor(Color.rgb(204, 204, 204))
						.setSelectOptions(0, 1).setBgColor(0xffffffff).setTitleBgColor(context.getResources().getColor(R.color.colorWhite))
						.setTitleColor(context.getResources().getColor(R.color.color333)).setCancelColor(context.getResources().getColor(R.color.color999))
						.setSubmitColor(context.getResources().getColor(R.color.color333))
						.setTitleSize((int) DensityUtils.px2sp(App.instance(), 67))
						.setSubCalSize((int) DensityUtils.px2sp(App.instance(), 56)).setTextColorCenter(0xff000000)
						.isCenterLabel(false).setLineSpacingMultiplier(2).setWheelListener1(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(int position) {
								// A repeat of the current position is ignored, so the city and
								// area lists are not reloaded needlessly.
								if (option1 == position) {
									return;
								}
								option1 = position;
								// A new province sets the city index to 0, so load3 selects the
								// first city of the new list.
								option2 = 0;
								if (Helper.isNotNull(provinceList) && provinceList.size() > 0) {
									load2(provinceList.get(position).getItem_code());
								}

							}
						}).setWheelListener2(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(int position) {
								if (option2 == position) {
									return;
								}
								option2 = position;
								if (Helper.isNotNull(cityList) && cityList.size() > 0) {
									// The code of the newly selected city decides which areas
									// load3 fetches.
									load3(cityList.get(position).getItem_code());
								}
							}
						}).build();

	}

	public void setOnSelectListener(OnSelectedResult onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private void load1() {
		provinceList = AreaManage.getProvinceAll();
		if (Helper.isNotNull(provinceList) && provinceList.size() > 0) {
			load2(provinceList.get(0).getItem_code());
		}
	}

	public void load2(String itemCode) {
		// The old lists are emptied before new ones are fetched. If the new city list is empty,
		// load3 is not called and the picker keeps its previous data.
		if (Helper.isNotNull(cityList) && cityList.size() > 0) {
			cityList.clear();
		}
		if (Helper.isNotNull(areaList) && areaList.size() > 0) {
			areaList.clear();
		}
		cityList = AreaManage.getCityList(itemCode);
		if (Helper.isNotNull(cityList) && cityList.size() > 0) {
			load3(cityList.get(0).getItem_code());
		}

	}

	public void load3(String itemCode) {
		if (Helper.isNotNull(areaList) && areaList.size() > 0) {
			areaList.clear();
		}
		areaList = AreaManage.getAreaList(itemCode);
		// Each reload replaces the data of all three columns and then reselects the stored
		// indices.
		pickerView.setNPicker(provinceList, cityList, areaList);
		pickerView.setCurrentItems(option1, option2, option3);
		// show does nothing while the picker is already visible, so reloads caused by wheel
		// changes do not reopen it.
		show();

	}

	private void show() {
		if (Helper.isNotNull(pickerView) && !pickerView.isShowing()) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(context);
			// The inflated layout is not attached to any parent; only its content container is
			// brought to front.
			View view = mLayoutInflater.inflate(R.layout.layout_basepickerview, null, false);
			ViewGroup pop = view.findViewById(R.id.content_container);
			pop.bringToFront();
			pickerView.show();
		}
	}

	public void dismiss() {
		if (Helper.isNotNull(pickerView) && pickerView.isShowing()) {
			pickerView.dismiss();
		}
	}

	/**
	 * Receives the entries at the confirmed indices; an entry is null when the list for that level
	 * was never loaded.
	 */
	public interface OnSelectedResult {
		void onSelected(AddressBean province, AddressBean city, AddressBean area);
	}
}
