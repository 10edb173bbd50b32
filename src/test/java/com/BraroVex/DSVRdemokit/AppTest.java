package com.BraroVex.DSVRdemokit;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.Decompress;
import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.common.Language;
import com.BraroVex.DSVRdemokit.common.LanguageDetial;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.fragment.SlideMenuFragment;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric as the system would: the Application from the manifest, activities
 * built from the intents the app starts, the download manager's part, and the content server
 * stand-in on this machine (the "WebMainPath" setting points the app at it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = AppTest.LegacyStorageRequest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    static ContentServer server;

    /**
     * The device's part on legacy storage: the public folder is accepted as a destination.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    protected final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null)
            server = ContentServer.start(0, new File("stubs/server/data"));
        System.setProperty("WebMainPath", server.baseUrl());
        // The app's static state lives as long as the process; each test starts as a new install.
        Util.ReloadTextLanguage();
        FragmentSwitcher.curPage = FragmentSwitcher.Page.MainPage;
        java.lang.reflect.Field checked = SlideMenuFragment.class.getDeclaredField("isChecked");
        checked.setAccessible(true);
        checked.set(null, false);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Lets worker threads (language fetch, Volley, Glide) finish, then runs what they posted.
     */
    protected void idle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Idles until the condition holds; worker threads may take a while on a loaded machine.
     */
    protected void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(context(), cls));
    }

    /**
     * The system's part when an activity starts another: the new one is built from the intent and
     * the ones that finished are stopped and destroyed.
     */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null)
            return null;
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                controllers.remove(c);
            }
        }
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The download manager's part: fetches each waiting request into its destination, marks it
     * done and tells the app's observers.
     */
    protected void serveDownloads(Activity activity) throws Exception {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id = 0; id < 100; id++) {
            DownloadManager.Request request = shadowOf(dm).getRequest(id);
            if (request == null)
                continue;
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            if (shadow.getStatus() == DownloadManager.STATUS_SUCCESSFUL)
                continue;
            File dest = new File(shadow.getDestination().getPath());
            dest.getParentFile().mkdirs();
            long size = 0;
            try (InputStream in = new URL(shadow.getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    size += n;
                }
            }
            shadow.setTotalSize(size);
            shadow.setBytesSoFar(size);
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
        context().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        idleFor(1500);
    }

    /** What still listens to the download manager's changes. */
    protected java.util.Collection<android.database.ContentObserver> downloadObservers() {
        return shadowOf(context().getContentResolver()).getContentObservers(Uri.parse("content://downloads/my_downloads"));
    }

    /**
     * Puts a language's content in place the way setup leaves it: the zip from the stand-in
     * unzipped into the data folder, the chosen entry of the server's list and the setup flag saved.
     */
    protected void installContent(String lang) throws Exception {
        Language list;
        try (Reader reader = new InputStreamReader(new URL(server.baseUrl() + "init").openStream(), "UTF-8")) {
            list = new Gson().fromJson(reader, Language.class);
        }
        int index = 0;
        while (!list.data.get(index).name.equals(lang))
            index++;
        LanguageDetial entry = list.data.get(index);
        File zip = new File(Util.getZipFile());
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(entry.url).openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        new Decompress(Util.getZipFile(), Util.getDataDir()).unzip();
        SharePrefHelp.SetSelectLanguage(context(), lang);
        SharePrefHelp.Set(context(), SharePrefHelp.ShareKEY.SelectLanguageIndex, "" + index);
        SharePrefHelp.Set(context(), SharePrefHelp.ShareKEY.zipFileName, entry.url);
        SharePrefHelp.Set(context(), SharePrefHelp.ShareKEY.lastTime, entry.lasttime);
        SharePrefHelp.SetSetupDataAlready(context(), true);
        Util.ReloadTextLanguage();
    }

    /**
     * The launcher activity named by the manifest, started as the system starts an app.
     */
    protected Activity launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * A new user on the language screen: opens the list, picks the language and confirms.
     */
    protected void pickLanguage(Activity activity, String lang) {
        click(activity.getWindow().getDecorView(), R.id.spinner);
        AdapterView<?> list = sheet();
        for (int i = 0; i < list.getCount(); i++)
            if (((MenuItem) list.getItemAtPosition(i)).getTitle().toString().equals(Util.GetLanguageTotalString(activity, lang)))
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The list of the bottom sheet that shows next.
     */
    protected AdapterView<?> sheet() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        return findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    protected static AdapterView<?> findList(View view) {
        if (view instanceof AdapterView)
            return (AdapterView<?>) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        return null;
    }

    /**
     * Picks the drawer menu entry with this id (SlideMenuFragment's page ids).
     */
    protected void menu(Activity home, long id) {
        AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.slide_list);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemIdAtPosition(i) == id)
                list.performItemClick(list.getChildAt(i), i, id);
        idle();
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null)
            throw new AssertionError("no view " + id);
        v.performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Draws the activity's window, and the latest dialog when one shows, into target/screens.
     */
    protected void screenshot(Activity activity, String name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            save(dialog.getWindow().getDecorView(), name + "-dialog");
    }

    private static void save(View view, String name) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0)
            return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
