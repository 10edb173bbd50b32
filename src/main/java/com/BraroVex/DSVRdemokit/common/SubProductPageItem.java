/*
 * Holds a page View together with its list of SubProductItem entries; neither field is
 * initialised.
 */
package com.BraroVex.DSVRdemokit.common;

import android.view.View;

import com.BraroVex.DSVRdemokit.data.SubProductItem;

import java.util.ArrayList;

public class SubProductPageItem {
    public View pageView;
    public ArrayList<SubProductItem> subProductItems;
}
