/*
 * Holds five display strings for a download entry (title, subtitle, date, image and download
 * text), each initialised to empty.
 */
package com.BraroVex.DSVRdemokit.data;

public class DownloadItem {
    public String titleStr;
    public String subtitileStr;
    public String dateStr;
    public String img;
    public String downloadStr;


    public DownloadItem(){
        this.titleStr = "";
        this.subtitileStr = "";
        this.dateStr = "";
        this.img = "";
        this.downloadStr = "";
    }
}
