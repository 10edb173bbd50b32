/*
 * Shows a title-less dialog with an image decoded from a file path, made zoomable through
 * PhotoViewAttacher, a caption, and a close button that cancels the dialog.
 */
package com.BraroVex.DSVRdemokit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AccItemDialog extends Dialog {

    PhotoViewAttacher mAttacher;
    ImageView mImage;
    TextView mText;
    View mCloseBtn;

    public AccItemDialog(Context context, String ImagePath, String text) {
        this(context, R.style.dialog, ImagePath, text);
    }

    public AccItemDialog(Context context, int themeResId, String ImagePath, String text) {
        super(context, themeResId);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_accitem);

        mImage = (ImageView) findViewById(R.id.img);
        mText = (TextView) findViewById(R.id.text);
        mCloseBtn = findViewById(R.id.close_btn);

        // decodeFile returns null for an unreadable path, which leaves the image empty.
        mImage.setImageBitmap(BitmapFactory.decodeFile(ImagePath));
        // The attacher is built after the bitmap is set and kept in a field so it stays referenced
        // for the dialog's lifetime.
        mAttacher = new PhotoViewAttacher(mImage);

        mText.setText(text);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccItemDialog.this.cancel();
            }
        });
    }

}
