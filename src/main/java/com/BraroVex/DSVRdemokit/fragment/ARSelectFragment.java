/*
 * Shows a two-button choice screen and moves to one of two pages through FragmentSwitcher.
 * onCreateView inflates the layout, sends a tracking event, looks up the views, fills their texts
 * through Util.getString, wires the clicks and calls updateLanguage. The activity captured there
 * is reused later by setTitle and onClick, and onClick passes the fragment's own arguments on to
 * the next page.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;

public class ARSelectFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private View mLeftBut;
    private View mRightBut;

    private TextView mArTitle;

    private TextView mLeftButText;
    private TextView mRightButText;

    private TextView mLeftButSubText;
    private TextView mRightButSubText;

    private String TitleString;
    private Activity activity;

    @Override
    void setTitle() {
        if (activity != null && activity instanceof MainPageActivity)
            ((MainPageActivity) activity).setTitle(TitleString, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.activity_ar, container, false);
        Util.SendTracker(getActivity(),"virtual demo main");

        mArTitle = (TextView) rootView.findViewById(R.id.ar_title);
        mLeftBut = rootView.findViewById(R.id.left_but);
        mRightBut = rootView.findViewById(R.id.right_but);

        mLeftButText = (TextView) rootView.findViewById(R.id.left_but_text);
        mRightButText = (TextView) rootView.findViewById(R.id.right_but_text);

        mLeftButSubText = (TextView) rootView.findViewById(R.id.left_but_subtext);
        mRightButSubText = (TextView) rootView.findViewById(R.id.right_but_subtext);

        // Must run after the views are looked up, since it writes into them; it also fills
        // TitleString for later use by setTitle.
        setJsonString();

        setOnClickListener();
        updateLanguage(rootView, true);
        return rootView;
    }

    /**
     * Both buttons share this fragment as their listener, and onClick tells them apart by view id.
     */
    private void setOnClickListener() {
        mLeftBut.setOnClickListener(this);
        mRightBut.setOnClickListener(this);
    }

    private void setJsonString() {
        TitleString = Util.getString(getActivity(), "");
        mLeftButText.setText(Util.getString(getActivity(), "Calculator Mode"));
        mLeftButSubText.setText(Util.getString(getActivity(), "Click here to enter the measurement of your space."));
        mRightButText.setText(Util.getString(getActivity(), "Camera  Mode"));
        mRightButSubText.setText(Util.getString(getActivity(), "Click here if you don't know the measurement of your space."));
    }

    @Override
    public void onClick(View v) {
        // The left button opens Page.CalulateWallSetting and the right one opens Page.ARSetting,
        // each forwarding getArguments(); any other id is ignored.
        switch (v.getId()) {
            case R.id.left_but:
                FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.CalulateWallSetting, getArguments());
                break;
            case R.id.right_but:
                FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.ARSetting, getArguments());
                break;
        }
    }

}
