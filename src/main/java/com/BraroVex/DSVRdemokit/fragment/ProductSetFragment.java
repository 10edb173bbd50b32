/*
 * Lists product sets from "1.json". onCreateView turns each entry of its "submenus" array into a
 * ProductSetItem, using the name resolved through Util.getString, the sid and the icon, and shows
 * them in a ListView through ProductSetAdapter. A row tap packs the chosen set's sid, name, icon
 * and list position into a bundle and switches to the Product page, where ProductFragment reads
 * those same keys. setTitle reads the same file again to get the page title.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.ProductAdapter.ProductSetAdapter;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.ProductSetItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ProductSetFragment extends BaseFragment {

    private View rootView = null;
    private FragmentActivity activity;
    private JsonObject data;
    private JsonArray dataArray;
    private int productNum = 0;

    @Override
    void setTitle() {
        if (activity != null) {
            if (activity instanceof MainPageActivity) {
                // Reads the file on each call instead of using the data field, and resolves its
                // top-level name through Util.getString for the title.
                JsonObject object = Util.convertFileToJSON("1.json");
                ((MainPageActivity) activity).setTitle(Util.getString(getActivity(), object.get("name").getAsString()), "");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_product_set, container, false);

        Util.SendTracker(getActivity(), "product main");

        ListView productSetListView = (ListView) rootView.findViewById(R.id.product_set_list);

        // One list row is built per "submenus" entry, in file order.
        data = Util.convertFileToJSON("1.json");
        dataArray = data.getAsJsonArray("submenus");
        productNum = dataArray.size();
        Log.e("DemoKit", " " + dataArray);

        // Declared final so the click listener can index it. Its order matches the adapter's, so a
        // row position maps straight to its item.
        final ArrayList<ProductSetItem> productSetItems = new ArrayList<>();

        for (int i = 0; i < productNum; i++) {
            JsonElement productItem = dataArray.get(i);
            JsonObject productItemObj = productItem.getAsJsonObject();

            String pName = Util.getString(getActivity(), productItemObj.get("name").getAsString());

            // ProductFragment later builds "s<sid>.json" from this number.
            int sid = productItemObj.get("sid").getAsInt();

            String imgName = productItemObj.get("icon").getAsString();
            Log.e("DemoKit", " " + pName + " " + sid + " " + imgName);

            ProductSetItem productSetItem = new ProductSetItem();
            productSetItem.productName = pName;
            productSetItem.sid = sid;
            productSetItem.imageName = imgName;

            productSetItems.add(productSetItem);
        }

        ProductSetAdapter productSetAdapter = new ProductSetAdapter(activity, productSetItems);
        Log.e("DemoKit", "Product set Adp: " + productSetAdapter + activity);
        productSetListView.setAdapter(productSetAdapter);

        productSetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Log.e("DemoKit", "Product set click: ");
                ProductSetItem productSetItem = productSetItems.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("sId", productSetItem.sid);
                bundle.putString("pName", productSetItem.productName);
                bundle.putString("imgName", productSetItem.imageName);
                // ProductFragment uses the parity of this position to choose which side its banner
                // sits on.
                bundle.putInt("pos", position);
                FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.Product, bundle);

            }

        });

        // Applied after the list is built so the inflated layout's texts follow the current
        // language.
        updateLanguage(rootView, true);
        return rootView;
    }

}
