/*
 * Runs the virtual demo through Robolectric, from mode select (reached from a product detail page
 * or from drawer entry 3) through the calculator settings, the drawn wall demo and camera mode.
 * The PhotoCamera shadow stands in for the camera: it gives a fixed JPEG on the shutter and, while
 * its static flag is set, fails to attach a preview. Helpers pick bottom-sheet rows by position,
 * drag with raw touch events and inspect the direct children of the demo's main layout for sizes,
 * visibility, labels and colours. Expected pixel sizes come from the wall spanning 1206 px of the
 * page width, scaled by metres.
 */
package com.BraroVex.DSVRdemokit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;
import com.BraroVex.DSVRdemokit.data.MyFavDBHelper;
import com.BraroVex.DSVRdemokit.data.ProductItem;
import com.BraroVex.DSVRdemokit.fragment.ARSelectFragment;
import com.BraroVex.DSVRdemokit.fragment.ARSettingFragment;
import com.BraroVex.DSVRdemokit.fragment.CalWallDemoFragment;
import com.BraroVex.DSVRdemokit.fragment.CalculateWallSettingFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The virtual demo driven from the home page: mode select, calculator settings, the wall demo and
 * camera mode.
 */
@Config(shadows = VirtualDemoTest.PhotoCamera.class)
public class VirtualDemoTest extends AppTest {

    /**
     * The camera's part: the shutter gives a JPEG of a room (a beige wall over a brown floor); with
     * noPreview it has no surface to show its preview on.
     */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Static, so it outlives a single test; cameraMode sets it and clears it again afterwards.
         */
        static boolean noPreview;

        @Implementation
        protected void setPreviewDisplay(SurfaceHolder holder) {
            // While noPreview is set, the call fails and the normal shadow step is skipped.
            if (noPreview)
                PhotoCamera.<RuntimeException>fail(new IOException("no preview surface"));
            super.setPreviewDisplay(holder);
        }

        /** Throws the real method's checked exception, which the shadow can't declare. */
        @SuppressWarnings("unchecked")
        static <E extends Throwable> void fail(Throwable e) throws E {
            // The cast to E is unchecked and erased, so the compiler accepts the throw and the
            // given Throwable leaves unchanged.
            throw (E) e;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is used. It receives the bytes at once, with a null camera,
            // and the shutter and raw callbacks are ignored. The floor band of the 640 x 400
            // picture runs from y 300 down, which is the bottom quarter.
            Bitmap photo = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(photo);
            canvas.drawColor(0xffd8c8a8);
            Paint floor = new Paint();
            floor.setColor(0xff6d4c41);
            canvas.drawRect(0, 300, 640, 400, floor);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compressed at quality 90, so the demo receives real JPEG bytes to decode.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** Home page with the content in place and the drawer's content check up to date. */
    private FragmentActivity home() throws Exception {
        // Content is installed in English so the page texts match the English asserts.
        installContent("en");
        return (FragmentActivity) start(MainPageActivity.class);
    }

    private static Fragment page(FragmentActivity a) {
        // The fragment in the single page container; tests check its type to follow navigation.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Picks the item at pos in the bottom sheet just opened and gives the sheet's item count. */
    private int pick(int pos) {
        // Works on the newest dialog, so a sheet must have been opened just before.
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> list = SetupTest.findList(sheet.getWindow().getDecorView());
        // The count is read before the click, so callers can check how many choices the sheet
        // offered, such as 35 wall widths.
        int count = list.getCount();
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
        idle();
        return count;
    }

    private static void drag(View v, int x0, int y0, int x1, int y1) {
        // Down, one move and up all share one timestamp with no steps between, so a drag jumps
        // straight to its end point. Equal start and end points give a press with no movement.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static <T extends View> List<T> children(ViewGroup group, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Looks only at direct children, in child order, and never descends further.
        for (int i = 0; i < group.getChildCount(); i++)
            if (type.isInstance(group.getChildAt(i)))
                found.add(type.cast(group.getChildAt(i)));
        return found;
    }

    private static int invisible(ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++)
            n += group.getChildAt(i).getVisibility() == View.INVISIBLE ? 1 : 0;
        return n;
    }

    private static List<String> labels(ViewGroup main) {
        // Texts of main's direct TextView children, which hold the size labels, in child order; a
        // Button would also count, since it extends TextView.
        List<String> texts = new ArrayList<>();
        for (TextView t : children(main, TextView.class))
            texts.add(t.getText().toString());
        return texts;
    }

    private static void assertColor(String expected, int pixel) {
        // Compares the blue, green and red bytes within a tolerance of 3 to allow for drawing and
        // JPEG rounding, and ignores alpha.
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals((Color.parseColor(expected) >> shift) & 255, (pixel >> shift) & 255, 3);
    }

    /** A detail page's virtual-demo button hands its series and product to both modes. */
    @Test
    public void modeSelectAndCalculatorSettings() throws Exception {
        FragmentActivity home = home();
        // Drawer entry 1 lists product sets; the second set, its sub-menu item and the detail
        // page's fourth menu button lead to mode select.
        menu(home, 1);
        AdapterView<?> sets = (AdapterView<?>) home.findViewById(R.id.product_set_list);
        sets.performItemClick(sets.getChildAt(1), 1, sets.getItemIdAtPosition(1));
        idle();
        click(page(home).getView(), R.id.product_sub_menu_item_m);
        idle();
        click(page(home).getView(), R.id.product_detail_menu_btn_4);
        idle();
        assertTrue(page(home) instanceof ARSelectFragment);
        screenshot(home, "vd-01-select");

        // Left opens the calculator settings, prefilled with the detail page's series and product,
        // with the rows field hidden at first.
        click(page(home).getView(), R.id.left_but);
        idle();
        View set = page(home).getView();
        assertEquals("Digital Signage Series", text(set, R.id.select_series_btn));
        assertEquals("SD-43", text(set, R.id.select_type_btn));
        assertEquals(View.INVISIBLE, set.findViewById(R.id.txt_rows).getVisibility());
        for (int i = 0; i < 7; i++) {
            // Each of the seven wall-colour swatches is found by its id name, wcolor1 to wcolor7,
            // and must match the same index of Constant.mColor.
            int id = context().getResources().getIdentifier("wcolor" + (i + 1), "id", context().getPackageName());
            GradientDrawable box = (GradientDrawable) set.findViewById(id).getBackground().getCurrent();
            assertEquals(Color.parseColor(Constant.mColor[i]), box.getColor().getDefaultColor());
        }
        // SD-32P disables landscape and shows portrait in its highlight colour. Switching to the
        // first series shows the rows field and enables landscape again.
        click(set, R.id.select_type_btn);
        pick(0);
        assertEquals("SD-32P", text(set, R.id.select_type_btn));
        assertFalse(set.findViewById(R.id.landscape_btn).isEnabled());
        assertEquals(Color.parseColor("#b787da"), ((Button) set.findViewById(R.id.portrait_btn)).getCurrentTextColor());
        click(set, R.id.select_series_btn);
        pick(0);
        assertEquals(View.VISIBLE, set.findViewById(R.id.txt_rows).getVisibility());
        assertTrue(set.findViewById(R.id.landscape_btn).isEnabled());

        // Cancel returns to mode select, and right opens the camera settings with the same
        // product. The camera-mode button on the calculator settings opens them too, and back
        // returns to the calculator settings.
        click(set, R.id.cancel_btn);
        idle();
        assertTrue(page(home) instanceof ARSelectFragment);
        click(page(home).getView(), R.id.right_but);
        idle();
        assertTrue(page(home) instanceof ARSettingFragment);
        assertEquals("SD-43", text(page(home).getView(), R.id.product_type_btn));
        click(page(home).getView(), R.id.bottom_cancel);
        idle();
        click(page(home).getView(), R.id.left_but);
        idle();
        click(page(home).getView(), R.id.btn_camera_mode);
        idle();
        assertTrue(page(home) instanceof ARSettingFragment);
        home.onBackPressed();
        idle();

        // A 9 x 3 feet wall: the 2.7 m x 0.9 m wall spans 1206 px, so a 0.952 m SD-43 is 425 px.
        set = page(home).getView();
        // Imperial switches the units to feet. The width sheet offers 35 choices and the height
        // sheet 7.
        click(set, R.id.imperial_btn);
        assertEquals("feet", text(set, R.id.width_unit));
        click(set, R.id.wall_width_tv);
        assertEquals(35, pick(4));
        click(set, R.id.wall_hight_tv);
        assertEquals(7, pick(0));
        screenshot(home, "vd-02-settings");
        click(set, R.id.ok_btn);
        idle();
        assertTrue(page(home) instanceof CalWallDemoFragment);
        ViewGroup main = (ViewGroup) home.findViewById(R.id.main);
        // The second ImageView child is the product image, and the first label gives its width in
        // feet: 0.952 / 0.3048 = 3.12.
        assertEquals(425, children(main, ImageView.class).get(1).getWidth());
        assertEquals("3.12 feet", labels(main).get(0));
    }

    @Test
    public void calculatorWallDemo() throws Exception {
        FragmentActivity home = home();
        // Drawer entry 3 opens mode select directly, and left gives the calculator settings.
        menu(home, 3);
        click(page(home).getView(), R.id.left_but);
        idle();
        View set = page(home).getView();
        // Picks the third column count and the fourth wall width, then the third wall colour, the
        // fifth floor colour and the person.
        click(set, R.id.product_x_num_btn);
        pick(2);
        click(set, R.id.wall_width_tv);
        pick(3);
        click(set, R.id.wcolor3);
        click(set, R.id.fcolor5);
        click(set, R.id.showman_but);
        click(set, R.id.ok_btn);
        // Several idles and 5 s of clock let the layout and the panel images settle before
        // anything is measured.
        for (int i = 0; i < 5; i++)
            idle();
        idleFor(5000);
        screenshot(home, "vd-03-wall");

        // The 8 m x 3 m room fills 1206 x 452 px of the 1280 x 744 page, the wall in the third
        // colour, the floor in the fifth, a 1.8 m person at the right.
        ViewGroup root = (ViewGroup) page(home).getView();
        ViewGroup main = (ViewGroup) root.findViewById(R.id.main);
        // Draws main into a bitmap so real pixels can be read: (1100, 200) lies on the wall, and
        // (640, 743) is on the page's bottom row, on the floor.
        Bitmap shot = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(shot));
        assertColor(Constant.mColor[2], shot.getPixel(1100, 200));
        assertColor(Constant.mColor[4], shot.getPixel(640, 743));
        ImageView man = children((ViewGroup) root.findViewById(R.id.topmain), ImageView.class).get(0);
        // In integer maths, 1206 × 1800 / 8000 = 271 px.
        assertEquals(1206 * 1800 / 8000, man.getHeight());
        // Three 1.021 m panels merged into one image, centred, with their size labels.
        ImageView panel = children(main, ImageView.class).get(1);
        // Each panel is rounded down on its own: 1206 × 1021 / 8000 = 153, so the merged image is
        // 459 px wide, and 3 × 1.021 m gives the 3.06 m label. Centred means a left edge near 640
        // − 229 = 411.
        assertEquals(3 * (1206 * 1021 / 8000), panel.getWidth());
        assertEquals(640, panel.getLeft() + panel.getWidth() / 2, 1);
        assertEquals("[3.06 m, 0.58 m]", labels(main).toString());

        // A press without movement hides two of main's children. A real drag shows them again and
        // moves the image by the drag's offset: 411 + 200 = 611 px.
        drag(panel, 500, 400, 500, 400);
        assertEquals(2, invisible(main));
        drag(panel, 500, 400, 700, 300);
        idle();
        assertEquals(0, invisible(main));
        assertEquals(611, panel.getLeft());

        // Another grid from the bottom panel: two SD-43 in portrait, turned into one tall image.
        click(root, R.id.show_bottom_btn);
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_add_other_layout).getVisibility());
        // The second series hides the column button, and its second product with the second length
        // in portrait gives a single column of two panels.
        click(root, R.id.product_series_btn);
        pick(1);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.lay_col_btn).getVisibility());
        click(root, R.id.product_type_btn);
        pick(1);
        click(root, R.id.length_btn);
        pick(1);
        click(root, R.id.portrait_btn);
        click(root, R.id.bottom_ok);
        idle();
        ImageView tall = children(main, ImageView.class).get(2);
        // Portrait swaps the sides: the 537 mm width gives 80 px, and the height is two 952 mm
        // panels of 143 px each, 286 px. Each merged grid leaves its own .mut_jpg file in the data
        // directory.
        assertEquals(1206 * 537 / 8000, tall.getWidth());
        assertEquals(2 * (1206 * 952 / 8000), tall.getHeight());
        assertEquals(2, new File(Util.getDataDir()).list((d, n) -> n.endsWith(".mut_jpg")).length);

        click(root, R.id.btn_add_my_fav);
        click(root, R.id.btn_add_my_fav);
        MyFavDBHelper.getInstance(context());
        List<Integer> pids = new ArrayList<>();
        for (ProductItem item : MyFavDBHelper.getFavList())
            pids.add(item.pID);
        assertEquals("[101, 202]", pids.toString());

        // Dragging the tall image far off to the lower left drops seven children from main, while
        // the first grid's labels stay.
        int before = main.getChildCount();
        drag(tall, 700, 400, 0, 800);
        assertEquals(before - 7, main.getChildCount());
        assertEquals("[3.06 m, 0.58 m]", labels(main).toString());

        // Saving writes one picture to the public DCIM folder, as wide as main; the copy into
        // target/screens keeps it for viewing.
        click(root, R.id.btn_save_picture);
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(main.getWidth(), picture.getWidth());
        Files.copy(saved[0].toPath(), new File("target/screens/vd-04-saved.jpg").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        // Sharing offers the apps that take a JPEG; the one picked can read the picture.
        ResolveInfo mail = new ResolveInfo();
        mail.nonLocalizedLabel = "Mail";
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Send";
        // The fake mail app is registered for ACTION_SEND with image/jpeg, which gives the share
        // sheet a first row to pick.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), mail);
        click(root, R.id.btn_share);
        idle();
        pick(0);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.mail.Send", sent.getComponent().getClassName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri must open through the content resolver and decode as a bitmap.
        assertNotNull(BitmapFactory.decodeStream(context().getContentResolver().openInputStream(stream)));

        // Camera mode on the wall demo goes to the camera settings.
        click(root, R.id.btn_camera_mode);
        idle();
        assertTrue(page(home) instanceof ARSettingFragment);
    }

    @Test
    public void cameraMode() throws Exception {
        FragmentActivity home = home();
        menu(home, 3);
        click(page(home).getView(), R.id.right_but);
        idle();
        View set = page(home).getView();
        EditText distance = (EditText) set.findViewById(R.id.distance_edittv);
        distance.setText("10");
        click(set, R.id.btn_imperial);
        // With 10 in the field, imperial shows 10 / 0.3048 = 32.81 feet.
        assertEquals("32.81 feet", distance.getText() + " " + text(set, R.id.txt_unit));
        Locale locale = Locale.getDefault();
        // The switch back to metric runs under a default locale that uses a decimal comma, and the
        // field must still read 10.00. The locale is restored right after the click.
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        click(set, R.id.btn_metric);
        Locale.setDefault(locale);
        assertEquals("10.00 m", distance.getText() + " " + text(set, R.id.txt_unit));
        // Zero and then empty leave the field blank in imperial, so OK starts a measurement.
        distance.setText("0");
        click(set, R.id.btn_imperial);
        distance.setText("");

        // No distance: measure it. Held at eye height (1.5 m) and tilted 63.4 degrees from straight
        // down, the phone sees the wall's foot 3 m away; aimed above the horizon it keeps that.
        SensorManager sensors = (SensorManager) context().getSystemService(android.content.Context.SENSOR_SERVICE);
        // The accelerometer is added so that events can be sent to the measuring page's listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        click(set, R.id.bottom_ok);
        Intent measure = shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity detect = follow(home);
        assertTrue(detect instanceof DetectDistanceActivity);
        // In the first reading, y 8.774 over z 4.387 is 2, atan 2 = 63.4 degrees, and 1.5 m × 2 =
        // 3 m. The second reading has a negative z and must not change the 3 m.
        for (float[] g : new float[][]{{0, 8.774f, 4.387f}, {0, 9.7f, -1.5f}})
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(g).build());
        screenshot(detect, "vd-05-measure");
        ((ViewGroup) ((ViewGroup) detect.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        // The click on the third child of the content layout ends the measurement with a float
        // extra. The result is handed back to the home page by hand and shows in feet: 3 / 0.3048
        // = 9.84.
        ShadowActivity measured = shadowOf(detect);
        assertEquals(3.0f, measured.getResultIntent().getFloatExtra(Constant.RequestDistanceLength, 0), 0.01f);
        shadowOf(home).receiveResult(measure, measured.getResultCode(), measured.getResultIntent());
        assertEquals("9.84", distance.getText().toString());

        // A distance: take the photo, which replaces the earlier one.
        File old = new File(Util.getDataDir(), "1.ar_demo_jpg");
        // A stale photo file is made first, so finding only one .ar_demo_jpg afterwards shows it
        // was replaced.
        assertTrue(old.createNewFile());
        click(set, R.id.bottom_ok);
        Intent shoot = shadowOf(home).peekNextStartedActivityForResult().intent;
        CamBGActivity camera = (CamBGActivity) follow(home);
        SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.surface_view)).getHolder();
        // Nothing drives the surface callbacks here, so they are called in order by hand before
        // the shutter is pressed.
        camera.surfaceCreated(holder);
        camera.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 800);
        click(camera.getWindow().getDecorView(), R.id.camera_shot_btn);
        // Idles up to five times and stops once the camera page finishes.
        for (int i = 0; i < 5 && !camera.isFinishing(); i++)
            idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String[] photos = new File(Util.getDataDir()).list((d, n) -> n.endsWith(".ar_demo_jpg"));
        assertEquals(1, photos.length);
        assertEquals(Constant.AR_BG_JPG, photos[0]);

        // The result is passed on by hand, and the demo then shows over the photo: a background
        // image, two image views and no size labels.
        shadowOf(home).receiveResult(shoot, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        for (int i = 0; i < 5; i++)
            idle();
        idleFor(5000);
        screenshot(home, "vd-06-camera-wall");
        View root = page(home).getView();
        ViewGroup main = (ViewGroup) root.findViewById(R.id.main);
        assertEquals("Camera Mode", text(root, R.id.calculator_text));
        assertNotNull(((ImageView) main.findViewById(R.id.arbg)).getDrawable());
        assertEquals(2, children(main, ImageView.class).size());
        assertTrue(labels(main).isEmpty());

        // From camera mode, the same button goes back to the calculator settings.
        click(root, R.id.btn_camera_mode);
        idle();
        assertTrue(page(home) instanceof CalculateWallSettingFragment);

        // A camera that can't show its preview is let go, and so is its surface.
        PhotoCamera.noPreview = true;
        // Passes only if starting the page and creating and destroying the surface throw nothing
        // while the preview fails.
        camera = start(CamBGActivity.class);
        holder = ((SurfaceView) camera.findViewById(R.id.surface_view)).getHolder();
        camera.surfaceCreated(holder);
        camera.surfaceDestroyed(holder);
        // Reset so that later tests get a working preview.
        PhotoCamera.noPreview = false;
    }
}
