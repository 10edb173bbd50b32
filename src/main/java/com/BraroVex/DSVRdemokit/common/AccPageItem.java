/*
 * Holds a page View together with its list of AccItem entries.
 */
package com.BraroVex.DSVRdemokit.common;

import android.view.View;

import com.BraroVex.DSVRdemokit.data.AccItem;

import java.util.ArrayList;

public class AccPageItem {
    public View pageView;
    public ArrayList<AccItem> accItems;
}
