/*
 * Supplies ProductSetItem rows to an Android list view, one row per item. Each row holds both a
 * left and a right name panel. getView hides both panels, fills both labels and the icon, then
 * shows only one panel based on the position's parity, so the rows alternate sides.
 */
package com.BraroVex.DSVRdemokit.adapter.ProductAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.ProductSetItem;

import java.util.ArrayList;

public class ProductSetAdapter extends BaseAdapter {

    private final Activity context;
    private LayoutInflater layoutInflater;
    private final ArrayList<ProductSetItem> productSetItems;

    public ProductSetAdapter(Activity contex, ArrayList<ProductSetItem> productSetItems) {
        super();
        this.productSetItems = productSetItems;
        this.context = contex;
    }

    @Override
    public int getCount() {
        return productSetItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ProductSetItem, and getItemId uses the same
        // position as the id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        layoutInflater = context.getLayoutInflater();
        View itemView = layoutInflater.inflate(R.layout.product_set_item, null, false);
        View leftView = itemView.findViewById(R.id.product_set_left);
        View rightView = itemView.findViewById(R.id.product_set_right);
        ImageView pImg = (ImageView) itemView.findViewById(R.id.product_set_item_icon);
        TextView pNameTxtL = (TextView) itemView.findViewById(R.id.product_set_name_left);
        TextView pNameTxtR = (TextView) itemView.findViewById(R.id.product_set_name_right);
        // Both panels start hidden so that only the one chosen by parity below becomes visible.
        leftView.setVisibility(View.INVISIBLE);
        rightView.setVisibility(View.INVISIBLE);
        // position must lie in 0..getCount()-1, or ArrayList.get throws IndexOutOfBoundsException.
        final ProductSetItem productSetItem = productSetItems.get(position);
        pNameTxtL.setText(productSetItem.productName);
        pNameTxtR.setText(productSetItem.productName);
        Util.LoadImage(context, productSetItem.imageName, pImg);
        // Odd positions show the left panel and even positions show the right one: position 0
        // shows right, 1 shows left, 2 shows right.
        if (position % 2 == 1)
            leftView.setVisibility(View.VISIBLE);
        else
            rightView.setVisibility(View.VISIBLE);
        return itemView;
    }
}
