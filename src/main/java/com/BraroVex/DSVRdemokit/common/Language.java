/*
 * Holds a response's return code, error message and a list of LanguageDetial entries, all starting
 * empty.
 */
package com.BraroVex.DSVRdemokit.common;

import java.util.LinkedList;

public class Language {
    public String returnCode;
    public String errorMsg;
    public LinkedList<LanguageDetial> data;

    public Language() {
        this.returnCode = "";
        this.errorMsg = "";
        data = new LinkedList<LanguageDetial>();
    }
}
