/*
 * Supplies the main page's image carousel: one page per MainPageItem, each inflated from
 * item_main_view with its image loaded by Util.LoadImage. A tap anywhere on a page passes that
 * item's product id to an optional callback. The class also implements IconPagerAdapter, so a page
 * indicator draws the same iconpageindicator drawable for every page.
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
import com.BraroVex.DSVRdemokit.data.MainPageItem;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class MainPageViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    private final ArrayList<MainPageItem> main_items;

    public void setOnProductItemClickCallBack(OnProductItemClickCallBack onProductItemClickCallBack) {
        this.onProductItemClickCallBack = onProductItemClickCallBack;
    }

    /**
     * May be null, in which case taps are ignored.
     */
    public OnProductItemClickCallBack onProductItemClickCallBack;
    public interface OnProductItemClickCallBack{
        void onClick(int pId);
    }

    private final Activity context;
    private LayoutInflater layoutInflater;
    public MainPageViewPagerAdapter(Activity contex, ArrayList<MainPageItem> main_items) {
        this.main_items = main_items;
        context = contex;
        layoutInflater = context.getLayoutInflater();
    }

    @Override
    public int getIconResId(int i) {
        // Returns the same icon for every index, so the indicator shows identical marks.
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
        // A new page view is inflated each time, so a page rebuilt after destroyItem loads its
        // image again.
        View itemView = layoutInflater.inflate(R.layout.item_main_view, null, false);
        ImageView iv = (ImageView) itemView.findViewById(R.id.image);

        Util.LoadImage(context,main_items.get(position).getImage(),iv);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onProductItemClickCallBack!=null){
                    // Looks up the item at tap time by the captured position, so the list must
                    // still hold that index.
                    onProductItemClickCallBack.onClick(main_items.get(position).getPid());
                }
            }
        });

        container.addView(itemView);
        // The returned view is the key that isViewFromObject compares against.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
