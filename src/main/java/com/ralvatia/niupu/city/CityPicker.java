/*
 * Three NumberPicker wheels for province, city and district. Each wheel is filled from the child
 * list of the entry chosen above it and reset to its first entry on every refill. The chosen names
 * and region code are read from the wheels' current values when they are asked for.
 */
package com.ralvatia.niupu.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.entity.AllCityEntity;
import com.ralvatia.niupu.entity.MyCityInfo;

import java.util.ArrayList;

/**
 * Province, city and district wheels over the cached region list (the 10044 reply kept under
 * "all_regions"). Turning a wheel refills the wheels below it.
 */
public class CityPicker extends LinearLayout {

	private NumberPicker province;
	private NumberPicker city;
	private NumberPicker couny;
	/**
	 * Starting with an empty list means a missing or unreadable cache leaves all three wheels
	 * empty.
	 */
	private ArrayList<AllCityEntity.CityInfoFirst> list = new ArrayList<AllCityEntity.CityInfoFirst>();

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.city_picker, this, true);
		province = (NumberPicker) findViewById(R.id.province);
		city = (NumberPicker) findViewById(R.id.city);
		couny = (NumberPicker) findViewById(R.id.couny);

		String content = MySharedPreferencesMgr.getString("all_regions", "");
		// A missing key returns "", which skips parsing entirely.
		if (content.length() > 0) {
			AllCityEntity entity = JSON.parseObject(content, AllCityEntity.class);
			if (entity != null && entity.result != null) {
				list = entity.result;
			}
		}

		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).local_name;
		}
		setValues(province, names);
		// City and district are filled for the first province before the change listeners are
		// attached.
		updateCity();

		province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateCity();
			}
		});
		city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateCouny();
			}
		});
	}

	private void setValues(NumberPicker picker, String[] names) {
		// The old names must go before the range shrinks, and the range must be set before new names.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// Math.max keeps the range at 0..0 for an empty list. Five names give 0..4.
		picker.setMaxValue(Math.max(names.length - 1, 0));
		// An empty list sets no names, so the wheel shows a plain 0.
		picker.setDisplayedValues(names.length > 0 ? names : null);
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	private AllCityEntity.CityInfoFirst getProvince() {
		// The index stays in range because setValues built the wheel's range from this same list.
		return list.size() > 0 ? list.get(province.getValue()) : null;
	}

	private AllCityEntity.CityInfoFirst.CityInfoSecond getCity() {
		AllCityEntity.CityInfoFirst p = getProvince();
		// A province with no cities returns null, which also leaves the district wheel empty.
		return p != null && p.items.size() > 0 ? p.items.get(city.getValue()) : null;
	}

	private MyCityInfo getCouny() {
		AllCityEntity.CityInfoFirst.CityInfoSecond c = getCity();
		return c != null && c.items.size() > 0 ? c.items.get(couny.getValue()) : null;
	}

	private void updateCity() {
		AllCityEntity.CityInfoFirst p = getProvince();
		int size = p == null ? 0 : p.items.size();
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = p.items.get(i).local_name;
		}
		setValues(city, names);
		// Refilling the cities resets the city to its first entry, so the districts must be
		// refilled for that city.
		updateCouny();
	}

	private void updateCouny() {
		AllCityEntity.CityInfoFirst.CityInfoSecond c = getCity();
		int size = c == null ? 0 : c.items.size();
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = c.items.get(i).local_name;
		}
		setValues(couny, names);
	}

	/**
	 * 选中的省市区名称，以空格分开，如 "广东省 深圳市 南山区"
	 */
	public String getCity_string() {
		StringBuilder sb = new StringBuilder();
		// Each getProvince call reads the wheel again; all the calls here see the same selection.
		if (getProvince() != null)
			sb.append(getProvince().local_name);
		if (getCity() != null)
			sb.append(" ").append(getCity().local_name);
		if (getCouny() != null)
			sb.append(" ").append(getCouny().local_name);
		return sb.toString();
	}

	/**
	 * 选中的地区编号：区的 region_id，没有区时取市、省的
	 */
	public String getCity_code_string() {
		// The most specific code available is returned; with nothing selected the result is "".
		if (getCouny() != null)
			return getCouny().region_id;
		if (getCity() != null)
			return getCity().region_id;
		if (getProvince() != null)
			return getProvince().region_id;
		return "";
	}
}
