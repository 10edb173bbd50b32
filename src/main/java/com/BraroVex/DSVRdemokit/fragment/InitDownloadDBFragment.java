/*
 * Downloads a zip archive from the URL passed in the fragment arguments, shows its progress,
 * unzips it, and then lets the user continue to QuestionRegFragment. onViewCreated queues the
 * download with DownloadManager and registers DownloadChangeObserver on the downloads provider.
 * Each change notification calls updateView, which queries this download's bytes and status and
 * posts them to MyHandler on the main thread to drive the progress bar. The first successful
 * status triggers a delayed unzip, reveals the OK button and stores the download URL and time in
 * preferences. onStop reads isDL_SUCCESS: after success it clears favourites, otherwise it cancels
 * the download and finishes the activity.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.Controller.Decompress;
import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.MyFavDBHelper;
import com.BraroVex.DSVRdemokit.data.ProductItem;

import java.util.ArrayList;

public class InitDownloadDBFragment extends BaseFragment {

	private View rootView;
    private Button mOkBtn;
	private ProgressBar mProgress;
	private TextView mTitle;
	private TextView mDesc;

    /**
     * Id returned by DownloadManager.enqueue; the observer filters queries by it and onStop
     * cancels the download with it.
     */
    private long enqueue;
    private DownloadManager dm;
    private String DownloadPath;
	private	String BundleLastTime;
    private MyFavDBHelper myFavDBHelper;
    /**
     * Set once the first successful status is handled, so later notifications cannot unzip again;
     * onStop also branches on it.
     */
    private boolean isDL_SUCCESS = false;
    private DownloadChangeObserver observer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_init_download_db, container, false);

        mOkBtn = (Button)rootView.findViewById(R.id.buttonOK);
	    mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		mTitle = (TextView) rootView.findViewById(R.id.big_title);
		mDesc = (TextView) rootView.findViewById(R.id.small_title);

        // Both values come from the arguments, so the fragment must be created with an arguments
        // Bundle or these calls throw.
        DownloadPath = getArguments().getString(Constant.BundleInitDownloadPath);
		BundleLastTime = getArguments().getString(Constant.BundleLastTime);
        isDL_SUCCESS = false;

        if(Util.isZipFolderExists())
            Util.deleteZipFolder();

		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops a second tap from committing another replace
				// transaction.
				mOkBtn.setEnabled(false);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft= fm.beginTransaction();
				QuestionRegFragment f = new QuestionRegFragment();
                // commitAllowingStateLoss lets the replace run even if the activity has already
                // saved its state.
                ft.replace(R.id.main, f).commitAllowingStateLoss();
			}
		});
		updateLanguage(rootView, true);
		return rootView;
	}

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        // parse download path and filename string
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(DownloadPath));

        // The file lands in public external storage as Constant.ZipFile under Constant.DataFolder.
        request.setDestinationInExternalPublicDir(Constant.DataFolder, Constant.ZipFile);

        //queue download
        enqueue = dm.enqueue(request);
		// The handler is created on the main thread, so both onChange and handleMessage run on the
		// main looper.
		observer = new DownloadChangeObserver(new MyHandler(mProgress), enqueue);
		// Passing true for descendants means a change to any of this app's downloads triggers a
		// query, but the query is filtered by id, so it always reports this download.
		getActivity().getContentResolver()
				.registerContentObserver(
						Uri.parse("content://downloads/my_downloads"), true,
						observer);

    }

    @Override
    void setTitle() {
    }

	/**
	 * Returns {bytes so far, total bytes, status}; if no row matches, the defaults {-1, -1, 0}
	 * remain, and status 0 matches no branch in MyHandler, so the bar is left alone.
	 */
	public int[] getBytesAndStatus(long downloadId) {
		int[] bytesAndStatus = new int[] { -1, -1, 0 };
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor c = null;

		try {
			c = dm.query(query);
			if (c != null && c.moveToFirst()) {

				bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				// DownloadManager reports -1 here until the total size is known.
				bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}


	public void updateView(Handler handler, long downloadID) {
		int[] bytesAndStatus = getBytesAndStatus(downloadID);
		// Bytes go in arg1, total in arg2 and the boxed status in obj; what 0 selects the progress
		// branch of handleMessage.
		handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
	}

	/**
	 * Only STATUS_RUNNING counts, so pending or paused downloads fall through every branch and
	 * leave the bar unchanged.
	 */
	private boolean isDownloading(int downloadStatus) {
		if (DownloadManager.STATUS_RUNNING == downloadStatus) {
			return true;
		}
		return false;
	}

	private class MyHandler extends Handler {

		private ProgressBar progress;

		public MyHandler(ProgressBar progress) {
			this.progress = progress;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:

					int status = (Integer) msg.obj;
					if (isDownloading(status)) {
						progress.setVisibility(View.VISIBLE);
						// Max and progress are reset first, so with an unknown total (arg2 of -1)
						// the bar stays at 0.
						progress.setMax(0);
						progress.setProgress(0);
						if (msg.arg2 >= 0) {
							progress.setIndeterminate(false);
							progress.setMax(msg.arg2);
							// Bytes are scaled to 80% so the bar stops short until the unzip fills
							// it, e.g. 5,000 of 10,000 bytes gives 4,000, which is 40%, and a
							// finished download reads 80%.
							progress.setProgress((int)(msg.arg1*0.80f));
						}

					} else if (status == DownloadManager.STATUS_FAILED) {
						progress.setVisibility(View.GONE);
						progress.setMax(0);
						progress.setProgress(0);
					} else if (status == DownloadManager.STATUS_SUCCESSFUL) {

						if(!isDL_SUCCESS) {
							isDL_SUCCESS = true;

							// This handler is created on the main looper, so the unzip runs on the
							// main thread 1000 ms later.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {

									Decompress decompress = new Decompress(Util.getZipFile(), Util.getDataDir());
									decompress.unzip();

									// Max is reset to 100 here, so the bar shows full whatever the
									// byte total was.
									progress.setMax(100);
									progress.setProgress(100);


									mOkBtn.setVisibility(View.VISIBLE);
									// The screen may have been left during the delay; its views keep a context.
									SharePrefHelp.Set(rootView.getContext(), SharePrefHelp.ShareKEY.zipFileName, DownloadPath);
						    		SharePrefHelp.Set(rootView.getContext(), SharePrefHelp.ShareKEY.lastTime, BundleLastTime);

								}
							}, 1000);
						}
					}
					break;
			}
		}
	}



	/**
	 * Each onChange calls updateView; the handler given to super makes the provider deliver
	 * onChange on the main thread.
	 */
	class DownloadChangeObserver extends ContentObserver {
		private Handler handler;
		private long downloadId;
		public DownloadChangeObserver(Handler handler, long downloadId) {
			super(handler);
			this.handler = handler;
			this.downloadId = downloadId;
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView(handler, downloadId);
		}
	}

    @Override
    public void onStop(){
        super.onStop();
        Log.i("ray", "onStop");
        // Leaving the screen mid-download abandons setup: the download is cancelled and the
        // activity finished.
        if(isDL_SUCCESS) {

            //delete all fav data from fav table
            myFavDBHelper = MyFavDBHelper.getInstance(getActivity().getApplicationContext());
            ArrayList<ProductItem> favProductList = myFavDBHelper.getFavList();
            for (ProductItem pi : favProductList) {
                // Each favourite is deleted individually by its id, so every row returned by
                // getFavList is removed.
                MyFavDBHelper.deleteFavWithFavID(pi.id);
            }
        }else{
            try {
                // Any exception from remove is only logged, so finish still runs.
                dm.remove(enqueue);
            }catch (Exception e){
                Log.i("ray",e.getMessage());
            }
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("ray", "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("ray", "onDestroyView");
        // This pairs with the registration in onViewCreated.
        getActivity().getContentResolver().unregisterContentObserver(observer);
    }
}
