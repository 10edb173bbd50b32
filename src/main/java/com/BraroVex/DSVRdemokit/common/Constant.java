/*
 * Shared constants: a web API base path, local folder and zip names, paired int codes and string
 * keys, a colour palette, three step ids and Bundle argument keys.
 */
package com.BraroVex.DSVRdemokit.common;

public class Constant {
    public static final String WebMainPath = "http://203.0.113.10/BenQ/api/app_v0.2/";

    public static final String DataFolder = "BENQTV";
    public static final String ZipFile = "data.zip";
    /**
     * ZipDataFolder ends with a slash, so appending an entry name gives a path inside that folder.
     */
    public static final String ZipDataFolder = "data/";

    /**
     * AR_BG_JPG and mColor are not final, so any code can reassign them at runtime.
     */
    public static String AR_BG_JPG = "ar_demo_bg.jpg";
    /**
     * RequestDistance and RequestCameraBG are distinct values, 712 and 713, and each has a
     * matching string key declared beside it.
     */
    public static final int RequestDistance = 712;
    public static final String RequestDistanceLength = "RequestDistanceLength";
    public static final int RequestCameraBG = 713;
    public static final String RequestCameraBGData = "RequestCameraBGData";

    public static String[] mColor = {"#f7ffd2", "#edeeef", "#c8e8f9", "#e1f4db", "#ff526a", "#c46331", "#000000"};

    public static final int SolutionFinderTypeStep1 = 1;
    public static final int SolutionFinderTypeStep2 = 2;
    public static final int SolutionFinderTypeStep3 = 3;

    public static final String BundleSF2_ID = "BundleSF2_ID";
    public static final String BundleSF3_ID = "BundleSF3_ID";
    public static final String BundleSF3_TITLE = "BundleSF3_TITLE";
    public static final String BundleSF3_IMAGE = "BundleSF3_IMAGE";
    public static final String BundleLastTime = "BundleLastTime";
    public static final String BundleInitDownloadTitle = "BundleInitDownloadTitle";
    public static final String BundleInitDownloadDesc = "BundleInitDownloadDesc";
    /**
     * The field name says BundleInitDownloadPath, but the key string is BundleDownloadPath, so
     * callers must use the field rather than retype the text.
     */
    public static final String BundleInitDownloadPath = "BundleDownloadPath";
    public static final String BundleCWDemoData = "BundleCWDemoData";

}
