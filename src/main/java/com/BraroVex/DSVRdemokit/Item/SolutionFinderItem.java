/*
 * Plain data holder for one solution finder entry: a title, an image path and two integer fields,
 * type and fid.
 */
package com.BraroVex.DSVRdemokit.Item;

public class SolutionFinderItem {
    public String mTitle;
    public String mImagePath;
    public int type;
    public int fid;
}
