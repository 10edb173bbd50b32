/*
 * Builds the detail page for one product from the file "p<pId>.json": an image banner, up to six
 * key features, a paged strip of accessories, and buttons for the web page, favorites, sharing and
 * the virtual demo. The caller's arguments supply pId, sId, name and image, and onCreateView then
 * replaces name, pId and imgName with values from the file. The favorite button finds the product
 * in a list from MyFavDBHelper, adds or deletes its row, and rereads the list so that the next tap
 * sees the change. Accessories are grouped three per page. nowPageNum is shared by the swipe
 * listener and the arrow buttons, and detectPage shows or hides the arrows from it and accPageNum.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.AccAdapter;
import com.BraroVex.DSVRdemokit.adapter.ProductDetailViewPagerAdapter;
import com.BraroVex.DSVRdemokit.common.AccPageItem;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.AccItem;
import com.BraroVex.DSVRdemokit.data.MyFavDBHelper;
import com.BraroVex.DSVRdemokit.data.ProductItem;
import com.BraroVex.DSVRdemokit.dialog.AccItemDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;

public class ProductDetailFragment extends BaseFragment {
    private View rootView = null;
    public String pName = "";
    public int pId = -1;
    public String imgName = "";
    public String desc = "";
    private int imgNum = 0;
    private int keyNum = 0;
    private int accNum = 0;
    /**
     * Read from the arguments and only passed on to the virtual demo page.
     */
    private int sId;
    private JsonObject data;
    String detail_url;
    private String webURL;
    private String favDesc;

    private JsonArray imgArray;
    private JsonArray keysArray;
    private JsonArray accArray;
    private JsonArray dataArray;

    private ArrayList<TextView> keyTextArr;
    private ArrayList<ProductItem> productItems = new ArrayList<> ();
    private ArrayList<AccItem> accItems;
    private ArrayList<AccPageItem> accPageItems;
    private ViewPager imgPager;
    private IconPageIndicator imgIndicator;
    private AccAdapter accAdapter;

    MyFavDBHelper myFavDBHelper;
    private FragmentActivity activity;
    private Button detailBtn;
    private Button favBtn;
    private Button shareBtn;
    private View arBtn;

    private ImageView mAnimArBtn;

    ImageView rightBtn;
    ImageView leftBtn;

    ImageView mLBtn;
    ImageView mRBtn;

    private ViewPager accPager;
    /**
     * Number of accessory pages, ceil(accNum / 3), kept as a float so it compares directly with
     * nowPageNum. For example, 7 accessories give 3.0.
     */
    private float accPageNum;
    /**
     * Index of the accessory page on screen. It is written by onPageSelected and by both arrow
     * buttons.
     */
    private float nowPageNum = 0;

    @Override
    void setTitle() {
        if (activity != null && activity instanceof MainPageActivity) {
            ((MainPageActivity) activity).setTitle(pName, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_product_detail, container, false);

        Bundle bundle = getArguments();

        pName = bundle.getString("pName");
        imgName = bundle.getString("pImg");
        sId = bundle.getInt("sId");
        pId = bundle.getInt("pId");
        desc = bundle.getString("feature");

        Util.SendTracker(getActivity(), pName);
        myFavDBHelper = MyFavDBHelper.getInstance(getActivity().getApplicationContext());

        // Snapshot of the stored favorites. It sets the initial heart icon and is reread after
        // every toggle of favBtn.
        productItems = myFavDBHelper.getFavList();

        Log.e("get product information", "Get product information  " + desc);
        // Only share_url is treated as optional below; name, pid, detail_url, desc1, desc2, imgs,
        // key_features and accessories are read directly.
        data = Util.convertFileToJSON("p" + pId + ".json");

        // The name and pid from the file replace the values taken from the arguments, so later
        // steps use the file's values.
        pName = Util.getString(getActivity(), data.get("name").getAsString());
        pId = data.get("pid").getAsInt();
        detail_url = data.get("detail_url").getAsString();

        // A missing or empty share_url makes sharing fall back to detail_url. For example, when
        // share_url is absent, webURL becomes detail_url.
        String share_url = "";
        if (data.get("share_url") == null) {
            share_url = "";
        } else {
            share_url = data.get("share_url").getAsString();
        }

        if (share_url.isEmpty()) {
            webURL = data.get("detail_url").getAsString();
        } else {
            webURL = share_url;
        }
        // Description saved with a new favorite: desc1 and desc2 joined by a newline.
        favDesc = data.get("desc1").getAsString() + "\n" + data.get("desc2").getAsString();

        detailBtn = (Button) rootView.findViewById(R.id.product_detail_menu_btn_1);
        favBtn = (Button) rootView.findViewById(R.id.product_detail_menu_btn_2);
        shareBtn = (Button) rootView.findViewById(R.id.product_detail_menu_btn_3);
        arBtn = rootView.findViewById(R.id.product_detail_menu_btn_4);

         mAnimArBtn= (ImageView) rootView.findViewById(R.id.product_detail_menu_btn_5);

        // The runnable runs later on the UI thread, once the button is attached, and there it sets
        // and starts the frame animation.
        mAnimArBtn.post(new Runnable() {
            @Override
            public void run() {

                AnimationDrawable frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.virtual_demo_btn);
                mAnimArBtn.setBackgroundDrawable(frameAnim);

                // Start the animation.
                frameAnim.start();
            }
        });


        //check if current product has been added to favorite
        int i;
        boolean isFound = false;
        // Matches on the product id. A match shows the filled heart icon, otherwise the outline
        // icon is shown.
        for (i=0; i<productItems.size(); i++) {

            ProductItem productItem = productItems.get(i);
            if (productItem.pID == pId) {
                isFound = true;
                break;
            }
        }
        if ( isFound ) {
            favBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_detail_icon_2_full, 0, 0, 0);
        } else {
            favBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_detail_icon_2, 0, 0, 0);
        }


        mRBtn = (ImageView) rootView.findViewById(R.id.product_sub_menu_right_button);
        mLBtn = (ImageView) rootView.findViewById(R.id.product_sub_menu_left_button);
        mRBtn.setVisibility(View.INVISIBLE);
        mLBtn.setVisibility(View.INVISIBLE);

        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("url", detail_url);
                bundle.putString("name", pName);
                FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.ProductWeb, bundle);
            }
        });

        arBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();

                bundle.putInt("sId", sId);
                bundle.putInt("pId", pId);

                FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.VirtualDemo, bundle);
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Util.showShareActions(activity, webURL);

            }
        });

        favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lookup is redone at click time because productItems may have been reread
                // since the page opened. favID is the row id needed for deletion.
                boolean isFound = false;
                int favID = -1;
                for (int i=0; i<productItems.size(); i++) {

                    ProductItem productItem = productItems.get(i);
                    if (productItem.pID == pId) {
                        isFound = true;
                        favID = productItem.id;
                        break;
                    }
                }

                // The icon is switched before the database call. Both branches reread the list,
                // and adding also shows a toast with the button's own text.
                if ( isFound ) {
                    favBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_detail_icon_2, 0, 0, 0);
                    myFavDBHelper.deleteFavWithFavID(favID);
                    productItems = myFavDBHelper.getFavList();

                } else {
                    favBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_detail_icon_2_full, 0, 0, 0);

                    myFavDBHelper.addFavToDB(pId, pName, imgName, favDesc);
                    productItems = myFavDBHelper.getFavList();
                    Toast.makeText(activity, favBtn.getText ().toString(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The first picture's name replaces the imgName from the arguments, and a favorite added
        // later by favBtn stores this value. With no images, the argument value stays.
        imgArray = data.getAsJsonArray("imgs");
        imgNum = imgArray.size();

        ArrayList<String> imgList = new ArrayList<String>();
        for (i=0; i<imgNum; i++) {

            JsonObject imgObj = imgArray.get(i).getAsJsonObject();
            String pImgName = imgObj.get("pic").getAsString();

            if (i==0) {
                imgName = pImgName;
            }
            imgList.add(pImgName);

            Log.e("Get Product Detail", "Get Img Banner Detail: " + pImgName);
        }


        imgPager = (ViewPager) rootView.findViewById(R.id.image_viewpager);

        ProductDetailViewPagerAdapter productDetailViewPagerAdapter = new ProductDetailViewPagerAdapter(activity, imgList);
        imgPager.setAdapter(productDetailViewPagerAdapter);


        productDetailViewPagerAdapter.setOnImgClickCallBack(new ProductDetailViewPagerAdapter.OnImgClickCallBack() {
            @Override
            public void onClick(String imgpath) {

                // The dialog gets the full path under the data directory and an empty title.
                new AccItemDialog(activity, Util.getDataDir() + imgpath, "").show();

            }
        });


        imgIndicator = (IconPageIndicator) rootView.findViewById(R.id.indicator);
        imgIndicator.setViewPager(imgPager);


        keysArray = data.getAsJsonArray("key_features");
        keyNum = keysArray.size();
        Log.e("Get Product Detail", "Get Key Num: " + keyNum);

        ArrayList<String> keyList = new ArrayList<>();
        keyTextArr = new ArrayList<>();

        TextView key1 = (TextView)rootView.findViewById(R.id.key1);
        TextView key2 = (TextView)rootView.findViewById(R.id.key2);
        TextView key3 = (TextView)rootView.findViewById(R.id.key3);
        TextView key4 = (TextView)rootView.findViewById(R.id.key4);
        TextView key5 = (TextView)rootView.findViewById(R.id.key5);
        TextView key6 = (TextView)rootView.findViewById(R.id.key6);

        keyTextArr.add(key1);
        keyTextArr.add(key2);
        keyTextArr.add(key3);
        keyTextArr.add(key4);
        keyTextArr.add(key5);
        keyTextArr.add(key6);
        // desc is rebuilt from the first two feature titles, each as a bullet line. For example,
        // features A, B and C give "• A\n• B\n".
        desc = "";

        // There are exactly six slots: features beyond the sixth are not shown, and slots with no
        // feature are cleared.
        for (i=0 ; i<6; i++) {

            TextView keyText = keyTextArr.get(i);

            if (i<keyNum) {
                JsonObject keyObj = keysArray.get(i).getAsJsonObject();
                String keyTitle = keyObj.get("title").getAsString();

                keyList.add(keyTitle);
                keyText.setText("• " + keyTitle);
                if ((i<2) && (i<keyNum)) {
                    desc += "• " + keyTitle + "\n";
                }
            } else {
                keyText.setText("");
            }
        }

        accArray = data.getAsJsonArray("accessories");
        accNum = accArray.size();
        // For example, 7 accessories give 7/3 = 2.33, rounded up to 3 pages holding 3, 3 and 1. 0
        // accessories give 0 pages.
        accPageNum = (float)Math.ceil((float)accNum / 3);

        int subItemNum = 0;
        accPageItems = new ArrayList<>();

        for (i=0; i<accPageNum; i++) {

            AccPageItem accPageItem = new AccPageItem();
            // Each page inflates its own view with no parent, so the adapter receives the views
            // unattached.
            View itemView = inflater.inflate(R.layout.acc_page_item, null, false);
            ArrayList<AccItem> accItems = new ArrayList<>();
            int j = 0;
            // subItemNum carries over between pages, so each accessory is placed exactly once, in
            // file order.
            for (j=0; (j<3) && (subItemNum<accNum); j++) {

                AccItem accItem = new AccItem();
                JsonObject subProductItemObj = accArray.get(subItemNum).getAsJsonObject();
                accItem.accName = subProductItemObj.get("name").getAsString();
                accItem.accImg = subProductItemObj.get("img").getAsString();

                accItems.add(accItem);
                subItemNum ++;
            }

            accPageItem.accItems = accItems;
            accPageItem.pageView = itemView;
            Log.e("Get Product Detail", "Get acc num: " + accNum);

            accPageItems.add(accPageItem);
        }


        accPager = (ViewPager)rootView.findViewById(R.id.acc_pager);
        accAdapter = new AccAdapter(activity, accPageItems);
        accPager.setAdapter(accAdapter);

        accPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The arrows are also updated during a drag, using the position reported for the
                // page being scrolled.
                detectPage(position);

            }

            @Override
            public void onPageSelected(int position) {

                // keep the arrow buttons in step with swipes
                nowPageNum = position;
                detectPage(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        accAdapter.setOnAccItemClickCallBack(new AccAdapter.OnAccItemClickCallBack() {
            @Override
            public void onClick(AccItem accItem) {

                new AccItemDialog(activity, Util.getDataDir() + accItem.accImg, accItem.accName).show();

            }
        });




        rightBtn = (ImageView)rootView.findViewById(R.id.product_sub_sub_menu_right_button);
        leftBtn = (ImageView)rootView.findViewById(R.id.product_sub_sub_menu_left_button);

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves forward one page, clamped to the last page. For example, with 3 pages,
                // page 2 becomes 3 and is then clamped back to 2.
                nowPageNum = nowPageNum + 1;

                if (nowPageNum >= accPageNum -1 ) {
                    nowPageNum = accPageNum -1 ;
                }

                Log.e("Product Page","Now Page Number:  " + nowPageNum);

                accPager.setCurrentItem((int)nowPageNum);

                detectPage(nowPageNum);

            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves back one page, clamped at the first page.
                nowPageNum = nowPageNum - 1;

                if (nowPageNum <= 0) {

                    nowPageNum = 0;

                }

                Log.e("Product Page","Now Page Number:  " + nowPageNum);

                accPager.setCurrentItem((int)nowPageNum);

                detectPage(nowPageNum);

            }
        });



        // Sets the arrows for the first page. With one page or none, both arrows end up hidden.
        detectPage(nowPageNum);

        Log.e("Get Product Detail", "Get Product Detail: " + data);

        updateLanguage(rootView, true);
        return rootView;
    }

    /**
     * Shows or hides the arrows for a page index. The checks run in order and the last one
     * overrides the rest, so with one page or fewer both arrows are hidden. For example, with 3
     * pages, page 0 hides the left arrow and shows the right one, page 1 shows both, and page 2
     * hides the right arrow and shows the left one.
     */
    void detectPage (float detectPageNum) {

        if (detectPageNum == 0) {
            leftBtn.setVisibility(View.INVISIBLE);
        }

        if (detectPageNum == accPageNum -1) {
            rightBtn.setVisibility(View.INVISIBLE);
        }

        if (detectPageNum < accPageNum -1) {
            rightBtn.setVisibility(View.VISIBLE);
        }

        if (detectPageNum > 0) {
            leftBtn.setVisibility(View.VISIBLE);
        }

        if (accPageNum <=1) {
            leftBtn.setVisibility(View.INVISIBLE);
            rightBtn.setVisibility(View.INVISIBLE);
        }


    }
}
