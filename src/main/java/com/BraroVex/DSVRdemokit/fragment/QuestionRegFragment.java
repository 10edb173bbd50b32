/*
 * Offers a register-now or register-later choice. Creating the view records through SharePrefHelp
 * that setup data is already set, and reloads text language before the layout is translated.
 * Register now replaces the R.id.main container with InitialSettingFragment. Register later starts
 * MainPageActivity and finishes the current activity.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;

public class QuestionRegFragment extends BaseFragment implements View.OnClickListener{

    View rootView;
    Button mRegNowBtn,mRegLaterBtn;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question_register, container, false);

        mRegNowBtn = (Button) rootView.findViewById(R.id.reg_now);
        mRegLaterBtn = (Button) rootView.findViewById(R.id.reg_later);
        setOnClickListener();

        // The flag is written as soon as the view is created, before either button is pressed, so
        // leaving by either route counts setup as done.
        SharePrefHelp.SetSetupDataAlready(getActivity(),true);
        // Reloaded before updateLanguage so this screen already uses the language chosen during
        // setup.
        Util.ReloadTextLanguage();

        updateLanguage(rootView, true);
        return rootView;
    }

    @Override
    void setTitle() {

    }

    private void setOnClickListener() {
        mRegNowBtn.setOnClickListener(this);
        mRegLaterBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.reg_now:
                InitialSettingFragment f = new InitialSettingFragment();
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state.
                ft.replace(R.id.main, f).commitAllowingStateLoss();
                break;

            case R.id.reg_later:
                Intent i = new Intent(getActivity(), MainPageActivity.class);
                getActivity().startActivity(i);
                // Finishing removes this activity, so going back from the main page does not
                // return to this choice.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
