package com.BraroVex.DSVRdemokit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.common.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SetupTest extends AppTest {

    static AdapterView<?> findList(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> a = findList(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        return null;
    }

    @Test
    public void freshInstallReachesHome() throws Exception {
        Activity welcome = start(WelcomeActivity.class);
        screenshot(welcome, "01-welcome");
        idleFor(300);
        Activity lang = follow(welcome);
        assertTrue(lang instanceof SelectLanguageActivity);
        screenshot(lang, "02-language");
        click(lang.findViewById(android.R.id.content), R.id.spinner);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        screenshot(lang, "03-sheet");
        AdapterView<?> list = findList(sheet.getWindow().getDecorView());
        System.out.println("items " + list.getCount() + " " + list.getItemAtPosition(1));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        screenshot(lang, "04-confirm");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        screenshot(lang, "05-download");
        serveDownloads(lang);
        screenshot(lang, "06-downloaded");
        assertTrue(new File(Util.getDataDir() + "0.json").exists());
        click(lang.findViewById(android.R.id.content), R.id.buttonOK);
        idle();
        screenshot(lang, "07-register");
        click(lang.findViewById(android.R.id.content), R.id.reg_later);
        idle();
        Activity home = follow(lang);
        assertTrue(home instanceof MainPageActivity);
        idle();
        screenshot(home, "08-home");
        assertEquals("en", SharePrefHelp.GetSelectLanguage(context()));
    }
}
