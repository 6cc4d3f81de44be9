package com.telradex.module.service;

import static android.content.ContentValues.TAG;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;
import android.widget.LinearLayout;

import com.telradex.im.location.helper.NimLocationManager;
import com.telradex.im.location.model.NimLocation;
import com.telradex.sdk.entities.UserLocation;
import com.telradex.ui.adapter.common.UserLocationAdapter;

import java.util.List;

public class UpLocationService extends Service {
    UserLocationAdapter ula;
    LinearLayout empty;
    NimLocationManager.NimLocationListener nimLocationListener;
    NimLocationManager nimLocationManager = null;
    Location location;
    NimLocation nimLocation;
    List<UserLocation> res;
    private int i = 0;

    public UpLocationService() {
        nimLocationListener = new NimLocationManager.NimLocationListener() {

            @Override
            public void onLocationChanged(NimLocation location) {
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
        nimLocationManager = new NimLocationManager(this, nimLocationListener, true);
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
