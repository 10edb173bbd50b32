/*
 * Splash screen. On each resume it waits 300 ms, then opens MainPageActivity if setup is marked
 * complete or SelectLanguageActivity if not, and finishes itself. onStop cancels the pending post,
 * so leaving early cancels the navigation, and the next onResume schedules it again.
 */
package com.BraroVex.DSVRdemokit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.BraroVex.DSVRdemokit.Controller.SharePrefHelp;

public class WelcomeActivity extends BaseActivity {
	
	 /**
	  * Created during construction on the main thread, so its posts run on the main thread.
	  */
	 Handler mHandler = new Handler();
	 
	@Override
	protected void onResume() {
		super.onResume();
		if (SharePrefHelp.IsSetupDataAlready(this)) {
			mHandler.postDelayed(new Runnable() {

			    public void run() {
			    	Intent i = new Intent(WelcomeActivity.this, MainPageActivity.class);
			    	startActivity(i);
			        WelcomeActivity.this.finish();
			    }
			}, 300);

		
		} else {
			mHandler.postDelayed(new Runnable() {

			    public void run() {
			    	Intent i = new Intent(WelcomeActivity.this, SelectLanguageActivity.class);
			    	startActivity(i);
			    	WelcomeActivity.this.finish();
			    }
			}, 300);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		updateLanguage(true);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// A null token removes every pending callback and message on this handler.
		mHandler.removeCallbacksAndMessages(null);
	}	
}
