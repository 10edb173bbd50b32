/*
 * Shows the first step of the solution finder as a horizontal list of industries. The entries come
 * from the "submenus" array of "2.json". Tapping one passes its id under BundleSF2_ID to the
 * step-two page.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.Interface.OnRecycleViewClick;
import com.BraroVex.DSVRdemokit.Item.SolutionFinderItem;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.SolutionFinderAdpater;
import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SolutionFinderFragment extends BaseFragment {
    private FragmentActivity activity;
    private View rootView = null;
    private TextView mStepTitle, mStepMeassage;
    private RecyclerView mRecycleView;
    private ArrayList<SolutionFinderItem> items;
    private SolutionFinderAdpater adpater;
    private View mSubBack;
    private View mSubBackView;

    /**
     * Reads "name" from "2.json" and sets it as the title with an empty subtitle, only when the
     * host is MainPageActivity.
     */
    @Override
    void setTitle() {
        JsonObject sf_json = Util
                .convertFileToJSON("2.json");
        if (activity instanceof MainPageActivity)
            ((MainPageActivity) activity)
                    .setTitle(Util.getString(getActivity(), sf_json.get("name").getAsString()), Util.getString(getActivity(), ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_solution_finder,
                container, false);
        Util.SendTracker(getActivity(), "solution finder");
        mStepTitle = (TextView) rootView.findViewById(R.id.title_step);
        mStepMeassage = (TextView) rootView
                .findViewById(R.id.step_title_message);
        mRecycleView = (RecyclerView) rootView
                .findViewById(R.id.recycleview);
        mSubBack = rootView.findViewById(R.id.subbut_back);
        mSubBackView = rootView.findViewById(R.id.but_back);
        // The list must exist before BindData fills it, and the adapter is then built over this
        // same list.
        items = new ArrayList<SolutionFinderItem>();
        mRecycleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // Runs before the adapter is created so the items are already present when it is attached.
        BindData();
        adpater = new SolutionFinderAdpater(activity, items);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setAdapter(adpater);
        adpater.setOnClickListener(new OnRecycleViewClick() {
            @Override
            public void onClick(int pos, String id) {
                Bundle b = new Bundle();
                b.putString(Constant.BundleSF2_ID, id);
                FragmentSwitcher.Switch(activity,
                        FragmentSwitcher.Page.SolutionFinderStep2, b);
            }
        });
        updateLanguage(rootView, true);
        return rootView;
    }

    private void setStepTitle(String Step, String StepMessage) {
        mStepTitle.setText(Step);
        mStepMeassage.setText(StepMessage);
    }

    private void BindData() {
        mSubBackView.setVisibility(View.GONE);
        JsonObject sf_json = Util
                .convertFileToJSON("2.json");
        if (activity instanceof MainPageActivity)
            ((MainPageActivity) activity)
                    .setTitle(Util.getString(getActivity(), sf_json.get("name").getAsString()), Util.getString(getActivity(), ""));
        // Both step labels are keys translated through Util.getString.
        setStepTitle(Util.getString(getActivity(), "Step1"), Util.getString(getActivity(), "Please select your industry"));
        JsonArray datas = sf_json.getAsJsonArray("submenus");
        // Each entry needs "name", "fid" and "img"; the name is stored untranslated here, and each
        // item is marked as a step-one item.
        for (int x = 0; x < datas.size(); x++) {
            SolutionFinderItem item = new SolutionFinderItem();
            item.type = Constant.SolutionFinderTypeStep1;
            item.mTitle = datas.get(x).getAsJsonObject().get("name")
                    .getAsString();
            item.fid = datas.get(x).getAsJsonObject().get("fid").getAsInt();
            item.mImagePath = datas.get(x).getAsJsonObject().get("img")
                    .getAsString();
            items.add(item);
        }
    }
}
