/*
 * Draws nothing until setBg has been called, because aspectxy keeps its -1 sentinel until then.
 * onDraw fits the back wall inside the canvas less a margin and fills it flat. It then fills the
 * ceiling, side walls and floor with linear gradients that fade toward black. setBg invalidates
 * the view, so each call redraws with the new proportions and colors.
 */
package com.BraroVex.DSVRdemokit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.BraroVex.DSVRdemokit.common.Util;

/**
 * Draws a room in perspective. A centered back wall keeps the aspect ratio given to setBg, and four
 * shaded trapezoids join its corners to the view's corners.
 */
public class DrawBGView extends View {

	/**
	 * Width divided by height of the back wall; the exact value -1 means setBg has not run.
	 */
	private float aspectxy = -1;
	private int mFloorColor, mWallColor, mGradientFloorColor, mGradientWallColor;
	/**
	 * Recomputed on every draw from the current canvas size.
	 */
	private float center_w, center_h;
	/**
	 * Kept only for the margin conversion in onDraw.
	 */
	private Context context = null;

	public DrawBGView(Context context) {
		super(context);
		this.context = context;
	}

	public DrawBGView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DrawBGView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on an unknown color string. A zero
	 * wall_h makes aspectxy infinite or NaN. Both gradient end colors are always black.
	 */
	public void setBg(int wall_w, int wall_h, String floorcolor, String wallcolor) {
		aspectxy = (float) wall_w / wall_h;
		mFloorColor = Color.parseColor(floorcolor);
		mWallColor = Color.parseColor(wallcolor);
		mGradientWallColor = Color.BLACK;
		mGradientFloorColor = Color.BLACK;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (aspectxy != -1) {
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			// The margin is 10% of the canvas height, truncated to an int and passed through
			// Util.changeDpToPx.
			int min_margin = Util.changeDpToPx(context, (int) (canvas.getHeight() * 0.1));

			// fit the center wall into the canvas keeping the wall aspect ratio
			if (aspectxy * (h - min_margin) < w - min_margin) {
				// Height-bound case: w=1000, h=500, margin 50, aspect 2 gives 2*450=900 < 950, so
				// the wall is 450 high and 900 wide.
				center_h = (h - min_margin);
				center_w = (center_h) * aspectxy;
			} else {
				// Width-bound case: the same canvas with aspect 3 gives 1350 >= 950, so the wall
				// is 950 wide and about 316.7 high.
				center_w = (w - min_margin);
				center_h = (center_w) / aspectxy;
			}
			{
				//center wall
				Paint cp = new Paint();
				cp.setColor(mWallColor);
				cp.setStyle(Paint.Style.FILL);
				Path center_wall = new Path();
				// The wall is centered, so its left edge is (w-center_w)/2. For w=1000 and
				// center_w=900 it spans x 50 to 950.
				center_wall.moveTo((w - center_w) / 2, (h - center_h) / 2);
				center_wall.lineTo((w - center_w) / 2 + center_w, (h - center_h) / 2);
				center_wall.lineTo((w - center_w) / 2 + center_w, (h - center_h) / 2 + center_h);
				center_wall.lineTo((w - center_w) / 2, (h - center_h) / 2 + center_h);
				center_wall.lineTo((w - center_w) / 2, (h - center_h) / 2);
				center_wall.close();
				canvas.drawPath(center_wall, cp);
				cp.reset();
				cp.clearShadowLayer();
			}
			{
				//top wall
				Paint cp = new Paint();

				cp.setColor(mWallColor);
				cp.setStyle(Paint.Style.FILL);
				Path top_wall = new Path();
				top_wall.moveTo(0, 0);
				// Joins the canvas's top corners to the back wall's top corners.
				top_wall.lineTo((w - center_w) / 2, (h - center_h) / 2);
				top_wall.lineTo((w - center_w) / 2 + center_w, (h - center_h) / 2);
				top_wall.lineTo(w, 0);
				top_wall.lineTo(0, 0);
				top_wall.close();
				// The gradient runs from the wall color at y=0 to black at y=2*(h-center_h). For
				// h=500 and center_h=450 that is y=100, but the ceiling ends at y=25, so it only
				// gets a quarter of the way to black.
				cp.setShader(new LinearGradient(0, 0, 0, (h - center_h) * 2, mWallColor, mGradientFloorColor, Shader.TileMode.MIRROR));
				canvas.drawPath(top_wall, cp);
			}
			{
				//left wall
				Paint cp = new Paint();
				cp.reset();
				cp.clearShadowLayer();
				cp.setColor(mWallColor);
				cp.setStyle(Paint.Style.FILL);
				Path leftwall = new Path();
				leftwall.moveTo(0, 0);
				leftwall.lineTo(0, h);
				leftwall.lineTo((w - center_w) / 2, (h - center_h) / 2 + center_h);
				leftwall.lineTo((w - center_w) / 2, (h - center_h) / 2);
				leftwall.lineTo(0, 0);
				leftwall.close();
				// Black is reached at x=4*(w-center_w). For w=1000 and center_w=900 that is x=400,
				// while this wall ends at x=50, so only an eighth of the fade shows.
				cp.setShader(new LinearGradient(0, 0, (w - center_w) * 4, 0, mWallColor, mGradientWallColor, Shader.TileMode.MIRROR));
				canvas.drawPath(leftwall, cp);
			}
			{
				//right wall
				Paint cp = new Paint();
				cp.reset();
				cp.clearShadowLayer();
				cp.setColor(mWallColor);
				cp.setStyle(Paint.Style.FILL);
				Path rightwall = new Path();
				rightwall.moveTo(w, 0);
				rightwall.lineTo(w, h);
				rightwall.lineTo((w - center_w) / 2 + center_w, (h - center_h) / 2 + center_h);
				rightwall.lineTo((w - center_w) / 2 + center_w, (h - center_h) / 2);
				rightwall.lineTo(w, 0);
				rightwall.close();
				// The mirror image of the left wall: black at w-4*(w-center_w), wall color at the
				// right edge.
				cp.setShader(new LinearGradient(w - (w - center_w) * 4, 0, w, 0, mGradientWallColor, mWallColor, Shader.TileMode.MIRROR));
				canvas.drawPath(rightwall, cp);
			}
			{
				//floor
				Paint cp = new Paint();
				cp.reset();
				cp.clearShadowLayer();
				cp.setColor(mFloorColor);
				cp.setStyle(Paint.Style.FILL);
				Path floor = new Path();
				floor.moveTo((w - center_w) / 2, (h - center_h) / 2 + center_h);
				floor.lineTo((w - center_w) / 2 + center_w, (h - center_h) / 2 + center_h);
				floor.lineTo(w, h);
				floor.lineTo(0, h);
				floor.lineTo((w - center_w) / 2, (h - center_h) / 2 + center_h);
				floor.close();
				// The gradient goes from black at y=center_h to the floor color at y=h. For h=500
				// and center_h=450 the floor starts at y=475, so its far edge is already halfway
				// to the full floor color.
				cp.setShader(new LinearGradient(0, h - (h - center_h), 0, h, mGradientFloorColor, mFloorColor, Shader.TileMode.MIRROR));
				canvas.drawPath(floor, cp);

			}
		}
	}

}
