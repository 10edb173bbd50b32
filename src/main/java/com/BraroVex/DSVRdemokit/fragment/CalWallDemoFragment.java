/*
 * Lets the user place scaled product images on a wall, then drag them, measure them, save or share
 * the picture, and add the shown products to favorites. The wall is either a drawn background or a
 * stored camera photo, chosen by the CalWallDemoData in the fragment arguments. onCreateView binds
 * the views and calls setInitData. setInitData registers a one-shot layout listener that measures
 * mMainView, computes the centred placement area and adds the first panel through addNewTv. The
 * bottom panel picks a series, product, counts and orientation, and its OK button calls addNewTv
 * again. onTouch drags panels, clamps them into the centre area or removes them in the lower-left
 * corner. Six maps keyed by each panel's ImageView hold its labels and DrawView lines;
 * updateTextViewPoint and removeView keep them in step with the panel.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BraroVex.DSVRdemokit.BenQTVApplication;
import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.CalWallDemoData;
import com.BraroVex.DSVRdemokit.data.MyFavDBHelper;
import com.BraroVex.DSVRdemokit.data.ProductItem;
import com.BraroVex.DSVRdemokit.data.SeriesData;
import com.BraroVex.DSVRdemokit.transform.RotationTransform;
import com.BraroVex.DSVRdemokit.widget.DrawBGView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.bottomsheet.BottomSheetHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Acts as the touch listener for every panel ImageView it creates and as the click listener for
 * all of its buttons, switching on the view id.
 */
public class CalWallDemoFragment extends BaseFragment implements View.OnTouchListener,View.OnClickListener
{

    private View rootView;
    private RelativeLayout mMainView;
    /**
     * Pixels per product unit, set by each addNewTv call as panel pixel width divided by
     * img_demo_width; DrawView divides line lengths by it to print real sizes.
     */
    private float scaleSize;
	
	private Button PortraitBtn;
	private Button LandscapeBtn;
	private Button mShareBtn;
	private Button mSavePicBtn;
	private Button mAddMyFavorateBtn;
    private Button mSwitchBtn;
	
	/**
	 * Draws the wall and floor in calculator mode only; setBg is not called in camera mode.
	 */
	private DrawBGView mBG;
	/**
	 * Holds the optional human-scale figure; it is not a child of mMainView, so it gets no touch
	 * listener and cannot be dragged or trashed.
	 */
	private RelativeLayout mTopMain;
    /**
     * Shows the stored camera photo in camera mode.
     */
    private ImageView mARBG;
	
	private View mBottomOk;
	private View mOPenBottomBtn;
    private Button bottom_back;
	private View mBottomlayout;
	private View mTrashBtn;
    private TextView calculator_text;

    private Activity activity;

	private ArrayList<SeriesData> mSeriesData;
	
	private Button mSelectSeriesBtn;
	private Button mSelectTypeBtn;
	
	private Button ProductXNumBtn;
	private Button ProductYNumBtn;
    /**
     * Column and row counts chosen in the bottom panel, always 1 to max_num through the pickers;
     * consumed by the OK button.
     */
    private int mProductXNum = 1;
    private int mProductYNum = 1;
    /**
     * Product id from the last selectType call; -1 makes the OK button show a toast instead of
     * adding a panel.
     */
    private int mSelectPid = -1;
    
    private CalWallDemoData mInitData;

    private TextView txt_add_more_displays;
	private boolean IsBottomOPen = false;
	/**
	 * Index into mSeriesData, not a series id; SelectTypes loads its product list from it.
	 */
	private int mSelectSeries = -1;
	
	/**
	 * Offset between the finger's raw screen position and the panel's margins at ACTION_DOWN, so
	 * the panel moves with the finger without jumping to it.
	 */
	private int _xDelta;
	private int _yDelta;
	
	/**
	 * Size of mMainView, read in the layout listener; zero until the first layout pass, so
	 * addNewTv must not run before it.
	 */
	private int ScreenWidth = 0;
	private int ScreenHeight = 0;
	
	/**
	 * Size of the centred area that panels are clamped into; its left edge is (ScreenWidth -
	 * mCenterWidth) / 2.
	 */
	private int mCenterWidth = 0;
	private int mCenterHeight = 0;

    /**
     * Number of entries in the count pickers, giving counts 1 to 8.
     */
    private static final int max_num = 8;
    /**
     * Orientation chosen in the bottom panel; only the OK button passes it to addNewTv, the first
     * panel uses the value in mInitData.
     */
    private boolean isLandscape = true;

    /**
     * Panel margins at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private int pre_x;
    private int pre_y;

    /**
     * One product id per addNewTv call, in call order and with repeats; entries are only ever
     * added, and AddToMyFav walks this list.
     */
    private ArrayList<Integer> mAllTV = new ArrayList<>();
    
    /**
     * Suffix used by getTrueSize, set to "m" or "feet" from mInitData.isMetric in setInitData.
     */
    String unit = "m";
    
    @Override
	void setTitle()
    {
    	if(activity != null)
    	{
            if(activity instanceof MainPageActivity)
                ((MainPageActivity)activity).setTitle("","");
    	}
    }  
    
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = getActivity();

        rootView = inflater.inflate(R.layout.activity_showroom, container, false);
        Log.e("alex","onCreateView");

        // The filter matches ".mut_jpg" anywhere in the name, which catches the tiled images
        // addNewTv saved on earlier visits.
        File[] delFiles = new File(Util.getDataDir()).listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.lastIndexOf(".mut_jpg")>=0;
            }
        });

        for(File delFile:delFiles)
        {
            delFile.delete();
        }

        mMainView = (RelativeLayout)rootView.findViewById(R.id.main) ;
        
        mBottomOk = rootView.findViewById(R.id.bottom_ok);
        mOPenBottomBtn = rootView.findViewById(R.id.show_bottom_btn);
        mBottomlayout = rootView.findViewById(R.id.bottom_add_other_layout);
        
        mSelectSeriesBtn = (Button)rootView.findViewById(R.id.product_series_btn);
        mSelectTypeBtn = (Button)rootView.findViewById(R.id.product_type_btn);
        ProductXNumBtn = (Button)rootView.findViewById(R.id.length_btn);
        ProductYNumBtn = (Button)rootView.findViewById(R.id.height_btn);
        PortraitBtn = (Button)rootView.findViewById(R.id.portrait_btn);
        LandscapeBtn = (Button)rootView.findViewById(R.id.landscape_btn);
        mBG = (DrawBGView)rootView.findViewById(R.id.drawbg);
        mTopMain = (RelativeLayout)rootView.findViewById(R.id.topmain);
        mARBG = (ImageView)rootView.findViewById(R.id.arbg);
        mShareBtn = (Button)rootView.findViewById(R.id.btn_share);
        mSavePicBtn = (Button)rootView.findViewById(R.id.btn_save_picture);
        mAddMyFavorateBtn = (Button)rootView.findViewById(R.id.btn_add_my_fav);
        mSwitchBtn = (Button)rootView.findViewById(R.id.btn_camera_mode);
        bottom_back = (Button) rootView.findViewById(R.id.bottom_back);
        bottom_back.setOnClickListener(this);
        txt_add_more_displays = (TextView)rootView.findViewById(R.id.txt_add_more_displays);
        calculator_text = (TextView)rootView.findViewById(R.id.calculator_text);

        // setInitData needs mMainView, mBG, mSwitchBtn and calculator_text bound first, so it must
        // stay after the findViewById calls.
        setOnClickListener();
        
        setInitData();

        Bundle bundle = getArguments();
        // Without arguments both stay 0, meaning the first series and its first product;
        // setInitData reads the same arguments, though, and needs them to be present.
        int sId = 0, pId = 0;
        if(bundle!=null)
        {
            sId = bundle.getInt("sId");
            // The argument holds a series id, which is turned into an index into mSeriesData; pId
            // is then turned into an index within that series' products.
            sId = Util.Sid2Index(mSeriesData, sId);
            pId = bundle.getInt("pId");
            pId = Util.FindPid2Index(updateTypes(sId),pId);
        }
        // updateSeriesButton must run before selectType because it sets mSelectSeries and may
        // reset the row count.
        updateSeriesButton(sId);
        selectType(updateTypes(sId), pId);

        updateLanguage(rootView,true);//初始化語言

        // hide the hint texts after a few seconds
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                rootView.findViewById(R.id.txt_comment_1).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.txt_comment_2).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.txt_comment_3).setVisibility(View.INVISIBLE);
            }
        }, 5000);

        return rootView;
    }

    private void selectType(JsonArray products, int which)
    {
        String mSelectProduct = Util.getString(getActivity(),
                products.get(which).getAsJsonObject().get("name").getAsString());
        mSelectPid = products.get(which).getAsJsonObject().get("pid").getAsInt();
        mSelectTypeBtn.setText(mSelectProduct);
        Boolean isSupportPortrait = products.get(which).getAsJsonObject().get("portrait").getAsString().equals("1");
        Boolean isSupportLandscape = products.get(which).getAsJsonObject().get("landscape").getAsString().equals("1");

        PortraitBtn.setEnabled(isSupportPortrait);
        LandscapeBtn.setEnabled(isSupportLandscape);

        // When exactly one orientation is supported, clicking that button sets isLandscape and its
        // styling; with both supported the earlier choice stays, and with neither both buttons are
        // disabled and isLandscape is left as it was.
        if (!PortraitBtn.isEnabled() && LandscapeBtn.isEnabled())
        {
            LandscapeBtn.performClick();
        }
        else if(PortraitBtn.isEnabled() && !LandscapeBtn.isEnabled())
        {
            PortraitBtn.performClick();
        }
    }

    private JsonArray updateTypes(int mSelectSeries)
    {
        return Util.convertFileToJSON(mSeriesData.get(mSelectSeries).filename).getAsJsonArray("products");
    }    

    private void updateSeriesButton(int index)
    {
        mSelectSeriesBtn.setText(mSeriesData.get(index).seriesname);
        mSelectSeries = index;

        if(Util.IsShowAllSize(index, mSelectSeriesBtn))
        {
            rootView.findViewById(R.id.lay_col_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.txt_rows).setVisibility(View.VISIBLE);
        }
        else
        {
            rootView.findViewById(R.id.lay_col_btn).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.txt_rows).setVisibility(View.INVISIBLE);
            // With the row picker hidden the wall has a single row, so the count is forced back to
            // 1 and shown as such.
            mProductYNum = 1;
            ProductYNumBtn.setText(mProductYNum+"");
        }
    }

    private void setInitData()
    {
        // The arguments must carry a CalWallDemoData under Constant.BundleCWDemoData; it is dereferenced
        // right away.
        Bundle b = getArguments();
        Log.e("alex","setInitData"+b);
        mInitData = (CalWallDemoData)b.getSerializable(Constant.BundleCWDemoData);

        unit = mInitData.isMetric?"m":"feet";
        mSeriesData = Util.listSeries();
        // ShareImg and SavePic read mMainView.getDrawingCache(), which needs caching enabled here
        // first.
        mMainView.setDrawingCacheEnabled(true);
        mMainView.getDrawingCache();

        Util.Log("alex", "mInitData.isAR = " + mInitData.isAR);

        if(mInitData.isAR)
            calculator_text.setText(Util.getString(getActivity(), "Camera Mode"));
        else
            calculator_text.setText(Util.getString(getActivity(), "Calculator Mode"));
                
        if(!mInitData.isAR)
        {
            mBG.setBg(mInitData.wall_width, mInitData.wall_height, mInitData.floorColor, mInitData.wallColor);
            // getWidth and getHeight are zero before layout, so sizing waits for the first layout
            // pass; the listener removes itself at the end so the first panel and figure are added
            // once.
            mMainView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    ScreenWidth = mMainView.getWidth();
                    ScreenHeight = mMainView.getHeight();
                    // Util.changeDpToPx is passed 10% of the view height in pixels as a dp count;
                    // its result is the total margin split around the centre area.
                    int min_margin = Util.changeDpToPx(activity, (int) (0.1*ScreenHeight));

                    float aspectxy = (float) mInitData.wall_width / mInitData.wall_height;

                    // Fits the wall's aspect ratio into the view minus the margin. For a 1920x1080
                    // view, a 150 px margin and a 400x200 wall (aspect 2.0), 2.0*930 = 1860 is not
                    // below 1770, so the width is 1770 and the height 885. A 200x200 wall gives
                    // 930 < 1770, so it is 930 by 930.
                    if (aspectxy * (ScreenHeight - min_margin) < ScreenWidth - min_margin)
                    {
                        mCenterHeight = ScreenHeight - min_margin;
                        mCenterWidth = (int) (mCenterHeight * aspectxy);
                    } else
                    {
                        mCenterWidth = ScreenWidth - min_margin;
                        mCenterHeight = (int) (mCenterWidth / aspectxy);
                    }

                    //toggleman
                    if (mInitData.hastoggleman)
                    {
                        ImageView toggleman = new ImageView(activity);
                        // Uses the same scale as addNewTv, centre pixels per wall_width*100 units,
                        // for a figure 1800 units tall: 1770*1800/40000 = 79 px with integer
                        // division, and 15 px wide.
                        int man_tall = mCenterWidth * 1800 / (mInitData.wall_width * 100);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(man_tall / 5, man_tall);
                        Glide.with(activity).load(R.drawable.man).into(toggleman);
                        // Puts the figure's right edge on the centre area's right edge; its top
                        // sits 4/5 of its height above the centre area's bottom, so its lowest
                        // fifth hangs below that edge.
                        lp.setMargins((mCenterWidth + ScreenWidth) / 2 - man_tall / 5, (mCenterHeight + ScreenHeight) / 2 - man_tall * 4 / 5, 0, 0);
                        mTopMain.addView(toggleman, lp);
                    }
                    Log.e("alex", "1");

                    // Adds the panel described by the launch data; it needs ScreenWidth and
                    // mCenterWidth, which were just computed.
                    addNewTv(mInitData.product_id, mInitData.product_xnum, mInitData.product_ynum, mInitData.isLandscape);
                    Log.e("alex", "2");
                    mMainView.removeOnLayoutChangeListener(this);
                }
            });
        }
        else
        {
            // In camera mode the switch button offers the calculator instead.
            mSwitchBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_calculate, 0, 0, 0);
            mSwitchBtn.setText(Util.getString(getActivity(), "Video wall calculator"));

            mMainView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int min_margin = Util.changeDpToPx(activity, 80);
                    ScreenWidth = mMainView.getWidth();
                    ScreenHeight = mMainView.getHeight();

                    // No aspect fit here: the centre area is the whole view minus a fixed 80 dp.
                    mCenterWidth = ScreenWidth - min_margin;
                    mCenterHeight = ScreenHeight - min_margin;
                    // The wall takes the view's aspect ratio. A distance of 3.5 gives a wall width
                    // of 35, and in a 1920x1080 view 3.5*10*1080/1920 = 19.6875, so the height
                    // becomes 19.
                    mInitData.wall_width = (int) (mInitData.distance * 10.0F);
                    mInitData.wall_height = (int) (mInitData.distance * 10.0F * ScreenHeight / ScreenWidth);

                    addNewTv(mInitData.product_id, mInitData.product_xnum, mInitData.product_ynum, mInitData.isLandscape);

                    mMainView.removeOnLayoutChangeListener(this);
                }
            });
            // Turning off the disk cache makes Glide read the file again, so a new photo at the
            // same path is not served from the cache.
            Glide.with(this).load(Util.getDataDir() + Constant.AR_BG_JPG).diskCacheStrategy(DiskCacheStrategy.NONE).into(mARBG);
        }
    }

    private void setOnClickListener()
    {
    	mOPenBottomBtn.setOnClickListener(this);
    	mBottomOk.setOnClickListener(this);
    	mSelectSeriesBtn.setOnClickListener(this);
    	mSelectTypeBtn.setOnClickListener(this);
    	ProductXNumBtn.setOnClickListener(this);
    	ProductYNumBtn.setOnClickListener(this);
    	PortraitBtn.setOnClickListener(this);
    	LandscapeBtn.setOnClickListener(this);
    	mShareBtn.setOnClickListener(this);
    	mSavePicBtn.setOnClickListener(this);
    	mAddMyFavorateBtn.setOnClickListener(this);
        mSwitchBtn.setOnClickListener(this);
    }

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
            case R.id.show_bottom_btn:
                // Closing slides the panel down and clears the counts, pid and labels; opening
                // slides it up from its own height.
                if(IsBottomOPen == true)
                {
                    txt_add_more_displays.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_white, 0, 0, 0);
                    mBottomlayout.startAnimation(new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
                    ));
                    mBottomlayout.setVisibility(View.GONE);
                    mProductXNum = 1;
                    mProductYNum = 1;
                    mSelectPid = -1;
                    mSelectSeriesBtn.setText("Select");
                    mSelectTypeBtn.setText("Select");
                    ProductXNumBtn.setText("1");
                    ProductYNumBtn.setText("1");
                }
                else{
                    txt_add_more_displays.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_white, 0, 0, 0);
                    mBottomlayout.setVisibility(View.VISIBLE);
                    mBottomlayout.startAnimation(new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                    ));
                }
                IsBottomOPen = !IsBottomOPen;

                // Runs in both directions, so after any toggle the labels and mSelectPid come from
                // series 0 and its first product.
                updateSeriesButton(0);
                selectType(updateTypes(0),0);

                break;
			case R.id.product_series_btn:
				SelectSeries();
				break;
			case R.id.product_type_btn:
				SelectTypes();
				break;
			case R.id.length_btn:
				SelectProductWidthNum();
				break;
			case R.id.height_btn:
				SelectProductHeightNum();
				break;
			case R.id.portrait_btn:
                // Each orientation button sets isLandscape and swaps the on/off backgrounds and
                // text colours of the pair.
                isLandscape = false;
                PortraitBtn.setBackgroundResource(R.drawable.left_btn_on);
                LandscapeBtn.setBackgroundResource(R.drawable.right_btn_off);
                PortraitBtn.setTextColor(Color.parseColor("#b787da"));
                LandscapeBtn.setTextColor(Color.parseColor("#d7d8d9"));
				break;
			case R.id.landscape_btn:
                isLandscape = true;
                PortraitBtn.setBackgroundResource(R.drawable.left_btn_off);
                LandscapeBtn.setBackgroundResource(R.drawable.right_btn_on);
                PortraitBtn.setTextColor(Color.parseColor("#d7d8d9"));
                LandscapeBtn.setTextColor(Color.parseColor("#b787da"));
				break;
            case R.id.bottom_back:
                // Reuses the toggle logic, so going back is the same as pressing the open/close
                // button.
                mOPenBottomBtn.performClick();
                break;
			case R.id.bottom_ok:
                // Hides the panel without animation and flips IsBottomOPen to match, then adds a
                // panel with the chosen counts and orientation.
                if(mSelectPid!=-1)
                {
                    mBottomlayout.setVisibility(View.GONE);
                    IsBottomOPen = !IsBottomOPen;
                    addNewTv(mSelectPid,mProductXNum, mProductYNum, isLandscape);
                }else
                    Toast.makeText(activity,"Please select product",Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_share:
				ShareImg();
				break;
			case R.id.btn_save_picture:
				SavePic();
				break;
			case R.id.btn_add_my_fav:
				AddToMyFav();
				break;
            case R.id.btn_camera_mode:
                SwitchARorCal();
                break;
			default:
				break;
		}
	}

	private void ShareImg() 
	{
		Bitmap icon = mMainView.getDrawingCache();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
		File f = new File(Util.getDataDir() + "temporary_file.jpg");
		try 
		{
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		BottomSheetHelper.shareAction(activity, share).show();
	}
	
	private void SavePic()
	{
		Bitmap icon = mMainView.getDrawingCache();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "BENQ_TV_DEMO" + SystemClock.elapsedRealtime() + ".jpg");
		try 
		{
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
			Toast.makeText(activity,Util.getString(getActivity(), "Save Picture"),Toast.LENGTH_SHORT).show();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	private void AddToMyFav()
	{
        ArrayList<ProductItem> productItems = new ArrayList<ProductItem>();
        // Called for its effect of setting up the helper with the application context before the
        // static calls below.
        MyFavDBHelper.getInstance(getActivity().getApplicationContext());
        productItems = MyFavDBHelper.getFavList();

        for(int j = 0; j< mAllTV.size(); j++)
        {
            boolean isFound = false;
            int pid = mAllTV.get(j);

            for(int i=0;i<productItems.size();i++)
            {
                ProductItem productItem = productItems.get(i);
                if(productItem.pID == pid) {
                    isFound = true;
                    break;
                }
            }
            if(!isFound)
            {
                // Builds the favorite from the product file p<pid>.json: localized name, first
                // picture or demo image, and desc1 and desc2 joined by a newline.
                JsonObject item = Util.convertFileToJSON("p" + pid + ".json");

                JsonArray imgArray = item.getAsJsonArray("imgs");
                String imageName = item.get("img_demo").getAsString();
                // the first picture, if any, replaces the demo image
                if(imgArray.size() > 0)
                {
                    JsonElement imgItemElm = imgArray.get(0);
                    imageName = imgItemElm.getAsJsonObject().get("pic").getAsString();
                }
                String desc = item.get("desc1").getAsString() + "\n" + item.get("desc2").getAsString();
                MyFavDBHelper.addFavToDB(pid, Util.getString(getActivity(),item.get("name").getAsString()), imageName, desc);

                // Reloading the list after each insert makes a pid that appears again later in
                // mAllTV count as found.
                productItems = MyFavDBHelper.getFavList();
                Toast.makeText(activity, Util.getString(getActivity(), "Add to Favorite"), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(activity, Util.getString(getActivity(),"Has added to favorite"), Toast.LENGTH_SHORT).show();
            }
        }
	}

	/**
	 * Model-name sets read by addNewTv to pick a per-device size factor.
	 */
	public static HashSet<String> huawei_p9 = new HashSet<>();
	private static HashSet<String> sony_z5;
	private static HashSet<String> htc_one;
	private static HashSet<String> mi_note3;
	private static HashSet<String> samsung_tab_a;
	private static HashSet<String> samsung_note4;

	public boolean isSamsung_tab_a() {
		// True when either Build.MODEL or Build.DEVICE is in this set.
		if (samsung_tab_a.contains(Build.MODEL) || samsung_tab_a.contains(Build.DEVICE)) {
			return true;
		} else {
			return false;
		}
	}

	static {

		//HUAWEI_P9
		huawei_p9.add("HWEVA");
		huawei_p9.add("HWVNS-H");


		//purpose:Sony Z5
		sony_z5 = new HashSet<>();
		// Three of these sets are matched against Build.MODEL inside addNewTv; the two read
		// through the static helpers below match Build.DEVICE, and the one read by the instance
		// helper above matches either.
		sony_z5.add("501SO");
		sony_z5.add("E6603");
		sony_z5.add("E6653");
		sony_z5.add("SO-01H");
		sony_z5.add("SOV32");
		sony_z5.add("E5803");
		sony_z5.add("E5823");
		sony_z5.add("SO-02H");
		sony_z5.add("E6853");
		sony_z5.add("SO-03H");
		sony_z5.add("E6833");
		sony_z5.add("E6883");
		sony_z5.add("E6633");
		sony_z5.add("E6683");

		//purpose:HTC ONE
		htc_one = new HashSet<>();
		htc_one.add("HTC EVARE_UL");
		htc_one.add("HTC One X+");


		//purpose:mi_note3
		mi_note3 = new HashSet<>();
		mi_note3.add("Redmi Note 3");


		//purpose:tab_a
		samsung_tab_a = new HashSet<>();
		samsung_tab_a.add("SM-P350");

		//purpose:Samsung note4
		samsung_note4 = new HashSet<>();
		samsung_note4.add("SM-N916K");
		samsung_note4.add("SM-N916L");
		samsung_note4.add("SM-N916S");
		samsung_note4.add("SM-N910H");
		samsung_note4.add("SM-N910C");
		samsung_note4.add("SM-N910K");
		samsung_note4.add("SM-N910L");
		samsung_note4.add("SM-N910S");
		samsung_note4.add("SM-N910U");
		samsung_note4.add("SM-N910F");
		samsung_note4.add("SM-N910G");
		samsung_note4.add("SM-N910X");
		samsung_note4.add("SAMSUNG-SM-N910A");
		samsung_note4.add("SM-N910F");
		samsung_note4.add("SM-N910W8");
		samsung_note4.add("SM-N9100");
		samsung_note4.add("SM-N9106W");
		samsung_note4.add("SM-N9108V");
		samsung_note4.add("SM-N9109W");
		samsung_note4.add("SM-N9100");
		samsung_note4.add("SM-N910P");
		samsung_note4.add("SM-N910T");
		samsung_note4.add("SM-N910T2");
		samsung_note4.add("SM-N910T3");
		samsung_note4.add("SM-N910R4");
		samsung_note4.add("SM-N910V");
	}
	private void SwitchARorCal()
	{
        if(mInitData.isAR)
        {
            FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.CalulateWallSetting);
        }
        else
        {
            FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.ARSetting);
        }
	}

    public void addNewTv(int pid, int widthnum,int heightnum, boolean isLanscape)
	{
        Log.e("Alex", "3 = " + pid);
        JsonObject productjson =  Util.convertFileToJSON("p" + pid + ".json");
        Log.e("Alex", "4 = " + productjson);
        float productwidth = productjson.get("img_demo_width").getAsFloat();
        float productheight = productjson.get("img_demo_height").getAsFloat();
        String productimg =  productjson.get("img_demo").getAsString();

        // In portrait the panel turns on screen, so the counts are swapped to match its on-screen
        // axes when centring.
        if(!isLanscape) {
            int tmp = widthnum;
            widthnum = heightnum;
            heightnum = tmp;
        }

        Log.e("Alex","productwidth : " +productwidth);
        Log.e("Alex","productheight" + productheight);
        Log.e("Alex","mCenterWidth" + mCenterWidth);
        Log.e("Alex","wall_width : " + mInitData.wall_width * 100);
        // mCenterWidth / (wall_width * 100) is pixels per product unit. With a centre width of
        // 1770 and a wall width of 400, a 1200x700 product becomes 53 by 30 px.
        int width =  (int)(mCenterWidth*productwidth/(mInitData.wall_width * 100));
        int height = (int)(mCenterWidth*productheight/(mInitData.wall_width * 100));

        Log.e("Alex", "height" + height);
        Log.e("Alex", "width" + width);

        // About 0.0442 in that example; DrawView uses it to turn pixel lengths back into product
        // units.
        scaleSize = width/productwidth;

        int product_w_start, product_h_start;

        if(isLanscape)
        {
            // Centres the whole group on the view. In portrait the turned panel is height pixels
            // wide, hence the swapped factors; a negative start is clamped to 0.
            product_w_start = ScreenWidth / 2 - (width * widthnum) / 2;
            product_h_start = ScreenHeight / 2 - (height * heightnum) / 2;
        }
        else
        {
            product_w_start = ScreenWidth / 2 - (height * widthnum) / 2;
            product_h_start = ScreenHeight / 2 - (width * heightnum) / 2;
        }

        if(product_w_start < 0) {
            product_w_start = 0;
        }
        if(product_h_start < 0)
        {
            product_h_start = 0;
        }

        boolean isMutMode = false;
        if(heightnum > 1 || widthnum > 1)
            isMutMode = true;

        String imageFileName = Util.getDataDir()+productimg;

        // several panels are merged into a single tiled image
        if(isMutMode)
        {
            // Swaps the counts back so the tile is built in the image's own frame before any
            // rotation.
            if(!isLanscape) {
                int tmp = heightnum;
                heightnum = widthnum;
                widthnum = tmp;
            }
            // Scales the demo image to one panel's size and stamps it widthnum by heightnum times;
            // a 53x30 panel at 3 by 2 gives a 159x60 bitmap.
            Bitmap bmp = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imageFileName), width, height);
            Bitmap result = Bitmap.createBitmap(bmp.getWidth()*widthnum, bmp.getHeight()*heightnum, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint paint = new Paint();
            for(int i=0; i<widthnum; ++i)
            {
                for(int j=0; j<heightnum; ++j)
                {
                    canvas.drawBitmap(bmp, bmp.getWidth()*i, bmp.getHeight()*j, paint);
                }
            }

            // The timestamped .mut_jpg name keeps tiles distinct, and onCreateView deletes these
            // files on the next visit.
            imageFileName = Util.getDataDir()+System.currentTimeMillis() + ".mut_jpg";
            Util.SaveBitmap(result, imageFileName);

            // From here the tile is one panel covering the whole group, so the sizes and labels
            // describe the full wall; 1200 units across 3 columns gives 3600, shown as "3.60 m".
            width *= widthnum;
            height *= heightnum;
            productwidth *= widthnum;
            productheight *= heightnum;

            widthnum = 1;
            heightnum = 1;
        }

        if(this.mInitData.isAR)
        {
            // Imperial first divides by 0.27432, then both units are scaled by 0.9: 100 px becomes
            // 364, then 327.
            if(!this.mInitData.isMetric)
            {
                width = (int)(width/0.27432F);
                height = (int)(height/0.27432F);
            }
            width = (int)(width*0.9F);
            height = (int)(height*0.9F);
        }

        // per-device size correction
        if(mi_note3.contains(Build.MODEL) || isHuawei_p9())
        {
            //do nothing
        }
        else if(sony_z5.contains(Build.MODEL))
        {
            width = (int)(width*0.774F);
            height = (int)(height*0.774F);
        }
        else if(htc_one.contains(Build.MODEL))
        {
            width = (int)(width*1.23F);
            height = (int)(height*1.23F);
        }
        else if(is_samsung_note4())
        {
            width = (int) (width * 1.0179F);
            height = (int) (height * 1.0179F);
        }
        else if(isSamsung_tab_a())
        {
            width = (int) (width * 1.1F);
            height = (int) (height * 1.1F);
        }

        for(int i=0;i<widthnum;i++)
		{
            for(int j=0; j<heightnum; ++j)
            {
                ImageView iv = new ImageView(activity);

                RelativeLayout.LayoutParams lp;
                // In portrait the image goes through RotationTransform and the layout size is
                // swapped to (height, width); thumbnail(0.1f) lets Glide show a 10% version while
                // the full image loads.
                if(!isLanscape)
                {
                    Glide.with(this).load(imageFileName).thumbnail(0.1f)
                            .transform(new RotationTransform(activity))
                            .into(iv);
                    lp = new RelativeLayout.LayoutParams(height, width);
                }
                else
                {
                    Glide.with(this).load(imageFileName).thumbnail(0.1f)
                            .into(iv);
                    lp = new RelativeLayout.LayoutParams(width,  height);
                }

                int marginleft, margintop;
                if(isLanscape) {
                    marginleft = product_w_start + i * width;
                    margintop = product_h_start + j * height;
                }
                else
                {
                    marginleft = product_w_start + i * height;
                    margintop = product_h_start + j * width;
                }

                // Keeps the panel inside the centre area, using the view's size set above.
                if(marginleft < (ScreenWidth-mCenterWidth)/2)
                {
                    marginleft = (ScreenWidth-mCenterWidth)/2;
                }
                else if(marginleft > (mCenterWidth+ScreenWidth)/2 - lp.width)
                {
                    marginleft = (mCenterWidth+ScreenWidth)/2 - lp.width;
                }

                if(margintop < (ScreenHeight-mCenterHeight)/2)
                {
                    margintop = (ScreenHeight-mCenterHeight)/2;
                }
                else if(margintop > (mCenterHeight+ScreenHeight)/2 - lp.height)
                {
                    margintop = (mCenterHeight+ScreenHeight)/2 - lp.height;
                }

                lp.setMargins(marginleft, margintop, 0, 0);
                iv.setLayoutParams(lp);
                // Makes the panel draggable through onTouch.
                iv.setOnTouchListener(this);
				
                mMainView.addView(iv);

			// Labels and lines exist only in calculator mode; in camera mode the maps get no entry
			// for the panel, so updateTextViewPoint and removeView do nothing for it.
			if(!mInitData.isAR)
			{
                TextView textViewTop = new TextView(getActivity());
                // In portrait the panel is turned, so the top label shows the product height and
                // the left label its width.
                if(isLanscape)
                    textViewTop.setText(getTrueSize(productwidth / 1000.0f));
                else
                    textViewTop.setText(getTrueSize(productheight / 1000.0f));
                textViewTop.setTextSize(10);
                textViewTop.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulrple_text_color));

                mMainView.addView(textViewTop);
                textViewTopMap.put(iv, textViewTop);

                TextView textViewLeft = new TextView(getActivity());
                if(isLanscape)
                    textViewLeft.setText(getTrueSize(productheight / 1000.0f));
                else
                    textViewLeft.setText(getTrueSize(productwidth / 1000.0f));
                textViewLeft.setTextSize(10);
                textViewLeft.setRotation(270);
                textViewLeft.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulrple_text_color));
                mMainView.addView(textViewLeft);
                textViewLeftMap.put(iv,textViewLeft);

                // Measured sizes are zero until the panel is laid out, so the labels are placed on
                // its first layout only; isUpdate is per panel.
                iv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    boolean isUpdate = false;
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                    {
                        if(!isUpdate)
                        {
                            isUpdate = true;
                            updateTextViewPoint(v);
                        }
                    }
                });

                // The vertical line stored in topLineMap measures from the centre area's top edge
                // to the panel's top; the horizontal line in leftLineMap measures from the centre
                // area's left edge to the panel's left.
                DrawView heightLine = new DrawView(getActivity());
                heightLine.setWidthMode(false);
                topLineMap.put(iv, heightLine);
                heightLine.invalidate();
                mMainView.addView(heightLine);

                DrawView widthLine = new DrawView(getActivity());
                widthLine.setWidthMode(true);
                leftLineMap.put(iv, widthLine);
                widthLine.invalidate();
                mMainView.addView(widthLine);

                // These two lines span the panel's own width and height beside the TextView
                // labels, so their text is turned off.
                DrawView texTopLine = new DrawView(getActivity());
                texTopLine.setWidthMode(true);
                texTopLine.setShowText(false);
                textTopLineMap.put(iv, texTopLine);
                texTopLine.invalidate();
                mMainView.addView(texTopLine);

                DrawView texLeftLine = new DrawView(getActivity());
                texLeftLine.setWidthMode(false);
                texLeftLine.setShowText(false);
                textLeftLineMap.put(iv, texLeftLine);
                texLeftLine.invalidate();
                mMainView.addView(texLeftLine);
			}
            }
        }

        // Records one pid per call, even when several units were tiled into one panel.
        mAllTV.add(pid);
    }

    public static boolean is_samsung_note4() {
        // Matches Build.DEVICE only.
        if (samsung_note4.contains(Build.DEVICE)) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isHuawei_p9()
    {
        if (huawei_p9.contains(Build.DEVICE))
            return true;
        else
            return false;
    }
    /**
     * Each panel's decorations, keyed by its ImageView; filled only in calculator mode and emptied
     * together by removeView.
     */
    HashMap<ImageView,DrawView> textTopLineMap = new HashMap<>();
    HashMap<ImageView,DrawView> textLeftLineMap = new HashMap<>();
    HashMap<ImageView,DrawView> leftLineMap = new HashMap<>();
    HashMap<ImageView,DrawView> topLineMap = new HashMap<>();

    HashMap<ImageView,TextView> textViewTopMap = new HashMap<>();
    HashMap<ImageView,TextView> textViewLeftMap = new HashMap<>();

    private String getTrueSize(float size) {
        // Takes a size already divided by 1000 and formats it with two decimals in the default
        // locale; imperial divides by 0.3048, so 1.2 prints as "1.20 m" or "3.94 feet".
        return String.format("%.2f", mInitData.isMetric ? size : size / 0.3048f) + " " + unit;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                pre_x = lParams.leftMargin;
                pre_y = lParams.topMargin;

                // Stores the finger-to-margin offset; ACTION_MOVE subtracts it, so a finger at 500
                // with an offset of 40 puts the margin at 460.
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                Util.Log("alex", "_xDelta = " + _xDelta + ", _yDelta = " + _yDelta);

                // a tap without moving toggles the distance lines
                if (!mInitData.isAR) {
                    RelativeLayout.LayoutParams nowlParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    if (Math.abs(nowlParams.leftMargin - pre_x) < 3 && Math.abs(nowlParams.topMargin - pre_y) < 3) {
                        if (topLineMap.get(v).getVisibility() == View.INVISIBLE) {
                            topLineMap.get(v).setVisibility(View.VISIBLE);
                            leftLineMap.get(v).setVisibility(View.VISIBLE);
                        } else {
                            topLineMap.get(v).setVisibility(View.INVISIBLE);
                            leftLineMap.get(v).setVisibility(View.INVISIBLE);
                        }
                        break;
                    }
                }
            case MotionEvent.ACTION_CANCEL:
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) v.getLayoutParams();
                int trash_range;
                // Measured in this view, like the drag clamp: a 1080 px view with a 300 px panel
                // gives a threshold of 770; with a 150 px panel it gives 880.
                if (v.getHeight() > 200)
                    trash_range = ScreenHeight - v.getHeight() - 10;
                else
                    trash_range = ScreenHeight - 200;

                // Dropping with the left margin under 200 and the top past trash_range, the
                // lower-left corner, removes the panel and its decorations; its pid stays in
                // mAllTV.
                if (lps.leftMargin < 200 && lps.topMargin > trash_range) {
                    //purpose:removeTextView

                    removeView(v);
                    mMainView.removeView(v);

                } else {
                    //purpose:backToBg

                    if (lps.leftMargin < (ScreenWidth - mCenterWidth) / 2) {
                        lps.leftMargin = (ScreenWidth - mCenterWidth) / 2;
                    } else if (lps.leftMargin > (mCenterWidth + ScreenWidth) / 2 - v.getWidth()) {
                        lps.leftMargin = (mCenterWidth + ScreenWidth) / 2 - v.getWidth();
                    }

                    if (lps.topMargin < (ScreenHeight - mCenterHeight) / 2) {
                        lps.topMargin = (ScreenHeight - mCenterHeight) / 2;
                    } else if (lps.topMargin > (mCenterHeight + ScreenHeight) / 2 - v.getHeight()) {
                        lps.topMargin = (mCenterHeight + ScreenHeight) / 2 - v.getHeight();
                    }
                }

                // updateTextViewPoint reads margins from this same params object, already changed
                // above, so the labels follow the clamped spot; for a trashed panel the maps no
                // longer hold it and the call does nothing.
                updateTextViewPoint(v);
                v.setLayoutParams(lps);

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                // During a move only the right and bottom overflow is limited; negative margins
                // are allowed until release, when the centre clamp applies.
                layoutParams.leftMargin = X - _xDelta;
                layoutParams.topMargin = Y - _yDelta;

                if (layoutParams.leftMargin > ScreenWidth - v.getWidth()) {
                    layoutParams.leftMargin = ScreenWidth - v.getWidth();
                }

                if (layoutParams.topMargin > ScreenHeight - v.getHeight()) {
                    layoutParams.topMargin = ScreenHeight - v.getHeight();
                }
                v.setLayoutParams(layoutParams);

                updateTextViewPoint(v);
                break;
        }

        mMainView.invalidate();

        // Consuming the event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private void removeView(View v) {
        // Drops each decoration from its map and from the layout; the panel itself is removed by
        // the caller.
        mMainView.removeView(textViewTopMap.remove(v));
        mMainView.removeView(textViewLeftMap.remove(v));
        mMainView.removeView(topLineMap.remove(v));
        mMainView.removeView(leftLineMap.remove(v));
        mMainView.removeView(textTopLineMap.remove(v));
        mMainView.removeView(textLeftLineMap.remove(v));
    }

    private void updateTextViewPoint(View v){
        // Runs only for panels with decorations in calculator mode. It makes both distance lines
        // visible, so after a drag they reappear even if a tap had hidden them.
        if(v != null && textViewLeftMap.containsKey(v) && !mInitData.isAR) {
            topLineMap.get(v).setVisibility(View.VISIBLE);
            leftLineMap.get(v).setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

            TextView textViewTop = textViewTopMap.get(v);
            // The top label is centred on the panel 30 px above it, and the left label is 45 px
            // left of it, centred on its height; both use measured sizes, which are zero before
            // layout.
            textViewTop.setTranslationX(layoutParams.leftMargin + v.getMeasuredWidth()/2  - textViewTop.getMeasuredWidth()/2);
            textViewTop.setTranslationY(layoutParams.topMargin - 30);

            TextView textViewLeft = textViewLeftMap.get(v);
            textViewLeft.setTranslationX(layoutParams.leftMargin - 45);
            textViewLeft.setTranslationY(layoutParams.topMargin + v.getMeasuredHeight()/2  - textViewLeft.getMeasuredHeight()/2);

            DrawView topLine =  topLineMap.get(v);
            topLine.setTranslationX(layoutParams.leftMargin - 30);
            topLine.setStartLine((int)((ScreenHeight - mCenterHeight)*0.5));
            topLine.setEndLine(layoutParams.topMargin);
            topLine.invalidate();

            DrawView leftLine =  leftLineMap.get(v);
            leftLine.setTranslationY(layoutParams.topMargin - 30);
            leftLine.setStartLine((int)((ScreenWidth - mCenterWidth)*0.5));
            leftLine.setEndLine(layoutParams.leftMargin);
            leftLine.invalidate();

            DrawView textTopLine = textTopLineMap.get(v);
            textTopLine.setTranslationY(layoutParams.topMargin-30);
            textTopLine.setStartLine(layoutParams.leftMargin);
            textTopLine.setEndLine(layoutParams.leftMargin+v.getMeasuredWidth());
            textTopLine.invalidate();

            DrawView textLeftLine = textLeftLineMap.get(v);
            textLeftLine.setTranslationX(layoutParams.leftMargin-30);
            textLeftLine.setStartLine(layoutParams.topMargin);
            textLeftLine.setEndLine(layoutParams.topMargin+v.getMeasuredHeight());
            textLeftLine.invalidate();
        }
    }

    private void SelectSeries()
    {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        for(int i = 0; i< mSeriesData.size(); i++)
        {
            String s = mSeriesData.get(i).seriesname;
            bottomSheet.sheet(i,null, s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                boolean isNeedUpdate = (which != mSelectSeries);
                updateSeriesButton(which);
                if(isNeedUpdate)
                    selectType(updateTypes(which), 0);
            }
        });
        bottomSheet.build();
        bottomSheet.show();
    }
    
    private void SelectTypes()
    {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        final JsonArray products = updateTypes(mSelectSeries);

        for(int i=0;i<products.size();i++)
        {
            String s = Util.getString(getActivity(),products.get(i).getAsJsonObject().get("name").getAsString());
            bottomSheet.sheet(i,null, s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                selectType(products,which);
            }
        });
        bottomSheet.build();
        bottomSheet.show();
    }
    
    private void SelectProductWidthNum()
    {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        bottomSheet.title("Select Width Num");
        for(int i = 0; i < max_num; i++)
        {
            String s = i+1+"";
            bottomSheet.sheet(i,null, s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mProductXNum = which+1;
                ProductXNumBtn.setText(mProductXNum+"");
            }
        });
        bottomSheet.build();
        bottomSheet.show();
    }
    
    private void SelectProductHeightNum()
    {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        bottomSheet.title("Select Height Num");
        for(int i = 0; i < max_num; i++)
        {
            String s = i+1+"";
            bottomSheet.sheet(i,null, s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mProductYNum = which + 1;
                ProductYNumBtn.setText(mProductYNum+"");
            }
        });
        bottomSheet.build();
        bottomSheet.show();
    }

    /**
     * An inner class because it reads the fragment's scaleSize and getTrueSize. start and end are
     * coordinates in this view's own space, and updateTextViewPoint moves the view with
     * translations.
     */
    class DrawView extends View {
        private boolean widthMode = false;
        private boolean isShowText = true;
        private float end;
        private float start;
        /**
         * mid is the length of the end ticks; the measuring line runs along mid_location, halfway
         * across them.
         */
        float mid = 30;
        float mid_location = mid / 2;

        private Paint textPaint;
        public DrawView(Context context) {
            super(context);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
            textPaint.setColor(ContextCompat.getColor(getActivity(), R.color.pulrple_text_color));
            textPaint.setTextSize(20);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStrokeWidth(3);
            p.setColor(ContextCompat.getColor(getActivity(), R.color.pulrple_text_color));
            p.setStyle(Paint.Style.FILL);

            if (widthMode) {
                Util.Log("alex", "drawing" + end+" start = "+start);

                if(isShowText) {
                    // Pixels are turned back into product units with the shared scaleSize, taken
                    // from the latest addNewTv call, then divided by 1000: 53 px / 0.0442 is about
                    // 1200, shown as "1.20 m".
                    float size = (end - start) / scaleSize / 1000;
                    canvas.drawText(getTrueSize(size),
                            (end - start) / 2 + start, 20,
                            textPaint);
                }
                canvas.drawLine(start+(end-start) / 4, mid_location,start, mid_location, p);
                canvas.drawLine(end,mid_location,start+(end-start)*0.75f,mid_location, p);
                canvas.drawLine(start, 0, start, mid, p);
                canvas.drawLine(end, 0, end, mid, p);
            } else {
                canvas.drawLine(mid_location,start+(end-start) / 4, mid_location,start, p);
                canvas.drawLine(mid_location,end,mid_location,start+(end-start)*0.75f,p);
                canvas.drawLine(0, start, mid, start, p);
                canvas.drawLine(0, end, mid, end, p);

                if(isShowText)
                {
                    float size = (end - start) / scaleSize / 1000;
                    canvas.save();
                    // Turns the canvas -90 degrees about the text anchor so the length reads along
                    // the vertical line; restore undoes the turn for later drawing.
                    canvas.rotate(-90,20,(end + start) / 2);
                    canvas.drawText(getTrueSize(size),
                            20, (end + start) / 2,
                            textPaint);
                    canvas.restore();
                }
            }
        }

        public void setEndLine(int lineHeight) {
            end = lineHeight;
        }

        public void setStartLine(int startLineHeight) {
            start = startLineHeight;
        }

        public void setWidthMode(boolean widthMode) {
            this.widthMode = widthMode;
        }

        public void setShowText(boolean showText) {
            isShowText = showText;
        }
    }
}
