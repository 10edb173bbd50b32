/*
 * Lists favourite products with an image, a name and a bulleted feature text, and switches between
 * browse and edit modes through the public isEdit flag. In browse mode, tapping a row calls
 * onClickItem. In edit mode each row shows a delete button, and tapping it calls onClickDelete;
 * both calls pass the row position. refreshEvents swaps in a new list and redraws.
 * onSubProductClickCallBack must be set before rows can be tapped.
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
import com.BraroVex.DSVRdemokit.data.ProductItem;

import java.util.ArrayList;

public class FavoriteProductsAdapter extends BaseAdapter {
    public FavoriteProductsAdapter(Activity contex, ArrayList<ProductItem> favoriteProducts, ArrayList<ProductItem> favoriteProduct) {
        this.favoriteProducts = favoriteProducts;
        context = contex;
        this.favoriteProduct = favoriteProduct;
    }

    /**
     * Replaces the shown list by reference and redraws. Afterwards, positions given to callbacks
     * refer to the new list.
     */
    public void refreshEvents(ArrayList<ProductItem> favoriteProducts){
        this.favoriteProducts = favoriteProducts;
        notifyDataSetChanged();
    }


    public ArrayList<ProductItem> favoriteProducts;
    private final ArrayList<ProductItem> favoriteProduct;
    /**
     * Rows read this only while being built, so changing it needs notifyDataSetChanged or
     * refreshEvents before rows update. The click handlers read it at tap time.
     */
    public boolean isEdit = false;
    private final Activity context;
    private LayoutInflater layoutInflater;

    public OnSubProductClickCallBack onSubProductClickCallBack;

    public interface OnSubProductClickCallBack {
        void onClickItem(int position);
        void onClickDelete(int position);
    }

    @Override
    public int getCount() {
        return favoriteProducts.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        layoutInflater = context.getLayoutInflater();
        // With a null root, attachToRoot has no effect and the inflated row itself is returned.
        View itemView = layoutInflater.inflate(R.layout.favorite_product_item, null, true);
        ViewGroup item = (ViewGroup) itemView.findViewById(R.id.favoriteItem);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.fav_p_img);
        TextView pTitle = (TextView) itemView.findViewById(R.id.fav_feature_title);
        TextView pFeature = (TextView) itemView.findViewById(R.id.fav_feature_content);
        ProductItem productItem = favoriteProducts.get(position);

        pTitle.setText(productItem.name);

        // desc must not be null. Example: a desc of Fast, a blank line, then Quiet splits into
        // Fast, an empty string and Quiet. The empty part is dropped, giving ．Fast and ．Quiet,
        // each followed by a newline.
        String []features =productItem.desc.split("[\n]");
        String feature = "";
        for(String f:features){
            if(!f.isEmpty()){
                feature = feature+"．"+f+"\n";
            }
        }

        pFeature.setText(feature);

        Util.LoadImage(context, productItem.image, imageView);
        ImageView deleteBtn = (ImageView) itemView.findViewById(R.id.edit_delete_btn);
        if (isEdit) {
            deleteBtn.setVisibility(View.VISIBLE);
        }
        else{
            deleteBtn.setVisibility(View.INVISIBLE);
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps do nothing in edit mode, when only the delete button acts.
                if(!isEdit) {
                    // position is the row's index in favoriteProducts at the time the row was
                    // built.
                    onSubProductClickCallBack.onClickItem(position);
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    onSubProductClickCallBack.onClickDelete(position);
                }
            }
        });

        return itemView;
    }
}
