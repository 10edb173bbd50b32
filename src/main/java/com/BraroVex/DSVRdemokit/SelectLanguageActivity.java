/*
 * First-run screen where the user picks a content language and starts the initial data download.
 * Tapping the button shows a progress dialog and fetches the language list on a new thread with
 * Util.getLanguage. Its callback runs doDownload, which lists the language names in a bottom
 * sheet. After a confirmation dialog, doChangeLanguage stores the choice in preferences and
 * replaces R.id.main with an InitDownloadDBFragment that carries the chosen entry's url and
 * lasttime. The back key is swallowed, so this screen cannot be left with back.
 */
package com.BraroVex.DSVRdemokit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;
import com.BraroVex.DSVRdemokit.common.Language;
import com.BraroVex.DSVRdemokit.common.LanguageDetial;
import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.fragment.InitDownloadDBFragment;
import com.cocosw.bottomsheet.BottomSheet;

public class SelectLanguageActivity extends BaseActivity {
	Button mSpinner;
	
	
	private ProgressDialog progress;

	
	private Language language = null;

	
	
	/**
	 * The manager, transaction and download fragment are built once in onCreate and used later by
	 * doChangeLanguage.
	 */
	private FragmentManager fm;
	private FragmentTransaction ft;
	private InitDownloadDBFragment f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_language);
		
		
		
		// Keeps the screen on while the language list loads and the download runs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		mSpinner = (Button) findViewById(R.id.spinner);


		 fm = getSupportFragmentManager();
		 ft = fm.beginTransaction();
		 f = new InitDownloadDBFragment();
	
		mSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress = Util.createProgressDialog(SelectLanguageActivity.this);
				new Thread(new Runnable() {
					public void run() {
						// The field is written on the worker thread and read by doDownload and
						// doChangeLanguage.
						language = Util.getLanguage(new Runnable(){
							@Override
							public void run() {
								doDownload();
									if(progress!=null)
								progress.dismiss();
						}});
				}
			}).start();
	
			}
			
		});
		
		updateLanguage(true);
	}

	private void doDownload() {
		{
			// A null language means the list could not be fetched, so a toast is shown instead of
			// the sheet.
			if (language == null) {
				Toast.makeText(SelectLanguageActivity.this,
						"Please check your wifi connection!!",
						Toast.LENGTH_LONG).show();
				return;
			}

			BottomSheet.Builder bs = new BottomSheet.Builder(
					SelectLanguageActivity.this)
					.title(Util.getString(SelectLanguageActivity.this, "Choose Language"));
			for (int i = 0; i < language.data.size(); i++) {
				LanguageDetial detial = language.data.get(i);
				// Each sheet item's id is its list index. The listener receives it as which and
				// uses it to index language.data.
				bs.sheet(i, Util.GetLanguageTotalString(SelectLanguageActivity.this, detial.name));
			}

			bs.listener(new DialogInterface.OnClickListener() {

				@SuppressWarnings("deprecation")
				public void onClick(DialogInterface dialog, final int which) {
					// Copied into a final local because the inner dialog listeners declare their
					// own which parameter.
					final int select = which;
					// If setup has finished and the picked name equals the stored language, the
					// dialog offers "Update" to download again. Otherwise the dialog warns that
					// the choice is hard to change later. Both confirm buttons lead to
					// doChangeLanguage.
					if (SharePrefHelp.IsSetupDataAlready(SelectLanguageActivity.this) &&
							SharePrefHelp.GetSelectLanguage(getApplicationContext()).equals(language.data.get(which).name)) {

						new AlertDialog.Builder(SelectLanguageActivity.this)
								.setTitle(Util.getString(SelectLanguageActivity.this, "Choose Language"))
								.setMessage(Util.getString(SelectLanguageActivity.this,"The language you choose is already used in current mode."))
								.setPositiveButton(Util.getString(SelectLanguageActivity.this, "Update"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												doChangeLanguage(select);
											}
										})
								.setNegativeButton(Util.getString(SelectLanguageActivity.this, "Cancel"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										})
								.show();
					} else {
					new AlertDialog.Builder(SelectLanguageActivity.this)
							.setTitle(Util.getString(SelectLanguageActivity.this, "Choose Language"))
							.setMessage(Util.getString(SelectLanguageActivity.this, "Please make sure your language. If you want to change language after the setting complete. Please reinstall the program."))							
							.setPositiveButton(Util.getString(SelectLanguageActivity.this, "OK"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											doChangeLanguage(select);
										}
									})
							.setNegativeButton(Util.getString(SelectLanguageActivity.this, "Cancel"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									})
							.show();
	
					}
				}
				
			}).show();

		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed here, so the user must choose a language.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
	    	return true;
	    return super.onKeyDown(keyCode, event);
	}
	

	public void doChangeLanguage(int select) {
		

		
		// go download
		SharePrefHelp.SetSetupDataAlready(this,false);
		SharePrefHelp.SetSelectLanguage(getApplicationContext(), language.data.get(select).name);
		
			Bundle b = new Bundle();
			
			b.putString(Constant.BundleInitDownloadTitle, Util.getString(SelectLanguageActivity.this,"Please download BenQ App for more complete service"));
			b.putString(Constant.BundleInitDownloadDesc 
					,Util.getString(SelectLanguageActivity.this, "It is recommended to use under a Wi-Fi network in order to prevent extra cost" ));
			b.putString(Constant.BundleInitDownloadPath, language.data.get(select).url);
			
			b.putString(Constant.BundleLastTime , language.data.get(select).lasttime);
			f.setArguments(b);
		
			
			// The index is stored as a string in preferences.
			SharePrefHelp.Set(this, SharePrefHelp.ShareKEY.SelectLanguageIndex, ""+select);
			ft.replace(R.id.main, f).addToBackStack(f.getTag())
			.commitAllowingStateLoss();
				
	}
}
