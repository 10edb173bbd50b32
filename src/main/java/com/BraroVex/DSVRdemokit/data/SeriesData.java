/*
 * Pairs a series name with a file name; both start null.
 */
package com.BraroVex.DSVRdemokit.data;

public class SeriesData {
    public String seriesname;
    public String filename;
}
