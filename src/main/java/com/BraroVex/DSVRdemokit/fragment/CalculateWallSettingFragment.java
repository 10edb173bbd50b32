/*
 * Builds the settings screen for a calculated wall demo. The user picks a product series and type,
 * wall width and height, wall and floor colours, product counts across and down, orientation,
 * units and a person toggle, and each choice is written straight into one CalWallDemoData object.
 * onCreateView wires views and listeners, fills defaults, then fires its own click handlers to set
 * the first selection. Every tap goes through one onClick, and bottom sheets open pickers whose
 * listeners update that same object. OK rescales the sizes and hands the object to the CalWallDemo
 * page, while the camera button switches to the AR settings page instead.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.CalWallDemoData;
import com.BraroVex.DSVRdemokit.data.SeriesData;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;

/**
 * Acts as its own click listener for every button, colour box and size field, so almost all view
 * events enter through onClick; only the person toggle uses a separate callback.
 */
public class CalculateWallSettingFragment extends BaseFragment implements android.view.View.OnClickListener {
    /**
     * Caps the product count pickers at 1 to 8 and sizes the colour box arrays. The box loops stop
     * at max_num - 1, covering the seven boxes that setBox finds.
     */
    private static final int max_num = 8;
    /**
     * Starting sizes used only by initData; onCreateView overwrites both sizes with 5 and 3 soon
     * after.
     */
    private static final int min_height = 30;
    private static final int min_width = 20;
    private View CancelBtn;
    private Button LandscapeBtn;
    private View OkBtn;
    private Button PortraitBtn;
    private Button ProductXNumBtn;
    private Button ProductYNumBtn;
    private Activity activity;
    private Button btn_camera_mode;
    private TextView height_unit_text;
    private Button imperial_btn;
    private TextView mHeightTV;
    private Button mSelectSeriesBtn;
    private Button mSelectTypeBtn;
    private ArrayList<SeriesData> mSeriesData;
    private ToggleButton mShowManBtn;
    private TextView mWidthTV;
    private Button metric_btn;
    private View rootView;
    private TextView width_unit_text;
    private View[] mWbox = new View[max_num];
    private View[] mFbox = new View[max_num];
    /**
     * An index into mSeriesData, not a series id; it stays -1 until updateSeriesButton runs.
     */
    private int mSelectSeries = -1;
    /**
     * The pid of the chosen product type, also copied into mCWData.product_id.
     */
    private int mSelectPid = -1;
    /**
     * The one settings object that every picker writes into and that OK puts into the next page's
     * bundle.
     */
    private CalWallDemoData mCWData = new CalWallDemoData();

    @Override
    void setTitle() {
        // Clears both title strings only when the host is MainPageActivity; other hosts are left
        // alone.
        if (activity != null && activity instanceof MainPageActivity) {
            ((MainPageActivity) activity).setTitle("", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_video_wall, container, false);
        Util.SendTracker(getActivity(), "calculator Mode");
        mSelectSeriesBtn = (Button) rootView.findViewById(R.id.select_series_btn);
        mSelectTypeBtn = (Button) rootView.findViewById(R.id.select_type_btn);
        btn_camera_mode = (Button) rootView.findViewById(R.id.btn_camera_mode);
        btn_camera_mode.setOnClickListener(this);
        mWidthTV = (TextView) rootView.findViewById(R.id.wall_width_tv);
        mWidthTV.setOnClickListener(this);
        mHeightTV = (TextView) rootView.findViewById(R.id.wall_hight_tv);
        mHeightTV.setOnClickListener(this);
        mShowManBtn = (ToggleButton) rootView.findViewById(R.id.showman_but);
        ProductXNumBtn = (Button) rootView.findViewById(R.id.product_x_num_btn);
        ProductYNumBtn = (Button) rootView.findViewById(R.id.product_y_num_btn);
        PortraitBtn = (Button) rootView.findViewById(R.id.portrait_btn);
        LandscapeBtn = (Button) rootView.findViewById(R.id.landscape_btn);
        OkBtn = rootView.findViewById(R.id.ok_btn);
        CancelBtn = rootView.findViewById(R.id.cancel_btn);
        metric_btn = (Button) rootView.findViewById(R.id.metric_btn);
        imperial_btn = (Button) rootView.findViewById(R.id.imperial_btn);
        width_unit_text = (TextView) rootView.findViewById(R.id.width_unit);
        height_unit_text = (TextView) rootView.findViewById(R.id.height_unit);

        // Order matters here: the boxes must be found before setListener registers them, and
        // listeners must be in place before the performClick calls below, which run onClick to
        // apply defaults.
        setBox();
        setJsonString();
        setListener();
        // initData resets mCWData before the series and type are chosen, so those choices
        // (product_id, a forced row count, orientation) are not wiped afterwards.
        initData();
        mSeriesData = Util.listSeries();

        // Without arguments both start at index 0, the first series and its first product. Ids
        // from the bundle are turned into list indexes, and getInt yields 0 for a missing key.
        int sId = 0;
        int pId = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            sId = bundle.getInt("sId");
            sId = Util.Sid2Index(mSeriesData, sId);
            pId = bundle.getInt("pId");
            // The pid is looked up in the product list of the series just resolved, which
            // updateTypes reads from that series file.
            pId = Util.FindPid2Index(updateTypes(sId), pId);
        }

        updateSeriesButton(sId);
        // selectType may click Portrait or Landscape, which only works because setListener has
        // already run.
        selectType(updateTypes(sId), pId);

        // These replace the initData sizes. They are in the selected unit and are only converted
        // when OK is pressed.
        mCWData.wall_width = 5;
        mCWData.wall_height = 3;
        mShowManBtn.setToggleOff();
        // Simulated clicks go through onClick: metric sets the unit labels, and the two box clicks
        // highlight wall colour 0 and floor colour 1 and store them.
        metric_btn.performClick();
        updateLanguage(rootView, false);
        mWbox[0].performClick();
        mFbox[1].performClick();

        return rootView;
    }


    /**
     * Records index as the current series and shows its name. When Util.IsShowAllSize says no, the
     * row controls are hidden. This also runs when the same series is picked again.
     */
    private void updateSeriesButton(int index) {
        mSelectSeriesBtn.setText(mSeriesData.get(index).seriesname);
        mSelectSeries = index;
        if (Util.IsShowAllSize(index, mSelectSeriesBtn)) {
            rootView.findViewById(R.id.lay_col_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.txt_rows).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.lay_col_btn).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.txt_rows).setVisibility(View.INVISIBLE);
            //hide column and set to 1
            mCWData.product_ynum = 1;
            ProductYNumBtn.setText("1");
        }
    }

    private void initData() {
        mCWData.floorColor = Constant.mColor[0];
        mCWData.wallColor = Constant.mColor[0];
        mCWData.hastoggleman = false;
        mCWData.product_xnum = 1;
        mCWData.product_ynum = 1;
        mCWData.wall_width = min_width;
        mCWData.wall_height = min_height;
        mCWData.product_id = -1;
        mCWData.isLandscape = true;
    }

    /**
     * Paints box i with Constant.mColor[i], the same index that WBoxSelect and FBoxSelect read
     * back, so the colour shown and the colour stored always match. Each background's current
     * drawable must be a GradientDrawable or the cast throws.
     */
    private void setBox() {
        mWbox[0] = rootView.findViewById(R.id.wcolor1);
        mWbox[1] = rootView.findViewById(R.id.wcolor2);
        mWbox[2] = rootView.findViewById(R.id.wcolor3);
        mWbox[3] = rootView.findViewById(R.id.wcolor4);
        mWbox[4] = rootView.findViewById(R.id.wcolor5);
        mWbox[5] = rootView.findViewById(R.id.wcolor6);
        mWbox[6] = rootView.findViewById(R.id.wcolor7);
        mFbox[0] = rootView.findViewById(R.id.fcolor1);
        mFbox[1] = rootView.findViewById(R.id.fcolor2);
        mFbox[2] = rootView.findViewById(R.id.fcolor3);
        mFbox[3] = rootView.findViewById(R.id.fcolor4);
        mFbox[4] = rootView.findViewById(R.id.fcolor5);
        mFbox[5] = rootView.findViewById(R.id.fcolor6);
        mFbox[6] = rootView.findViewById(R.id.fcolor7);

        for (int i = 0; i < max_num - 1; i++) {
            GradientDrawable Wgd = (GradientDrawable) mWbox[i].getBackground().getCurrent();
            Wgd.setColor(Color.parseColor(Constant.mColor[i]));
            Wgd.setStroke(1, Color.GRAY);

            GradientDrawable Fgd = (GradientDrawable) mFbox[i].getBackground().getCurrent();
            Fgd.setColor(Color.parseColor(Constant.mColor[i]));
            Fgd.setStroke(1, Color.GRAY);
        }
    }

    private void setListener() {
        for (int i = 0; i < max_num - 1; i++) {
            mWbox[i].setOnClickListener(this);
            mFbox[i].setOnClickListener(this);
        }
        mSelectSeriesBtn.setOnClickListener(this);
        mSelectTypeBtn.setOnClickListener(this);
        ProductXNumBtn.setOnClickListener(this);
        ProductYNumBtn.setOnClickListener(this);
        PortraitBtn.setOnClickListener(this);
        LandscapeBtn.setOnClickListener(this);
        OkBtn.setOnClickListener(this);
        CancelBtn.setOnClickListener(this);
        metric_btn.setOnClickListener(this);
        imperial_btn.setOnClickListener(this);
        // The person toggle writes straight into mCWData.hastoggleman and does not go through
        // onClick.
        mShowManBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean isOn) {
                mCWData.hastoggleman = isOn;
            }
        });
    }

    private void setJsonString() {
        Util.convertFileToJSON("3.json");
    }

    /**
     * Walks every wall box: the one whose id matches gets a 4-pixel highlight stroke and supplies
     * wallColor, and all others go back to a 1-pixel gray stroke, so only one box looks selected.
     * An id that matches none removes every highlight and leaves wallColor unchanged.
     */
    private void WBoxSelect(int id) {
        for (int i = 0; i < max_num - 1; i++) {
            GradientDrawable Wgd = (GradientDrawable) mWbox[i].getBackground().getCurrent();
            if (mWbox[i].getId() == id) {
                Wgd.setStroke(4, Color.parseColor("#b787da"));
                mCWData.wallColor = Constant.mColor[i];
            } else {
                Wgd.setStroke(1, Color.GRAY);
            }
        }
    }

    /**
     * Works like WBoxSelect, but for the floor boxes, and stores floorColor.
     */
    private void FBoxSelect(int id) {
        for (int i = 0; i < max_num - 1; i++) {
            GradientDrawable Fgd = (GradientDrawable) mFbox[i].getBackground().getCurrent();
            if (mFbox[i].getId() == id) {
                Fgd.setStroke(4, Color.parseColor("#b787da"));
                mCWData.floorColor = Constant.mColor[i];
            } else {
                Fgd.setStroke(1, Color.GRAY);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed fall to default and do nothing.
        switch (v.getId()) {
            // The orientation buttons only set isLandscape and swap the paired on and off
            // backgrounds and text colours. selectType also drives them through performClick.
            case R.id.portrait_btn:
                mCWData.isLandscape = false;
                PortraitBtn.setBackgroundResource(R.drawable.left_btn_on);
                LandscapeBtn.setBackgroundResource(R.drawable.right_btn_off);

                PortraitBtn.setTextColor(Color.parseColor("#b787da"));
                LandscapeBtn.setTextColor(Color.parseColor("#d7d8d9"));
                break;
            case R.id.landscape_btn:
                mCWData.isLandscape = true;
                PortraitBtn.setBackgroundResource(R.drawable.left_btn_off);
                LandscapeBtn.setBackgroundResource(R.drawable.right_btn_on);

                PortraitBtn.setTextColor(Color.parseColor("#d7d8d9"));
                LandscapeBtn.setTextColor(Color.parseColor("#b787da"));
                break;
            case R.id.btn_camera_mode:
                SwitchARorCal();
                break;
            case R.id.wall_width_tv:
                selectWidth();
                break;
            case R.id.wcolor1:
            case R.id.wcolor2:
            case R.id.wcolor3:
            case R.id.wcolor4:
            case R.id.wcolor5:
            case R.id.wcolor6:
            case R.id.wcolor7:
                WBoxSelect(v.getId());
                break;
            case R.id.wall_hight_tv:
                selectHeight();
                break;
            case R.id.fcolor1:
            case R.id.fcolor2:
            case R.id.fcolor3:
            case R.id.fcolor4:
            case R.id.fcolor5:
            case R.id.fcolor6:
            case R.id.fcolor7:
                FBoxSelect(v.getId());
                break;
            // The unit switch only changes isMetric and the labels. Width and height keep their
            // numbers, and the conversion happens in ToCalWallDemoFragment.
            case R.id.metric_btn:
                mCWData.isMetric = true;
                updateUnitText();
                metric_btn.setBackgroundResource(R.drawable.left_btn_on);
                imperial_btn.setBackgroundResource(R.drawable.right_btn_off);

                metric_btn.setTextColor(Color.parseColor("#b787da"));
                imperial_btn.setTextColor(Color.parseColor("#d7d8d9"));
                break;
            case R.id.imperial_btn:
                mCWData.isMetric = false;
                updateUnitText();
                metric_btn.setBackgroundResource(R.drawable.left_btn_off);
                imperial_btn.setBackgroundResource(R.drawable.right_btn_on);

                metric_btn.setTextColor(Color.parseColor("#d7d8d9"));
                imperial_btn.setTextColor(Color.parseColor("#b787da"));
                break;
            case R.id.select_series_btn:
                SelectSeries();
                break;
            case R.id.select_type_btn:
                SelectTypes();
                break;
            case R.id.product_x_num_btn:
                SelectProductWidthNum();
                break;
            case R.id.product_y_num_btn:
                SelectProductHeightNum();
                break;
            case R.id.cancel_btn:
                // Leaves through the activity's back handling without passing mCWData anywhere.
                activity.onBackPressed();
                break;
            case R.id.ok_btn:
                ToCalWallDemoFragment();
                break;
            default:
        }
    }

    private void SwitchARorCal() {
        // Passes this fragment's incoming arguments unchanged, so choices made on this screen do
        // not go to the AR settings page.
        FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.ARSetting, getArguments());
    }

    private void updateUnitText() {
        // Both labels share one unit, so width and height can never show different units.
        String unit = getUnit();
        height_unit_text.setText(unit);
        width_unit_text.setText(unit);
    }

    private void selectHeight() {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        bottomSheet.title(Util.getString(getActivity(), "Height"));
        // Offers heights 3 to 9 in the current unit. Each item id is the height itself and the
        // listener uses which as that id, so picking the item for 4 stores 4.
        for (int i = 3; i < 10; i++) {
            bottomSheet.sheet(i, null, i + " " + getUnit());
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHeightTV.setText(which + "");
                mCWData.wall_height = which;
            }
        });
        bottomSheet.build();
        bottomSheet.show();
    }

    private void selectWidth() {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        bottomSheet.title(Util.getString(getActivity(), "Width"));
        // Offers widths 5 to 39, using the same scheme where the id is the value.
        for (int i = 5; i < 40; i++) {
            bottomSheet.sheet(i, null, i + " " + getUnit());
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWidthTV.setText(which + "");
                mCWData.wall_width = which;
            }
        });
        bottomSheet.build();
        bottomSheet.show();
    }

    private void SelectSeries() {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        // Item ids are indexes into mSeriesData, which is the form updateSeriesButton expects.
        for (int i = 0; i < mSeriesData.size(); i++) {
            String s = mSeriesData.get(i).seriesname;
            bottomSheet.sheet(i, null, s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Compared before updateSeriesButton overwrites mSelectSeries. A new series jumps
                // to its first type, while picking the same series again keeps the current type.
                boolean isNeedUpdate = which != mSelectSeries;
                updateSeriesButton(which);
                if (isNeedUpdate) {
                    selectType(updateTypes(which), 0);
                }
            }
        });
        bottomSheet.build();
        bottomSheet.show();
    }

    private void SelectTypes() {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        // Declared final so the listener indexes the same array whose names were listed.
        final JsonArray products = updateTypes(mSelectSeries);


        for (int i = 0; i < products.size(); i++) {
            String s = Util.getString(getActivity(), products.get(i).getAsJsonObject().get("name").getAsString());
            bottomSheet.sheet(i, null, s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectType(products, which);
            }
        });
        bottomSheet.build();
        bottomSheet.show();
    }

    /**
     * which must be a valid index into products. Each entry is read for name, pid, portrait and
     * landscape, and the last two count as supported only when equal to the string "1".
     */
    private void selectType(final JsonArray products, int which) {
        String mSelectProduct = Util.getString(getActivity(), products.get(which).getAsJsonObject().get("name").getAsString());
        mSelectPid = products.get(which).getAsJsonObject().get("pid").getAsInt();
        mCWData.product_id = mSelectPid;
        mSelectTypeBtn.setText(mSelectProduct);
        Boolean isSupportPortrait = products.get(which).getAsJsonObject().get("portrait").getAsString().equals("1");
        Boolean isSupportLandscape = products.get(which).getAsJsonObject().get("landscape").getAsString().equals("1");
        // When both orientations are supported nothing is clicked and the current orientation
        // stays. When neither is, both buttons are disabled and isLandscape is left as it was.
        PortraitBtn.setEnabled(isSupportPortrait);
        LandscapeBtn.setEnabled(isSupportLandscape);

        //If only "Landscape" is supported -> Change to "Landscape".
        if (PortraitBtn.isEnabled() == false && LandscapeBtn.isEnabled() == true) {
            LandscapeBtn.performClick();
        }
        //If only "Portrait" is supported -> Change to "Portrait".
        else if (PortraitBtn.isEnabled() == true && LandscapeBtn.isEnabled() == false) {
            PortraitBtn.performClick();
        }
    }

    private JsonArray updateTypes(int mSelectSeries) {
        // Parses the series file on every call and returns its products array; the parameter hides
        // the field of the same name.
        JsonObject json = Util.convertFileToJSON(mSeriesData.get(mSelectSeries).filename);
        return json.getAsJsonArray("products");
    }

    private void SelectProductWidthNum() {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        bottomSheet.title("Select Width Num");
        // Items 0 to 7 are labelled 1 to 8, so which is one less than the count: tapping 3 gives
        // which 2 and product_xnum 3.
        for (int i = 0; i < max_num; i++) {
            String s = "" + (i + 1);
            bottomSheet.sheet(i, null, s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCWData.product_xnum = which + 1;
                ProductXNumBtn.setText((which + 1) + "");
            }
        });
        bottomSheet.build();
        bottomSheet.show();
    }

    private void SelectProductHeightNum() {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(activity);
        bottomSheet.title("Select Height Num");
        // Uses the same mapping for product_ynum. Its button is hidden whenever updateSeriesButton
        // forces one row.
        for (int i = 0; i < max_num; i++) {
            String s = "" + (i + 1);
            bottomSheet.sheet(i, null, s);
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCWData.product_ynum = which + 1;
                ProductYNumBtn.setText((which + 1) + "");
            }
        });
        bottomSheet.build();
        bottomSheet.show();
    }

    private void ToCalWallDemoFragment() {
        // Stops with a toast while product_id is still the -1 set by initData.
        if (mCWData.product_id == -1) {
            Toast.makeText(activity, Util.getString(getActivity(), "Please select product first"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Scaled to tenths first, so the conversion below keeps them: a metric 5 m width is sent
        // as 50, an imperial 20 feet as 60.
        mCWData.wall_height = mCWData.wall_height * 10;
        // The sizes are rescaled in place on mCWData, so from here on the fields hold tenths
        // rather than the picked values.
        mCWData.wall_width = mCWData.wall_width * 10;
        //convert feet to meters
        if (mCWData.isMetric == false) {
            // Truncated toward zero in tenths: 9 feet * 0.3048 = 2.74 becomes 27, 3 feet 9.
            mCWData.wall_height = (int) (mCWData.wall_height * 0.3048f);
            // Width is truncated the same way: 39 feet is 390 tenths, and times 0.3048 that is
            // 118.87, stored as 118.
            mCWData.wall_width = (int) (mCWData.wall_width * 0.3048f);
        }

        // putAll copies the incoming arguments, so keys such as sId and pId also reach the demo
        // page.
        Bundle bundle = new Bundle();
        if (getArguments() != null)
            bundle.putAll(getArguments());

        //calculator mode, not AR
        mCWData.isAR = false;
        // The data goes into the bundle under Constant.BundleCWDemoData for the demo page to read.
        bundle.putSerializable(Constant.BundleCWDemoData, mCWData);

        FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.CalWallDemo, bundle);
    }

    public String getUnit() {
        // Reads isMetric on every call, so unit labels and pickers opened after a unit switch show
        // the new unit; the text comes from Util.getString.
        return mCWData.isMetric ? Util.getString(getActivity(), "m") : Util.getString(getActivity(), "feet");
    }
}
