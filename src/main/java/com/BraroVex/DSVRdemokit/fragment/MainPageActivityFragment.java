/*
 * Builds the main page from two JSON files: "0.json" supplies the background pages and the
 * floating AR image, and "1.json" supplies the product sets keyed by sid. Tapping a page looks up
 * the product set whose sid equals the page's pid and switches to the product page with its
 * details. While the fragment is resumed, a runnable advances the pager every 3 seconds. The
 * floating AR view opens the virtual demo, and its offset follows the slide menu of
 * MainPageActivity.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.MainPageViewPagerAdapter;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.MainPageItem;
import com.BraroVex.DSVRdemokit.data.ProductSetItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPageActivityFragment extends BaseFragment {

	private MainPageViewPagerAdapter mAdapter;
	private ViewPager mPager;
	private IconPageIndicator mIndicator;
	private ArrayList<MainPageItem> mainPageItems;
	private Handler mHandler = new Handler();
	private ImageView ARFloatView;
	private TextView ar_title, ar_sub_title, ar_go;
	private View lay_ar_float_view;
	private View rootView = null;
	/**
	 * Moves one page forward and wraps through the modulo, e.g. with 4 pages index 3 goes to 0,
	 * then reposts itself to loop every 3000 ms.
	 */
	private Runnable switch_pager_runnable = new Runnable(){

		@Override
		public void run() {
			mPager.setCurrentItem(((mPager.getCurrentItem() + 1) % mAdapter.getCount()), true);
			mHandler.postDelayed(this, 3000);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_page, container, false);
		Util.SendTracker(getActivity(),"home");
        //float : AR demo kit
		ARFloatView = (ImageView) rootView.findViewById(R.id.ar_float_view);
		lay_ar_float_view = rootView.findViewById(R.id.lay_ar_float_view);
		ar_title = (TextView) rootView.findViewById(R.id.ar_title);
		ar_sub_title = (TextView) rootView.findViewById(R.id.ar_sub_title);
		ar_go = (TextView)rootView.findViewById(R.id.ar_go);
		// Expects a "backgrounds" array of objects with "img" and "sid", and a "vr" image name.
		JsonObject main = Util.convertFileToJSON("0.json");
		JsonArray items = main.getAsJsonArray("backgrounds");
		mainPageItems = new ArrayList<>();
		Util.LoadImage(this, main.get("vr").getAsString(), ARFloatView);
		activity = getActivity();
		if(activity instanceof MainPageActivity){
			((MainPageActivity)activity).setTitle(null, null);
		}
		mainPageItems.clear();
		for(int i=0; i<items.size(); i++){
			MainPageItem item = new MainPageItem();
			item.setImage(items.get(i).getAsJsonObject().get("img").getAsString());
			// This sid becomes the pid passed to the click callback and used as the key into
			// productSetItems.
			item.setPid(items.get(i).getAsJsonObject().get("sid").getAsInt());
			mainPageItems.add(item);
		}


		JsonObject jsonObject = Util.convertFileToJSON("1.json");
		JsonArray dataArray = jsonObject.getAsJsonArray("submenus");
		final int productNum = dataArray.size();
		final HashMap<String, ProductSetItem> productSetItems = new HashMap<>();
		for(int i=0;i<productNum;i++){
			JsonElement productItem = dataArray.get(i);
			JsonObject productItemObj = productItem.getAsJsonObject();
			// The JSON name is treated as a key and resolved into a display string.
			String pName = Util.getString(getActivity(),productItemObj.get("name").getAsString());
			int sid = productItemObj.get("sid").getAsInt();
			String imgName = productItemObj.get("icon").getAsString();
			Log.e("BENQ J", " "+pName+" "+sid+" "+imgName);
			ProductSetItem productSetItem = new ProductSetItem();
			productSetItem.productName = pName;
			productSetItem.sid = sid;
			productSetItem.imageName = imgName;
			// Keys are the sid as a string, matching the lookup in the click callback; a duplicate
			// sid replaces the earlier entry.
			productSetItems.put(""+sid,productSetItem);
		}

		mAdapter = new MainPageViewPagerAdapter(getActivity(), mainPageItems);
		mPager = (ViewPager) rootView.findViewById(R.id.mainpage_viewpager);
		mPager.setAdapter(mAdapter);
		mAdapter.setOnProductItemClickCallBack(new MainPageViewPagerAdapter.OnProductItemClickCallBack() {
			@Override
			public void onClick(int pid) {
				Log.e("Mainpage Product Click","id = "+pid);
				// The pid must equal a submenu sid from "1.json" for a product set to be found.
				ProductSetItem productSetItem = productSetItems.get(""+pid);
				Bundle bundle = new Bundle();
				bundle.putInt("sId", productSetItem.sid);
				bundle.putString("pName", productSetItem.productName);
				bundle.putString("imgName", productSetItem.imageName);
				// The current page index goes along as "pos".
				bundle.putInt("pos",mPager.getCurrentItem());
				FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.Product, bundle);
			}
		});
		mIndicator = (IconPageIndicator)rootView.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		ARFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.VirtualDemo);
			}
		});
		updateLanguage(rootView, true);
		return rootView;
	}

	@Override
	void setTitle() {
		if(activity != null && activity instanceof MainPageActivity)
			((MainPageActivity)activity).setTitle(null, "");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The drawer opens at start, so the float view begins shifted 240 dp to stay clear of it.
		if(activity instanceof MainPageActivity) {
			((MainPageActivity) activity).getSlideMenu().openDrawer(Gravity.START);
			lay_ar_float_view.setTranslationX(Util.changeDpToPx(activity, 240));
		}
		((MainPageActivity)activity).setOnSlideMenuListener(new MainPageActivity.OnSlideMenuListener() {
			@Override
			public void open() {
				lay_ar_float_view.setTranslationX(Util.changeDpToPx(activity, 240));
			}

			@Override
			public void close() {
				lay_ar_float_view.setTranslationX(0);
			}

			@Override
			public void slide(float slideOffset) {
				// The shift follows the drawer, e.g. a slideOffset of 0.5 gives the pixel value of
				// 120 dp.
				lay_ar_float_view.setTranslationX(Util.changeDpToPx(activity, 240) * slideOffset);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		lay_ar_float_view.setEnabled(true);
		// Auto-advance starts 3 s after resume; onPause removes the callback, so repeated resumes
		// do not stack runnables.
		mHandler.postDelayed(switch_pager_runnable, 3000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The float view is disabled while the page is paused and re-enabled in onResume.
		lay_ar_float_view.setEnabled(false);
		mHandler.removeCallbacks(switch_pager_runnable);
	}
}
