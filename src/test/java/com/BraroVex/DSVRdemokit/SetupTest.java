/*
 * Checks the first-run path from the splash. A fresh install goes to the language screen and a
 * set-up one goes home. The language list comes from the server at WebMainPath, and a failed fetch
 * shows a toast and can be tried again. The chosen language's zip downloads with progress, unzips
 * and fills the shared preferences, and choosing the installed language again offers an update. Of
 * the two register choices, both lead home, but the second only with the privacy box ticked.
 * WebController's init call hands its answer to its listener. languageScreen and downloaded are
 * the shared starting points.
 */
package com.BraroVex.DSVRdemokit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.Controller.WebController;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.SlideItem;
import com.android.volley.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupTest extends AppTest {

    /**
     * Launches the app, lets the splash run for 300 ms, then takes the activity it started.
     */
    private Activity languageScreen() throws Exception {
        Activity welcome = launch();
        idleFor(300);
        return follow(welcome);
    }

    @Test
    public void splashSendsAFreshInstallToTheLanguageScreenAndASetUpOneHome() throws Exception {
        // With no content installed yet, the splash goes to the language screen.
        assertTrue(languageScreen() instanceof SelectLanguageActivity);

        // Once English content is in place, the same start goes to the home page.
        installContent("en");
        Activity welcome = launch();
        idleFor(300);
        assertTrue(follow(welcome) instanceof MainPageActivity);
    }

    @Test
    public void languageListComesFromTheServerAndAFailedFetchLetsTheUserTapAgain() throws Exception {
        Activity activity = languageScreen();
        // Nothing is expected to answer on this local port, so the fetch fails and the toast asks
        // for wifi.
        System.setProperty("WebMainPath", "http://127.0.0.1:9/api/");
        click(activity.getWindow().getDecorView(), R.id.spinner);
        // The toast appears only after the fetch has failed, so the test waits for it.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please check your wifi connection!!", ShadowToast.getTextOfLatestToast());

        // A second tap, now with the working server, must fetch again; the sheet lists the two
        // languages in the server's order.
        System.setProperty("WebMainPath", server.baseUrl());
        click(activity.getWindow().getDecorView(), R.id.spinner);
        AdapterView<?> list = sheet();
        assertEquals(2, list.getCount());
        assertEquals("Deutsch", ((MenuItem) list.getItemAtPosition(0)).getTitle());
        assertEquals("English", ((MenuItem) list.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void chosenContentDownloadsWithProgressAndUnzips() throws Exception {
        Activity activity = languageScreen();
        pickLanguage(activity, "de");
        View root = activity.getWindow().getDecorView();
        // OK stays hidden until the download ends.
        assertEquals(View.GONE, root.findViewById(R.id.buttonOK).getVisibility());

        serveDownloads(activity);
        screenshot(activity, "setup-downloaded");
        // Once serveDownloads is done, progress reaches 100 and OK appears.
        assertEquals(100, ((android.widget.ProgressBar) root.findViewById(R.id.progressBar)).getProgress());
        assertEquals(View.VISIBLE, root.findViewById(R.id.buttonOK).getVisibility());
        assertTrue(new File(Util.getDataDir() + "0.json").exists());
        assertEquals("de", SharePrefHelp.GetSelectLanguage(context()));
        // Deutsch is entry 0 in the server's list, so the stored index is "0".
        assertEquals("0", SharePrefHelp.Get(context(), SharePrefHelp.ShareKEY.SelectLanguageIndex, ""));
        assertTrue(SharePrefHelp.Get(context(), SharePrefHelp.ShareKEY.zipFileName, "").contains("zip/de.zip"));
        assertFalse(SharePrefHelp.Get(context(), SharePrefHelp.ShareKEY.lastTime, "").isEmpty());
    }

    @Test
    public void choosingTheLanguageAlreadySetUpOffersUpdate() throws Exception {
        installContent("en");
        // Marks setup as done, so English counts as already set up.
        SharePrefHelp.SetSetupDataAlready(context(), true);
        Activity activity = start(SelectLanguageActivity.class);
        click(activity.getWindow().getDecorView(), R.id.spinner);
        AdapterView<?> list = sheet();
        // Position 1 is English, the installed language.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Taking the update clears the setup flag and shows the download progress bar again.
        assertFalse(SharePrefHelp.IsSetupDataAlready(context()));
        assertNotNull(activity.getWindow().getDecorView().findViewById(R.id.progressBar));
    }

    /**
     * Picks lang, serves its download and presses OK, returning the language activity.
     */
    private Activity downloaded(String lang) throws Exception {
        Activity activity = languageScreen();
        pickLanguage(activity, lang);
        serveDownloads(activity);
        click(activity.getWindow().getDecorView(), R.id.buttonOK);
        idle();
        return activity;
    }

    @Test
    public void registerLaterOpensHomeInTheChosenLanguage() throws Exception {
        Activity activity = downloaded("de");
        assertTrue(SharePrefHelp.IsSetupDataAlready(context()));
        // The finished download leaves no observer registered.
        assertTrue(downloadObservers().isEmpty());
        click(activity.getWindow().getDecorView(), R.id.reg_later);
        idle();
        Activity home = follow(activity);
        assertTrue(home instanceof MainPageActivity);
        screenshot(home, "setup-home-de");
        AdapterView<?> menu = (AdapterView<?>) home.findViewById(R.id.slide_list);
        // The first menu entry comes from the German content.
        assertEquals("Produkte", ((SlideItem) menu.getItemAtPosition(0)).getName());
    }

    @Test
    public void registerNowNeedsTheAgreementThenSavesTheProfile() throws Exception {
        Activity activity = downloaded("en");
        View root = activity.getWindow().getDecorView();
        click(root, R.id.reg_now);
        idle();
        ((EditText) root.findViewById(R.id.name_editv)).setText("Ann Lee");
        ((EditText) root.findViewById(R.id.email_editv)).setText("ann@example.com");
        click(root, R.id.btn_country);
        AdapterView<?> countries = sheet();
        // Picks country position 2; the profile stores its index as "2".
        countries.performItemClick(countries.getChildAt(2), 2, countries.getItemIdAtPosition(2));
        idle();
        assertEquals(Util.getCountryList()[2], text(root, R.id.btn_country));

        // With the privacy box unticked, the app answers with an alert and starts no activity.
        click(root, R.id.reg_now);
        idle();
        assertEquals("Please agree privacy policy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(follow(activity) == null);

        ((CheckBox) root.findViewById(R.id.checkBox_resean5)).setChecked(true);
        click(root, R.id.reg_now);
        idle();
        screenshot(activity, "setup-register-now");
        // The negative button of the alert that follows leads home, by which point the profile has
        // been saved.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(follow(activity) instanceof MainPageActivity);
        assertEquals("Ann Lee", SharePrefHelp.Get(context(), SharePrefHelp.ShareKEY.name, ""));
        assertEquals("ann@example.com", SharePrefHelp.Get(context(), SharePrefHelp.ShareKEY.email, ""));
        assertEquals("2", SharePrefHelp.Get(context(), SharePrefHelp.ShareKEY.country, ""));
    }

    @Test
    public void initDataPostsAndHandsTheAnswerToItsListener() throws Exception {
        // A one-element array lets the anonymous listener pass the response back to the test.
        final JSONObject[] answer = new JSONObject[1];
        WebController.getInitData(context(), "en", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                answer[0] = (JSONObject) response;
            }
        });
        // The answer arrives off the main thread, so the looper runs until the listener has been
        // called.
        idleUntil(() -> answer[0] != null);
        // Entry 1 of data is English.
        assertEquals("en", answer[0].getJSONArray("data").getJSONObject(1).getString("name"));
    }
}
