/*
 * Holds one entry's name, lasttime, url and beta_url strings, each initialised to empty rather
 * than null.
 */
package com.BraroVex.DSVRdemokit.common;

public class LanguageDetial {
    public String name;
    public String lasttime;
    public String url;
    public String beta_url;

    public LanguageDetial() {
        this.name = "";
        this.lasttime = "";
        this.url = "";
        this.beta_url = "";
    }
}
