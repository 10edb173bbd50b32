/*
 * Adapts a product list to a grid. getCount and getItem read the list it was given, so the grid
 * follows changes to that list after the adapter is notified. getView reuses a recycled cell when
 * one is passed in and inflates a new one only otherwise. It then fills in the name and loads the
 * image from the downloaded content folder.
 */
package com.BraroVex.DSVRdemokit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.ProductItem;

import java.util.ArrayList;

/**
 * Grid of products: each cell shows the product's image and name.
 */
public class GridProductViewAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ProductItem> productItems;

    public GridProductViewAdapter(Context context, ArrayList<ProductItem> productItems) {
        this.context = context;
        this.productItems = productItems;
    }

    @Override
    public int getCount() {
        return productItems.size();
    }

    @Override
    public Object getItem(int position) {
        return productItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a cell's place in the grid rather than a
        // product, and it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_solutionfinder, parent, false);
            // The card's own width is wrap_content (the lists set it in code); here it fills its column.
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // A recycled cell still holds the previous product's text and image until they are
        // overwritten below, so both are set on every call.
        ProductItem item = productItems.get(position);
        ((TextView) itemView.findViewById(R.id.text)).setText(item.name);
        Util.LoadImage(context, item.image, (ImageView) itemView.findViewById(R.id.image));
        return itemView;
    }
}
