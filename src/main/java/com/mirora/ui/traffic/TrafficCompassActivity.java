/*
 * Compass screen that shows six readings taken from AppState.lastLocation and rotates a compass
 * image. When the orientation sensor exists and is not turned off in preferences, refreshInfo
 * registers this activity for it, and onSensorChanged animates the image toward each new azimuth.
 * Otherwise updateDirection points the image by the sun's azimuth, computed from the location and
 * the current time. onResume adds the GPS status listener when a GPS provider exists and calls
 * refreshInfo. onPause removes both listeners, and onStop removes the sensor listener again.
 * onCreate builds a LocationUpdateListener around a CompassRefreshTask.
 */
package com.mirora.ui.traffic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.android.app.LocationUpdateListener;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.more.SettingActivity;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;
import com.mirora.util.SolarPosition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 指南针
 */
public class TrafficCompassActivity extends BaseActivity implements SensorEventListener {

    private ImageView compassImage;

    private ImageView statusImage;

    private Button switchButton;

    private TextView hintText;

    private SensorManager sensorManager;

    /**
     * Holds the negated last azimuth, which is the angle the image was last rotated to, so the
     * next animation starts from there.
     */
    private float lastAzimuth = 0;

    /**
     * True only while the GPS status listener is registered, so onPause removes only what onResume
     * added.
     */
    private boolean gpsListening = false;

    /**
     * Its size is the GPS count shown in refreshInfo.
     */
    List satelliteList = new ArrayList();

    RelativeLayout panelLayout;

    private GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);

    /**
     * Parallel to labelResIds and unitSuffixes by index 0 to 5; for example, index 3 pairs the
     * speed view, compass_speed and "km/h".
     */
    private TextView[] valueViews = new TextView[6];
    LocationManager locationManager;
    private int[] labelResIds = new int[] {
            R.string.compass_location, R.string.compass_latitude, R.string.compass_height,
            R.string.compass_speed, R.string.compass_gps_count, R.string.compass_location_accuracy,
    };

    private final String[] unitSuffixes = {
            "", "", "m", "km/h", "", "m",
    };

    private void rotateCompass(float fromDegrees, float toDegrees, long durationMillis) {
        // Pivots at the image centre (0.5 of its own width and height).
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(durationMillis);
        compassImage.startAnimation(rotateAnimation);
    }

    /**
     * 更新指南针方向和状态
     *
     * @param loc
     */
    private void updateDirection(Location loc) {
        // With no location, the unavailable image is shown, held unrotated for 180000 ms (three
        // minutes), and the hint is hidden.
        if (loc == null) {
            // 显示当前地理位置不可用的提示
            compassImage.setImageResource(R.drawable.img_nostatction);
            statusImage.setImageResource(R.drawable.traffic_compass_status_unknown);
            rotateCompass(0.0f, 0.0f, 180000L);
            hintText.setVisibility(View.GONE);
        } else {

            // 可以根据经纬度组合默认的指南针的图标状态
            hintText.setVisibility(View.VISIBLE);
            Calendar nowTime = Calendar.getInstance();
            // Uses the app's DateUtil clock rather than the system clock for the solar
            // calculation.
            nowTime.setTimeInMillis(DateUtil.getCurrentTimeMillis(context));
            // 计算太阳位置角度
            double angle = 0;
            // If the solar calculation throws, angle stays 0 and the image is drawn unrotated.
            try {
                angle = SolarPosition.solarAzimuth(nowTime, loc.getLongitude(), loc.getLatitude());
            } catch (MapException e) {
            }

            compassImage.setImageResource(R.drawable.img_compass);
            statusImage.setImageResource(R.drawable.traffic_compass_status_simulation_north_button);
            // From and to are equal, so the image holds at the negated sun azimuth for three
            // minutes; for example, an azimuth of 90 gives a rotation of -90 degrees.
            rotateCompass(-((float) angle), -((float) angle), 180000L);
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();

        panelLayout = (RelativeLayout) findViewById(R.id.left_layout);
        compassImage = (ImageView) findViewById(R.id.image_view);
        statusImage = (ImageView) findViewById(R.id.image);
        switchButton = (Button) findViewById(R.id.button);
        hintText = (TextView) findViewById(R.id.hint);
        valueViews[0] = (TextView) findViewById(R.id.location_value);
        valueViews[1] = (TextView) findViewById(R.id.latitude_value);
        valueViews[2] = (TextView) findViewById(R.id.location_height);
        valueViews[3] = (TextView) findViewById(R.id.location_speed);
        valueViews[4] = (TextView) findViewById(R.id.location_count);
        valueViews[5] = (TextView) findViewById(R.id.location_accuracy);
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(new ShareClickListener(this));
        switchButton.setOnClickListener(new LocationSettingsListener(this));
    }

    public final void refreshInfo() {
        Location location = AppState.lastLocation;
        String values[] = new String[6];
        // Without a location, all six readings show the "..." placeholder.
        if (location == null) {
            for (int i = 0; i < 6; i++) {
                values[i] = "...";
            }

        } else {

            double value = 0;
            // 经度值
            values[0] = String.valueOf(DialogUtil.round(location.getLongitude(), 6));
            // 纬度值
            values[1] = String.valueOf(DialogUtil.round(location.getLatitude(), 6));
            // 高度(海拔)值
            if (location.hasAltitude()) {
                value = location.getAltitude();
                values[2] = String.valueOf(DialogUtil.round(value, 1));
            } else {
                values[2] = "...";
            }
            // 速度
            if (location.hasSpeed()) {
                // Location speed is in metres per second, and 3.6 converts it to km/h; for
                // example, 10 m/s gives 36.0.
                value = 3.6 * location.getSpeed();
                values[3] = String.valueOf(DialogUtil.round(value, 1));
            } else {
                values[3] = "...";
            }
            // GPS数目
            if (location.hasAltitude()) {
                values[4] = String.valueOf(satelliteList.size());
            } else {
                values[4] = "...";
            }
            // GPS精度 
            if (location.hasAccuracy()) {

                // 定位精度
                values[5] = String
                        .valueOf(DialogUtil.round(location.getAccuracy(), 1));
            } else {
                values[5] = "...";
            }
        }
        for (int i = 0; i < 6; i++) {
            // Units go only on real values: "36.0" becomes "36.0km/h" and "..." stays bare before
            // it is formatted into the label string.
            if (!TextUtils.equals(values[i], "...")) {
                values[i] += unitSuffixes[i];
            }
            valueViews[i].setText(getString(labelResIds[i], values[i]));
        }

        // 需要注册Sensor传感器重新获取方向
        if (!Preferences.orientationSensorDisabled && sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                compassImage.setImageResource(R.drawable.img_compass_normal);
                statusImage.setImageResource(R.drawable.traffic_compass_status_unknown);
                hintText.setVisibility(View.GONE);
            } else {
                updateDirection(location);
            }
        } else {
            updateDirection(location);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logTag = "BQ";
        setContentView(R.layout.traffic_compass);
        initViews();
        initListeners();

        // May be null, which is why each later use checks it first.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Passes the CompassRefreshTask to the LocationUpdateListener, which is stored in the
        // inherited locationListener field.
        locationListener = new LocationUpdateListener(context, new CompassRefreshTask(this));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onPause() {
        // Clears the flag even when nothing was registered, and stops sensor updates while paused.
        if (gpsListening) {
            locationManager.removeGpsStatusListener(gpsStatusListener);
        }
        gpsListening = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 注册 GPS 状态监听
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            gpsListening = true;
            locationManager.addGpsStatusListener(gpsStatusListener);
        }

        refreshInfo();

        // Re-read on each resume, so the button text follows any change made in the system
        // location settings.
        if (SettingActivity.isGpsEnabled(context)) {
            switchButton.setText(getString(R.string.compass_gps_setting_close));
        } else {
            switchButton.setText(getString(R.string.compass_gps_setting_open));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:

                // values[0] is the azimuth in degrees; for example, last -10 and azimuth 30
                // animate from -10 to -30 over 200 ms, and -30 is then stored.
                float azimuth = event.values[0];
                rotateCompass(lastAzimuth, -azimuth, 200L);
                lastAzimuth = -azimuth;
                break;

        }
    }

    @Override
    public void onStop() {
        // Sensor updates are also removed on stop, so none arrive while the screen is hidden.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onStop();
    }

}
