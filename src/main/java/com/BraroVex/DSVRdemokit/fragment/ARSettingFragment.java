/*
 * Collects the settings for a camera-backed wall demo and hands them to the next page. Series,
 * product type, grid size, orientation, unit and distance are picked here and stored in one shared
 * CalWallDemoData object. OK either opens DetectDistanceActivity, when no distance is entered, or
 * starts CamBGActivity. The result handler either fills in the measured distance or switches to
 * the CalWallDemo page. It passes the original arguments plus the filled data object to that page.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.CamBGActivity;
import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.DetectDistanceActivity;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.CalWallDemoData;
import com.BraroVex.DSVRdemokit.data.SeriesData;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the click listener for every button itself, so onClick dispatches on the view id.
 */
public class ARSettingFragment extends BaseFragment implements View.OnClickListener{

    private Activity activity;

    private Button mSelectSeriesBtn;
    /**
     * Position in mSeriesData of the chosen series, -1 until updateSeriesButton first runs;
     * SelectTypes reads it to reload the product list.
     */
    private int mSelectSeries = -1;
    private Button mSelectTypeBtn;
    private EditText mDistanceEditText;
    private Button ProductXNumBtn,ProductYNumBtn;

    private View mDontKnowDistance;
    private View rootView;
    private View PortraitBtn,LandscapeBtn;
    private View OkBtn, CancelBtn;

    private TextView txt_settings;
    private Button btn_metric,btn_imperial;


    private String mSelectProduct = null;
    private int mSelectPid = -1;

    private ArrayList<SeriesData> mSeriesData;
    /**
     * Upper bound for the width and height pickers, which offer counts 1 through 8.
     */
    private static final int max_num = 8;

    /**
     * Single settings object filled by the click handlers and pickers, then passed whole to the
     * demo page.
     */
    private CalWallDemoData mCWData = new CalWallDemoData();


    /**
     * Clears the host title only when the fragment sits in MainPageActivity; other hosts are left
     * unchanged.
     */
    @Override void setTitle() {
        if(activity != null && activity instanceof MainPageActivity){
            ((MainPageActivity)activity).setTitle("","");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_ar_setting,container,false);
        Util.SendTracker(getActivity(),"camera Mode");
        mSelectSeriesBtn = (Button)rootView.findViewById(R.id.product_series_btn);
        mSelectTypeBtn = (Button)rootView.findViewById(R.id.product_type_btn);
        mDistanceEditText = (EditText) rootView.findViewById(R.id.distance_edittv);
        mDontKnowDistance = rootView.findViewById(R.id.im_not_sure_btn);
        ProductXNumBtn = (Button)rootView.findViewById(R.id.length_btn);
        ProductYNumBtn = (Button)rootView.findViewById(R.id.height_btn);
        PortraitBtn= rootView.findViewById(R.id.portrait_btn);
        LandscapeBtn = rootView.findViewById(R.id.landscape_btn);
        OkBtn = rootView.findViewById(R.id.bottom_ok);
        CancelBtn = rootView.findViewById(R.id.bottom_cancel);
        txt_settings = (TextView) rootView.findViewById(R.id.bottom_cancel);
        btn_metric = (Button) rootView.findViewById(R.id.btn_metric);
        btn_imperial = (Button) rootView.findViewById(R.id.btn_imperial);
        // Listeners are attached before the performClick calls further down, which rely on onClick
        // being registered.
        setListener();
        initData();

        // Series list is loaded after initData, so the defaults written there can be overwritten
        // by the selection calls below.
        mSeriesData = Util.listSeries();
        int sId, pId;
        sId = pId = 0;
        // Without arguments both ids stay 0, meaning the first series and its first product; with
        // arguments the ids are turned into list positions before use as indexes.
        Bundle bundle = getArguments();
        if(bundle != null){
            sId = bundle.getInt("sId");
            sId = Util.Sid2Index(mSeriesData,sId);
            pId = bundle.getInt("pId");
            pId = Util.FindPid2Index(updateTypes(sId), pId);

        }
        updateSeriesButton(sId);
        selectType(updateTypes(sId),pId);
        updateLanguage(rootView,false);
        // Runs the metric handler once so the unit label reads "m" and the distance field is
        // rewritten through updateUnitValue; an empty field becomes "0.00".
        btn_metric.performClick();
        return rootView;
    }

    /**
     * which is a position in products. The method sets the type label and product id and enables
     * only the orientations flagged "1". When exactly one orientation is allowed, it is clicked so
     * isLandscape and the button backgrounds match it. When both are allowed the earlier choice is
     * kept, and when neither is, nothing is clicked.
     */
    private void selectType(JsonArray products,int which){
        String mSelectProduct = Util.getString(getActivity(),products.get(which).getAsJsonObject().get("name").getAsString());
        mSelectPid =  products.get(which).getAsJsonObject().get("pid").getAsInt();
        mCWData.product_id = mSelectPid;
        mSelectTypeBtn.setText(mSelectProduct);
        Boolean isSupportPortrait = products.get(which).getAsJsonObject().get("portrait").getAsString().equals("1");
        Boolean isSupportLandscape = products.get(which).getAsJsonObject().get("landscape").getAsString().equals("1");
        PortraitBtn.setEnabled(isSupportPortrait);
        LandscapeBtn.setEnabled(isSupportLandscape);
        if (!PortraitBtn.isEnabled() && LandscapeBtn.isEnabled()){
            LandscapeBtn.performClick();
        } else if (PortraitBtn.isEnabled() && !LandscapeBtn.isEnabled()){
            PortraitBtn.performClick();
        }
    }
    /**
     * Re-reads and parses the series file on every call; SelectTypes and selectType both depend on
     * the array order, since positions index into it.
     */
    private JsonArray updateTypes(int mSelectSeries){
        return Util.convertFileToJSON(mSeriesData.get(mSelectSeries).filename).getAsJsonArray("products");
    }
    /**
     * When the series does not show all sizes, the rows control is hidden and the row count is
     * forced to 1, so a hidden picker cannot leave a larger value behind.
     */
    private void updateSeriesButton(int sid){
        mSelectSeriesBtn.setText(mSeriesData.get(sid).seriesname);
        mSelectSeries = sid;
        if (Util.IsShowAllSize(sid,mSelectSeriesBtn)){
            rootView.findViewById(R.id.lay_col_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.txt_rows).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.lay_col_btn).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.txt_rows).setVisibility(View.INVISIBLE);
            mCWData.product_ynum = 1;
            ProductYNumBtn.setText("1");
        }
    }

    /**
     * Starting values: a 1 by 1 grid, no product, landscape and distance 0.
     */
    private void initData(){
        mCWData.product_xnum = 1;
        mCWData.product_ynum = 1;
        mCWData.product_id = -1;
        mCWData.isLandscape = true;
        mCWData.distance = 0;
    }
    private void setListener(){
        mSelectSeriesBtn.setOnClickListener(this);
        mSelectTypeBtn.setOnClickListener(this);
        ProductXNumBtn.setOnClickListener(this);
        ProductYNumBtn.setOnClickListener(this);
        PortraitBtn.setOnClickListener(this);
        LandscapeBtn.setOnClickListener(this);
        OkBtn.setOnClickListener(this);
        CancelBtn.setOnClickListener(this);
        mDontKnowDistance.setOnClickListener(this);
        btn_imperial.setOnClickListener(this);
        btn_metric.setOnClickListener(this);
    }
    /**
     * Each case either opens a picker, updates mCWData with its matching button backgrounds, or
     * leaves the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                mCWData.isLandscape = false;
                PortraitBtn.setBackgroundResource(R.drawable.left_btn_on);
                LandscapeBtn.setBackgroundResource(R.drawable.right_btn_off);
                break;
            case R.id.landscape_btn:
                mCWData.isLandscape = true;
                PortraitBtn.setBackgroundResource(R.drawable.left_btn_off);
                LandscapeBtn.setBackgroundResource(R.drawable.right_btn_on);
                break;
            case R.id.bottom_ok:
                // No distance entered yet: let the user measure it first
                if (getDistance() == 0 )
                    mDontKnowDistance.performClick();
                else
                    ToARDemo();
                break;
            case R.id.btn_metric:
                mCWData.isMetric = true;
                btn_metric.setBackgroundResource(R.drawable.left_btn_on);
                btn_imperial.setBackgroundResource(R.drawable.right_btn_off);
                updateUnitValue();
                break;
            case R.id.btn_imperial:
                mCWData.isMetric = false;
                btn_metric.setBackgroundResource(R.drawable.left_btn_off);
                btn_imperial.setBackgroundResource(R.drawable.right_btn_on);
                updateUnitValue();
                break;
            case R.id.im_not_sure_btn:
                Intent i = new Intent(activity, DetectDistanceActivity.class);
                // RequestDistance is matched in onActivityResult to receive the measured distance.
                startActivityForResult(i, Constant.RequestDistance);
                break;
            case R.id.bottom_cancel:
                activity.onBackPressed();
                break;

        }

    }

    /**
     * Converts the number already in the field into the newly chosen unit, for example 10 feet
     * becomes 10 × 0.3048 = 3.048, shown as "3.05", when switching to metric.
     */
    private void updateUnitValue(){
        String unit;
        if (mCWData.isMetric) {
            unit = "m";
            float value = getDistance();
            mDistanceEditText.setText(String.format(Locale.US, "%.2f", value * 0.3048f));
        } else {
            unit = "feet";
            float value = getDistance();
            // Meters to feet, for example 3 m gives 3 / 0.3048 ≈ 9.84.
            mDistanceEditText.setText(String.format(Locale.US, "%.2f", value / 0.3048f));
        }
        ((TextView)rootView.findViewById(R.id.txt_unit)).setText(unit);
    }

    /**
     * The distance field as a number; an empty or unreadable field counts as no distance, 0.
     */
    private float getDistance() {
        try {
            return Float.parseFloat(mDistanceEditText.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

        /**
         * The sheet item id and listener position both equal the index into mSeriesData.
         */
        private void SelectSeries(){
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);

        for (int i = 0;i < mSeriesData.size(); i++){
            String s = mSeriesData.get(i).seriesname;
            bottomSheet.sheet(i,null,s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int position) {
                // Must be computed before updateSeriesButton, which overwrites mSelectSeries with
                // the new position.
                boolean changeSeries = position != mSelectSeries;
                updateSeriesButton(position);
                if(changeSeries){
                    // Switching series resets the type to the first product; picking the same
                    // series again keeps the current type.
                    selectType(updateTypes(position),0);
                }
            }
        });

        bottomSheet.build();
        bottomSheet.show();

    }
    private void SelectTypes(){
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);

        // Captured as final so the listener indexes the same array the sheet was built from.
        final JsonArray products = updateTypes(mSelectSeries);
        for (int i = 0;i<products.size(); i++){
            String s = Util.getString(getActivity(), products.get(i).getAsJsonObject().get("name").getAsString());
            bottomSheet.sheet(i,null,s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int position) {
                    selectType(products,position);
            }
        });

        bottomSheet.build();
        bottomSheet.show();
    }
    private void SelectProductWidthNum(){
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        bottomSheet.title("Select Width Num");
        // Item i is labeled i + 1, so position 0 means one product across.
        for(int i = 0; i < max_num; i++) {
            String s = "" + (i + 1);
            bottomSheet.sheet(i,null,s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int position) {
                // Stores the count, not the position: position 4 gives product_xnum 5.
                mCWData.product_xnum = position+1;
                ProductXNumBtn.setText(""+ (position+1));
            }
        });

        bottomSheet.build();
        bottomSheet.show();
    }

    private void SelectProductHeightNum() {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        bottomSheet.title("Select Height Num");
        for(int i = 0; i < max_num; i++) {
            String s = "" + (i + 1);
            bottomSheet.sheet(i,null,s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int position) {
                mCWData.product_ynum = position+1;
                ProductYNumBtn.setText("" + (position+1));
            }
        });

        bottomSheet.build();
        bottomSheet.show();
    }

    /**
     * Distance is copied into mCWData when OK is pressed; getDistance guarantees a nonzero value
     * here because OK only calls this method in that case.
     */
    private void ToARDemo(){
        mCWData.distance = getDistance();
        Intent cambg_intent = new Intent(activity, CamBGActivity.class);
        // RequestCameraBG is matched in onActivityResult to continue to the demo page.
        startActivityForResult(cambg_intent, Constant.RequestCameraBG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the field and page stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constant.RequestDistance) {
                // Measured distance comes back in meters
                float d = data.getFloatExtra(Constant.RequestDistanceLength, 0f);
                if (mCWData.isMetric){
                    mDistanceEditText.setText(String.format(Locale.US, "%.2f", d));
                }else {
                    // Converts meters to feet for the imperial display, for example 2 m gives
                    // about 6.56.
                    mDistanceEditText.setText(String.format(Locale.US, "%.2f", d / 0.3048f));
                }
            } else if(requestCode == Constant.RequestCameraBG) {
                // Copies the fragment's own arguments first so the next page still receives sId
                // and pId alongside the demo data.
                Bundle b = new Bundle();
                if (getArguments() != null) {
                    b.putAll(getArguments());
                }
                // Marks the data as coming from the camera flow before it is stored in the bundle.
                mCWData.isAR = true;
                // The next page reads this object under the key Constant.BundleCWDemoData.
                b.putSerializable(Constant.BundleCWDemoData,mCWData);

                FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.CalWallDemo, b);
            }
        }
    }
}
