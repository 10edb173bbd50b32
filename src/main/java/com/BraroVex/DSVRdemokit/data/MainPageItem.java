/*
 * Holds an image path paired with a product id, exposed only through getters and setters.
 */
package com.BraroVex.DSVRdemokit.data;

public class MainPageItem {
    private String Image;
    private int Pid;

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getPid() {
        return Pid;
    }

    public void setPid(int pid) {
        Pid = pid;
    }
}
