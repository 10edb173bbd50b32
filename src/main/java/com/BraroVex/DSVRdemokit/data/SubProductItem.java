/*
 * Holds a sub-product's name, pId and image name, plus its description as a Gson JsonArray and as
 * text; the array starts null.
 */
package com.BraroVex.DSVRdemokit.data;

import com.google.gson.JsonArray;

public class SubProductItem {
    public String subPName;
    public int pId;
    public String imgName;

    public JsonArray descDataArray;
    public String descTextContent;

    public SubProductItem() {
        subPName = "";
        pId = -1;
        imgName = "";
        descDataArray = null;
        descTextContent = "";
    }
}
