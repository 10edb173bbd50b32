/*
 * Shows a horizontal list of SolutionFinderItem entries read from the "solutions" array of the
 * JSON file named by the fragment's Constant.BundleSF2_ID argument, and a tap opens the
 * SolutionFinderFinal page. onCreateView finds the views and creates the adapter over the items
 * list. BindData then fills that same list and calls notifyDataSetChanged, so the adapter has to
 * exist before BindData runs. A tap bundles the chosen item's id, image path and title and hands
 * them to FragmentSwitcher. Both setTitle and BindData set the activity title from the "name"
 * field of 2.json.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.Interface.OnRecycleViewClick;
import com.BraroVex.DSVRdemokit.Item.SolutionFinderItem;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.SolutionFinderStep2Adapter;
import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SolutionFinderStep2Fragment extends BaseFragment {

	private View mSubBack, mSubBackView;
	private View rootView = null;
	private RecyclerView mRecycleView;
	private ArrayList<SolutionFinderItem> items;
	/**
	 * Assigned only in onCreateView, so it is null until the view has been created.
	 */
	private FragmentActivity activity;
	private SolutionFinderStep2Adapter adpater;
	private TextView mStepTitle, mStepMeassage;
	private String mStep2Title, mStep2Message;

	@Override
	void setTitle() {
		JsonObject sf_json=Util.convertFileToJSON("2.json");
		// If setTitle runs before onCreateView, activity is null, instanceof gives false, and no
		// title is set.
		if(activity instanceof MainPageActivity)
			((MainPageActivity)activity).setTitle(Util.getString(getActivity(),sf_json.get("name").getAsString()),Util.getString(getActivity(),""));
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_solutionfinder_step2, container, false);
		mStepTitle = (TextView) rootView.findViewById(R.id.title_step);
		mStepMeassage = (TextView) rootView.findViewById(R.id.step_title_message);
		mRecycleView = (RecyclerView) rootView.findViewById(R.id.recycleview);
		mSubBack = rootView.findViewById(R.id.subbut_back);
		mSubBackView = rootView.findViewById(R.id.but_back);
		items = new ArrayList<SolutionFinderItem>();
		// Items are laid out left to right, not reversed.
		mRecycleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		// The adapter gets the same list object that BindData later fills, so added items appear
		// after the notify call.
		adpater = new SolutionFinderStep2Adapter(activity, items);
		// Must come after the adapter is built, because BindData calls notifyDataSetChanged on it.
		BindData();
		mRecycleView.setItemAnimator(new DefaultItemAnimator());
		mRecycleView.setAdapter(adpater);
		adpater.setOnClickListener(new OnRecycleViewClick() {
			@Override
			public void onClick(int pos, String id) {
				Bundle b = new Bundle();
				b.putString(Constant.BundleSF3_ID, id);
				// pos indexes the items list in the order BindData added entries, so it matches
				// the "solutions" array index.
				b.putString(Constant.BundleSF3_IMAGE, items.get(pos).mImagePath);
				b.putString(Constant.BundleSF3_TITLE, items.get(pos).mTitle);
				FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.SolutionFinderFinal, b);
			}

		});
		updateLanguage(rootView, true);
		return rootView;
	}

	private void setStepTitle(String Step, String StepMessage) {
		mStepTitle.setText(Step);
		mStepMeassage.setText(StepMessage);
	}

	private void BindData() {
		// The step 2 page hides the back button.
		mSubBackView.setVisibility(View.GONE);
		JsonObject sf_json=Util.convertFileToJSON("2.json");
			// Repeats the title setup from setTitle, which is safe here because activity has just
			// been assigned.
			if (activity instanceof MainPageActivity)
			((MainPageActivity)activity).setTitle(Util.getString(getActivity(), sf_json.get("name").getAsString()), Util.getString(getActivity(), ""));

		mStep2Title = Util.getString(getActivity(), "Step2");
		mStep2Message = Util.getString(getActivity(), "Please select your desired usage scenarios") ;
		setStepTitle(mStep2Title, mStep2Message);

		// getArguments() must carry Constant.BundleSF2_ID, and that file must have a "solutions" array,
		// or this line throws. An empty array leaves the list empty.
		JsonArray datas=Util.convertFileToJSON(getArguments().getString(Constant.BundleSF2_ID)).getAsJsonArray("solutions");

		// Each entry needs "name", "gid" and "img". A missing key makes Gson's get return null,
		// and the getAs call then throws a NullPointerException.
		for(int i=0;i<datas.size();i++){
			SolutionFinderItem item=new SolutionFinderItem();
			item.type=Constant.SolutionFinderTypeStep2;
			Log.e("Tester","sf2 json = "+datas.get(i).getAsJsonObject().toString());
			item.mTitle=datas.get(i).getAsJsonObject().get("name").getAsString();
			// getAsInt throws if "gid" is not numeric.
			item.fid=datas.get(i).getAsJsonObject().get("gid").getAsInt();
			item.mImagePath=datas.get(i).getAsJsonObject().get("img").getAsString();
			items.add(item);
			}
		// Tells the adapter to re-read the list filled above.
		adpater.notifyDataSetChanged();

	}
}
