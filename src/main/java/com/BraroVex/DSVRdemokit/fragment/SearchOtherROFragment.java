/*
 * Builds a searchable list of RO entries from the "ro" array of the JSON file "7.json" and filters
 * it by one country or one region picked from bottom sheets. onCreateView loads the data, collects
 * the distinct localized country and region names, and fills the list with every row. Each pick
 * resets the other filter and calls updateData. updateData reads the current choice back from the
 * two buttons' texts and rebuilds the shared list that the adapter displays.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.ROAdapter;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.ROItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SearchOtherROFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private ListView listView;
	/**
	 * Rows currently shown; the adapter is built over this same list, so clearing and refilling it
	 * in updateData changes what the ListView shows.
	 */
	private ArrayList<ROItem> list;
	private ROAdapter adapter;
	private Button btn_choose_country, btn_choose_region;

	private ArrayList<String> regionList = null;
	private ArrayList<String> countryList = null;
	/**
	 * Parsed JSON is kept here so that setTitle and onCreateView, whichever runs first, load the
	 * file once and the other reuses it.
	 */
	private JsonObject cu_json = null;

	JsonArray datas = null;

	/**
	 * Index 0 points at "All" in both lists and means that filter is off.
	 */
	private int countryIndex, regionIndex;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_search_other_ro,
				container, false);

		Util.SendTracker(getActivity(), "search ro");
		btn_choose_country = (Button) rootView
				.findViewById(R.id.btn_choose_country);
		btn_choose_country.setOnClickListener(this);

		btn_choose_region = (Button) rootView
				.findViewById(R.id.btn_choose_region);
		btn_choose_region.setOnClickListener(this);

		regionList = new ArrayList<>();
		countryList = new ArrayList<>();

		listView = (ListView) rootView.findViewById(R.id.listview);
		list = new ArrayList<>();
		if (null == cu_json) {
			cu_json = Util.convertFileToJSON("7.json");
		}
		datas = cu_json.get("ro").getAsJsonArray();
		// "All" is inserted before the data so it always sits at index 0; rows with countries A,
		// A, B give ["All", "A", "B"].
		countryList.add("All");
		regionList.add("All");
		for (int i = 0; i < datas.size(); i++) {
			String country = datas.get(i).getAsJsonObject().get("country")
					.getAsString();
			country = Util.getString(getActivity(), country);
			// Names are compared after localization, and empty ones are skipped, so a row with no
			// country still shows but never adds a choice.
			if (!country.isEmpty()) {
				if (!countryList.contains(country))
					countryList.add(country);
			}

			String region = datas.get(i).getAsJsonObject().get("region")
					.getAsString();
			region = Util.getString(getActivity(), region);
			if (!region.isEmpty()) {
				if (!regionList.contains(region))
					regionList.add(region);
			}
		}

		countryIndex = 0;
		regionIndex = 0;

		adapter = new ROAdapter(activity, list);
		listView.setAdapter(adapter);
		updateData();

		updateLanguage(rootView, true);
		return rootView;

	}

	private void updateData() {
		Util.Log("ray", "updateData");
		// If the button text matches no entry, for example "Choose", the index keeps its previous
		// value, which is why each picker callback zeroes the other index first.
		for (int i = 0; i < countryList.size(); i++) {
			if (countryList.get(i).equals(btn_choose_country.getText() + "")) {
				countryIndex = i;
				break;
			}
		}
		for (int i = 0; i < regionList.size(); i++) {
			if (regionList.get(i).equals(btn_choose_region.getText() + "")) {
				regionIndex = i;
				break;
			}
		}
		list.clear();
		for (int i = 0; i < datas.size(); i++) {
			ROItem ro = new ROItem();
			ro.title = Util.getString(getActivity(), datas.get(i)
					.getAsJsonObject().get("name").getAsString());
			ro.addr = datas.get(i).getAsJsonObject().get("address")
					.getAsString();
			ro.tel = datas.get(i).getAsJsonObject().get("tel").getAsString();
			ro.fax = datas.get(i).getAsJsonObject().get("fax").getAsString();

			ro.longtitude = datas.get(i).getAsJsonObject().get("Longitude")
					.getAsFloat();
			ro.latitude = datas.get(i).getAsJsonObject().get("Latitude")
					.getAsFloat();

			// A row is dropped when an active filter (index above 0) differs from the row's
			// localized country or region; with countryIndex 2 ("B") only rows whose country
			// localizes to "B" remain.
			if ((countryIndex > 0 && !Util.getString(getActivity(), datas.get(i).getAsJsonObject()
					.get("country").getAsString()).equals(countryList.get(countryIndex)))
					|| (regionIndex > 0 && !Util.getString(getActivity(), datas.get(i).getAsJsonObject()
							.get("region").getAsString()).equals(regionList.get(regionIndex)))) {
				continue;
			}
			list.add(ro);
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	void setTitle() {
		// setTitle can run before onCreateView, so it may be the one that fills the shared cache.
		if (null == cu_json) {
			cu_json = Util.convertFileToJSON("7.json");
		}

		if (activity instanceof MainPageActivity) {
			((MainPageActivity) activity).setTitle(
					Util.getString(getActivity(), "Search Other RO"),
					Util.getString(
							getActivity(),
							"You can choose all of the regions countries"));
		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_choose_country)) {
			Util.ShowBottomSheet(getActivity(), btn_choose_country,
					Util.getString(getActivity(), "Country"),
					countryList.toArray(new String[countryList.size()]),
					new Runnable() {

						@Override
						public void run() {
							// Picking a country clears the region filter, so at most one filter is
							// active at a time; the region button is reset to the "Choose" text so
							// updateData does not match it back to a region.
							regionIndex = 0;
							btn_choose_region.setText(Util.getString(
									getActivity(), "Choose"));
							updateData();

						}
					});
		} else if (v.equals(btn_choose_region)) {
			Util.ShowBottomSheet(getActivity(), btn_choose_region,
					Util.getString(getActivity(), "Region"),
					regionList.toArray(new String[regionList.size()]),
					new Runnable() {

						@Override
						public void run() {
							// Mirror of the country callback: a region pick switches the country
							// filter off.
							countryIndex = 0;
							btn_choose_country.setText(Util.getString(
									getActivity(), "Choose"));
							updateData();

						}
					});
		}
	}
}
