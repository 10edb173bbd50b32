/*
 * Drives the app end to end under Robolectric, starting from the splash with English content
 * installed. Each test then taps through the drawer, the banner, the product pages, search or the
 * solution finder, and checks views, dialogs, fragments and the favourites database. The main
 * looper advances through idle calls and through frames(), which also draws the window so that
 * drawer slides, pager scrolls and view animations move forward. The fields home and root hold the
 * current home activity and its content view. startHome sets them, and they must be taken again
 * whenever the home page is recreated, as the logo step does. contentUpdate serves an edited copy
 * of the stub data from a server of its own.
 */
package com.BraroVex.DSVRdemokit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.*;

import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.adapter.GridProductViewAdapter;
import com.BraroVex.DSVRdemokit.common.Language;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.dialog.AccItemDialog;
import com.BraroVex.DSVRdemokit.fragment.*;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import contentserver.ContentServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home page, content update check, products, search and solution finder, each run from the
 * app's start (the splash) with the content in place as setup leaves it.
 */
public class BrowseTest extends AppTest {
    /**
     * The home activity being driven; it is replaced when the logo recreates the home page.
     */
    MainPageActivity home;
    /**
     * Content view of home, used as the root for id lookups; it must change whenever home does.
     */
    View root;

    /** Runs the main looper until cond holds, giving worker threads (fetch, Glide) time. */
    void waitFor(BooleanSupplier cond) {
        idleUntil(cond);
        // The assertion makes a wait that ends with cond still false fail here, at the wait
        // itself, rather than at some later step.
        assertTrue(cond.getAsBoolean());
    }

    /** The English entry of the server's language list. */
    String serverLastTime() throws Exception {
        URL url = new URL(System.getProperty("WebMainPath") + "init?lang=en");
        // Reads the init answer for English and takes data entry 1, which the server lists as
        // English after Deutsch; its lasttime is what the app should store after an update.
        return new Gson().fromJson(new InputStreamReader(url.openStream(), "UTF-8"), Language.class).data.get(1).lasttime;
    }

    /**
     * English content as setup leaves it, then the splash, then the home page once its update
     * check is over.
     */
    void startHome() throws Exception {
        installContent("en");
        Activity welcome = start(WelcomeActivity.class);
        // Gives the splash 300 ms to start its next activity before follow picks that activity up.
        idleFor(300);
        home = (MainPageActivity) follow(welcome);
        root = home.findViewById(android.R.id.content);
        // The update check shows a ProgressDialog. The wait ends once the latest dialog is some
        // other kind or is no longer showing, so an update offer dialog also ends it.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    Fragment page() {
        // The page on screen is the fragment in the R.id.fragment container, which menu entries,
        // taps and back presses replace.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    View pageView() {
        return page().getView();
    }

    void frames(long ms) throws Exception {
        frames(home.getWindow().getDecorView(), ms);
    }

    /**
     * The display's part: ms pass in frames of 50 ms, each drawing the window at its frame time,
     * so what runs on drawing (the drawer, pager scrolls, view animations) runs as on a screen.
     */
    void frames(View decor, long ms) throws Exception {
        // The drawing time inside mAttachInfo is set by hand below; reflection is needed because
        // neither field is public.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(decor);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // One bitmap the size of the window is reused for every frame. The window must already be
        // laid out, because a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Frames come in whole 50 ms steps, so ms rounds up: 1000 gives 20 frames, and 120 gives 3
        // frames, or 150 ms.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Animations read the attach info's drawing time when drawn. Setting it to the clock
            // that was just advanced makes each frame see time move on by 50 ms.
            drawingTime.setLong(info, SystemClock.uptimeMillis());
            decor.draw(canvas);
        }
        // Runs whatever the last frame posted, such as a listener that fires when a scroll or
        // animation ends.
        idle();
    }

    /** A tap as a person makes it: only on a view that shows. */
    static void tap(View root, int id) {
        View v = root.findViewById(id);
        // Checking isShown first makes a tap on a hidden or gone view fail; performClick alone
        // would still run its listener.
        assertTrue("not shown: " + v, v.isShown());
        v.performClick();
    }

    static void tapItem(AdapterView<?> list, int position) {
        // The position is also used as a child index, so it matches only while the first row on
        // screen is position 0, as in these short lists.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    boolean drawerOpen() {
        return home.getSlideMenu().isDrawerOpen(GravityCompat.START);
    }

    /** The page a pager shows once it has settled. */
    static View shownPage(ViewPager pager) {
        // A settled page's left edge equals the pager's scroll. For example, at width 800 and item
        // 1, the page at left 800 matches scrollX 800. Mid-scroll no child matches and the test
        // fails, so callers let the pager settle first.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        throw new AssertionError("no page shows");
    }

    static int dots(View indicator) {
        // The indicator holds one container whose children are the dots, one per page.
        return ((ViewGroup) ((ViewGroup) indicator).getChildAt(0)).getChildCount();
    }

    @Test
    public void homePage() throws Exception {
        startHome();
        // Background from 0.json; the drawer opens with the home page; no update is offered.
        waitFor(() -> ((ImageView) root.findViewById(R.id.background)).getDrawable() != null);
        // A second of frames lets the drawer finish opening before it is checked.
        frames(1000);
        screenshot(home, "home-01-start");
        assertTrue(drawerOpen());
        assertFalse(root.findViewById(R.id.update_new_version).isShown());

        // Each menu entry (0.json) opens its page and closes the drawer.
        ListView menu = (ListView) root.findViewById(R.id.slide_list);
        // Listed in the order of the menu entries in 0.json; the count check below ties the two
        // lists together.
        Class<?>[] pages = {ProductSetFragment.class, SolutionFinderFragment.class, ARSelectFragment.class,
                MyFavorateFragment.class, DownLoadFragment.class, SettingFragment.class, ContactUsFragment.class};
        assertEquals(pages.length, menu.getCount());
        for (int i = 0; i < pages.length; i++) {
            tapItem(menu, i);
            frames(1000);
            assertSame(pages[i], page().getClass());
            assertFalse(drawerOpen());
            // Back pops the page just opened, so the back stack is empty before the next entry is
            // tried.
            home.onBackPressed();
            frames(1000);
            assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        }

        // The menu icon opens the drawer.
        home.closeSlideMenu();
        frames(1000);
        tap(root, R.id.homepage_titlebar_menu);
        frames(1000);
        assertTrue(drawerOpen());
        home.closeSlideMenu();
        frames(1000);

        // Banner: a dot a banner, a turn every 3 s; a tap opens that banner's series.
        ViewPager banner = (ViewPager) root.findViewById(R.id.mainpage_viewpager);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, dots(root.findViewById(R.id.indicator)));
        // The item the banner should show after the 3 s turn, wrapping after the last: from item 2
        // it is (2+1)%3 = 0.
        int next = (banner.getCurrentItem() + 1) % 3;
        idleFor(3000);
        assertEquals(next, banner.getCurrentItem());
        // After the item changes, the pager still has to scroll to it. This runs at most 40
        // frames, or 2 s, until scrollX equals the item times the width, so that shownPage can
        // find the page.
        for (int i = 0; i < 40 && banner.getScrollX() != banner.getCurrentItem() * banner.getWidth(); i++)
            frames(50);
        int shown = banner.getCurrentItem();
        shownPage(banner).performClick();
        frames(500);
        assertSame(ProductFragment.class, page().getClass());
        // The banner shown is entry shown of the backgrounds array, and its sid must reach the
        // series page as the sId argument.
        JsonObject banners = Util.convertFileToJSON("0.json").getAsJsonArray("backgrounds").get(shown).getAsJsonObject();
        assertEquals(banners.get("sid").getAsInt(), page().getArguments().getInt("sId"));
        screenshot(home, "home-02-banner-series");

        // The back icon goes back; search opens Search.
        tap(root, R.id.icon_back);
        frames(500);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        home.closeSlideMenu();
        frames(1000);
        tap(root, R.id.homepage_titlebar_search);
        frames(1000);
        assertSame(SearchActivity.class, page().getClass());
        home.onBackPressed();
        frames(1000);

        // A tap on the title goes back one page.
        tapItem(menu, 0);
        frames(1000);
        // Opens the first set's series page on top of the set list, so going one step back should
        // land on the set list again.
        tapItem((ListView) pageView().findViewById(R.id.product_set_list), 0);
        frames(1000);
        assertSame(ProductFragment.class, page().getClass());
        tap(root, R.id.title_text);
        frames(1000);
        assertSame(ProductSetFragment.class, page().getClass());

        // The logo returns to a new home page, whose AR button opens the virtual demo.
        home.getSlideMenu().openDrawer(GravityCompat.START);
        frames(1000);
        tap(root, R.id.menu_logo);
        idle();
        assertTrue(home.isFinishing());
        // The logo finishes this home activity and starts a new one, so home and root are taken
        // again from the activity it started.
        home = (MainPageActivity) follow(home);
        root = home.findViewById(android.R.id.content);
        // The new home page starts with an empty back stack.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        home.closeSlideMenu();
        frames(1000);
        tap(root, R.id.ar_float_view);
        frames(500);
        assertSame(ARSelectFragment.class, page().getClass());
    }

    @Test
    public void contentUpdate() throws Exception {
        // A server of its own whose English content then changes.
        Path data = Files.createTempDirectory("content");
        // The stub data is copied so that the edit below stays in the copy.
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields the root first and each directory before its contents. The root
            // maps onto data itself, and REPLACE_EXISTING lets that empty directory be copied
            // over, so every subdirectory exists before its files are copied.
            for (Path f : (Iterable<Path>) files::iterator)
                Files.copy(f, data.resolve(from.relativize(f).toString()), StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
        }
        ContentServer mine = ContentServer.start(0, data.toFile());
        try {
            // Both the app's update check and serverLastTime now ask this server.
            System.setProperty("WebMainPath", mine.baseUrl());
            Path sets = data.resolve("en/1.json");
            Files.write(sets, new String(Files.readAllBytes(sets), "UTF-8").replace("Video Wall", "Video Wall Pro").getBytes("UTF-8"));
            // A modification time one day (86 400 000 ms) ahead is meant to make this server's
            // English content newer than what installContent left, so the update offer below
            // appears.
            Files.setLastModifiedTime(sets, FileTime.fromMillis(System.currentTimeMillis() + 86400000L));

            startHome();
            frames(500);
            // The update check ends with the new-version mark shown and an alert asking about the
            // update.
            assertTrue(root.findViewById(R.id.update_new_version).isShown());
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("New Content Update!", shadowOf(ask).getMessage().toString());
            screenshot(home, "update-01-ask");
            // On this dialog the negative button takes the update, as the download that follows
            // shows.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            // The download goes on while the app is in the background.
            ActivityController<? extends Activity> running = controllers.get(controllers.size() - 1);
            running.pause().stop();
            serveDownloads(home);
            running.start().resume();
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            // Back in the foreground, the finished update must be reported by a dialog that is
            // showing.
            assertTrue(done.isShowing());
            assertEquals("Updated done", shadowOf(done).getMessage().toString());
            screenshot(home, "update-02-done");
            assertTrue(new String(Files.readAllBytes(Paths.get(Util.getDataDir() + "1.json")), "UTF-8").contains("Video Wall Pro"));
            // The stored lastTime must now equal the server's English lasttime.
            assertEquals(serverLastTime(), SharePrefHelp.Get(context(), SharePrefHelp.ShareKEY.lastTime, ""));
            assertFalse(root.findViewById(R.id.update_new_version).isShown());
            running.pause().stop().destroy();
            // Destroying the activity must leave no download observer registered.
            assertTrue(downloadObservers().isEmpty());
        } finally {
            mine.stop();
        }
    }

    /** The favList rows as "pID|title|img|feature". */
    List<String> favRows() {
        List<String> rows = new ArrayList<>();
        // Opens the database file read-only, straight from disk, so the rows are checked as the
        // app stored them.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("myFavDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT pID, title, img, feature FROM favList", null)) {
            while (c.moveToNext())
                rows.add(c.getInt(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
        }
        return rows;
    }

    static int icon(TextView button) {
        // Index 0 of getCompoundDrawables is the left drawable; the shadow gives the resource id
        // it was made from.
        return shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** Taps a zoomable view and checks the zoom dialog: image shown, then closed. */
    void zoom(View target, String text) {
        target.performClick();
        // Idling lets the click's dialog show before it is looked up as the latest dialog.
        idle();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom instanceof AccItemDialog && zoom.isShowing());
        assertNotNull(((ImageView) zoom.findViewById(R.id.img)).getDrawable());
        // The product image zoom carries empty text, while an accessory zoom carries the
        // accessory's name.
        assertEquals(text, ((TextView) zoom.findViewById(R.id.text)).getText().toString());
        zoom.findViewById(R.id.close_btn).performClick();
        idle();
        assertFalse(zoom.isShowing());
    }

    @Test
    public void products() throws Exception {
        startHome();
        tapItem((ListView) root.findViewById(R.id.slide_list), 0);
        frames(1000);

        // Set list (1.json); Digital Signage's three products fit one page: no arrows.
        ListView sets = (ListView) pageView().findViewById(R.id.product_set_list);
        // 1.json has three sets; position 1 is Digital Signage.
        assertEquals(3, sets.getCount());
        tapItem(sets, 1);
        frames(1000);
        assertEquals("Digital Signage", text(root, R.id.main_title_tv));
        // Three products fit on one page, so neither paging arrow shows.
        assertFalse(pageView().findViewById(R.id.product_sub_menu_left_button).isShown());
        assertFalse(pageView().findViewById(R.id.product_sub_menu_right_button).isShown());
        home.onBackPressed();
        frames(1000);

        // Video Wall (s1.json): four products, three a page; each arrow only where a page lies.
        tapItem((ListView) pageView().findViewById(R.id.product_set_list), 0);
        frames(1000);
        View page = pageView();
        ViewPager series = (ViewPager) page.findViewById(R.id.pager);
        // Four products at three a page need two pages: 4/3 rounded up is 2.
        assertEquals(2, series.getAdapter().getCount());
        assertEquals("VW-55S", text(shownPage(series), R.id.text_title_r));
        assertFalse(page.findViewById(R.id.product_sub_menu_left_button).isShown());
        // The right arrow moves to page 2, the last one, so the left arrow appears and the right
        // one hides.
        tap(page, R.id.product_sub_menu_right_button);
        frames(1000);
        assertTrue(page.findViewById(R.id.product_sub_menu_left_button).isShown());
        assertFalse(page.findViewById(R.id.product_sub_menu_right_button).isShown());
        View second = shownPage(series);
        // The fourth product sits alone in the left slot of page 2, and the middle slot is hidden.
        assertEquals("VW-65", text(second, R.id.text_title_l));
        assertFalse(second.findViewById(R.id.product_sub_menu_item_m).isShown());
        screenshot(home, "products-01-series-page2");
        // Opens that product, VW-65, whose pID 104 appears again in the favourite row.
        tap(second, R.id.product_sub_menu_item_l);
        frames(1000);

        // Detail (p104.json): image pager with its dots, a tap zooms.
        assertSame(ProductDetailFragment.class, page().getClass());
        page = pageView();
        screenshot(home, "products-02-detail");
        JsonObject p104 = Util.convertFileToJSON("p104.json");
        ViewPager images = (ViewPager) page.findViewById(R.id.image_viewpager);
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(2, dots(page.findViewById(R.id.indicator)));
        zoom(shownPage(images).findViewById(R.id.image), "");

        // Six of the seven key features.
        int[] keys = {R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6};
        // Only key1 to key6 exist on the page; each title is shown after a bullet and a space.
        for (int i = 0; i < 6; i++)
            assertEquals("\u2022 " + p104.getAsJsonArray("key_features").get(i).getAsJsonObject().get("title").getAsString(), text(page, keys[i]));

        // Four accessories: three, then one; arrows follow; a tap zooms, with the name.
        ViewPager acc = (ViewPager) page.findViewById(R.id.acc_pager);
        // Four accessories at three a page give two pages; the second holds only the fourth, index
        // 3, in acc_item1.
        assertEquals(2, acc.getAdapter().getCount());
        assertFalse(page.findViewById(R.id.product_sub_sub_menu_left_button).isShown());
        tap(page, R.id.product_sub_sub_menu_right_button);
        frames(1000);
        assertTrue(page.findViewById(R.id.product_sub_sub_menu_left_button).isShown());
        assertFalse(page.findViewById(R.id.product_sub_sub_menu_right_button).isShown());
        View accPage = shownPage(acc);
        assertFalse(accPage.findViewById(R.id.acc_item2).isShown());
        zoom(accPage.findViewById(R.id.acc_item1), p104.getAsJsonArray("accessories").get(3).getAsJsonObject().get("name").getAsString());

        // Favourite: a row added, then removed; the icon follows.
        TextView fav = (TextView) page.findViewById(R.id.product_detail_menu_btn_2);
        assertEquals(R.drawable.product_detail_icon_2, icon(fav));
        // Each tap toggles the favourite. The first adds one row with pID, title, first image and
        // the two descriptions joined by a newline; the second deletes it. The icon switches
        // between plain and full each time.
        tap(page, R.id.product_detail_menu_btn_2);
        assertEquals(Collections.singletonList("104|VW-65|img/p104_1.png|" + p104.get("desc1").getAsString() + "\n" + p104.get("desc2").getAsString()), favRows());
        assertEquals(R.drawable.product_detail_icon_2_full, icon(fav));
        tap(page, R.id.product_detail_menu_btn_2);
        assertEquals(Collections.emptyList(), favRows());
        assertEquals(R.drawable.product_detail_icon_2, icon(fav));

        // Share: the sheet lists the apps that take text; the picked one gets share_url.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.packageName = mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Send";
        mail.nonLocalizedLabel = "Mail";
        // Registered for ACTION_SEND with type text/plain, the intent the share sheet is expected
        // to resolve.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        tap(page, R.id.product_detail_menu_btn_3);
        frames(500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheet && sheet.isShowing());
        // The sheet has its own window, so its decor view is drawn to let its opening animation
        // run before the screenshot.
        frames(sheet.getWindow().getDecorView(), 500);
        screenshot(home, "products-03-share");
        // Picking the sheet's one entry should start that app with share_url as EXTRA_TEXT.
        tapItem(SetupTest.findList(sheet.getWindow().getDecorView()), 0);
        Intent shared = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.mail", shared.getComponent().getPackageName());
        assertEquals(p104.get("share_url").getAsString(), shared.getStringExtra(Intent.EXTRA_TEXT));

        // The detail web page loads detail_url.
        tap(page, R.id.product_detail_menu_btn_1);
        frames(500);
        assertSame(ProductWebFragment.class, page().getClass());
        // The web page fragment's view is the WebView itself.
        assertEquals(p104.get("detail_url").getAsString(), shadowOf((WebView) pageView()).getLastLoadedUrl());
        assertEquals("VW-65", text(root, R.id.main_title_tv));
        home.onBackPressed();
        frames(500);

        // Virtual demo, with this series and product chosen.
        tap(pageView(), R.id.product_detail_menu_btn_4);
        frames(500);
        assertSame(ARSelectFragment.class, page().getClass());
        // Series 1 and product 104 are the ones opened above.
        assertEquals(1, page().getArguments().getInt("sId"));
        assertEquals(104, page().getArguments().getInt("pId"));
    }

    /** Search from the title bar: the bar slides in, the words are typed, Enter; the results. */
    ListView search(String words) throws Exception {
        tap(root, R.id.homepage_titlebar_search);
        // After 100 ms the bar must still be sliding in; 500 ms later its animation is cleared, so
        // the slide ends between 100 and 600 ms.
        frames(100);
        View bar = pageView().findViewById(R.id.lay_search);
        assertTrue(bar.getAnimation() instanceof TranslateAnimation && !bar.getAnimation().hasEnded());
        frames(500);
        assertNull(bar.getAnimation());
        EditText field = (EditText) pageView().findViewById(R.id.edit_search);
        // The field takes focus when the bar appears.
        assertTrue(field.hasFocus());
        field.setText(words);
        // Enter is sent as a down event and an up event, as a keyboard sends it; the search runs
        // on that key.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        frames(500);
        return (ListView) pageView().findViewById(R.id.list_search);
    }

    @Test
    public void search() throws Exception {
        startHome();
        home.closeSlideMenu();
        frames(1000);

        // A key feature, in other case, across series: name, picture and two features a row.
        ListView results = search("ANTI-GLARE");
        // The words match a key feature in other case and across series. Each row shows the name,
        // a picture and two features, each with a dot in front.
        screenshot(home, "search-01-results");
        String[][] rows = {{"VW-65", "3.5 mm bezel-to-bezel", "4K UHD resolution"},
                {"TD-55", "20-point touch", "4K UHD resolution"}, {"TD-65", "20-point touch", "4K UHD resolution"}};
        assertEquals(rows.length, results.getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = results.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.txt_title));
            assertEquals("\u25CF " + rows[i][1], text(row, R.id.txt_function_1));
            assertEquals("\u25CF " + rows[i][2], text(row, R.id.txt_function_2));
            assertNotNull(((ImageView) row.findViewById(R.id.img_search)).getDrawable());
        }

        // A name; a tap opens its detail page.
        results = search("td-6");
        // td-6 matches only TD-65 by name, since TD-55 lacks that run of characters.
        assertEquals(1, results.getCount());
        tapItem(results, 0);
        frames(500);
        // TD-65 is pID 302.
        assertEquals(302, ((ProductDetailFragment) page()).pId);
        // The feature argument holds each feature line after a bullet, each line ending in a
        // newline, the last one included.
        assertEquals("\u2022 65-inch panel\n\u2022 Portrait and landscape\n\u2022 Multi-touch\n", page().getArguments().getString("feature"));
        assertEquals("TD-65", text(root, R.id.main_title_tv));
    }

    /** The card titles of a solution finder list. */
    static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        // Only children that are laid out are read, so a list longer than the screen gives only
        // its visible titles.
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(text(list.getChildAt(i), R.id.text));
        return titles;
    }

    @Test
    public void solutionFinder() throws Exception {
        startHome();
        // Menu position 1 is the Solution Finder.
        tapItem((ListView) root.findViewById(R.id.slide_list), 1);
        frames(1000);

        // Step 1: the industries of 2.json.
        assertEquals("Solution Finder", text(root, R.id.main_title_tv));
        assertEquals("Step1", text(pageView(), R.id.title_step));
        ViewGroup list = (ViewGroup) pageView().findViewById(R.id.recycleview);
        assertEquals(Arrays.asList("Retail", "Corporate", "Transportation"), titles(list));
        // Position 1 is Corporate, whose scenarios come from f2.json.
        list.getChildAt(1).performClick();
        frames(1000);

        // Step 2: the scenarios of f2.json.
        assertSame(SolutionFinderStep2Fragment.class, page().getClass());
        assertEquals("Step2", text(pageView(), R.id.title_step));
        list = (ViewGroup) pageView().findViewById(R.id.recycleview);
        assertEquals(Arrays.asList("Meeting room", "Reception"), titles(list));
        // Position 1 is Reception, whose solutions come from g22.json.
        list.getChildAt(1).performClick();
        frames(1000);

        // The solutions of g22.json in the grid, beside the chosen scenario.
        assertSame(SolutionFinderFinalFragment.class, page().getClass());
        final View page = pageView();
        assertEquals("Reception", text(page, R.id.txt_solutionfinal_title));
        // The scenario image loads off the main thread, so the test waits for it.
        waitFor(() -> ((ImageView) page.findViewById(R.id.select_image)).getDrawable() != null);
        GridView grid = (GridView) page.findViewById(R.id.product_gridview);
        assertTrue(grid.getAdapter() instanceof GridProductViewAdapter);
        assertEquals(Arrays.asList("Video Wall", "Digital Signage"), titles(grid));
        // Grid images also load off the main thread; the screenshot waits for the second one.
        waitFor(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.image)).getDrawable() != null);
        screenshot(home, "sf-01-solutions");
        // Digital Signage, the second solution, opens series 2.
        tapItem(grid, 1);
        frames(1000);

        // That solution's series page.
        assertSame(ProductFragment.class, page().getClass());
        assertEquals(2, page().getArguments().getInt("sId"));
        assertEquals("Digital Signage", text(root, R.id.main_title_tv));
        // The first product of series 2 sits in the left slot of the shown page.
        assertEquals("SD-32P", text(shownPage((ViewPager) pageView().findViewById(R.id.pager)), R.id.text_title_l));
    }
}
