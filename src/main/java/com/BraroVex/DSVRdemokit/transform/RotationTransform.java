/*
 * A Glide bitmap transformation that gives every decoded image a quarter turn, cached under one
 * fixed key.
 */
package com.BraroVex.DSVRdemokit.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Turns the bitmap 90 degrees, for panels shown in portrait.
 */
public class RotationTransform extends BitmapTransformation {

    public RotationTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        // Positive degrees turn clockwise on screen, and createBitmap shifts the result back into
        // view, so a 200×100 source comes out 100×200; filter true smooths the resampled pixels.
        matrix.postRotate(90);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // A constant id makes Glide's cache treat every use of this transformation as the same
        // one.
        return "RotationTransform";
    }
}
