package com.BraroVex.DSVRdemokit;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BraroVex.DSVRdemokit.common.Constant;
import com.BraroVex.DSVRdemokit.common.Util;

/**
 * Measures the distance to the wall: with the phone held at eye height and aimed at the foot of
 * the wall, the gravity vector gives the angle a between the camera axis and straight down
 * (cos a = z / |g|), and the distance is the eye height times tan a. OK returns it in metres.
 */
public class DetectDistanceActivity extends BaseActivity implements SensorEventListener {
    static final float EyeHeight = 1.5f;

    private SensorManager sensorManager;
    private TextView distanceText;
    private float distance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView hint = new TextView(this);
        hint.setText("Hold the phone at eye height and aim at the foot of the wall");
        distanceText = new TextView(this);
        distanceText.setTextSize(32);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(Constant.RequestDistanceLength, distance));
                finish();
            }
        });
        layout.addView(hint);
        layout.addView(distanceText);
        layout.addView(ok);
        setContentView(layout);
        showDistance();
        updateLanguage(true);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double g = Math.sqrt(x * x + y * y + z * z);
        if (g == 0)
            return;
        double angle = Math.acos(Math.max(-1, Math.min(1, z / g)));
        // Aimed at or above the horizon, the camera never meets the floor.
        if (angle >= Math.PI / 2)
            return;
        distance = (float) (EyeHeight * Math.tan(angle));
        showDistance();
    }

    private void showDistance() {
        distanceText.setText(String.format("%.2f ", distance) + Util.getString(this, "m"));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
