/*
 * Membership intro screen whose button opens ChoosePayActivity for a result under REQUEST_APILY.
 * When checkout returns result code 4, it saves user level "1", opens PhoneFindActivty and closes;
 * any other code shows a payment failure toast. showSpreed shows a dialog for entering a
 * referrer's phone number and sends it through Api.addExpandRelationship. Checkout opens on the
 * responses "success" and "samePhone", or on the button for having no referrer.
 */
package com.telradex.ui.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telradex.R;
import com.telradex.module.config.preference.Preferences;
import com.telradex.http.Api;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.im.nim.network.CallBack2;
import com.telradex.module.widget.ToastUtil;
import com.telradex.utils.ToastUtils;
import com.telradex.ui.activity.personal.ChoosePayActivity;
import com.telradex.view.activity.profile.PhoneFindActivty;

public class FileIntroduceActivity extends AppCompatActivity {
    private static final String TAG = "FileIntroduceActivity";
   /**
    * Request code for the checkout screen, checked in onActivityResult.
    */
   public static int REQUEST_APILY=111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_introduce);
        TextView button= (TextView) findViewById(R.id.open_vip);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten=new Intent(FileIntroduceActivity.this,ChoosePayActivity.class);
                startActivityForResult(inten,REQUEST_APILY);
            }
        });

    }

    /**
     * Builds a dialog on the dialog_spred layout; the positive button skips the referrer, and the
     * negative button, labelled as confirm, submits the phone number.
     */
    private void showSpreed() {
        View view=View.inflate(this,R.layout.dialog_spred,null);
       final EditText phone= (EditText) view.findViewById(R.id.phone);
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(this);
        alertDialogBuilder.setPositiveButton("没有推荐人",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent inten=new Intent(FileIntroduceActivity.this,ChoosePayActivity.class);
                        startActivityForResult(inten,REQUEST_APILY);
                    }
                });
        alertDialogBuilder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty phone field only shows a toast; no request is sent.
                        if(!TextUtils.isEmpty(phone.getText().toString())){
                            Api.addExpandRelationship(phone.getText().toString(), new CallBack2<BaseResponse>() {
                                @Override
                                public void onError(String msg) {
                                    Log.i(TAG, "onError: "+msg);
                                    ToastUtils.showToast(FileIntroduceActivity.this,"服务器正忙，请稍后再试");
                                }

                                @Override
                                public void onResult(BaseResponse baseResponse) {
                                    Log.i(TAG, "onResult: "+baseResponse.state);
                                    // "success" and "samePhone" show the same success toast and
                                    // open checkout; "noExist", "fail" and "error" each only show
                                    // a message, and any other state does nothing.
                                    if(baseResponse.state.equals("success")){
                                        ToastUtil.show(FileIntroduceActivity.this,"添加推广联系人成功");
                                        Intent inten=new Intent(FileIntroduceActivity.this,ChoosePayActivity.class);
                                        startActivityForResult(inten,REQUEST_APILY);
                                    }else if(baseResponse.state.equals("noExist")){
                                        ToastUtil.show(FileIntroduceActivity.this,"此推广人不存在");
                                    }else if(baseResponse.state.equals("samePhone")){
                                        ToastUtil.show(FileIntroduceActivity.this,"添加推广联系人成功");
                                        Intent inten=new Intent(FileIntroduceActivity.this,ChoosePayActivity.class);
                                        startActivityForResult(inten,REQUEST_APILY);
                                    }else if(baseResponse.state.equals("fail")){
                                        ToastUtil.show(FileIntroduceActivity.this,"网络未知原因，添加失败");
                                    }else if(baseResponse.state.equals("error")){
                                        ToastUtil.show(FileIntroduceActivity.this,"推荐人不能是自己");

                                    }
                                }
                            });
                        }else{
                            ToastUtil.show(FileIntroduceActivity.this,"推荐人手机号码不能为空");
                        }

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(view);
        // Not cancelable, so the user has to press one of the two buttons to close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_APILY are handled.
        if(requestCode==REQUEST_APILY){
            // 4 is the code ChoosePayActivity sets after Alipay status 9000; leaving checkout any
            // other way returns a different code and ends in the failure toast.
            if(resultCode==4){//成功
                Preferences.saveUserLv("1");
                Intent intent=new Intent(this,PhoneFindActivty.class);
                startActivity(intent);
                // Finishes so that going back from PhoneFindActivty does not return to this
                // screen.
                finish();
                Log.i(TAG, "onActivityResult: 缴费");
                //这里是成为会员

            }else{
                ToastUtils.showToast(this,"付费失败");
            }
        }
    }
}
