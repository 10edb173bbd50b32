/*
 * Feeds a ViewPager with prebuilt page views, each showing up to three accessory items as an image
 * and a name, and reports item taps through an optional callback. Each AccPageItem already owns
 * its pageView. instantiateItem finds the three fixed slots in that view, binds them to the page's
 * items, hides unused slots and attaches the view; destroyItem detaches it again. Because views
 * are reused rather than inflated, each pageView must be detached before its page is instantiated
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
import com.BraroVex.DSVRdemokit.common.AccPageItem;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.AccItem;

import java.util.ArrayList;

public class AccAdapter extends PagerAdapter {
    public void setOnAccItemClickCallBack(OnAccItemClickCallBack onAccItemClickCallBack) {
        this.onAccItemClickCallBack = onAccItemClickCallBack;
    }

    /**
     * Optional; when null, item taps are ignored.
     */
    public OnAccItemClickCallBack onAccItemClickCallBack;
    public interface OnAccItemClickCallBack{
        void onClick(AccItem accItem);
    }

    private final Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<AccPageItem> accPageItems;
    /**
     * Overwritten with the current page's items on every instantiateItem, so it holds the most
     * recently built page's list rather than any particular page's.
     */
    private ArrayList<AccItem> accItems;
    /**
     * Each entry in accPageItems must already hold a pageView containing the acc_item1-3,
     * acc_img1-3 and acc_text1-3 views that instantiateItem looks up.
     */
    public AccAdapter(Activity contex, ArrayList<AccPageItem> accPageItems) {
        this.accPageItems = accPageItems;
        context = contex;
        layoutInflater = context.getLayoutInflater();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AccPageItem accPageItem = accPageItems.get(position);

        accItems = accPageItem.accItems;

        // Only indexes 0 to 2 are bound, so items past the third are never shown.
        int subItemNum = accItems.size();

        ArrayList<ViewGroup> itemVGs = new ArrayList<>();
        itemVGs.add((ViewGroup) accPageItem.pageView.findViewById(R.id.acc_item1));
        itemVGs.add((ViewGroup) accPageItem.pageView.findViewById(R.id.acc_item2));
        itemVGs.add((ViewGroup) accPageItem.pageView.findViewById(R.id.acc_item3));

        ArrayList<ImageView> subImgProductsData = new ArrayList<>();
        subImgProductsData.add((ImageView) accPageItem.pageView.findViewById(R.id.acc_img1));
        subImgProductsData.add((ImageView) accPageItem.pageView.findViewById(R.id.acc_img2));
        subImgProductsData.add((ImageView) accPageItem.pageView.findViewById(R.id.acc_img3));

        ArrayList<TextView> subTextViewData = new ArrayList<>();
        subTextViewData.add((TextView) accPageItem.pageView.findViewById(R.id.acc_text1));
        subTextViewData.add((TextView) accPageItem.pageView.findViewById(R.id.acc_text2));
        subTextViewData.add((TextView) accPageItem.pageView.findViewById(R.id.acc_text3));

        // Each page shows up to three slots; unused slots stay hidden
        for(int i = 0; i < 3; ++i) {
            ViewGroup vg = itemVGs.get(i);
            // Example: with two items, slots 0 and 1 are filled and shown, and slot 2 becomes
            // INVISIBLE, which keeps its space in the layout.
            if (i < subItemNum) {
                AccItem subProductItem = accItems.get(i);

                ImageView subImg = subImgProductsData.get(i);
                Util.LoadImage(context, subProductItem.accImg,subImg);

                TextView subTitleText = subTextViewData.get(i);
                subTitleText.setText(subProductItem.accName);

                vg.setVisibility(View.VISIBLE);
                // A new listener replaces the old one each time the page is built. It captures
                // this slot's item and reads the callback field at tap time, so a callback set
                // later still takes effect.
                vg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onAccItemClickCallBack!=null){
                            onAccItemClickCallBack.onClick(subProductItem);
                        }
                    }
                });
            }
            else {
                vg.setVisibility(View.INVISIBLE);
            }
        }
        // addView throws if pageView still has a parent, so destroyItem must have removed it
        // first.
        container.addView(accPageItem.pageView, 0);
        return accPageItem.pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key object is the page view itself, matching what instantiateItem returns.
        return view == o;
    }

    @Override
    public int getCount() {
        return accPageItems.size();
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the page up by position instead of using object, so the list must keep the same
        // order between instantiateItem and destroyItem.
        AccPageItem accPageItem = accPageItems.get(position);
        container.removeView(accPageItem.pageView);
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
