/*
 * Holds a location's coordinates plus title, address, telephone and fax strings.
 */
package com.BraroVex.DSVRdemokit.data;

public class ROItem {
    public float latitude;
    public float longtitude;

    public String title;
    public String addr;
    public String tel;
    public String fax;
}
