/*
 * Serializable settings record holding flags, a product id with grid counts, wall size, colours
 * and a distance; without a constructor, its fields start at Java defaults.
 */
package com.BraroVex.DSVRdemokit.data;

import java.io.Serializable;

public class CalWallDemoData implements Serializable {
    public boolean isMetric;
    public boolean isLandscape;
    public boolean hastoggleman;

    public int product_id;
    public int product_xnum;
    public int product_ynum;

    public int wall_width;
    public int wall_height;

    public String wallColor;
    public String floorColor;

    public boolean isAR;
    public float distance;
}
