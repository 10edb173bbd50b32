/*
 * Shows a product's images as swipeable pages, one per path or URL string in main_items. Each page
 * is inflated from item_img_view and its image is loaded through Util.LoadImage. Tapping an image
 * hands its string to an optional callback. The IconPagerAdapter part gives an indicator the same
 * iconpageindicator icon for every page.
 */
package com.BraroVex.DSVRdemokit.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class ProductDetailViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    private final ArrayList<String> main_items;

    public void setOnImgClickCallBack(OnImgClickCallBack onImgClickCallBack) {
        this.onImgClickCallBack = onImgClickCallBack;
    }

    /**
     * Optional; when null, image taps do nothing.
     */
    public OnImgClickCallBack onImgClickCallBack;

    public interface OnImgClickCallBack {
        void onClick(String imgPath);
    }

    private final Activity context;
    private LayoutInflater layoutInflater;

    public ProductDetailViewPagerAdapter(Activity contex, ArrayList<String> main_items) {
        this.main_items = main_items;
        context = contex;
        layoutInflater = context.getLayoutInflater();
    }

    @Override
    public int getIconResId(int i) {
        return R.drawable.iconpageindicator;
    }

    @Override
    public int getCount() {
        return main_items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = layoutInflater.inflate(R.layout.item_img_view, null, false);
        ImageView iv = (ImageView) itemView.findViewById(R.id.image);
        // Captured as final, so the listener reports the string this page was built with, even if
        // the list changes later.
        final String imgurl = main_items.get(position);
        Util.LoadImage(context, imgurl, iv);

        // The listener sits on the ImageView, not on the whole page, so only taps that land on the
        // image view are reported.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgClickCallBack != null) {
                    onImgClickCallBack.onClick(imgurl);
                }
            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned from instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }
}
