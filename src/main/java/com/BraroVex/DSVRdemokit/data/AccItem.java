/*
 * Holds an AccItem's accName and accImg strings, both starting as empty strings.
 */
package com.BraroVex.DSVRdemokit.data;

public class AccItem {
    public String accName;
    public String accImg;

    public AccItem() {
        this.accName = "";
        this.accImg = "";
    }
}
