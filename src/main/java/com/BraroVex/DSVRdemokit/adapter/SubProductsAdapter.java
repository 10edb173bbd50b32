/*
 * Pages through pre-built SubProductPageItem views in a ViewPager, and each page has three slots:
 * left, middle and right. instantiateItem fills the slots from that page's SubProductItem list,
 * with an image, a name and a bulleted feature list. Slots without an item are made invisible, and
 * clicks on filled slots are forwarded to onSubProductClickCallBack. Each page view belongs to its
 * data item and is reused on every visit. destroyItem has to detach the view before
 * instantiateItem adds it to the container again, because a view with a parent cannot be added
 * again.
 */
package com.BraroVex.DSVRdemokit.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.SubProductPageItem;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.SubProductItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SubProductsAdapter extends PagerAdapter {

    private final Activity context;
    private ArrayList<SubProductPageItem> subProductsData;
    private LayoutInflater layoutInflater;
    public interface OnSubProductClickCallBack {
        void onClick(SubProductItem subProductItem);
    }
    /**
     * Overwritten by each instantiateItem call, so it holds the items of whichever page was built
     * last, not of the page on screen.
     */
    ArrayList<SubProductItem> subProductItems;
    /**
     * Must be assigned before a filled slot is clicked, because the click handler calls it without
     * a null check.
     */
    public OnSubProductClickCallBack onSubProductClickCallBack;

    public SubProductsAdapter(Activity contex, ArrayList<SubProductPageItem> subProductsData) {
        this.subProductsData = subProductsData;
        this.context = contex;
        layoutInflater = context.getLayoutInflater();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        SubProductPageItem subProductPageItem = subProductsData.get(position);
        subProductItems = subProductPageItem.subProductItems;
        // Only the first three items are shown. For five items, indexes 3 and 4 never appear, and
        // for one item the middle and right slots are hidden.
        int subItemNum = subProductItems.size();


        // The three parallel lists share an index, where 0 is left, 1 is middle and 2 is right.
        // The slot loop below relies on that order.
        ArrayList<ViewGroup> itemVGs = new ArrayList<ViewGroup>();
        itemVGs.add((ViewGroup) subProductPageItem.pageView.findViewById(R.id.product_sub_menu_item_l));
        itemVGs.add((ViewGroup) subProductPageItem.pageView.findViewById(R.id.product_sub_menu_item_m));
        itemVGs.add((ViewGroup) subProductPageItem.pageView.findViewById(R.id.product_sub_menu_item_r));

        ArrayList<ImageView> subImgProductsData = new ArrayList<ImageView>();
        subImgProductsData.add((ImageView) subProductPageItem.pageView.findViewById(R.id.product_sub_item_img_l));
        subImgProductsData.add((ImageView) subProductPageItem.pageView.findViewById(R.id.product_sub_item_img_m));
        subImgProductsData.add((ImageView) subProductPageItem.pageView.findViewById(R.id.product_sub_item_img_r));

        ArrayList<TextView> subTextViewData = new ArrayList<TextView>();
        subTextViewData.add((TextView) subProductPageItem.pageView.findViewById(R.id.text_title_l));
        subTextViewData.add((TextView) subProductPageItem.pageView.findViewById(R.id.text_title_m));
        subTextViewData.add((TextView) subProductPageItem.pageView.findViewById(R.id.text_title_r));

        ArrayList<TextView> subTextViewFeaturesData = new ArrayList<TextView>();
        subTextViewFeaturesData.add((TextView) subProductPageItem.pageView.findViewById(R.id.text_features_l));
        subTextViewFeaturesData.add((TextView) subProductPageItem.pageView.findViewById(R.id.text_features_m));
        subTextViewFeaturesData.add((TextView) subProductPageItem.pageView.findViewById(R.id.text_features_r));

        for(int i=0; i<3; i++) {
            ViewGroup vg = itemVGs.get(i);
            if(i<subItemNum) {
                final SubProductItem subProductItem = subProductItems.get(i);
                ImageView subImg = subImgProductsData.get(i);
                Util.LoadImage(this.context, subProductItem.imgName, subImg);
                TextView subTitleText = subTextViewData.get(i);
                TextView subFText = subTextViewFeaturesData.get(i);

                JsonArray descArr = subProductItem.descDataArray;
                int descNum = descArr.size();

                // The empty-string prefix turns a null name into the text "null" rather than
                // passing null to setText.
                subTitleText.setText("" + subProductItem.subPName);
                // The feature text is cleared before appending, so a page visited again does not
                // repeat its bullets.
                subFText.setText("");
                for(int j=0; j<descNum; j++) {
                    JsonElement subDescItemElm = descArr.get(j);
                    JsonObject subDescItemObj = subDescItemElm.getAsJsonObject();
                    // Each description object must have a "title" string. That value is passed to
                    // Util.getString, and the result gets a "• " bullet and a trailing newline.
                    // Two entries give two bulleted lines.
                    subFText.append("\u2022 " + Util.getString(this.context, subDescItemObj.get("title").getAsString()) + "\n");
                }
                // The rendered bullet text is saved back onto the item, so the click callback
                // receives the text exactly as displayed.
                subProductItem.descTextContent = subFText.getText().toString();

                vg.setVisibility(View.VISIBLE);
                vg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSubProductClickCallBack.onClick(subProductItem);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots
                // stay in their left and middle positions.
                vg.setVisibility(View.INVISIBLE);
            }
        }
        // Index 0 places the page first among the container's children. The pageView itself is the
        // key object that isViewFromObject compares against.
        container.addView(subProductPageItem.pageView, 0);
        return subProductPageItem.pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page views are their own key objects, so identity is the match.
        return view == object;
    }

    @Override
    public int getCount() {
        return subProductsData.size();
    }

    /**
     * The body is empty, so no saved pager state is applied to this adapter.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SubProductPageItem subProductPageItem = subProductsData.get(position);
        // Detaches the stored page view so the next instantiateItem for this position can add it
        // again.
        container.removeView(subProductPageItem.pageView);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
