/*
 * Hosts the main screen. A DrawerLayout holds a SlideMenuFragment in its left drawer. A title bar
 * has buttons that open the drawer, go back, or switch to the search page through
 * FragmentSwitcher. A background image path is read from the "background" key of 0.json. Drawer
 * events fade and hide the menu button and are forwarded to one optional OnSlideMenuListener.
 * setTitle, setBarStatus, closeSlideMenu and getSlideMenu give callers control of the bar and the
 * drawer.
 */
package com.BraroVex.DSVRdemokit;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.fragment.SlideMenuFragment;
import com.google.gson.JsonObject;

public class MainPageActivity extends BaseActivity {

	private DrawerLayout mDrawer;
	private SlideMenuFragment mSlideMenu;

	private View mTitleView;
	private View mTitleText , mTitleMenu;
	private View mBackIcon;

	private View mSearchItem;

	private TextView mMainTitle;
	private TextView mSubTitle;
	private ImageView background;

	private View rootView;

	/**
	 * Receives the drawer's opened and closed events and its slide offset, which runs from 0 when
	 * closed to 1 when open.
	 */
	public interface OnSlideMenuListener {

		public void close();

		public void open();

		public void slide(float slideOffset);
	}

	/**
	 * Holds only one listener; a new call to setOnSlideMenuListener replaces the previous one. It
	 * may be null, and each use checks for that.
	 */
	OnSlideMenuListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.Log("ray", "MainPageActivity");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		
		rootView = findViewById(R.id.homepage_rootview);
		
		background = (ImageView) findViewById(R.id.background);
		JsonObject	jsonObject = Util.convertFileToJSON("0.json");
		// Requires 0.json to contain a string "background" entry. The image is loaded through
		// Util.LoadImage.
		Util.LoadImage(this, jsonObject.get("background").getAsString() ,background);
		
		mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		// A transparent scrim leaves the content behind an open drawer undimmed.
		mDrawer.setScrimColor(Color.TRANSPARENT);

		
		mTitleText = findViewById(R.id.title_text);
		mTitleMenu = findViewById(R.id.homepage_titlebar_menu);

		mTitleView = findViewById(R.id.title_bar);

		mMainTitle = (TextView) findViewById(R.id.main_title_tv);
		mSubTitle = (TextView) findViewById(R.id.sub_title_tv);

		mBackIcon = findViewById(R.id.icon_back);
		mBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mTitleMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawer.openDrawer(Gravity.START);
			}
		});

		mSearchItem = findViewById(R.id.homepage_titlebar_search);
		mSearchItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentSwitcher.Switch(MainPageActivity.this,
						FragmentSwitcher.Page.Search);
			}
		});

		if ((savedInstanceState != null) && (mSlideMenu != null))
			mSlideMenu = (SlideMenuFragment) getSupportFragmentManager()
					.findFragmentById(R.id.left_drawer);
		else {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mSlideMenu = new SlideMenuFragment();
			t.replace(R.id.left_drawer, mSlideMenu);
			// commitAllowingStateLoss lets the commit go through even after state has been saved,
			// at the risk of losing this change on restore.
			t.commitAllowingStateLoss();
		}

		mTitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentSwitcher.Switch(MainPageActivity.this,
						FragmentSwitcher.Page.GoBack);
			}
		});
		
		
		mDrawer.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The menu button fades as the drawer opens. An offset of 0.5 gives half opacity,
				// and a fully open drawer gives 0.
				mTitleMenu.setAlpha(1 - slideOffset);

				if (listener != null)
					listener.slide(slideOffset);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// The button is hidden while the drawer is open and shown again in onDrawerClosed.
				mTitleMenu.setVisibility(View.INVISIBLE);

				if (listener != null)
					listener.open();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				mTitleMenu.setVisibility(View.VISIBLE);

				if (listener != null)
					listener.close();

			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
		
		updateLanguage(true);
	}

	public void setOnSlideMenuListener(OnSlideMenuListener l) {
		listener = l;
	}

	public void closeSlideMenu() {
		mDrawer.closeDrawers();
	}

	public DrawerLayout getSlideMenu() {
		return mDrawer;
	}

	public void setBarStatus(int status) {
		mTitleView.setVisibility(status);
	}

	/**
	 * A null or empty main title hides the title block and clears the subtitle. Otherwise both
	 * strings are translated through Util.getString. A null subtitle keeps whatever text was shown
	 * before.
	 */
	public void setTitle(String MainTitle, String SubTitle) {
		if (mTitleText == null)
			return;
		if ((MainTitle == null) || MainTitle.isEmpty()) {
			mTitleText.setVisibility(View.GONE);
			mSubTitle.setText("");
		} else {
			mTitleText.setVisibility(View.VISIBLE);

			mMainTitle.setText(Util.getString(this, MainTitle));
			if (SubTitle != null)
				mSubTitle.setText(Util.getString(this, SubTitle));
		}
	}

	@Override
	public void onBackPressed() {
		// super pops a back-stack entry or finishes the activity. If no entries remain afterward,
		// the home view is showing, so the title is cleared and "home" is tracked.
		super.onBackPressed();
		Util.Log("ray", "onBackPressed");
		if(getSupportFragmentManager().getBackStackEntryCount() == 0)
		{
			setTitle(null, "");
			Util.SendTracker(this ,  "home");
		}		
	}
}
