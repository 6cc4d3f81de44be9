package com.telradex.module.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.telradex.location.LocationManager;
import com.telradex.location.TelradexLocation;
import com.telradex.location.TelradexLocationListener;
import com.telradex.module.db.SP;
import com.telradex.activity.LockActivity;
import com.telradex.ui.base.App;

public class MainService extends Service {
    String TAG = "MainService";
    mainBrodcastReceive serv;
    boolean isWarning = false;
    Location location;
    TelradexLocation nimLocation;
    // 加锁期间每5秒刷新一次位置
    Runnable warningTask = new Runnable() {
        @Override
        public void run() {

            while (isWarning) {
                Log.i(TAG, "LOCATION");
                refreshLocation();
                Log.i(TAG, "警告...");
                try {

                    Thread.sleep(1000 * 5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!isWarning) {
            }
        }
    };
    Thread warningThread = new Thread(warningTask);

    LocationManager nimLocationManager = null;
    TelradexLocationListener nimLocationListener = new TelradexLocationListener() {

        @Override
        public void onLocationChanged(TelradexLocation nim) {
            nimLocation = nim;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        App.startPhoneFind = SP.getBoolean("phonefind");
        serv = new mainBrodcastReceive();
        IntentFilter filter = new IntentFilter("com.telradex.service");
        registerReceiver(serv, filter);

        if (SP.getString("lock").equals("locked")) {
            isWarning = true;
            nimLocationManager = LocationManager.getInstance().setOnLocationChangedListener(nimLocationListener);
            nimLocationManager.request(30000);
            location = nimLocationManager.getLastKnownLocation();

            warningThread.start();
        }

    }

    public void refreshLocation() {
        if (nimLocation != null) {
            nimLocation.getLongitude();
            nimLocation.getLatitude();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(serv);
        super.onDestroy();
        if (nimLocationManager != null) {
            nimLocationManager.unRegister();
        }
    }

    public class mainBrodcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getExtras().getString("commend");
            if (flag.equals("lock")) {
                Log.i(TAG, "已经加锁了");
                SP.putString("lock", "locked");
                // the unlock code comes with the lock command
                SP.putString("lock_code", intent.getExtras().getString("code"));
                Log.i(TAG, SP.getString("lock"));
                Intent in = new Intent(MainService.this, LockActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                isWarning = true;
                if (nimLocationManager == null) {
                    nimLocationManager = LocationManager.getInstance().setOnLocationChangedListener(nimLocationListener);
                    nimLocationManager.request(30000);
                    location = nimLocationManager.getLastKnownLocation();
                }
                if (!warningThread.isAlive()) {
                    // 已结束的线程不能再次启动
                    warningThread = new Thread(warningTask);
                    warningThread.start();
                }
            } else if (flag.equals("unlock")) {
                isWarning = false;
                SP.putString("lock", "unlock");
            }
        }
    }


}
