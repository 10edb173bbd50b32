/*
 * Holds a product's name, id, description, image and pID; pID starts at -1 while id starts at 0.
 */
package com.BraroVex.DSVRdemokit.data;

public class ProductItem {
    public String name;
    public int id;
    public String desc;
    public String image;
    public int pID;

    public ProductItem() {
        this.name = "";
        this.id = 0;
        this.pID = -1;
        this.desc = "";
        this.image = "";
    }
}
