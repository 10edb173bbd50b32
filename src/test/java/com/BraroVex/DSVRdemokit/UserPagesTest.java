/*
 * Drives the home page's user pages through Robolectric: favourites, downloads, settings, contact
 * us, email us and the other-offices list, each opened by a drawer menu index. Every test starts
 * from home(), which installs content in one language and records the content url preference. The
 * helpers find the page in the R.id.fragment container, open bottom sheets and read their MenuItem
 * titles, pick sheet items by title, and read then dismiss the latest alert message. Clicks are
 * followed by idle() so that posted work and fragment changes finish before the asserts run.
 */
package com.BraroVex.DSVRdemokit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp.ShareKEY;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.MyFavDBHelper;
import com.BraroVex.DSVRdemokit.data.ProductItem;
import com.BraroVex.DSVRdemokit.fragment.EmailUsFragment;
import com.BraroVex.DSVRdemokit.fragment.MyFavorateFragment;
import com.BraroVex.DSVRdemokit.fragment.ProductDetailFragment;
import com.BraroVex.DSVRdemokit.fragment.SearchOtherROFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My favourites, downloads, settings, contact us, email us and other offices, each reached from
 * the home page's drawer.
 */
public class UserPagesTest extends AppTest {
    /**
     * The content url preference as it stood right after installContent; the update test checks
     * that a forced update writes this same value back.
     */
    String zipUrl;

    /** Home page on installed content, with the preferences setup leaves (language, zip, time). */
    Activity home(String lang) throws Exception {
        // Content is installed before the preference is read, because setup is what writes it.
        installContent(lang);
        zipUrl = SharePrefHelp.Get(context(), ShareKEY.zipFileName, "");
        return start(MainPageActivity.class);
    }

    /**
     * Root view of the current page, taken from the activity's single fragment container.
     */
    static View page(Activity a) {
        return a.findViewById(R.id.fragment);
    }

    /**
     * Whichever fragment fills the container now; tests check its type to see where navigation
     * went.
     */
    static Fragment fragment(Activity a) {
        return ((MainPageActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * Searches only inside the current page, so views with the same id in the drawer or other
     * parts of the window are not matched.
     */
    static <T extends View> T view(Activity a, int id) {
        return page(a).findViewById(id);
    }

    /** Opens a sheet by its button and returns its item titles. */
    List<String> sheet(Activity a, int button) {
        click(page(a), button);
        idle();
        // The sheet is the latest dialog only after idle(), so the list is looked up then. Titles
        // come from the adapter rather than the drawn rows, so every item is counted. The sheet is
        // left open, and callers either dismiss it or pick from it.
        AdapterView<?> list = SetupTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            titles.add(((MenuItem) list.getItemAtPosition(i)).getTitle().toString());
        return titles;
    }

    /** Opens a sheet by its button and picks the item with that title. */
    void pick(Activity a, int button, String title) {
        // Opens the sheet through sheet() to learn the position, then clicks that row in the same
        // dialog, with the child view, position and id all taken from one index. For example, in
        // the question sheet 'other' is the fourth title, so position 3 is clicked.
        int i = sheet(a, button).indexOf(title);
        AdapterView<?> list = SetupTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        idle();
    }

    static String message() {
        // Reads the newest alert's message and dismisses it, so that each send in a test is
        // checked against its own dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String m = shadowOf(d).getMessage().toString();
        d.dismiss();
        return m;
    }

    /**
     * Sets the text directly, without key events, so the page reads exactly this string when it
     * sends.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) view(a, id)).setText(s);
    }

    @Test
    public void favouritesOpenEditAndDelete() throws Exception {
        // Seeds three favourites straight into the database, then checks the grid, opening a
        // product, edit mode and deletion down to an empty list.
        Activity a = home("en");
        MyFavDBHelper.getInstance(context());
        MyFavDBHelper.addFavToDB(101, "VW-55S", "img/p101_1.png", "Thin bezel\n\nDaisy chain");
        MyFavDBHelper.addFavToDB(201, "SD-32P", "img/p201_1.png", "Full HD\nMedia player");
        MyFavDBHelper.addFavToDB(301, "TD-65", "img/p301_1.png", "Touch\nPen");
        menu(a, 4);
        GridView grid = view(a, R.id.favorite_list_grid);
        assertEquals(3, grid.getCount());
        // Feature text is split on newlines, empty lines are dropped and each line gets a prefix.
        // 'Thin bezel\n\nDaisy chain' therefore gives two prefixed lines, each ending in a
        // newline.
        assertEquals("．Thin bezel\n．Daisy chain\n", text(grid.getChildAt(0), R.id.fav_feature_content));
        screenshot(a, "fav-1-grid");

        grid.getChildAt(1).findViewById(R.id.favoriteItem).performClick();
        idle();
        // Outside edit mode, a tap opens the product's detail page with its id in the pId
        // argument; the second card holds product 201.
        assertTrue(fragment(a) instanceof ProductDetailFragment);
        assertEquals(201, fragment(a).getArguments().getInt("pId"));
        a.onBackPressed();
        idle();

        // The grid is looked up again after going back, because the page's views can be recreated
        // on return.
        grid = view(a, R.id.favorite_list_grid);
        click(page(a), R.id.product_fovorite_edit);
        idle();
        // Edit mode turns the edit button's label into Close and shows a delete button on each
        // card.
        assertEquals("Close", text(page(a), R.id.product_fovorite_edit));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.edit_delete_btn).getVisibility());
        grid.getChildAt(1).findViewById(R.id.favoriteItem).performClick();
        assertTrue(fragment(a) instanceof MyFavorateFragment); // a tap in edit mode opens nothing
        screenshot(a, "fav-2-edit");

        // Deleting the middle card removes 201 from both the database and the grid, and keeps the
        // other two in order, so TD-65 moves into the second slot.
        grid.getChildAt(1).findViewById(R.id.edit_delete_btn).performClick();
        idle();
        List<Integer> left = new ArrayList<>();
        for (ProductItem p : MyFavDBHelper.getFavList())
            left.add(p.pID);
        assertEquals(Arrays.asList(101, 301), left);
        assertEquals(2, grid.getCount());
        assertEquals("TD-65", text(grid.getChildAt(1), R.id.fav_feature_title));

        // Two deletes at position 0 empty the list. The page stays in edit mode, and deleting an
        // id that no longer exists returns false.
        grid.getChildAt(0).findViewById(R.id.edit_delete_btn).performClick();
        idle();
        grid.getChildAt(0).findViewById(R.id.edit_delete_btn).performClick();
        idle();
        assertEquals(0, MyFavDBHelper.getFavList().size());
        assertEquals(0, grid.getCount());
        assertTrue(((MyFavorateFragment) fragment(a)).favoriteProductsAdapter.isEdit);
        assertFalse(MyFavDBHelper.deleteFavWithFavID(1));
        screenshot(a, "fav-3-empty");
    }

    @Test
    public void downloadsFilterByTypeAndOfferPdf() throws Exception {
        Activity a = home("en");
        menu(a, 5);
        ListView list = view(a, R.id.download_list);
        // All five downloads show before any filter is applied.
        assertEquals(5, list.getCount());
        List<String> types = sheet(a, R.id.btn_select_type);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("all", types.get(0));
        // The remaining three type titles are compared after sorting, so the test does not depend
        // on their order in the sheet.
        assertEquals(Arrays.asList("Brochure", "Datasheet", "Manual"), sorted(types.subList(1, types.size())));

        // Picking a type narrows the list to that type, which leaves two manuals.
        pick(a, R.id.btn_select_type, "Manual");
        assertEquals(2, list.getCount());
        assertEquals("TD-65 User Manual", text(list.getChildAt(1), R.id.download_title));
        screenshot(a, "dl-1-manuals");

        // Tapping a download offers a chooser that wraps a PDF view intent. The intent's path lies
        // under the data directory, and the file must really exist there.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals(Util.getDataDir() + "pdf/catalog.pdf", view.getData().getPath());
        assertTrue(new File(view.getData().getPath()).exists());

        // Picking 'all' brings back the full list of five.
        pick(a, R.id.btn_select_type, "all");
        assertEquals(5, list.getCount());
    }

    static List<String> sorted(List<String> l) {
        // Sorts a copy, so the caller's list, here a subList view, is left unchanged.
        List<String> s = new ArrayList<>(l);
        java.util.Collections.sort(s);
        return s;
    }

    @Test
    public void settingsSaveProfileOnlyWhenSomethingIsGiven() throws Exception {
        // The name is stored before the page opens, so the page must show it prefilled.
        SharePrefHelp.Set(context(), ShareKEY.name, "Ann");
        Activity a = home("en");
        menu(a, 6);
        assertEquals("Ann", text(page(a), R.id.name_editv));
        assertEquals("Country", text(page(a), R.id.btn_country));
        assertEquals("1.0", text(page(a), R.id.txt_version));
        screenshot(a, "set-1-page");

        // With every field empty, the page reports no update and keeps the stored name.
        type(a, R.id.name_editv, "");
        click(page(a), R.id.send);
        assertEquals("No information updated.", message());
        assertEquals("Ann", SharePrefHelp.Get(context(), ShareKEY.name, ""));

        // A country alone is information.
        pick(a, R.id.btn_country, "Germany");
        assertEquals("Germany", text(page(a), R.id.btn_country));
        click(page(a), R.id.send);
        assertEquals("Information updated", message());
        // Saving writes every field, so the blank name overwrites the stored one. The '?' default
        // shows that the key now holds an empty string.
        assertEquals("", SharePrefHelp.Get(context(), ShareKEY.name, "?"));
        String country = SharePrefHelp.Get(context(), ShareKEY.country, "");
        // The country is stored as its index in Util.getCountryList(), not as its name.
        assertEquals("Germany", Util.getCountryList()[Integer.parseInt(country)]);

        type(a, R.id.email_editv, "ann@example.com");
        click(page(a), R.id.send);
        // The message is read only to dismiss it.
        message();
        assertEquals("ann@example.com", SharePrefHelp.Get(context(), ShareKEY.email, ""));

        // Reopening the settings page shows the saved country and email.
        menu(a, 6);
        assertEquals("Germany", text(page(a), R.id.btn_country));
        assertEquals("ann@example.com", text(page(a), R.id.email_editv));
    }

    @Test
    public void settingsUpdateBackAndLanguage() throws Exception {
        // The content server can't be reached: the drawer's check finds nothing and Update says so.
        System.setProperty("WebMainPath", "http://127.0.0.1:9/api/");
        Activity a = home("en");
        menu(a, 6);
        click(page(a), R.id.update);
        // The toast arrives some time after the click, so the test idles until one appears.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please check your wifi connection!!", ShadowToast.getTextOfLatestToast());
        // The server address is restored before the next Update, which reaches the server and
        // finds nothing newer.
        System.setProperty("WebMainPath", server.baseUrl());

        click(page(a), R.id.update);
        idle();
        assertEquals("No updated", message());

        // With the stored url changed and one content file removed, Update downloads again.
        SharePrefHelp.Set(context(), ShareKEY.zipFileName, "an older content url");
        File table = new File(Util.getDataDir() + "5.json");
        table.delete();
        click(page(a), R.id.update);
        idle();
        click(page(a), R.id.update);
        idle();
        // Even after two clicks, only one download observer is registered.
        assertEquals(1, downloadObservers().size());
        serveDownloads(a);
        screenshot(a, "set-2-updated");
        assertEquals("Updated done", message());
        // Once the downloads are served, the removed file is back and the stored url again equals
        // the one setup saved.
        assertTrue(table.exists());
        assertEquals(zipUrl, SharePrefHelp.Get(context(), ShareKEY.zipFileName, ""));

        // Cancel finishes this activity and leads to a fresh home page, and the download observers
        // are gone.
        click(page(a), R.id.cancel);
        assertTrue(a.isFinishing());
        Activity b = follow(a);
        assertTrue(b instanceof MainPageActivity);
        assertTrue(downloadObservers().isEmpty());

        menu(b, 6);
        // Confirming the language dialog finishes the home page and leads to the language choice.
        click(page(b), R.id.langauage_but);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(b.isFinishing());
        assertTrue(follow(b) instanceof SelectLanguageActivity);
    }

    @Test
    public void contactUsShowsAmericaOfficeWithLinks() throws Exception {
        Activity a = home("en");
        menu(a, 7);
        screenshot(a, "cu-1-page");
        // Without a saved office, the page shows the America office and hides the fourth follow
        // icon.
        assertEquals("TEL : +1 312 555 0100", text(page(a), R.id.contactus_tel_tv));
        assertEquals("ADD : 100 Example Avenue, Chicago, IL 60601", text(page(a), R.id.contactus_addr_tv));
        assertEquals(View.INVISIBLE, view(a, R.id.contactus_follow_icon4).getVisibility());

        click(page(a), R.id.contactus_follow_icon2);
        assertEquals("https://example.com/social/news", shadowOf(a).getNextStartedActivity().getDataString());
        // The map intent carries the coordinates with six decimals in the geo part and shorter
        // ones in the query, followed by the URL-encoded office name in brackets.
        click(page(a), R.id.map_but);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:41.878101,-87.629799?q=41.8781%2C-87.6298(Chicago%20Office)", map.getDataString());

        // The email icon and the other-offices link each replace the page, and back returns to
        // contact us between them.
        click(page(a), R.id.contactus_email_icon_but);
        idle();
        assertTrue(fragment(a) instanceof EmailUsFragment);
        a.onBackPressed();
        idle();
        click(page(a), R.id.contactus_search_other_ro);
        idle();
        assertTrue(fragment(a) instanceof SearchOtherROFragment);
    }

    @Test
    public void emailUsPickersAndEmptyCheck() throws Exception {
        Activity a = home("en");
        menu(a, 7);
        click(page(a), R.id.contactus_email_icon_but);
        idle();
        // Each picker's sheet is read once, dismissed, then reopened by pick(); the country sheet
        // holds the whole country list.
        assertEquals(Arrays.asList("Product purchasing", "Product maintenance", "product installment", "other"),
                sheet(a, R.id.btn_myquestion));
        ShadowDialog.getLatestDialog().dismiss();
        pick(a, R.id.btn_myquestion, "other");
        assertEquals(Arrays.asList("Video Wall Series", "Digital Signage Series", "Touch Display Series"),
                sheet(a, R.id.btn_product_series));
        ShadowDialog.getLatestDialog().dismiss();
        pick(a, R.id.btn_product_series, "Touch Display Series");
        assertEquals(Util.getCountryList().length, sheet(a, R.id.btn_country).size());
        ShadowDialog.getLatestDialog().dismiss();
        pick(a, R.id.btn_country, "Japan");
        assertEquals("other", text(page(a), R.id.btn_myquestion));
        assertEquals("Touch Display Series", text(page(a), R.id.btn_product_series));
        assertEquals("Japan", text(page(a), R.id.btn_country));
        screenshot(a, "email-1-picked");

        // Picked topics alone are no information; an email alone is.
        click(page(a), R.id.send);
        assertEquals("No information updated.", message());
        type(a, R.id.email_editv, "ann@example.com");
        click(page(a), R.id.send);
        assertEquals("Information updated", message());
    }

    @Test
    public void otherOfficesFilterAndMapSetsContactOffice() throws Exception {
        Activity a = home("en");
        menu(a, 7);
        click(page(a), R.id.contactus_search_other_ro);
        idle();
        ListView list = view(a, R.id.listview);
        // Four offices show before filtering, and the country sheet lists All followed by the
        // countries.
        assertEquals(4, list.getCount());
        assertEquals(Arrays.asList("All", "United States", "Canada", "Germany", "Japan"),
                sheet(a, R.id.btn_choose_country));
        ShadowDialog.getLatestDialog().dismiss();

        // Region and country filters exclude each other: picking one resets the other's button to
        // Choose and filters by the new pick alone. America gives 2 offices, Germany 1, Asia the
        // Osaka office and All all four.
        pick(a, R.id.btn_choose_region, "America");
        assertEquals(2, list.getCount());
        pick(a, R.id.btn_choose_country, "Germany");
        assertEquals("Choose", text(page(a), R.id.btn_choose_region));
        assertEquals(1, list.getCount());
        pick(a, R.id.btn_choose_region, "Asia");
        assertEquals("Choose", text(page(a), R.id.btn_choose_country));
        assertEquals("Osaka Office", text(list.getChildAt(0), R.id.title));
        pick(a, R.id.btn_choose_region, "All");
        assertEquals(4, list.getCount());
        pick(a, R.id.btn_choose_country, "Germany");
        screenshot(a, "ro-1-germany");

        // With no map app a tap does nothing.
        shadowOf(a.getApplication()).checkActivities(true);
        list.getChildAt(0).findViewById(R.id.map_but).performClick();
        // Nothing was started, so no office was saved.
        assertEquals("", SharePrefHelp.Get(context(), ShareKEY.ContactIndex, ""));
        // With intent checking off, the map intent is recorded and the office name is saved as the
        // contact office.
        shadowOf(a.getApplication()).checkActivities(false);

        list.getChildAt(0).findViewById(R.id.map_but).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals("geo:48.135101,11.582000?q=48.1351%2C11.582(Munich%20Office)", map.getDataString());
        assertEquals("Munich Office", SharePrefHelp.Get(context(), ShareKEY.ContactIndex, ""));

        // Back on contact us, the page shows the saved office's phone, and its map button uses
        // that office's coordinates.
        a.onBackPressed();
        idle();
        screenshot(a, "ro-2-contact");
        assertEquals("TEL : +49 89 5550 1000", text(page(a), R.id.contactus_tel_tv));
        click(page(a), R.id.map_but);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("geo:48.135101,11.582000?"));
        // The last tap with checking on passes only if it throws nothing.
        shadowOf(a.getApplication()).checkActivities(true);
        click(page(a), R.id.map_but);
    }

    /** German content: the type and office filters and the saved office go through the text table. */
    @Test
    public void germanContentFiltersAndSavedOffice() throws Exception {
        // Filter titles come translated, yet picking them filters the same way as in English.
        Activity a = home("de");
        menu(a, 5);
        ListView list = view(a, R.id.download_list);
        assertEquals("alle", sheet(a, R.id.btn_select_type).get(0));
        ShadowDialog.getLatestDialog().dismiss();
        pick(a, R.id.btn_select_type, "Handbuch");
        assertEquals(2, list.getCount());

        menu(a, 7);
        click(page(a), R.id.contactus_search_other_ro);
        idle();
        list = view(a, R.id.listview);
        pick(a, R.id.btn_choose_region, "Amerika");
        assertEquals(2, list.getCount());
        // Picking a country resets the region button to the German Choose label.
        pick(a, R.id.btn_choose_country, "Kanada");
        assertEquals("Auswählen", text(page(a), R.id.btn_choose_region));
        assertEquals(1, list.getCount());
        // Tapping the map saves this office, so its phone shows once back on contact us.
        list.getChildAt(0).findViewById(R.id.map_but).performClick();
        a.onBackPressed();
        idle();
        screenshot(a, "de-contact");
        assertEquals("TEL : +1 416 555 0120", text(page(a), R.id.contactus_tel_tv));
    }
}
