package com.telradex.module.service;

import static android.content.ContentValues.TAG;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;
import android.widget.LinearLayout;

import com.telradex.location.LocationManager;
import com.telradex.location.TelradexLocation;
import com.telradex.location.TelradexLocationListener;
import com.telradex.sdk.entities.UserLocation;
import com.telradex.ui.adapter.common.UserLocationAdapter;

import java.util.List;

public class UpLocationService extends Service {
    UserLocationAdapter ula;
    LinearLayout empty;
    TelradexLocationListener nimLocationListener;
    LocationManager nimLocationManager = null;
    Location location;
    TelradexLocation nimLocation;
    List<UserLocation> res;
    private int i = 0;

    public UpLocationService() {
        nimLocationListener = new TelradexLocationListener() {

            @Override
            public void onLocationChanged(TelradexLocation location) {
                nimLocation = location;
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
        sendLocation();

    }

    private void sendLocation() {
        nimLocationManager = LocationManager.getInstance().setOnLocationChangedListener(nimLocationListener);
        nimLocationManager.request(30000);
        location = nimLocationManager.getLastKnownLocation();
        if (location != null) {
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.i(TAG, "onStart: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("eee", "onStartCommand: " + flags + "  +" + startId+"  i= "+i);
        return START_STICKY;
    }
}
