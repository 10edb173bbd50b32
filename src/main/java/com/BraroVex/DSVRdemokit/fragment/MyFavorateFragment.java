/*
 * Shows the saved favorite products in a grid and lets the user open one or delete it.
 * onCreateView loads the list from the shared MyFavDBHelper instance and gives it to the adapter,
 * together with an empty selection list. It then registers this fragment as the adapter's click
 * callback, so onClickItem and onClickDelete receive grid positions that index into
 * favProductList. The edit button flips the adapter's isEdit flag, and every change reaches the
 * grid through refreshEvents on the UI thread.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.FavoriteProductsAdapter;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.MyFavDBHelper;
import com.BraroVex.DSVRdemokit.data.ProductItem;

import java.util.ArrayList;

public class MyFavorateFragment extends BaseFragment implements FavoriteProductsAdapter.OnSubProductClickCallBack {
    private View rootView = null;

    MyFavDBHelper myFavDBHelper;
    /**
     * Grid positions passed to the callbacks index into this list, so it is replaced whenever the
     * stored favorites change.
     */
    private ArrayList<ProductItem> favProductList;
    /**
     * Created empty and handed to the adapter; this fragment never adds to it.
     */
    private ArrayList<ProductItem> selFavProductList;
    private FragmentActivity activity;

    public FavoriteProductsAdapter favoriteProductsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_my_favorite, container, false);
        Util.SendTracker(getActivity(), "my favorite");
        myFavDBHelper = MyFavDBHelper.getInstance(getActivity().getApplicationContext());

        favProductList = myFavDBHelper.getFavList();
        GridView imageGrid = (GridView) rootView.findViewById(R.id.favorite_list_grid);
        selFavProductList = new ArrayList<>();

        favoriteProductsAdapter = new FavoriteProductsAdapter(getActivity(), favProductList, selFavProductList);
        favoriteProductsAdapter.onSubProductClickCallBack = this;
        imageGrid.setAdapter(favoriteProductsAdapter);

        Button editBtn = (Button) rootView.findViewById(R.id.product_fovorite_edit);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label names the action the next tap performs: it reads "Edit" while edit
                // mode is off and "Close" while it is on.
                if (favoriteProductsAdapter.isEdit) {
                    editBtn.setText(Util.getString(getActivity(), "Edit"));

                    favoriteProductsAdapter.isEdit = false;
                } else {
                    editBtn.setText(Util.getString(getActivity(), "Close"));

                    favoriteProductsAdapter.isEdit = true;
                }

                // The adapter gets the current list again so the grid redraws in the new mode.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        favoriteProductsAdapter.refreshEvents(favProductList);
                    }
                });
            }
        });

        updateLanguage(rootView,true);
        return rootView;
    }

    @Override
    void setTitle() {
        if (activity != null && activity instanceof MainPageActivity) {
            ((MainPageActivity) activity).setTitle(Util.getString(getActivity(), "My Favorite"), "");
        }
    }

    @Override
    public void onClickItem(int clickID) {

        ProductItem productItem = favProductList.get(clickID);

        // These keys are the ones ProductDetailFragment reads. No "sId" is put here, so
        // Bundle.getInt("sId") returns 0 on that page.
        Bundle bundle = new Bundle();

        bundle.putInt("pId",productItem.pID);
        bundle.putString("pImg", productItem.image);
        bundle.putString("pName", productItem.name);
        bundle.putString("feature", productItem.desc);

        FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.ProductDetail, bundle);
    }

    @Override
    public void onClickDelete(int clickID) {

        ProductItem productItem = favProductList.get(clickID);

        // Deletion goes by the favorite's row id (id), not by the product id (pID).
        myFavDBHelper.deleteFavWithFavID(productItem.id);

        // The whole list is reread rather than one entry removed, so the positions the adapter
        // reports keep matching the stored rows.
        favProductList = myFavDBHelper.getFavList();
        int itemNum = favProductList.size();
        // Once the last favorite is gone, edit mode is switched on without changing the edit
        // button's label.
        if (itemNum == 0 ) {
            favoriteProductsAdapter.isEdit = true;
        }


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                favoriteProductsAdapter.refreshEvents(favProductList);
            }
        });


    }

}
