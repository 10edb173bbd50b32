/*
 * Callback for a list click, passing the clicked position and an id string.
 */
package com.BraroVex.DSVRdemokit.Interface;

public interface OnRecycleViewClick {
    void onClick(int index, String id);
}
