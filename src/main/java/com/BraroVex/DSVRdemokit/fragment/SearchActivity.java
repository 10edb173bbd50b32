/*
 * Searches products by typed text inside a fragment. Pressing Enter in the search field runs
 * search, which walks every set in "1.json", every product in each "s<sid>.json" and each
 * product's "p<pid>.json". It keeps products whose name or key feature titles contain the field
 * text, ignoring case. Each match adds a row map to data for the SimpleAdapter and a
 * SubProductItem to subProductItems at the same index, so a tapped row position opens the matching
 * product detail. The panel slides in from the right and takes focus when the animation ends, and
 * the main bar is hidden on resume and shown again on stop or after a search.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.SubProductItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseFragment implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener, Animation.AnimationListener {
    private View rootView;

    private EditText edit_search;
    private ListView list_search;
    private View lay_search;

    /**
     * Parallel to data: entry i here belongs to row i of the list, which onItemClick relies on.
     */
    private ArrayList<SubProductItem> subProductItems = new ArrayList<>();

    /**
     * Row maps shown by the SimpleAdapter, mutated in place by search.
     */
    List <Map<String,Object>> data = new ArrayList<Map<String,Object>>();
    /**
     * These strings are the map keys for each row and also the adapter's from-array, pairing
     * one-to-one with the view ids.
     */
    String img_search = "img_search";
    String txt_title = "txt_title";
    String txt_function_1 = "txt_function_1";
    String txt_function_2 = "txt_function_2";
    HashMap<String, List<String>> searchFromMap = new HashMap<>();

    private SimpleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_search, container, false);
        Util.Log("dev", "SearchActivity");
        lay_search = rootView.findViewById(R.id.lay_search);
        setAnim();

        edit_search = (EditText) rootView.findViewById(R.id.edit_search);
        edit_search.setOnClickListener(this);
        edit_search.setOnKeyListener(this);

        list_search = (ListView) rootView.findViewById(R.id.list_search);
        list_search.setOnItemClickListener(this);

        adapter = new SimpleAdapter(getActivity(),data,R.layout.item_search_product,
                new String[] {img_search,txt_title,txt_function_1,txt_function_2},
                new int[] {R.id.img_search,R.id.txt_title, R.id.txt_function_1,R.id.txt_function_2});
        // Binds Bitmap values to ImageViews directly. Returning false for anything else lets
        // SimpleAdapter apply its default binding to the text views.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if((view instanceof ImageView) & (data instanceof Bitmap)) {
                    ImageView iv = (ImageView) view;
                    Bitmap bm = (Bitmap) data;
                    iv.setImageBitmap(bm);
                    return true;
                } else {
                    return false;
                }
            }
        });

        list_search.setAdapter(adapter);

        updateLanguage(rootView, true);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as the screen appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        return rootView;
    }

    private void setAnim(){

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Slides the panel from a full screen width offset to its place in 300 ms. The listener is
        // this fragment, so onAnimationEnd focuses the field.
        TranslateAnimation am = new TranslateAnimation(dm.widthPixels, 0, 0, 0);
        am.setDuration(300);
        am.setRepeatCount(0);
        am.setAnimationListener(this);
        lay_search.setAnimation(am);
        am.startNow();
    }

    /**
     * Hides the keyboard only when some view has focus, since its window token is needed.
     */
    void hideKeyboard(){
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.equals(edit_search)) {

        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v.equals(edit_search)) {
            // Acting only on key up makes one Enter press run one search instead of two.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                    search(edit_search.getText().toString());
                    // The adapter holds the same data list that search refilled, so notifying it
                    // redraws the results.
                    adapter.notifyDataSetChanged();
                    lay_search.setVisibility(View.INVISIBLE);
                    if (activity != null) {
                        if (activity instanceof MainPageActivity) {
                            ((MainPageActivity) activity).setBarStatus(View.VISIBLE);
                        }
                    }
                }
            }

        }


        // Returning false lets the EditText process the key as well.
        return false;
    }

    private void search(String s) {
        Util.Log("dev", "search");

        // Both lists are cleared together so old results vanish and the two lists stay
        // index-aligned.
        data.clear();

        subProductItems.clear();

        JsonArray array = Util.convertFileToJSON("1.json").getAsJsonArray("submenus");
        for (JsonElement e : array) {
            String sid = e.getAsJsonObject().get("sid").getAsString();
            // Sets with an empty sid are skipped, so no "s.json" is read.
            if (!sid.isEmpty()) {
                Util.Log("dev", "search sid = " + sid);
                parserSid("s" + sid + ".json");
            }
        }

    }

    private void parserSid(String s){
        JsonArray array = Util.convertFileToJSON(s).getAsJsonArray("products");

        // A set file without a "products" array adds no results.
        if (array!=null) {
            for (JsonElement e:array){
                String pid = e.getAsJsonObject().get("pid").getAsString();
                if (!pid.isEmpty()) {
                    parserPid(e, "p" + pid + ".json");
                }
            }
        }
    }

    /**
     * Builds a SubProductItem the same way ProductFragment does, and also flattens the desc titles
     * into descTextContent. Each title is appended as one bullet line, e.g. titles A and B add "•
     * A\n• B\n".
     */
    void addItem(JsonElement subProductItemElm) {

        SubProductItem subProductItem = new SubProductItem();

        JsonObject subProductItemObj = subProductItemElm.getAsJsonObject();

        subProductItem.subPName = Util.getString(getActivity(), subProductItemObj.get("name").getAsString());
        subProductItem.pId = subProductItemObj.get("pid").getAsInt();

        JsonObject imagesData = Util.convertFileToJSON("p" + subProductItem.pId + ".json");

        JsonObject imgObj = imagesData.get("imgs").getAsJsonArray().get(0).getAsJsonObject();
        subProductItem.imgName = imgObj.get("pic").getAsString();

        JsonArray descDataArray = subProductItemObj.get("desc").getAsJsonArray();

        subProductItem.descDataArray = descDataArray;
        for (JsonElement desc : descDataArray)
            subProductItem.descTextContent += "\u2022 " + Util.getString(getActivity(), desc.getAsJsonObject().get("title").getAsString()) + "\n";

        subProductItems.add(subProductItem);
    }


    /**
     * The match uses the field's current text read here, and the product name and key feature
     * titles as stored in the file, without Util.getString.
     */
    private void parserPid(JsonElement products,String pidFileName) {
        JsonObject json = Util.convertFileToJSON(pidFileName);
        JsonArray key_features = json.getAsJsonArray("key_features");

        String name = json.get("name").getAsString();
        List<String> list = new ArrayList<String>();
        list.add(name);

        for (JsonElement e:key_features){
            String title = e.getAsJsonObject().get("title").getAsString();
            list.add(title);
        }

        // addItem runs before data.add and only on a match, which keeps subProductItems and data
        // aligned row for row.
        if (wantData(list,edit_search.getText().toString())) {
            addItem(products);
            Map<String,Object> item = new HashMap<String,Object>();
            JsonObject imgObj = json.get("imgs").getAsJsonArray().get(0).getAsJsonObject();
            String imageName = imgObj.get("pic").getAsString();
            // The first image of the product is decoded from the app data directory and stored as
            // a Bitmap for the view binder.
            String path = Util.getDataDir() + imageName;

            Util.Log("dev", "path = " + path + " " + (new File(path).exists()));
            item.put(img_search, BitmapFactory.decodeFile(path));

            item.put(txt_title, name);

            // Fills up to two feature lines, each prefixed with a bullet char, and uses an empty
            // string where the product has fewer features.
            if (key_features.size() > 0) {
                item.put(txt_function_1, "" + (char) 0x25CF + " " + key_features.get(0).getAsJsonObject().get("title").getAsString());
            } else{
                item.put(txt_function_1, "");
            }

            if (key_features.size()>1){
                item.put(txt_function_2,""+(char)0x25CF+" "+key_features.get(1).getAsJsonObject().get("title").getAsString());
            }else{
                item.put(txt_function_2,"");
            }

            data.add(item);
        }
    }

    /**
     * Case-insensitive substring test against each string, stopping at the first hit. An empty
     * search text matches everything, since indexOf("") is 0, so Enter on a blank field lists
     * every product.
     */
    private boolean wantData(List<String> list, String s) {
        boolean b = false;

        for (String str:list){
            if (str.toLowerCase().indexOf(s.toLowerCase()) >= 0) {
                b = true;
                break;
            }
        }

        return b;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Util.Log("dev",((TextView)parent.findViewById(R.id.txt_title)).getText().toString());

        // The row position indexes subProductItems directly because both lists were filled in the
        // same order.
        SubProductItem item = subProductItems.get(position);

        Bundle bundle = new Bundle();
        bundle.putInt("pId", item.pId);
        bundle.putString("pImg", item.imgName);
        bundle.putString("pName", item.subPName);
        bundle.putString("feature", item.descTextContent);
        FragmentSwitcher.Switch(getActivity(), FragmentSwitcher.Page.ProductDetail,bundle);
    }

    @Override
    void setTitle() {
        if (activity != null) {
            if (activity instanceof MainPageActivity) {
                ((MainPageActivity) activity).setTitle(Util.getString(getActivity(),"Search"), null);
            }
        }
    }

    /**
     * The main bar is hidden while search is shown. onStop and a finished search show it again.
     */
    @Override
    public void onResume(){
        super.onResume();

        if (activity != null) {
            if (activity instanceof MainPageActivity) {
                ((MainPageActivity) activity).setBarStatus(View.GONE);
            }
        }
    }

    @Override
    public void onStop(){
        super.onStop();

        if (activity != null) {
            if (activity instanceof MainPageActivity) {
                ((MainPageActivity) activity).setBarStatus(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Focus waits until the slide-in finishes so the field is in place before it takes input.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        edit_search.requestFocus();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
