package com.BraroVex.DSVRdemokit;

import android.app.Activity;

import org.junit.Test;

/**
 * The start: runs the app as a new user's device would, on the content server stand-in, and saves
 * a screenshot of each screen under target/screens. The launcher comes from the manifest and each
 * activity it starts is followed; on the language screen the user picks the language named by
 * the "start.lang" property (default "en"), the content downloads, and "Register later" leads to
 * the home page. Run it with the command in the README.
 */
public class AppStart extends AppTest {

    @Test
    public void run() throws Exception {
        Activity activity = launch();
        int n = 0;
        while (activity != null) {
            String name = String.format("start-%02d-%s", ++n, activity.getClass().getSimpleName());
            screenshot(activity, name);
            System.out.println("Reached " + activity.getClass().getSimpleName() + ": target/screens/" + name + ".png");
            if (activity instanceof SelectLanguageActivity) {
                pickLanguage(activity, System.getProperty("start.lang", "en"));
                screenshot(activity, name + "-download");
                serveDownloads(activity);
                screenshot(activity, name + "-downloaded");
                click(activity.getWindow().getDecorView(), R.id.buttonOK);
                idle();
                screenshot(activity, name + "-register");
                click(activity.getWindow().getDecorView(), R.id.reg_later);
                idle();
            } else {
                idleFor(3000);
            }
            activity = follow(activity);
        }
    }
}
