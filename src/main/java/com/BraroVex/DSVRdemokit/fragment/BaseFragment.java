package com.BraroVex.DSVRdemokit.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.common.Util;

public abstract class BaseFragment extends Fragment {
    /**
     * The host activity, set when the fragment is attached.
     */
    Activity activity;

    /**
     * Called each time the page comes to the front.
     */
    abstract void setTitle();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
    }

    /**
     * Looks up every text of the view tree as an English key in the chosen language. Buttons (and
     * check boxes) are left alone when withButtons is false, so texts the page set from its data
     * stay as they are.
     */
    public void updateLanguage(View view, boolean withButtons) {
        translate(view, withButtons);
    }

    public static void translate(View view, boolean withButtons) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                translate(group.getChildAt(i), withButtons);
        } else if (view instanceof TextView && (withButtons || !(view instanceof Button))) {
            TextView textView = (TextView) view;
            Context context = view.getContext();
            textView.setText(Util.getString(context, textView.getText().toString()));
            if (textView.getHint() != null)
                textView.setHint(Util.getString(context, textView.getHint().toString()));
        }
    }
}
