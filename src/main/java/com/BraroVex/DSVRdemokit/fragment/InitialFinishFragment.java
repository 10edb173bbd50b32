/*
 * A single screen whose button opens MainPageActivity and finishes the current activity, which
 * removes it from the back stack.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;

public class InitialFinishFragment extends BaseFragment {

    View rootView;
    Button button;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_initailfinish,container, false);
        button = (Button)rootView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MainPageActivity.class);
                getActivity().startActivity(i);
                // Finishing after the start means Back from the main page does not return here.
                getActivity().finish();
            }
        });
        updateLanguage(rootView, true);
        return rootView;
    }

    @Override
    void setTitle() {

    }
}
