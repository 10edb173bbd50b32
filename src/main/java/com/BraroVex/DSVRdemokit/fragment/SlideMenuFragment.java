/*
 * Builds the side navigation menu from the local "0.json" file and, on the first creation per
 * process while online, checks the server for newer content. The server callback compares the
 * stored last-update time with the one for the selected language, and on any difference shows the
 * update button and opens its prompt. Choosing Download queues a DownloadManager request and
 * registers a ContentObserver. Each change re-queries progress and posts it to MyHandler, which
 * unzips once on success and stores the new path and time. The field enqueue is shared across
 * these steps and is -1 while no download is queued.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.BraroVex.DSVRdemokit.Controller.Decompress;
import com.BraroVex.DSVRdemokit.Controller.FragmentSwitcher;
import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.adapter.SlideAdapter;
import com.BraroVex.DSVRdemokit.common.Language;
import com.BraroVex.DSVRdemokit.common.LanguageDetial;
import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.SlideItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SlideMenuFragment extends BaseFragment {
    private ListView list;
    private View rootView = null;
    private FragmentActivity activity;

    /**
     * These ids are compared against the id in the list click handler; MainID has no case there,
     * so selecting it only closes the menu.
     */
    public static final int MainID = 0;
    public static final int ProductID = 1;
    public static final int SolutionFinderID = 2;
    public static final int VirtualDemoID = 3;
    public static final int MyFavoriteID = 4;
    public static final int DownLoadID = 5;
    public static final int SettingsID = 6;
    public static final int ContactUsID = 7;
    private ProgressDialog progress;
    private Language serverLanguages;
    private String nowPath;
    private String downloadPath;
    /**
     * Holds the DownloadManager id of the queued request, or -1 when none is queued; success and
     * onDestroy both reset it to -1.
     */
    private long enqueue = -1;
    ArrayList<SlideItem> slideItems;
    private String serverLastTime;
    private String localLastTime;
    private String localDownPath;
    private ImageView logo;
    /**
     * Static, so it is shared by every instance; it is set before the server request, so later
     * recreations skip the check even if that request produces nothing.
     */
    static boolean isChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_slide_menu, container,
                false);
        // The button stays hidden unless the server callback finds a differing update time.
        rootView.findViewById(R.id.update_new_version).setVisibility(View.INVISIBLE);
        if (!isChecked && Util.isOnline()) {
            isChecked = true;
            // An empty default means no update was ever stored, so any server time compares
            // unequal and the update prompt is offered.
            localLastTime = SharePrefHelp.Get(getActivity(), SharePrefHelp.ShareKEY.lastTime, "");
            localDownPath = SharePrefHelp.Get(getActivity(), SharePrefHelp.ShareKEY.zipFileName, "");
            progress = Util.createProgressDialog(getActivity());
            serverLanguages = Util.getLanguage(new Runnable() {
                @Override
                public void run() {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    // The server gave no list: no update is known.
                    if (serverLanguages.data.isEmpty())
                        return;
                    // The selected language index is stored as a string and defaults to "0"; it
                    // picks the matching entry in the server list.
                    int index = Integer.parseInt(SharePrefHelp.Get(getActivity(), SharePrefHelp.ShareKEY.SelectLanguageIndex, "0"));
                    LanguageDetial serverLanguage = serverLanguages.data.get(index);
                    serverLastTime = serverLanguage.lasttime;
                    nowPath = serverLanguage.url;
                    // Any difference triggers the prompt, not only a newer time; for example, a
                    // stored "" against any server value shows the button.
                    if (!serverLastTime.equals(localLastTime)) {

                        rootView.findViewById(R.id.update_new_version).setVisibility(View.VISIBLE);
                        // Simulates a tap so the confirmation dialog opens without user action.
                        rootView.findViewById(R.id.update_new_version).performClick();
                    }

                }
            });

        }

        rootView.findViewById(R.id.update_new_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a download is queued, further taps only show a toast, so a second request
                // is never enqueued on top of the first.
                if (enqueue > 0) {
                    Toast.makeText(getActivity(), Util.getString(getActivity(), "Downloading..."), Toast.LENGTH_SHORT).show();
                } else {

                    // Download is wired to the negative button and Cancel to the positive one,
                    // which fixes where each appears in the dialog.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(Util.getString(getActivity(), "New Content Update!"))
                            .setPositiveButton(Util.getString(getActivity(), "Cancel"), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(Util.getString(getActivity(), "Download"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            DownloadFiles(nowPath);

                        }
                    }).show();
                }
            }
        });


        logo = (ImageView) rootView.findViewById(R.id.menu_logo);

        logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.Log("ray", "click " + activity.getTitle() + " " + FragmentSwitcher.curPage);
                // Only leaves when not already on the main page; curPage is updated before the new
                // activity starts, and the current activity is finished so it does not stay on the
                // back stack.
                if (FragmentSwitcher.curPage != FragmentSwitcher.Page.MainPage) {
                    FragmentSwitcher.curPage = FragmentSwitcher.Page.MainPage;
                    Util.Log("ray", "intent");
                    Intent i = new Intent(getActivity(), MainPageActivity.class);
                    startActivity(i);
                    getActivity().finish();
                }

            }
        });

        list = (ListView) rootView.findViewById(R.id.slide_list);
        JsonObject slide = Util
                .convertFileToJSON("0.json");

        // The menu logo path comes from the same JSON as the menu entries.
        Util.LoadImage(this, slide.get("logo").getAsString(), logo);
        JsonArray slidelist = slide.getAsJsonArray("submenus");

        slideItems = new ArrayList<SlideItem>();

        slideItems.clear();

        for (int x = 0; x < slidelist.size(); x++) {
            SlideItem item = new SlideItem();
            item.setIcon(slidelist.get(x).getAsJsonObject().get("icon")
                    .getAsString());
            // Each entry's "id" must match one of the ID constants above for its click to switch
            // pages.
            item.setId(slidelist.get(x).getAsJsonObject().get("id").getAsLong());
            item.setName(Util.getString(getActivity(), slidelist.get(x).getAsJsonObject().get("name")
                    .getAsString()));

            slideItems.add(item);
        }
        SlideAdapter adapter = new SlideAdapter(getActivity(), slideItems);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> item, View view,
                                    int pos, long id) {
                // The switch uses the row id the adapter reports; an id with no case switches
                // nothing and still closes the menu below.
                switch ((int) id) {
                    case ProductID:
                        FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.ProductSet);
                        break;
                    case SolutionFinderID:
                        FragmentSwitcher.Switch(activity,
                                FragmentSwitcher.Page.SolutionFinder);
                        break;
                    case VirtualDemoID:
                        FragmentSwitcher.Switch(activity,
                                FragmentSwitcher.Page.VirtualDemo);
                        break;
                    case MyFavoriteID:
                        FragmentSwitcher.Switch(activity,
                                FragmentSwitcher.Page.MyFavorite);
                        break;
                    case DownLoadID:
                        FragmentSwitcher
                                .Switch(activity,
                                        FragmentSwitcher.Page.DownLoad);
                        break;
                    case SettingsID:
                        FragmentSwitcher.Switch(activity,
                                FragmentSwitcher.Page.Settings);
                        break;
                    case ContactUsID:
                        FragmentSwitcher.Switch(activity, FragmentSwitcher.Page.ContactUs);
                        break;
                }
                // The menu is closed only when the host is MainPageActivity, since other hosts
                // have no such call.
                if (activity instanceof MainPageActivity) {
                    ((MainPageActivity) activity).closeSlideMenu();
                }
            }
        });

        updateLanguage(rootView, true);
        return rootView;
    }


    DownloadManager dm;
    DownloadChangeObserver observer;

    /**
     * Saves the URL so it can be persisted after success, and stores the file under the public
     * external folder given by the constants. Any earlier observer is unregistered first so only
     * one listens at a time. The handler is created on the calling thread, so progress messages
     * are handled on that thread's looper.
     */
    public void DownloadFiles(String path) {
        downloadPath = path;
        dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadPath));
        request.setDestinationInExternalPublicDir(Constant.DataFolder, Constant.ZipFile);

        enqueue = dm.enqueue(request);
        if (observer != null)
            getActivity().getContentResolver().unregisterContentObserver(observer);
        observer = new DownloadChangeObserver(new MyHandler(null), enqueue);
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true,
                observer);
    }

    @Override
    void setTitle() {

    }

    /**
     * Removes the queued download, cancelling it if it is still running; any failure from that
     * call is logged so teardown continues to reset enqueue and unregister the observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            dm.remove(enqueue);
        } catch (Exception e) {
            Util.Log("ray", e.getMessage());
        }
        enqueue = -1;
        if (observer != null)
            getActivity().getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Bound to one download id; every change under the watched downloads URI, including changes to
     * other downloads, re-queries only this id.
     */
    class DownloadChangeObserver extends ContentObserver {

        private long downloadId;
        private Handler handler;

        public DownloadChangeObserver(Handler handler, long downloadId) {
            super(handler);
            this.handler = handler;
            this.downloadId = downloadId;
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView(this.handler, downloadId);
        }
    }


    /**
     * Packs bytes so far into arg1, total size into arg2 and the status into obj, under message
     * code 0.
     */
    public void updateView(Handler handler, long downloadId) {

        int[] bytesAndStatus = getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],
                bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
    }

    private boolean isDownloading(int downloadStatus) {
        return DownloadManager.STATUS_RUNNING == downloadStatus;

    }

    public int[] getBytesAndStatus(long downloadId) {
        // Defaults are kept when no row matches; status 0 matches neither the running nor the
        // successful status, so the handler then does nothing.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor c = null;
        try {
            c = dm.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * A new handler is created for each download, so its success flag starts false for every
     * request.
     */
    private class MyHandler extends Handler {

        /**
         * The observer keeps firing after completion, so this flag makes the unzip and persistence
         * run only once per download.
         */
        private boolean isDL_SUCCESS = false;

        public MyHandler(ProgressBar progressBar) {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    int status = (Integer) msg.obj;
                    if (isDownloading(status)) {

                        // Total size stays -1 until the server reports it; progress is only logged
                        // here.
                        if (msg.arg2 >= 0) {
                            Util.Log("ray", msg.arg2 + " " + msg.arg1);

                        }
                    } else {
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            if (!isDL_SUCCESS) {
                                isDL_SUCCESS = true;
                                Handler handler = new Handler();
                                // The unzip and follow-up run one second later on this handler's
                                // thread.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Decompress d = new Decompress(Util.getZipFile(), Util.getDataDir());
                                        d.unzip();
                                        // The path and server time are saved only after unzipping,
                                        // so the next startup check compares against this
                                        // content's time.
                                        SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.zipFileName, downloadPath);
                                        SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.lastTime, serverLastTime);
                                        rootView.findViewById(R.id.update_new_version).setVisibility(View.INVISIBLE);
                                        // Resetting enqueue lets the update button start a new
                                        // download again.
                                        enqueue = -1;
                                        new AlertDialog.Builder(getActivity())
                                                .setMessage(Util.getString(getActivity(), "Updated done"))
                                                .setNegativeButton(Util.getString(getActivity(), "OK"), new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }
                                }, 1000);
                            }

                        }

                    }
                    break;
            }
        }
    }
}
