/*
 * Feeds a RecyclerView with SolutionFinderItem cards for a second selection step. Each card shows
 * a title and an image, and its width comes from the screen's shorter side. The constructor
 * computes static now_height and now_width, and onBindViewHolder pins the card, title and image to
 * now_width. A click first stores the clicked card's measured width in now_width, then reports the
 * position and a name of the form "g" + fid + ".json" to the registered listener.
 */
package com.BraroVex.DSVRdemokit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.BenQTVApplication;
import com.BraroVex.DSVRdemokit.Interface.OnRecycleViewClick;
import com.BraroVex.DSVRdemokit.Item.SolutionFinderItem;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SolutionFinderStep2Adapter extends RecyclerView.Adapter {
    private ArrayList<SolutionFinderItem> mItems;
    private Context mContext;
    private final LayoutInflater layoutInflater;

    private OnRecycleViewClick onClickListener;

    public void setOnClickListener(OnRecycleViewClick listener) {
        onClickListener = listener;
    }

    /**
     * Static fields, shared by every instance. Each constructor resets them, and any click also
     * rewrites now_width.
     */
    public static int now_width = 0;
    public static int now_height = 0;
    public SolutionFinderStep2Adapter(Context context, ArrayList<SolutionFinderItem> items) {
        super();
        mItems = items;
        mContext = context;
        layoutInflater = LayoutInflater.from(context);

        now_height = Math.min(BenQTVApplication.ScreenHeight, BenQTVApplication.ScreenWidth) - Util.changeDpToPx(mContext, 108);
        // With a shorter side of 1080 px and 108dp equal to 300 px, now_height is 780 and
        // now_width is (int)(0.41463414 × 780) = 323.
        now_width = (int)(0.41463414f*now_height);
    }

    @Override
    public SolutionFinderStep2Adapter.Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SolutionFinderStep2Adapter.Holder(layoutInflater.inflate(R.layout.item_solutionfinder, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder org_holder, int i) {
        // Only holders built by onCreateViewHolder are bound; other holder types are skipped.
        if (org_holder instanceof SolutionFinderStep2Adapter.Holder) {
            SolutionFinderStep2Adapter.Holder holder = (SolutionFinderStep2Adapter.Holder) org_holder;
            holder.itemView.setMinimumWidth(now_width);
            holder.title.setMinimumWidth(now_width);
            holder.title.setMaxWidth(now_width);

            holder.img.setMinimumWidth(now_width);
            holder.img.setMaxWidth(now_width);

            holder.title.setText(mItems.get(i).mTitle);
            Util.LoadImage(mContext, mItems.get(i).mImagePath, holder.img);
            // The same ImageView is also targeted by Util.LoadImage just above. This Glide request
            // loads the data-directory path with centerCrop.
            Glide.with(mContext).load(Util.getDataDir() + mItems.get(i).mImagePath).centerCrop().into(holder.img);
        }
    }

    public void clearAll() {
        // This clears the caller's own list, and it needs mItems to be non-null.
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView img;

        private Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text);
            img = (ImageView) itemView.findViewById(R.id.image);
            if(itemView != null)
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onClickListener!=null) {
                            // The clicked card's actual laid-out width replaces the computed
                            // value. Every later bind in any instance of this class then uses it.
                            now_width = view.getWidth();
                            String header = "g";
                            // The position is taken when the click happens, and for fid 7 the name
                            // is "g7.json".
                            onClickListener.onClick(getPosition(), header+mItems.get(getPosition()).fid+".json");
                        }
                    }
                });
        }
    }
}
