/*
 * Shows a list of ROItem records as rows with a title, address, phone and fax, and a map button on
 * each row. Tapping the map button builds a geo: URI from the item's coordinates and asks the
 * system to open it. Only if some activity accepts the request is the item's title saved through
 * SharePrefHelp under ContactIndex.
 */
package com.BraroVex.DSVRdemokit.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.data.ROItem;

import java.util.ArrayList;
import java.util.Locale;

public class ROAdapter extends BaseAdapter {

    private final ArrayList<ROItem> roItems;
    private final Activity context;
    /**
     * Reassigned from the activity on every getView call rather than once in the constructor.
     */
    private LayoutInflater layoutInflater;

    public ROAdapter(Activity contex, ArrayList<ROItem> roItems) {
        this.roItems = roItems;
        this.context = contex;
    }

    @Override
    public int getCount() {
        return roItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the ROItem at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        layoutInflater = context.getLayoutInflater();
        // A fresh row is inflated on every call and the recycled view argument is ignored. Each
        // listener therefore captures the position of its own row only.
        View rowView = layoutInflater.inflate(R.layout.item_ro, null, false);
        TextView titleTxt = (TextView) rowView.findViewById(R.id.title);
        TextView addrTxt = (TextView) rowView.findViewById(R.id.addr);
        TextView telTxt = (TextView) rowView.findViewById(R.id.tel);
        TextView faxTxt = (TextView) rowView.findViewById(R.id.fax);
        View mapButton = rowView.findViewById(R.id.map_but);

        titleTxt.setText(roItems.get(position).title);
        // Address, phone and fax each get a "● " prefix. The title is shown as it is.
        addrTxt.setText("● "+roItems.get(position).addr);
        telTxt.setText("● "+roItems.get(position).tel);
        faxTxt.setText("● "+roItems.get(position).fax);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final float latitude = roItems.get(position).latitude;
                final float longitude = roItems.get(position).longtitude;
                // geo URIs need '.' as decimal separator regardless of device locale
                String uri = String.format(Locale.US, "geo:%f,%f", latitude, longitude);
                // For latitude 25.5 and longitude 121.25 the label is "25.5,121.25(Title)".
                // Uri.encode then escapes its commas, parentheses and spaces before it is appended
                // as the q parameter.
                String label = latitude + "," + longitude + "(" + roItems.get(position).title + ")";
                String encodedLabel = Uri.encode(label);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri  + "?q=" + encodedLabel));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app able to show a geo URI, the method returns before the title is
                    // stored.
                    return;
                }
                // The title is recorded only after startActivity returned without throwing.
                SharePrefHelp.Set(context, SharePrefHelp.ShareKEY.ContactIndex, roItems.get(position).title);
            }
        });
        return rowView;
    }
}
