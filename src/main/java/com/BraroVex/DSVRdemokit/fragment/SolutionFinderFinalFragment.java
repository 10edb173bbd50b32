/*
 * Shows the last step of the solution finder. It displays an image and a title passed in the
 * fragment arguments and lists the solutions read from the JSON file whose path arrives under
 * BundleSF3_ID. Tapping a solution opens the product page with its sid, name and image.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.BenQTVApplication;
import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.GridProductViewAdapter;
import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.ProductItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SolutionFinderFinalFragment extends BaseFragment {
    private FragmentActivity activity;
    private View rootView = null;
    private TextView mStepTitle, mStepMeassage;

    private String mStep3Title;
    private String mStep3Message;
    private GridView mGridView;
    private ImageView mSelectImage;
    private TextView txt_solutionfinal_title;
    private View mSubBack;
    private View mSubBackView;

    /**
     * Reads "name" from "2.json" and sets it as the title with an empty subtitle, only when the
     * host is MainPageActivity.
     */
    @Override
    void setTitle() {
        JsonObject sf_json = Util
                .convertFileToJSON("2.json");
        if (activity instanceof MainPageActivity)
            ((MainPageActivity) activity)
                    .setTitle(Util.getString(getActivity(), sf_json.get("name").getAsString()), Util.getString(getActivity(), ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_solutionfinder_final,
                container, false);
        mStepTitle = (TextView) rootView
                .findViewById(R.id.title_step);
        mStepMeassage = (TextView) rootView
                .findViewById(R.id.step_title_message);
        mSubBack = rootView.findViewById(R.id.subbut_back);
        mSubBackView = rootView.findViewById(R.id.but_back);
        mSelectImage = (ImageView) rootView.findViewById(R.id.select_image);
        txt_solutionfinal_title = (TextView) rootView.findViewById(R.id.txt_solutionfinal_title);

        mGridView = (GridView) rootView.findViewById(R.id.product_gridview);

        // Uses the shorter screen side so the width is the same in either orientation. For
        // example, a shorter side of 1080 px with 108 dp equal to 162 px gives 0.41463414 × 918 ≈
        // 380 px.
        int screenHeight = Math.min(BenQTVApplication.ScreenHeight, BenQTVApplication.ScreenWidth);
        int now_width = (int) (0.41463414F * (screenHeight - Util.changeDpToPx(activity, 108)));
        mSelectImage.setLayoutParams(new RelativeLayout.LayoutParams(now_width, ViewGroup.LayoutParams.MATCH_PARENT));
        mSelectImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BindData();

        updateLanguage(rootView, true);
        return rootView;
    }

    private void setStepTitle(String Step, String StepMessage) {
        mStepTitle.setText(Step);
        mStepMeassage.setText(StepMessage);
    }

    private void BindData() {
        mSubBackView.setVisibility(View.GONE);
        JsonObject sf_json = Util
                .convertFileToJSON("2.json");
        if (activity instanceof MainPageActivity)
            ((MainPageActivity) activity)
                    .setTitle(Util.getString(getActivity(), sf_json.get("name").getAsString()), Util.getString(getActivity(), ""));

        // Arguments must be present and carry the image, title and file path keys; BindData reads
        // all three without checks.
        Bundle b = getArguments();
        Util.LoadImage(this, b.getString(Constant.BundleSF3_IMAGE), mSelectImage);
        txt_solutionfinal_title.setText(b.getString(Constant.BundleSF3_TITLE));
        // The id argument is used directly as the JSON file path to load.
        Step3BindData(b.getString(Constant.BundleSF3_ID));
    }

    /**
     * Each "solutions" entry must have "name", "sid", "img" and "title"; a missing key returns
     * null from Gson and the getAs call then throws. Name and title are translated, and title
     * becomes the description.
     */
    private void Step3BindData(String filepath) {
        JsonObject json = Util.convertFileToJSON(filepath);
        JsonArray datas = json.getAsJsonArray("solutions");
        // Final so the click listener can look items up by grid position.
        final ArrayList<ProductItem> productItems = new ArrayList<ProductItem>();
        for (int x = 0; x < datas.size(); x++) {
            ProductItem item = new ProductItem();
            Log.e("Kai", "json = " + datas.get(x).getAsJsonObject().toString());
            item.name = Util.getString(getActivity(), datas.get(x).getAsJsonObject().get("name").getAsString());
            item.id = datas.get(x).getAsJsonObject().get("sid").getAsInt();
            item.image = datas.get(x).getAsJsonObject().get("img").getAsString();
            item.desc = Util.getString(getActivity(), datas.get(x).getAsJsonObject().get("title").getAsString());
            productItems.add(item);
        }

        GridProductViewAdapter gridProductViewAdapter = new GridProductViewAdapter(
                getActivity(), productItems);
        mGridView.setAdapter(gridProductViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.e("Kai", "on Item click");
                Bundle bundle = new Bundle();
                // The product page reads these three keys: sId, pName and imgName.
                bundle.putInt("sId", productItems.get(position).id);
                bundle.putString("pName", productItems.get(position).name);
                bundle.putString("imgName", productItems.get(position).image);
                FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.Product, bundle);
            }
        });

    }

}
