package com.BraroVex.DSVRdemokit.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ImageView;

import com.BraroVex.DSVRdemokit.BenQTVApplication;
import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.data.SeriesData;
import com.bumptech.glide.Glide;
import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.bottomsheet.BottomSheetHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class Util {
    /**
     * The downloaded content's text table: a JSON object from English key to the chosen
     * language's text.
     */
    static final String TextTable = "language.json";

    private static HashMap<String, String> texts;

    public static void Log(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int changeDpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void SaveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log("Util", "SaveBitmap " + path + ": " + e);
        }
    }

    // Content paths: the download requests write into the public folder Constant.DataFolder.

    private static File getFolder() {
        return Environment.getExternalStoragePublicDirectory(Constant.DataFolder);
    }

    public static String getZipFile() {
        return getFolder() + "/" + Constant.ZipFile;
    }

    public static String getDataDir() {
        return getFolder() + "/" + Constant.ZipDataFolder;
    }

    public static boolean isZipFolderExists() {
        return new File(getDataDir()).exists();
    }

    public static void deleteZipFolder() {
        delete(new File(getDataDir()));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    private static Reader openReader(File file) throws IOException {
        return new InputStreamReader(new FileInputStream(file), "UTF-8");
    }

    public static JsonObject convertFileToJSON(String name) {
        try (Reader reader = openReader(new File(getDataDir() + name))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            Log("Util", "convertFileToJSON " + name + ": " + e);
            return new JsonObject();
        }
    }

    public static void LoadImage(Context context, String name, ImageView view) {
        Glide.with(context).load(new File(getDataDir() + name)).into(view);
    }

    public static void LoadImage(Fragment fragment, String name, ImageView view) {
        Glide.with(fragment).load(new File(getDataDir() + name)).into(view);
    }

    // Texts

    /**
     * The chosen language's text for an English key, or the key itself when the table has none.
     */
    public static String getString(Context context, String key) {
        if (texts == null)
            ReloadTextLanguage();
        String text = texts.get(key);
        return text == null ? key : text;
    }

    /**
     * (Re)reads the text table from the downloaded content; without content the table is empty.
     */
    public static void ReloadTextLanguage() {
        texts = new HashMap<>();
        File file = new File(getDataDir() + TextTable);
        if (!file.exists())
            return;
        try (Reader reader = openReader(file)) {
            texts = new Gson().fromJson(reader, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (IOException e) {
            Log("Util", "ReloadTextLanguage: " + e);
        }
    }

    /**
     * A language entry's name (a language tag such as "en" or "de") as its full display name in
     * that language.
     */
    public static String GetLanguageTotalString(Context context, String name) {
        Locale locale = Locale.forLanguageTag(name);
        String total = locale.getDisplayName(locale);
        if (total.isEmpty())
            return name;
        return total.substring(0, 1).toUpperCase(locale) + total.substring(1);
    }

    // Content server

    /**
     * The language list URL. The system property "WebMainPath" points it at another server, such
     * as one on this machine.
     */
    public static String getWebInitUrl(Context context, String lang) {
        return System.getProperty("WebMainPath", Constant.WebMainPath) + "init?lang=" + lang;
    }

    /**
     * Fetches the language list, or gives null when the fetch fails, then runs done on the main
     * thread. Called on the main thread, it fetches on a worker and returns at once the Language
     * that the worker fills before done runs.
     */
    public static Language getLanguage(final Runnable done) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Language language = fetchLanguage();
            main.post(done);
            return language;
        }
        final Language language = new Language();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Language fetched = fetchLanguage();
                if (fetched != null) {
                    language.returnCode = fetched.returnCode;
                    language.errorMsg = fetched.errorMsg;
                    language.data.addAll(fetched.data);
                }
                main.post(done);
            }
        }).start();
        return language;
    }

    private static Language fetchLanguage() {
        Context context = BenQTVApplication.getInstance();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(getWebInitUrl(context, SharePrefHelp.GetSelectLanguage(context)));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return new Gson().fromJson(reader, Language.class);
            }
        } catch (Exception e) {
            Log("Util", "getLanguage: " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) BenQTVApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // UI helpers

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(getString(context, "Loading..."));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void showDialog(Context context, String title, String message,
                                  String positiveText, DialogInterface.OnClickListener positiveListener,
                                  String negativeText, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(getString(context, message));
        if (title != null && !title.isEmpty())
            builder.setTitle(getString(context, title));
        if (positiveText != null)
            builder.setPositiveButton(getString(context, positiveText), positiveListener);
        if (negativeText != null)
            builder.setNegativeButton(getString(context, negativeText), negativeListener);
        builder.show();
    }

    public static void ShowBottomSheet(Activity activity, Button button, String title, String[] items) {
        ShowBottomSheet(activity, button, title, items, null);
    }

    /**
     * Shows items in a bottom sheet; the picked item's text goes into the button, then after runs.
     */
    public static void ShowBottomSheet(Activity activity, final Button button, String title,
                                       final String[] items, final Runnable after) {
        BottomSheet.Builder builder = new BottomSheet.Builder(activity);
        if (title != null)
            builder.title(title);
        for (int i = 0; i < items.length; i++)
            builder.sheet(i, items[i]);
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                button.setText(items[which]);
                if (after != null)
                    after.run();
            }
        }).show();
    }

    public static void showShareActions(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        BottomSheetHelper.shareAction(activity, intent).show();
    }

    /**
     * Country names in English, sorted; settings store a position in this list.
     */
    public static String[] getCountryList() {
        ArrayList<String> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries())
            countries.add(new Locale("", code).getDisplayCountry(Locale.ENGLISH));
        Collections.sort(countries);
        return countries.toArray(new String[countries.size()]);
    }

    // Virtual demo: 3.json lists the series; each series file holds its products.

    public static ArrayList<SeriesData> listSeries() {
        JsonArray series = convertFileToJSON("3.json").getAsJsonArray("series");
        return new Gson().fromJson(series, new TypeToken<ArrayList<SeriesData>>() {
        }.getType());
    }

    /**
     * The position of series sid (file "s" + sid + ".json") in the list, 0 when absent.
     */
    public static int Sid2Index(ArrayList<SeriesData> list, int sid) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).filename.equals("s" + sid + ".json"))
                return i;
        return 0;
    }

    /**
     * The position of product pid in a series' products, 0 when absent.
     */
    public static int FindPid2Index(JsonArray products, int pid) {
        for (int i = 0; i < products.size(); i++)
            if (products.get(i).getAsJsonObject().get("pid").getAsInt() == pid)
                return i;
        return 0;
    }

    /**
     * Whether the series at index allows more than one row of displays: its file says "allsize":
     * "1".
     */
    public static boolean IsShowAllSize(int index, Button seriesButton) {
        JsonObject series = convertFileToJSON(listSeries().get(index).filename);
        return series.get("allsize").getAsString().equals("1");
    }

    /**
     * Stand-in for the analytics service, which is not part of this app: logs the screen name.
     */
    public static void SendTracker(Context context, String screen) {
        Log("Tracker", screen);
    }
}
