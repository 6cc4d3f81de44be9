/*
 * Shows one contact taken from the "id", "name" and "heading" extras: the name, an avatar loaded
 * by Glide, and buttons that start a P2P video or audio call dialog aimed at that id. setTextData
 * fetches the contact's location through AuthService.getTrustMeLocation, reverse-geocodes it with
 * AMap GeocodeSearch, and writes either the formatted address or a failure text into the address
 * view.
 */
package com.telradex.ui.activity.personal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.widget.dialog.TelradexAVChatDialog;
import com.telradex.sdk.AuthService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.RelationLocationResponse;
import com.yixia.camera.util.Log;

public class WhiteTrustMeActivity extends AppCompatActivity {

    private final static String TAG="WhiteTrustMeActivity";
    private TextView nameText;
    private ImageView headImage;
    private TextView adressText;

    private String id;
    private String name;
    private String head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_trust_me);
        // If an extra is absent, its field stays null; id must still be present and numeric for
        // setTextData.
        if (getIntent()!=null){
            id=getIntent().getStringExtra("id");
            name=getIntent().getStringExtra("name");
            head=getIntent().getStringExtra("heading");
        }
        nameText= (TextView) findViewById(R.id.white_name);
        headImage= (ImageView) findViewById(R.id.head_img);
        adressText= (TextView) findViewById(R.id.white_adress);
        Button video= (Button) findViewById(R.id.wtite_video);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both call buttons pass the raw id string as the call target.
                TelradexAVChatDialog.Companion.init(WhiteTrustMeActivity.this, TelradexAVChatDialog.Type.P2P_VIDEO).setTargetId(id).show();
            }
        });
        Button audio= (Button) findViewById(R.id.white_audio);
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelradexAVChatDialog.Companion.init(WhiteTrustMeActivity.this, TelradexAVChatDialog.Type.P2P_AUDIO).setTargetId(id).show();
            }
        });
        setTextData();
    }
    /**
     * The public signature with a View parameter is the form Android needs for an android:onClick
     * binding in layout XML; it just closes the screen.
     */
    public void onBack(View view){
        finish();
    }
    private void setTextData() {
        nameText.setText(name);
        Glide.with(this).load(head).crossFade().into(headImage);
        // The location request is asynchronous; only its callback touches the address view.
        AuthService.getTrustMeLocation(Integer.parseInt(id), new ResponseListener<RelationLocationResponse>() {
            @Override
            public void onSuccess(RelationLocationResponse value) {
                if (value.msgId.equals("0200")) {
                    if (value.location!=null){
                    }else {
                    }
                    // Any exception while building the query, for example a null location or one
                    // with fewer than two entries, shows the failure text instead.
                    try {
                        GeocodeSearch geocoderSearch = new GeocodeSearch(WhiteTrustMeActivity.this);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onGeocodeSearched(GeocodeResult result, int rCode) {

                            }

                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                // A null result or null address becomes a null string, which falls
                                // into the failure branch.
                                String formatAddress = (result != null && result.getRegeocodeAddress() != null) ? result.getRegeocodeAddress().getFormatAddress() : null;
                                Log.e("formatAddress", "formatAddress:" + formatAddress);
                                Log.e("formatAddress", "rCode:" + rCode);
                                // Addresses of four characters or fewer count as failures: an
                                // empty or four-character string shows the failure text, while a
                                // five-character one is displayed.
                                if (formatAddress != null && formatAddress.length() > 4) {
                                    adressText.setText(formatAddress);
                                } else {
                                    adressText.setText("获取地理位置失败");
                                }
                            }

                        });
                        // location holds [longitude, latitude]
                        LatLonPoint lp = new LatLonPoint(value.location.get(1), value.location.get(0));
                        // 200 is the search radius in metres, and "autonavi" names the coordinate
                        // system of the point.
                        RegeocodeQuery query = new RegeocodeQuery(lp, 200, "autonavi");
                        // The answer arrives asynchronously in onRegeocodeSearched above; this
                        // reverse query does not use the forward callback.
                        geocoderSearch.getFromLocationAsyn(query);
                    } catch (Exception e) {
                        adressText.setText("获取地理位置失败");
                    }

                } else {
                    // Any msgId other than "0200" shows a toast and leaves the address view as
                    // laid out.
                    Toast.makeText(WhiteTrustMeActivity.this, "获取地理位置失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                // The service's failure message is shown to the user unchanged.
                Toast.makeText(WhiteTrustMeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
