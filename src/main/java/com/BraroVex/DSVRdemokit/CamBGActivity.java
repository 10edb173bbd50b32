/*
 * Shows a full-screen camera preview and, when the button is pressed, captures one JPEG, saves it
 * under Util.getDataDir() as a ".ar_demo_jpg" file, stores its name in Constant.AR_BG_JPG, then
 * returns RESULT_OK and finishes. The surface callbacks run the camera lifecycle: surfaceCreated
 * opens the camera and binds the preview, surfaceChanged picks sizes, starts the preview and
 * enables capture, and surfaceDestroyed stops and releases it. The safeToTakePicture flag lets the
 * button call takePicture only after the preview has started, and only once per enable. Saving
 * happens in an AsyncTask off the main thread.
 */
package com.BraroVex.DSVRdemokit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.fragment.CalWallDemoFragment;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CamBGActivity extends BaseActivity implements SurfaceHolder.Callback{

	private static final String TAG = "CamBGActivity";
	Activity act;
	Context ctx;
	
	SurfaceHolder surfaceHolder;
	
	Button buttonClick;
	SurfaceView surfaceView;
	
	Camera mCamera;
	/**
	 * Only surfaceChanged sets this to true, after startPreview. Each tap and each save clears it,
	 * so repeated taps before the next surfaceChanged do nothing.
	 */
	private boolean safeToTakePicture = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.Log("ray", "CamBGActivity");
		
		super.onCreate(savedInstanceState);
		
		ctx = this;
		act = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_shotpic);
		
		surfaceView = (SurfaceView)findViewById(R.id.surface_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Older Android versions need this type for a camera preview surface, and newer ones set
		// it automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		buttonClick = (Button) findViewById(R.id.camera_shot_btn);
		buttonClick.setOnClickListener(new Button.OnClickListener() {

		public void onClick(View v) {
			if (safeToTakePicture) {
			// The shutter and raw callbacks are empty. Only jpegCallback receives image bytes.
			mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
			safeToTakePicture = false;
			}
			}
		});
		
		updateLanguage(true);
	}
	    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
	    	 public void onShutter() {
	    	  }
	    };
	    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
	    	 public void onPictureTaken(byte[] data, Camera camera) {
	    	  }
	    };
	    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
	    	 @Override
	    	 public void onPictureTaken(byte[] data, Camera camera) {
	    		
	 			// The write goes to a background task so file I/O does not block the thread that
	 			// delivers this callback.
	 			new SaveImageTask().execute(data);
	    		 Log.d(TAG, "onPictureTaken - jpeg");
	    	}
	    };
	/**
	 * Asks the media scanner to index the new file by broadcasting its file Uri.
	 */
	private void refreshGallery(File f)
	{
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
	}
	
	private class SaveImageTask extends AsyncTask<byte[], Void, Void> {
		
		 @Override
		 protected Void doInBackground(byte[]... data) {
		  
		  FileOutputStream outStream = null;
		  
		  try {
		   File dir = new File (Util.getDataDir());
		   // The return value of mkdirs is ignored. If the folder cannot be created, opening the
		   // stream below throws FileNotFoundException, which the catch handles.
		   dir.mkdirs();    
		   /* delete previously saved background images */
		   File[] files = dir.listFiles(new FileFilter() {
	            public boolean accept(File pathname) {
	                // lastIndexOf >= 0 matches any name that contains the suffix, not only names
	                // that end with it.
	                return pathname.getName().lastIndexOf(".ar_demo_jpg") >= 0;
	            }
	        });
			// listFiles returns null when the folder cannot be listed, so the null check simply
			// skips deletion.
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		   // Timestamp names keep each capture unique, e.g. 1500000000000.ar_demo_jpg. The name is
		   // published through the static Constant.AR_BG_JPG.
		   Constant.AR_BG_JPG = System.currentTimeMillis() + ".ar_demo_jpg";
		   String fileName = Constant.AR_BG_JPG;
		   File outFile = new File(dir, fileName);

			outStream = new FileOutputStream(outFile);
			outStream.write(data[0]);
			outStream.flush();
			outStream.close();

			Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length
					+ " to " + outFile.getAbsolutePath());

			refreshGallery(outFile);

			// The result intent carries no extras; RESULT_OK alone signals a saved image. On an
			// IOException these steps are skipped and the activity stays open.
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
	  } catch (FileNotFoundException e) {
	   e.printStackTrace();
	  } catch (IOException e) {
	   e.printStackTrace();
	  } finally {
	   // After the successful close above, this second close has no effect on a FileOutputStream.
	   // It matters only when a write failed first.
	   try {
	    if (outStream != null)
	     outStream.close();
	   } catch (IOException e) {
	    e.printStackTrace();
	   }
	  }
	   
	  // Capture stays disabled after both success and failure. Only a later surfaceChanged enables
	  // it again.
	  safeToTakePicture = false;
	  return null;
	 }

	}	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens the first back-facing camera and attaches the preview to this holder. The
			// preview starts later, in surfaceChanged.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			mCamera.release();
			   mCamera = null;
		}
	}
	
	/**
	 * Two passes. First, pick the widest size whose width/height ratio is within 0.1 of w/h. If
	 * none matches, pick the size whose width is closest to w. Example: for w=1920, h=1080 (ratio
	 * 1.778) and sizes 1280x720, 1920x1080, 1440x1080, the first pass returns 1920x1080. An empty
	 * list returns null.
	 */
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
       final double ASPECT_TOLERANCE = 0.1;
       double targetRatio = (double) w / h;

       Camera.Size optimalSize = null;
       int optimalWidth = 0;

       // Try to find an size match aspect ratio and size
       for (Camera.Size size : sizes) {
           double ratio = (double) size.width / size.height;
           double diff = Math.abs(ratio - targetRatio);
           // The unbraced inner if belongs to this one, so width is compared only for sizes that
           // pass the ratio test.
           if (diff < ASPECT_TOLERANCE)
           if (size.width > optimalWidth) {
               optimalSize = size;
               optimalWidth = size.width;
           }
       }

       // Cannot find the one match the aspect ratio, ignore the requirement
       if (optimalSize == null) {
           double minDiff = Double.MAX_VALUE;
           for (Camera.Size size : sizes) {
               // The strict < keeps the earlier size when two sizes are equally close.
               if (Math.abs(size.width - w) < minDiff) {
                   optimalSize = size;
                   minDiff = Math.abs(size.width - w);
               }
           }
       }
       return optimalSize;
   }
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
		
		Camera.Parameters parameters;
		try {
			 parameters = mCamera.getParameters();
		
		Display display = getWindowManager().getDefaultDisplay();
		
		Point size = new Point();
		
		// getSize reports pixels in the current orientation. That is the target used below, not
		// the surface width and height passed to this method.
		display.getSize(size);
		int displayWidth = size.x;
		int displayHeight = size.y;
		
		List<Camera.Size> previewSizes = null; 
		List<Camera.Size> pictureSizes =null; 
		// picture sizes are not queried on Samsung Note 4
		if(!CalWallDemoFragment.is_samsung_note4())
		{

			Util.Log("ray", "org = "+ displayWidth  +" "+displayHeight);
			Util.Log("ray", "getSupportedPreviewSizes = "+ mCamera.getParameters().getSupportedPreviewSizes());
			Util.Log("ray", "getSupportedPictureSizes = "+mCamera.getParameters().getSupportedPictureSizes());
			pictureSizes = mCamera.getParameters().getSupportedPictureSizes();
		}
		
		previewSizes =  mCamera.getParameters().getSupportedPreviewSizes(); 
		
		Camera.Size previewSize = getOptimalPreviewSize(previewSizes, displayWidth, displayHeight);
		// Huawei P9 uses fixed 1920x1080 sizes
        if(CalWallDemoFragment.isHuawei_p9()){
			// When isHuawei_p9() is true, both sizes are fixed at 1920x1080 and the computed
			// previewSize is not used.
			parameters.setPreviewSize(1920, 1080);
	        parameters.setPictureSize(1920, 1080);
        }else{
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			// picture size matching the preview ratio, except on Samsung Note 4
			if(!CalWallDemoFragment.is_samsung_note4())
			{
				// Matching the preview's ratio keeps the saved image framed like the preview. A
				// null result leaves the camera's default picture size.
				Camera.Size saveSize = getOptimalPreviewSize(pictureSizes, previewSize.width, previewSize.height);
				if( saveSize !=null)
					parameters.setPictureSize(saveSize.width, saveSize.height);
			}
        }
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

		mCamera.setParameters(parameters);
		mCamera.startPreview();
		// Any exception earlier in this block, including a null camera after a failed open, goes
		// to the catch. It shows a toast and leaves capture disabled.
		safeToTakePicture = true;
	} catch (Exception e) {

		Toast.makeText(this, e+"", Toast.LENGTH_LONG).show();
	}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is null when it failed to open, so there is nothing to stop or release.
		if (mCamera == null)
			return;
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}
}
