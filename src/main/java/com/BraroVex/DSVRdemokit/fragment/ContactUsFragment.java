/*
 * Shows a contact page built from the JSON file "7.json": onCreateView finds the text views, the
 * email button, five follow icons and the map button, then BindData fills them, and setTitle puts
 * a title into the hosting MainPageActivity. BindData picks one entry of the "ro" array and shows
 * its phone and address. It also remembers that entry's position in selectIndex, which onClick
 * later reads to build the map intent. onClick also reads the "SNS" array for the follow links, so
 * BindData has to run before clicks are handled. The office search and email buttons move to other
 * pages through FragmentSwitcher.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactUsFragment extends BaseFragment implements View.OnClickListener {
    private TextView mEmailContentTV;
    private TextView mRecentTitle;
    private TextView mEmailUsTV;
    private TextView mFollowUsTitle;
    private TextView mSearchOtherRO;

    private TextView mTel;
    private TextView mAddr;

    private Button mEmailIcon;

    private ImageView mContactUs1;
    private ImageView mContactUs2;
    private ImageView mContactUs3;
    private ImageView mContactUs4;
    private ImageView mContactUs5;

    private View rootView = null;
    private FragmentActivity activity;
    /**
     * Parsed contents of 7.json, loaded lazily by whichever of BindData or setTitle needs it first
     * and then reused.
     */
    private JsonObject cu_json;

    private View mMapBtn;

    /**
     * Position in the "ro" array of the office on screen; it keeps its previous value, 0 on first
     * bind, when no entry matches.
     */
    private int selectIndex;

    /**
     * Keeps the five follow icons in order, so icon i lines up with entry i of the "SNS" array.
     */
    private List<ImageView> followList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        Util.SendTracker(getActivity(), "contact us");

        mEmailContentTV = (TextView) rootView.findViewById(R.id.contactus_email_BenQ_tv);
        mRecentTitle = (TextView) rootView.findViewById(R.id.contactus_recent_ro_tv);
        mEmailUsTV = (TextView) rootView.findViewById(R.id.contactus_email_us_tv);
        mFollowUsTitle = (TextView) rootView.findViewById(R.id.contactus_follow_us_tv);
        mSearchOtherRO = (TextView) rootView.findViewById(R.id.contactus_search_other_ro);

        mTel = (TextView) rootView.findViewById(R.id.contactus_tel_tv);
        mAddr = (TextView) rootView.findViewById(R.id.contactus_addr_tv);

        mEmailIcon = (Button) rootView.findViewById(R.id.contactus_email_icon_but);
        mContactUs1 = (ImageView) rootView.findViewById(R.id.contactus_follow_icon1);
        mContactUs2 = (ImageView) rootView.findViewById(R.id.contactus_follow_icon2);
        mContactUs3 = (ImageView) rootView.findViewById(R.id.contactus_follow_icon3);
        mContactUs4 = (ImageView) rootView.findViewById(R.id.contactus_follow_icon4);
        mContactUs5 = (ImageView) rootView.findViewById(R.id.contactus_follow_icon5);

        followList = new ArrayList<>();
        followList.add(mContactUs1);
        followList.add(mContactUs2);
        followList.add(mContactUs3);
        followList.add(mContactUs4);
        followList.add(mContactUs5);

        mMapBtn = rootView.findViewById(R.id.map_but);

        Util.Log("dev", "ContactUsFragment");
        // BindData writes into the views looked up above, so it must come after them.
        BindData();
        updateLanguage(rootView, true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void BindData() {
        if (cu_json == null) {
            cu_json = Util.convertFileToJSON("7.json");
        }

        mRecentTitle.setText(Util.getString(getActivity(), "Recent associated BenQ Office"));
        mEmailUsTV.setText(Util.getString(getActivity(), "Email us"));
        mFollowUsTitle.setText(Util.getString(getActivity(), "Follow us"));

        // tel & addr
        //By country
        String name = SharePrefHelp.Get(getActivity(), SharePrefHelp.ShareKEY.ContactIndex, "");
        // An empty preference means no office was chosen yet, so the entry whose region is
        // "America" is shown instead.
        if (name.equals("")) { //default: America
            for (int i = 0; i < cu_json.get("ro").getAsJsonArray().size(); i++) {
                JsonObject obj = cu_json.get("ro").getAsJsonArray().get(i).getAsJsonObject();
                if (obj.get("region").getAsString().equals("America")) {
                    mTel.setText(Util.getString(getActivity(), "TEL") + " : " + obj.get("tel").getAsString());
                    mAddr.setText(Util.getString(getActivity(), "ADD") + " : " + obj.get("address").getAsString());
                    // Saved so the map button opens the same office whose phone and address are
                    // displayed.
                    selectIndex = i;
                    break;
                }
            }
        } else {
            // Matches on the entry's name; if none matches, the phone and address views keep their
            // existing text and selectIndex is unchanged.
            for (int i = 0; i < cu_json.get("ro").getAsJsonArray().size(); i++) {
                JsonObject obj = cu_json.get("ro").getAsJsonArray().get(i).getAsJsonObject();
                if (obj.get("name").getAsString().equals(name)) {
                    mTel.setText(Util.getString(getActivity(), "TEL") + " : " + obj.get("tel").getAsString());
                    mAddr.setText(Util.getString(getActivity(), "ADD") + " : " + obj.get("address").getAsString());
                    selectIndex = i;
                    break;
                }
            }
        }

        // With 3 SNS entries, icons 1 to 3 get images and click listeners, while icons 4 and 5
        // become INVISIBLE and still hold their layout space.
        int count = cu_json.get("SNS").getAsJsonArray().size();
        Util.Log("dev", "count = " + count);
        for (int i = 0; i < followList.size(); i++) {
            if (i >= count) {
                followList.get(i).setVisibility(View.INVISIBLE);
                continue;
            }
            Util.LoadImage(this, cu_json.get("SNS").getAsJsonArray().get(i).getAsJsonObject().get("img").getAsString(), followList.get(i));
            followList.get(i).setVisibility(View.VISIBLE);
            followList.get(i).setOnClickListener(this);
        }

        // Listeners for the three fixed buttons are attached after the follow icons.
        setOnClickEvent();
    }

    private void setOnClickEvent() {
        mSearchOtherRO.setOnClickListener(this);
        mEmailIcon.setOnClickListener(this);
        mMapBtn.setOnClickListener(this);
    }

    @Override
    void setTitle() {
        // Loads the JSON here too, so the title does not depend on BindData having run first.
        if (cu_json == null) {
            cu_json = Util.convertFileToJSON("7.json");
        }

        // activity is set in onCreateView; before that it is null, the instanceof test fails and
        // no title is set.
        if (activity instanceof MainPageActivity) {
            ((MainPageActivity) activity).setTitle(Util.getString(getActivity(), cu_json.get("name").getAsString()), Util.getString(getActivity(), "You can contact us through the following information"));
        }
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for every view except the five follow icons, which set it to 0 to 4.
        int select = -1; //0~4
        switch (v.getId()) {
            case R.id.contactus_search_other_ro:
                FragmentSwitcher.Switch(getActivity(), FragmentSwitcher.Page.OtherRO);
                break;
            case R.id.contactus_email_icon_but:
                FragmentSwitcher.Switch(getActivity(), FragmentSwitcher.Page.EmailUs);
                break;
            case R.id.map_but:
                // The three values come from the "ro" entry at selectIndex, the office chosen in
                // BindData.
                float latitude = cu_json.get("ro").getAsJsonArray().get(selectIndex).getAsJsonObject().get("Latitude").getAsFloat();
                float longitude = cu_json.get("ro").getAsJsonArray().get(selectIndex).getAsJsonObject().get("Longitude").getAsFloat();
                String name = cu_json.get("ro").getAsJsonArray().get(selectIndex).getAsJsonObject().get("name").getAsString();
                // Locale.US keeps a dot as the decimal point, so 25.5 becomes "geo:25.500000,…"
                // even in locales that write 25,5.
                String uri = String.format(Locale.US, "geo:%f,%f", latitude, longitude);
                // The q= query "lat,lng(name)" asks a map app for a labelled pin; Uri.encode
                // escapes the comma and any spaces in the name.
                String marker = latitude + "," + longitude + "(" + name + ")";
                String label = Uri.encode(marker);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri + "?q=" + label));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No map app: the tap does nothing.
                }
                // Returns so the follow-link step below is skipped.
                return;
            case R.id.contactus_follow_icon1:
                select = 0;
                break;
            case R.id.contactus_follow_icon2:
                select = 1;
                break;
            case R.id.contactus_follow_icon3:
                select = 2;
                break;
            case R.id.contactus_follow_icon4:
                select = 3;
                break;
            case R.id.contactus_follow_icon5:
                select = 4;
                break;
        }

        // Opens the "url" of SNS entry select from a fresh parse of 7.json; tapping icon 3 opens
        // entry 2.
        if (select != -1) {
            JsonObject cu_json = Util.convertFileToJSON("7.json");
            Intent go = new Intent(Intent.ACTION_VIEW, Uri.parse(cu_json.get("SNS").getAsJsonArray().get(select).getAsJsonObject().get("url").getAsString()));
            startActivity(go);
        }


    }
}
