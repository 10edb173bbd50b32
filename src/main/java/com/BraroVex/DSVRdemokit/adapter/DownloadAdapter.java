/*
 * Backs a list of downloadable items, building each row from download_list_item with a thumbnail,
 * title, subtitle and date. The adapter holds the list passed to the constructor. Each getView
 * inflates a row and loads its image with Glide from a path under the app's data directory.
 */
package com.BraroVex.DSVRdemokit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.DownloadItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {

    private final ArrayList<DownloadItem> downloadItems;
    private final Activity context;
    private LayoutInflater layoutInflater;

    public DownloadAdapter(Activity contex, ArrayList<DownloadItem> downloadItems) {
        this.downloadItems = downloadItems;
        context = contex;
    }

    @Override
    public int getCount() {
        return downloadItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the DownloadItem; callers must index downloadItems to
        // get the item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Every call inflates a new row without a parent.
        layoutInflater = context.getLayoutInflater();
        View itemView = layoutInflater.inflate(R.layout.download_list_item, null, false);
        DownloadItem downloadItem = downloadItems.get(position);
        TextView titleTextView = (TextView) itemView.findViewById(R.id.download_title);
        TextView subTitleTextView = (TextView)itemView.findViewById(R.id.download_text);
        TextView dateTextView = (TextView)itemView.findViewById(R.id.download_date);
        ImageView mainImg = (ImageView) itemView.findViewById(R.id.download_main_img);
        // The path is Util.getDataDir() joined directly with img, with no separator added here.
        // thumbnail(0.01f) first shows a copy at 1% of full size, and centerCrop fills the
        // ImageView.
        Glide.with(context).load(Util.getDataDir() + downloadItem.img).
                thumbnail(0.01f).
                centerCrop().
                into(mainImg);
        titleTextView.setText(downloadItem.titleStr);
        subTitleTextView.setText(downloadItem.subtitileStr);
        dateTextView.setText(downloadItem.dateStr);

        return itemView;
    }
}
