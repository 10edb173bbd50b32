/*
 * Supplies menu rows for a list. Each row is inflated from item_menu_view and shows a SlideItem's
 * icon, loaded through Util.LoadImage, next to its name.
 */
package com.BraroVex.DSVRdemokit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.SlideItem;

import java.util.ArrayList;

public class SlideAdapter extends BaseAdapter {

    private final ArrayList<SlideItem> slideItems;
    private final Activity context;
    private LayoutInflater layoutInflater;

    public SlideAdapter(Activity contex, ArrayList<SlideItem> slideItems) {
        this.slideItems = slideItems;
        this.context = contex;
        // The inflater is fetched once here, so the activity must be non-null when the adapter is
        // built.
        layoutInflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return slideItems.size();
    }

    @Override
    public Object getItem(int i) {
        return slideItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from SlideItem.getId(), not from the position, so they follow the item when the
        // list is reordered.
        return slideItems.get(i).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call and the recycled view argument is not reused.
        View rowView = layoutInflater.inflate(R.layout.item_menu_view, null,
                false);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
        TextView textView = (TextView) rowView.findViewById(R.id.text);
        Util.LoadImage(context, slideItems.get(position).getIcon(), imageView);
        textView.setText(slideItems.get(position).getName());
        return rowView;
    }
}
