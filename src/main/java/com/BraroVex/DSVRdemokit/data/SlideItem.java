/*
 * Holds a menu entry's icon, numeric id and name, with a getter and setter for each field.
 */
package com.BraroVex.DSVRdemokit.data;

public class SlideItem {
    private String Icon;
    private long Id;
    private String Name;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
