/*
 * Holds a product set's name, image name and sid, with sid starting at -1.
 */
package com.BraroVex.DSVRdemokit.data;

public class ProductSetItem {
    public String productName;
    public int sid;
    public String imageName;

    public ProductSetItem() {
        this.productName = "";
        this.sid = -1;
        this.imageName = "";
    }
}
