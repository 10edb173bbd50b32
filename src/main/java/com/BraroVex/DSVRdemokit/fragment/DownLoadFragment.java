/*
 * Lists downloadable documents from the "downloads" array of 5.json and lets the user filter them
 * by type. onCreateView parses the file once, collects the distinct translated type names into
 * types with "all" at position 0, and shows the unfiltered list. The type button opens a bottom
 * sheet whose item ids are positions in types, and choosing one rebuilds the list through
 * updateDataView. Tapping a row asks for an app to open the matching file under the data directory
 * as a PDF, with a store listing for a PDF viewer as the fallback.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.DownloadAdapter;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.DownloadItem;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DownLoadFragment extends BaseFragment implements View.OnClickListener {
    private FragmentActivity activity;
    private View rootView = null;
    private JsonObject data;
    private JsonArray dataArray;
    private int downloadNum = 0;
    /**
     * Filter labels: position 0 is the translated "all", and later positions follow HashSet
     * iteration order, which is not fixed.
     */
    List<String> types = new ArrayList<>();
    private Button btn_select_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_download, container, false);
        Util.SendTracker(getActivity(), "download");

        btn_select_type = (Button) rootView.findViewById(R.id.btn_select_type);
        btn_select_type.setOnClickListener(this);
        data = Util.convertFileToJSON("5.json");
        dataArray = data.getAsJsonArray("downloads");

        // Every loop over the array is bounded by this count, taken once after parsing.
        downloadNum = dataArray.size();
        int i = 0;

        // The set drops repeats, so three items of type "manual" give a single label.
        HashSet<String> typeSet = new HashSet<String>();
        for (i = 0; i < downloadNum; i++) {
            typeSet.add(Util.getString(getActivity(), dataArray.get(i).getAsJsonObject().get("type")
                    .getAsString()));
        }
        //add "all" type to  the first of the types
        types.add(Util.getString(getActivity(), "all"));
        // Pulls exactly typeSet.size() elements from the iterator, so next() never runs past the
        // end.
        Iterator<String> it = typeSet.iterator();
        for (i = 0; i < typeSet.size(); i++)
            types.add(it.next());

        // Index 0 is "all", so the first view shows every item.
        updateDataView(0);

        updateLanguage(rootView, true);
        return rootView;
    }

    /**
     * Builds a new list and adapter on each call; filterIndex 0 keeps every row, any other index
     * keeps only rows whose translated type equals types at that index.
     */
    private void updateDataView(int filterIndex) {
        ListView downloadListView = (ListView) rootView.findViewById(R.id.download_list);
        // Final so the click listener can read it; row positions index this filtered list, not
        // dataArray.
        final ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
        for (int i = 0; i < downloadNum; i++) {
            JsonElement downloadItemsElm = dataArray.get(i);
            JsonObject downloadItemObj = downloadItemsElm.getAsJsonObject();
            String dtitle = Util.getString(getActivity(), downloadItemObj.get("title").getAsString());
            String dDate = downloadItemObj.get("date").getAsString();
            String dSubtitle = Util.getString(getActivity(), downloadItemObj.get("subtitle").getAsString());
            String dImg = downloadItemObj.get("img").getAsString();
            String dDownload = downloadItemObj.get("download").getAsString();
            String type = Util.getString(getActivity(), downloadItemObj.get("type").getAsString());

            // With types = [all, manual, brochure], filterIndex 2 keeps only rows whose translated
            // type is "brochure".
            if (filterIndex > 0 && !type.equals(types.get(filterIndex))) continue;

            DownloadItem downloadItem = new DownloadItem();
            downloadItem.titleStr = dtitle;
            downloadItem.subtitileStr = dSubtitle;
            downloadItem.dateStr = dDate;
            downloadItem.img = dImg;
            downloadItem.downloadStr = dDownload;
            downloadItems.add(downloadItem);
        }
        DownloadAdapter downloadAdapter = new DownloadAdapter(activity, downloadItems);
        downloadListView.setAdapter(downloadAdapter);

        downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The path is the data directory string joined directly to the item's "download"
                // value.
                File file = new File(Util.getDataDir() + downloadItems.get(position).downloadStr);

                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(Uri.fromFile(file), "application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no activity takes the chooser, this tries the store app listing for a PDF
                    // viewer, then the same listing on the web.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.pdfviewer")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")));
                    }
                }
            }
        });
    }

    @Override
    void setTitle() {
        // activity is null until onCreateView runs, so an earlier call does nothing.
        if (activity != null) {
            if (activity instanceof MainPageActivity) {
                ((MainPageActivity) activity).setTitle(Util.getString(getActivity(),"Download"), "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_select_type))
            showTypeList();
    }

    private void showTypeList() {
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(getActivity()).title(Util.getString(getActivity(),"Select type"));
        {
            int i = 0;
            while (i < types.size()) {
                // Each item's id is its position in types, and the listener passes that id to
                // updateDataView as the filter index.
                bottomSheet.sheet(i, types.get(i));
                i++;
            }
        }
        bottomSheet.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateDataView(which);
            }

        }).show();
    }
}
