/*
 * Feeds a RecyclerView with SolutionFinderItem cards, each showing a title and an image. The
 * constructor derives a card width from the screen's shorter side, and onBindViewHolder applies
 * that width to the card, its title and its image. Clicking a card reports its position and a file
 * name of the form "f" + fid + ".json" to the listener given to setOnClickListener. clearAll
 * empties the list the caller passed in and refreshes the view.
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

public class SolutionFinderAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SolutionFinderItem> mItems;
    private Context mContext;
    private final LayoutInflater layoutInflater;

    private OnRecycleViewClick onClickListener;

    public void setOnClickListener(OnRecycleViewClick listener) {
        onClickListener = listener;
    }


    /**
     * Static fields, shared by every instance of this class and overwritten each time an instance
     * is constructed.
     */
    public static int now_width = 0;
    public static int now_height = 0;

    public SolutionFinderAdpater(Context context, ArrayList<SolutionFinderItem> items) {
        super();
        mItems = items;
        mContext = context;
        layoutInflater = LayoutInflater.from(context);

        // Height is the shorter screen side minus 108dp. If that is 1080 px minus 300 px,
        // now_height is 780 and now_width is (int)(0.5577236 × 780) = 435.
        now_height = Math.min(BenQTVApplication.ScreenHeight, BenQTVApplication.ScreenWidth) - Util.changeDpToPx(mContext, 108);
        now_width = (int)(0.5577236f*now_height);
    }

    @Override
    public SolutionFinderAdpater.Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SolutionFinderAdpater.Holder(layoutInflater.inflate(R.layout.item_solutionfinder, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder org_holder, int position) {
        // Only holders created by onCreateViewHolder are bound; any other holder type is left
        // untouched.
        if (org_holder instanceof SolutionFinderAdpater.Holder) {
            SolutionFinderAdpater.Holder holder = (SolutionFinderAdpater.Holder) org_holder;
            // Setting the same minimum and maximum width pins the title and image to now_width.
            holder.itemView.setMinimumWidth(now_width);
            holder.title.setMinimumWidth(now_width);
            holder.title.setMaxWidth(now_width);

            holder.img.setMinimumWidth(now_width);
            holder.img.setMaxWidth(now_width);

            holder.title.setText(mItems.get(position).mTitle);
            Util.LoadImage(mContext, mItems.get(position).mImagePath, holder.img);
            // Both calls target the same ImageView. The Glide request builds its path by prefixing
            // Util.getDataDir() to the item's image path and center-crops the result.
            Glide.with(mContext).load(Util.getDataDir() + mItems.get(position).mImagePath).centerCrop().into(holder.img);
        }
    }

    public void clearAll() {
        // mItems is the list handed to the constructor, so the caller's list is emptied too.
        // Unlike getItemCount, this call needs mItems to be non-null.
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
                        // Clicks are ignored until a listener has been set.
                        if(onClickListener!=null) {
                            String header = "f";
                            // getPosition() is read at click time, so the position and name match
                            // the card's current place. For fid 12 the name is "f12.json".
                            onClickListener.onClick(getPosition(), header+mItems.get(getPosition()).fid+".json");
                        }
                    }
                });
        }
    }
}
