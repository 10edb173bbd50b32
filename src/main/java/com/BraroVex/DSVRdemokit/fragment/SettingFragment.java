/*
 * Settings screen that edits personal details kept in SharePrefHelp, picks a country by index,
 * opens language selection, and downloads a new data zip. The five text fields and the country
 * index load from preferences on creation and are written back only on Send. Update fetches the
 * server language list, compares the selected language's URL with the stored zipFileName, and on a
 * difference enqueues a DownloadManager request. A ContentObserver on the download provider
 * queries the enqueued id on each change and posts the result to MyHandler. On success, MyHandler
 * unzips the file after a delay and stores the URL, so the next check reports no update.
 */
package com.BraroVex.DSVRdemokit.fragment;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.BraroVex.DSVRdemokit.Controller.Decompress;
import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.SelectLanguageActivity;
import com.BraroVex.DSVRdemokit.common.Language;
import com.BraroVex.DSVRdemokit.common.LanguageDetial;
import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.cocosw.bottomsheet.BottomSheet;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
	private View rootView = null;
	private EditText mNameET, mEmailET, mCompanyET, mPhoneET, mAddrET;
	private Button cancel, update, send;

	private Button mLanguage;
	/**
	 * Index into countryList, or -1 while no country has been picked; it is persisted as a decimal
	 * string under the country key.
	 */
	private int saveWhich = -1;
	
	private TextView mNameTV, mEmailTV, mCompanyTV, mPhoneTV, mAddrTV,
			txt_language, txt_mark, txt_version;
	private ProgressDialog progress;
	private Button mCountry;
	Language serverLanguages = null;
	String[] countryList = Util.getCountryList();
	private FragmentActivity activity;
	/**
	 * Id returned by DownloadManager.enqueue; onDestroy removes this download and the observer
	 * queries it.
	 */
	private long enqueue;
	DownloadManager dm;
	DownloadChangeObserver observer;
	/**
	 * URL of the last installed zip, read from preferences when Update is pressed and compared
	 * with the server URL.
	 */
	String localDownPath;
	/**
	 * URL being downloaded now; written to preferences only after the zip has been unpacked.
	 */
	private String DownloadPath;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// dm stays null until DownloadFiles runs, so this catch also absorbs leaving the page
		// without any download; remove cancels a running download and deletes its file.
		try {
			dm.remove(enqueue);
		} catch (Exception e) {
			Util.Log("ray", e.getMessage());
		}
		// Unregistering stops the observer from posting to the handler after the page is gone.
		if (observer != null)
			getActivity().getContentResolver().unregisterContentObserver(observer);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_settings, container,
				false);
		Util.SendTracker(getActivity(), "setting");
		mNameTV = (TextView) rootView.findViewById(R.id.name_tv);
		mEmailTV = (TextView) rootView.findViewById(R.id.email_tv);
		mCompanyTV = (TextView) rootView.findViewById(R.id.company_tv);
		mPhoneTV = (TextView) rootView.findViewById(R.id.phone_tv);
		mAddrTV = (TextView) rootView.findViewById(R.id.address_tv);
		txt_mark = (TextView) rootView.findViewById(R.id.txt_mark);
		txt_language = (TextView) rootView.findViewById(R.id.txt_language);
		txt_version = (TextView) rootView.findViewById(R.id.txt_version);
		PackageManager manager = getActivity().getPackageManager();
		// Shown when the package lookup fails.
		String versionName = "0.0";
		try {
			versionName = manager.getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		txt_version.setText(versionName);
		mNameET = (EditText) rootView.findViewById(R.id.name_editv);
		mNameET.setText(SharePrefHelp.Get(getActivity(),
				SharePrefHelp.ShareKEY.name, ""));

		mEmailET = (EditText) rootView.findViewById(R.id.email_editv);
		mEmailET.setText(SharePrefHelp.Get(getActivity(),
				SharePrefHelp.ShareKEY.email, ""));

		mCompanyET = (EditText) rootView.findViewById(R.id.company_editv);
		mCompanyET.setText(SharePrefHelp.Get(getActivity(),
				SharePrefHelp.ShareKEY.company, ""));

		mPhoneET = (EditText) rootView.findViewById(R.id.phone_editv);
		mPhoneET.setText(SharePrefHelp.Get(getActivity(),
				SharePrefHelp.ShareKEY.phone, ""));

		mAddrET = (EditText) rootView.findViewById(R.id.address_editv);
		mAddrET.setText(SharePrefHelp.Get(getActivity(),
				SharePrefHelp.ShareKEY.addr, ""));

		mCountry = (Button) rootView.findViewById(R.id.btn_country);
		// The stored string is parsed back to the index; the "-1" default keeps the placeholder
		// label.
		saveWhich = Integer.parseInt(SharePrefHelp.Get(getActivity(),
				SharePrefHelp.ShareKEY.country, "-1"));
		if (saveWhich < 0)
			mCountry.setText(Util.getString(getActivity(), "Country"));
		else
			mCountry.setText(countryList[saveWhich]);
		mCountry.setOnClickListener(this);

		mLanguage = (Button) rootView.findViewById(R.id.langauage_but);

		cancel = (Button) rootView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		update = (Button) rootView.findViewById(R.id.update);
		update.setOnClickListener(this);

		send = (Button) rootView.findViewById(R.id.send);
		send.setOnClickListener(this);
		mLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						getActivity());
				dialog.setMessage(Util.getString(getActivity(),
						"Choose Language"));

				dialog.setNegativeButton(Util.getString(getActivity(),
						"Cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();

							}
						});

				dialog.setPositiveButton(Util.getString(getActivity(),
						"select"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// Confirming replaces this screen with SelectLanguageActivity and
								// finishes the current activity.
								Intent i = new Intent(activity,
										SelectLanguageActivity.class);
								startActivity(i);
								activity.finish();
							}
						}).show();

			}
		});

		BindData();
		updateLanguage(rootView, true);
		return rootView;

	}

	private void setEditTextListener() {
		mNameET.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						mNameET.clearFocus();
						mEmailET.requestFocus();

						return true;
					}
				}
				return false;
			}
		});
		mEmailET.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						mEmailET.clearFocus();
						mCompanyET.requestFocus();

						return true;
					}
				}
				return false;
			}
		});
		mCompanyET.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						mCompanyET.clearFocus();
						mPhoneET.requestFocus();

						return true;
					}
				}
				return false;
			}
		});
		mPhoneET.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						mPhoneET.clearFocus();
						mAddrET.requestFocus();

						return true;
					}
				}
				return false;
			}
		});

	}

	private void BindData() {

		mNameTV.setText(Util.getString(getActivity(), "Name"));
		txt_language.setText(Util.getString(getActivity(), "language"));
		mLanguage.setText(Util.getString(getActivity(), "select"));
		mEmailTV.setText(Util.getString(getActivity(), "Email"));
		mCompanyTV.setText(Util.getString(getActivity(), "Company"));
		mPhoneTV.setText(Util.getString(getActivity(), "Phone"));
		mAddrTV.setText(Util.getString(getActivity(), "Address"));
		cancel.setText(Util.getString(getActivity(), "Back"));
		update.setText(Util.getString(getActivity(), "Update"));
		send.setText(Util.getString(getActivity(), "Sent"));
	}

	@Override
	void setTitle() {
		if (activity instanceof MainPageActivity) {
			((MainPageActivity) activity).setTitle(
					Util.getString(getActivity(), "Setting"),
					Util.getString(getActivity(),
							"You can modify it for basic personal information"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(cancel)) {
			Intent i = new Intent(getActivity(), MainPageActivity.class);

			startActivity(i);
			getActivity().finish();
		} else if (v.equals(send)) {
			String name = mNameET.getText().toString();
			String email = mEmailET.getText().toString();
			String company = mCompanyET.getText().toString();
			String phone = mPhoneET.getText().toString();
			String addr = mAddrET.getText().toString();
			// Nothing is saved only when every field is empty and no country was picked; otherwise
			// all six keys are overwritten, so with only a phone typed, name, email, company and
			// address are stored as empty strings.
			if (name.isEmpty() && email.isEmpty() && company.isEmpty()
					&& phone.isEmpty() && addr.isEmpty() && saveWhich < 0)
			{
				Util.showDialog(getActivity(), "", "No information updated.",
						"OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();

							}
						}, null, null);

			} else {
				SharePrefHelp
						.Set(getActivity(), SharePrefHelp.ShareKEY.name, name);
				SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.email,
						email);
				SharePrefHelp.Set(getActivity(),
						SharePrefHelp.ShareKEY.company, company);
				SharePrefHelp
						.Set(getActivity(), SharePrefHelp.ShareKEY.phone, phone);
				SharePrefHelp.Set(getActivity(), SharePrefHelp.ShareKEY.addr,
						addr);
				// A country chosen in the sheet becomes permanent only here; leaving without Send
				// keeps the old value.
				SharePrefHelp.Set(getActivity(),
						SharePrefHelp.ShareKEY.country, saveWhich + "");
				new AlertDialog.Builder(getActivity())
						.setMessage(
								Util.getString(getActivity(),
										"Information updated"))
						.setNegativeButton(
								Util.getString(getActivity(), "OK"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										dialog.dismiss();

									}
								}).show();
			}
		} else if (v.equals(mCountry)) {
			showCountryList(mCountry);

		} else if (v.equals(update)) {
			localDownPath = SharePrefHelp.Get(getActivity(),
					SharePrefHelp.ShareKEY.zipFileName, "");
			Util.Log("ray", "localDownPath = " + localDownPath);
			// The dialog is dismissed in the callback before checkUpdate runs.
			progress = Util.createProgressDialog(getActivity());
			// checkUpdate reads serverLanguages, so the callback must run only after this
			// assignment has returned.
			serverLanguages = Util.getLanguage(new Runnable() {

				@Override
				public void run() {
					if (progress != null)
						progress.dismiss();

					checkUpdate();

				}
			});
		}
	}

	private void checkUpdate() {
		// An empty language list is treated as a failed fetch and stops the check.
		if (serverLanguages.data.isEmpty()) {
			Toast.makeText(getActivity(), "Please check your wifi connection!!",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The language chosen earlier is stored as a position in the server list, default 0, and
		// selects which URL to compare.
		int selectLanguageIndex = Integer.parseInt(SharePrefHelp.Get(
				getActivity(), SharePrefHelp.ShareKEY.SelectLanguageIndex, "0"));
		LanguageDetial serverLanguage = serverLanguages.data
				.get(selectLanguageIndex);
		String nowPath = serverLanguage.url;
		// With no zip recorded localDownPath is "", so the first check downloads unless the URL is
		// empty too.
		if (nowPath.equals(localDownPath)) {
			new AlertDialog.Builder(getActivity())
					.setMessage(
							Util.getString(getActivity(), "No updated"))
					.setNegativeButton(Util.getString(getActivity(), "OK"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

								}
							}).show();
			return;
		}

		DownloadFiles(nowPath);
	}

	public void DownloadFiles(String path) {
		// Kept in a field so the success handler can store it as the installed zip URL.
		DownloadPath = path;
		dm = (DownloadManager) getActivity().getSystemService(
				Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(DownloadPath));
		// The download always goes to the same public path, Constant.DataFolder/Constant.ZipFile,
		// which the unzip step later reads through Util.getZipFile.
		request.setDestinationInExternalPublicDir(Constant.DataFolder, Constant.ZipFile);
		enqueue = dm.enqueue(request);

		// Only one observer listens at a time; a repeated Update drops the previous one before
		// watching the new id.
		if (observer != null)
			getActivity().getContentResolver().unregisterContentObserver(observer);
		observer = new DownloadChangeObserver(new MyHandler(null), enqueue);
		// With descendants included, any change under the app's downloads triggers a query, and
		// the observer filters by its own id.
		getActivity().getContentResolver().registerContentObserver(
				Uri.parse("content://downloads/my_downloads"), true,
				observer);

	}

	/**
	 * Created on the UI thread, so messages and the unzip run there; message 0 carries the status
	 * in obj, bytes so far in arg1 and total bytes in arg2.
	 */
	private class MyHandler extends Handler {
		/**
		 * The observer fires many times after completion, so this flag lets the success branch run
		 * once per handler.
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
					// Total size is -1 while unknown, so progress is logged only once the server
					// has reported a length.
					if (msg.arg2 >= 0) {
						Util.Log("ray", msg.arg2 + " " + msg.arg1);
					}
					break;
				} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
					if (!isDL_SUCCESS) {
						isDL_SUCCESS = true;
						// The unzip waits 1000 ms after success is first seen.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The page was closed during the delay and its download removed.
								if (getActivity() == null)
									return;
								Decompress unzip = new Decompress(
										Util.getZipFile(), Util.getDataDir());
								unzip.unzip();
								// Recording the URL only after unzip means a failed unpack leaves
								// the old value and Update will try again.
								SharePrefHelp.Set(
										getActivity(),
										SharePrefHelp.ShareKEY.zipFileName,
										DownloadPath);

								new AlertDialog.Builder(getActivity())
										.setMessage(
												Util.getString(getActivity(),
														"Updated done"))
										.setNegativeButton(
												Util.getString(getActivity(),
														"OK"),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														dialog.dismiss();

													}
												}).show();
							}
						}, 1000);
					}

				}
				break;
			}
		}
	}

	// To know the progress
	class DownloadChangeObserver extends ContentObserver {
		/**
		 * Handler passed to super so onChange runs on its thread, which is then reused to deliver
		 * the query result.
		 */
		private Handler handler;
		private long downloadId;

		/**
		 * Creates a content observer.
		 * 
		 * @param handler
		 *            The handler to run {@link #onChange} on, or null if none.
		 */
		public DownloadChangeObserver(Handler handler, long downloadId) {
			super(handler);
			this.handler = handler;
			this.downloadId = downloadId;
		}

		@Override
		public void onChange(boolean selfChange) {
			// Each change re-queries the download, so one message is sent per notification whether
			// or not progress moved.
			updateView(handler, downloadId);
		}
	}

	public int[] getBytesAndStatus(long downloadId) {
		// Defaults are returned when no row matches: unknown byte counts (-1) and status 0, which
		// neither isDownloading nor the success branch handles.
		int[] bytesAndStatus = new int[] { -1, -1, 0 };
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
			// The cursor is closed even when a column lookup throws.
			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}

	public void updateView(Handler handler, long downloadId) {

		int[] bytesAndStatus = getBytesAndStatus(downloadId);
		// Packs bytes so far, total and status into arg1, arg2 and obj of message 0 for MyHandler.
		handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],
				bytesAndStatus[1], bytesAndStatus[2]));
	}

	/**
	 * Only STATUS_RUNNING counts as downloading; pending and paused return false.
	 */
	private boolean isDownloading(int status) {
		boolean flag = false;
		switch (status) {
		case DownloadManager.STATUS_RUNNING:

			flag = true;
			break;
		}
		return flag;
	}

	private void showCountryList(final Button mCountry) {
		BottomSheet.Builder bottomSheet = new BottomSheet.Builder(getActivity())
				.title(Util.getString(getActivity(), "Country"));
		// Each sheet item's id is its array index, so the listener's which is used directly as the
		// index into countryList.
		for (int i = 0; i < countryList.length; i++) {
			bottomSheet.sheet(i, countryList[i]);
		}
		bottomSheet.listener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The pick updates only the field and the label; it is saved to preferences on
				// Send.
				saveWhich = which;
				mCountry.setText(countryList[saveWhich]);
			}
		}).show();
	}

}
