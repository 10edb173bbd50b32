package com.BraroVex.DSVRdemokit;

import android.support.v4.app.FragmentActivity;

import com.BraroVex.DSVRdemokit.fragment.BaseFragment;

public class BaseActivity extends FragmentActivity {

    /**
     * Passes the texts of the content view through Util.getString; see BaseFragment.updateLanguage.
     */
    public void updateLanguage(boolean withButtons) {
        BaseFragment.translate(findViewById(android.R.id.content), withButtons);
    }
}
