/*
 * Builds a paged product browser for one product set. onCreateView reads the set's id, name,
 * banner image and list position from the fragment arguments, then loads the set's JSON file and
 * groups its products into pages of three. Each product also reads its own per-product file to get
 * a first image. The pages go into a ViewPager through SubProductsAdapter, and this fragment
 * registers as that adapter's click callback, so a tapped product opens the detail page with its
 * fields. The arrow buttons and the swipe listener share nowPageNum and pageNum, and detectPage
 * hides whichever arrow has no page beyond it.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.SubProductsAdapter;
import com.BraroVex.DSVRdemokit.common.SubProductPageItem;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.SubProductItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ProductFragment extends BaseFragment implements View.OnClickListener, SubProductsAdapter.OnSubProductClickCallBack {

    private View rootView = null;
    private FragmentActivity activity;

    TextView bannerText;

    private Context context;
    /**
     * These defaults are replaced from the argument bundle in onCreateView.
     */
    private String pName = "";
    private String imgName = "";
    private int sId = -1;

    private JsonObject data;
    private JsonArray dataArray;
    private int subContentNum = 0;

    private ArrayList<SubProductPageItem> subProductPageItems;

    ViewPager subProductPager;


    ImageView leftBtn, rightBtn;
    /**
     * Kept as a float because it comes from Math.ceil and is compared with float page indices in
     * detectPage and the arrow handlers.
     */
    private float pageNum = 0;
    /**
     * Index of the shown page, written by both the arrow clicks and onPageSelected so the two
     * input paths stay in step.
     */
    private float nowPageNum = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        context = activity.getApplicationContext();
        rootView = inflater.inflate(R.layout.fragment_product, container, false);


        // The keys read here match those ProductSetFragment puts in its row-click bundle.
        Bundle bundle = getArguments();
        pName = bundle.getString("pName");
        imgName = bundle.getString("imgName");
        sId = bundle.getInt("sId");
        int pos = bundle.getInt("pos");
        Util.SendTracker(getActivity(), "" + pName);

        // List position parity picks the banner side. Even positions (0, 2, ...) show the name on
        // the right and hide the left block, and odd positions do the opposite, so consecutive
        // sets alternate.
        if (pos % 2 == 0) {
            bannerText = (TextView) rootView.findViewById(R.id.product_set_name_right);
            rootView.findViewById(R.id.product_set_left).setVisibility(View.GONE);
        } else {
            bannerText = (TextView) rootView.findViewById(R.id.product_set_name_left);
            rootView.findViewById(R.id.product_set_right).setVisibility(View.GONE);
        }

        // The file name is built from the set id, e.g. sId 5 gives "s5.json", and its "products"
        // array drives all pages.
        data = Util.convertFileToJSON("s" + sId + ".json");
        dataArray = data.getAsJsonArray("products");
        subContentNum = dataArray.size();

        // Rounds up so a partial last page still counts. For example 7 products give ceil(7/3) = 3
        // pages, 6 give 2, and 0 give 0, so no page is built.
        pageNum = (float) Math.ceil((float) subContentNum / 3);
        subProductPageItems = new ArrayList<>();

        // A shared cursor over the products array that carries on across pages, so each product
        // lands on exactly one page.
        int subItemNum = 0;

        for (int i = 0; i < pageNum; i++) {

            SubProductPageItem subProductPageItem = new SubProductPageItem();
            View itemView = inflater.inflate(R.layout.sub_product_page_item, null, false);

            ArrayList<SubProductItem> subProductItems = new ArrayList<>();

            // Takes up to three products per page and breaks once the cursor reaches the count. 7
            // products fill pages of 3, 3 and 1.
            for (int j = 0; j < 3; j++) {
                if (subItemNum < subContentNum) {
                    SubProductItem subProductItem = new SubProductItem();

                    JsonElement subProductItemElm = dataArray.get(subItemNum);
                    JsonObject subProductItemObj = subProductItemElm.getAsJsonObject();

                    // The JSON name is treated as a key and resolved through Util.getString before
                    // display.
                    subProductItem.subPName = Util.getString(getActivity(), subProductItemObj.get("name").getAsString());
                    subProductItem.pId = subProductItemObj.get("pid").getAsInt();

                    // Reads "p<pid>.json" and uses only the first entry of its "imgs" array, so
                    // that array must not be empty.
                    JsonObject imagesData = Util.convertFileToJSON("p" + subProductItem.pId + ".json");

                    JsonObject imgObj = imagesData.get("imgs").getAsJsonArray().get(0).getAsJsonObject();
                    subProductItem.imgName = imgObj.get("pic").getAsString();

                    // The desc array is stored as-is and not flattened into descTextContent here.
                    JsonArray descDataArray = subProductItemObj.get("desc").getAsJsonArray();

                    subProductItem.descDataArray = descDataArray;

                    subProductItems.add(subProductItem);

                    subItemNum++;

                } else break;

            }

            subProductPageItem.pageView = itemView;
            subProductPageItem.subProductItems = subProductItems;

            Log.e("Product Page", "Item Number:  " + subProductItems.size());

            subProductPageItems.add(subProductPageItem);

        }

        subProductPager = (ViewPager) rootView.findViewById(R.id.pager);

        subProductPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Also called while dragging, so the arrows update during a scroll and not only
                // once a page settles.
                detectPage(position);
            }

            @Override
            public void onPageSelected(int position) {
                // keep the arrow buttons in step with swiping
                nowPageNum = position;
                detectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        SubProductsAdapter subProductsAdapter = new SubProductsAdapter(activity, subProductPageItems);
        subProductPager.setAdapter(subProductsAdapter);

        // The adapter calls back into onClick(SubProductItem) below when a product is tapped.
        subProductsAdapter.onSubProductClickCallBack = this;

        ImageView bannerImg = (ImageView) rootView.findViewById(R.id.product_set_item_icon);


        rightBtn = (ImageView) rootView.findViewById(R.id.product_sub_menu_right_button);
        leftBtn = (ImageView) rootView.findViewById(R.id.product_sub_menu_left_button);

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward and clamps to the last index. With 3 pages and nowPageNum 2, it
                // becomes 3 and is clamped back to 2. setCurrentItem then also fires
                // onPageSelected.
                nowPageNum++;
                if (nowPageNum >= pageNum - 1) {
                    nowPageNum = pageNum - 1;
                }
                Log.e("Product Page", "Now Page Number:  " + nowPageNum);
                subProductPager.setCurrentItem((int) nowPageNum, true);
                detectPage(nowPageNum);
            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back and clamps at 0 so the pager index never goes negative.
                nowPageNum--;
                if (nowPageNum <= 0) {
                    nowPageNum = 0;
                }
                Log.e("Product Page", "Now Page Number:  " + nowPageNum);
                subProductPager.setCurrentItem((int) nowPageNum, true);
                detectPage(nowPageNum);
            }
        });

        Util.LoadImage(context, imgName, bannerImg);

        bannerText.setText(pName);

        Log.e("Get Argument", "Test " + bundle);

        // The first call runs with nowPageNum 0, so the left arrow starts hidden.
        detectPage(nowPageNum);

        Log.e("Product Page", "PageNum:  " + pageNum);

        updateLanguage(rootView, true);
        return rootView;
    }

    /**
     * Checks run in order on the same two buttons. With 3 pages, index 0 hides left and shows
     * right, index 2 hides right and shows left, and index 1 shows both. The final block overrides
     * all of these and hides both arrows when there is one page or none.
     */
    void detectPage(float detectPageNum) {
        if (detectPageNum == 0) {
            leftBtn.setVisibility(View.INVISIBLE);
        }
        if (detectPageNum == pageNum - 1) {
            rightBtn.setVisibility(View.INVISIBLE);
        }
        if (detectPageNum < pageNum - 1) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        if (detectPageNum > 0) {
            leftBtn.setVisibility(View.VISIBLE);
        }

        if (pageNum <= 1) {
            leftBtn.setVisibility(View.INVISIBLE);
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Titles the host with the set name from the arguments, and only when the host is
     * MainPageActivity.
     */
    @Override
    void setTitle() {
        if (activity != null) {
            if (activity instanceof MainPageActivity) {
                ((MainPageActivity) activity).setTitle(pName, "");
            }
        }
    }

    /**
     * Switches to the detail page without a bundle, unlike the product callback below.
     */
    @Override
    public void onClick(View v) {
        FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.ProductDetail);
    }

    /**
     * Passes the tapped product's fields plus this fragment's set id to the detail page, under
     * keys matching those SearchActivity uses.
     */
    @Override
    public void onClick(SubProductItem subProductItem) {
        Log.e("Sub Product Click", "Sub Click: " + subProductItem);
        Bundle bundle = new Bundle();
        bundle.putInt("sId", sId);
        bundle.putInt("pId", subProductItem.pId);
        bundle.putString("pImg", subProductItem.imgName);
        bundle.putString("pName", subProductItem.subPName);
        bundle.putString("feature", subProductItem.descTextContent);
        FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.ProductDetail, bundle);
    }

}
