/*
 * Records one AAC voice clip and uploads it. Tapping the suspend control starts the recorder and
 * timer, and onSubmit completes the recording. The recorder callback then stores the file under a
 * per-user object path with OssPutUtils and registers it with AuthService.uploadFiles, sending its
 * size and duration. Each upload outcome, success or failure, shows a toast and closes the screen
 * after a short delay; onClose ends any unfinished recording and closes at once. RECORDING and
 * hasRecord are the state shared between the click handlers.
 */
package com.telradex.ui.activity.common;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.telradex.R;
import com.telradex.im.nim.common.util.string.MD5;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.db.SP;
import com.telradex.module.widget.AudioView;
import com.telradex.module.widget.MituLoadingDialog;
import com.telradex.sdk.AuthService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.utils.OssPutUtils;
import com.telradex.utils.ToastUtils;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class TakeAudioActivity extends AppCompatActivity implements View.OnClickListener{
    AudioView audioView;
    TextView notic;
    Chronometer timer;
    AudioRecorder recorder;
    LinearLayout suspend;
    TextView suspend_text;
    /**
     * Toggled by the suspend control; true means the last click started recording.
     */
    boolean RECORDING=false;
    /**
     * Set on the first start and never cleared, so onSubmit only checks that recording was begun
     * at some point.
     */
    Boolean hasRecord=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_audio);
        initView();
        initData();

    }

    private void initView() {
        audioView = (AudioView) findViewById(R.id.audio_view);
        audioView.setColor(2);
        notic = (TextView) findViewById(R.id.notic);
        timer= (Chronometer) findViewById(R.id.timer);
        suspend = (LinearLayout) findViewById(R.id.suspend);
        suspend.setOnClickListener(this);
        suspend_text = (TextView) findViewById(R.id.suspend_text);

    }
    void initData(){
        // The recorder is created once per activity, and its callback drives everything that
        // happens after a recording completes.
        recorder = new AudioRecorder(this, RecordType.AAC, 120, new IAudioRecordCallback() {
            @Override
            public void onRecordReady() {
            }

            @Override
            public void onRecordStart(File audioFile, RecordType recordType) {
            }

            @Override
            public void onRecordSuccess(final File audioFile, long audioLength, RecordType recordType) {
                //接收录音成功事件，上传录音文件
                MituLoadingDialog.showloading(TakeAudioActivity.this);
                // The millisecond timestamp keeps each object path unique and also names the file
                // sent to the server, as "<ms>.aac".
                final String time=new Date().getTime()+"";
                // The path is audios/<MD5 of the stored phone value plus a fixed
                // suffix>/<timestamp>/0.aac, so one user's clips share a folder named by the hash
                // instead of the raw value.
                final String path="audios/" + MD5.getMD5((SP.getValue("phone") + "telradex").getBytes()) +"/"+ time + "/0.aac";
                OssPutUtils.upload(path,
                        audioFile.getPath(), new OssPutUtils.UploadListener() {
                    @Override
                    public void onSuccess() {
                        // The rest of the success path is posted to the UI thread because it
                        // dismisses the dialog and shows toasts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the file cannot be prepared, duration stays 0 and the upload
                                // still goes ahead with that value.
                                int duration=0;
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                try {
                                    mediaPlayer.setDataSource(audioFile.getPath());
                                    mediaPlayer.prepare();
                                    duration = mediaPlayer.getDuration();
                                }catch (IOException e){
                                    e.printStackTrace();
                                }
                                // Sends the user id parsed from the stored account (a non-numeric
                                // account throws NumberFormatException), the file name, the byte
                                // size, the constant 1, the duration in milliseconds and a URL
                                // built from the same object path.
                                AuthService.uploadFiles(Integer.parseInt(Preferences.getUserAccount()), time + ".aac", audioFile.length(), 1, duration, "http://media.example/" + path, new ResponseListener<BaseResponse>() {
                                    @Override
                                    public void onSuccess(BaseResponse value) {
                                        MituLoadingDialog.dismissloading();
                                        // Any other msgId shows no toast, but the screen still
                                        // closes.
                                        if (value.msgId.equals("0200")) {
                                            ToastUtils.showToast(TakeAudioActivity.this, "上传成功");
                                        } else if (value.msgId.equals("1501")) {
                                            ToastUtils.showToast(TakeAudioActivity.this, "上传的资源已存在");

                                        }
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 200);
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        MituLoadingDialog.dismissloading();
                                        ToastUtils.showToast(TakeAudioActivity.this, "服务器正忙，请稍后再试");
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 200);
                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void onError(ClientException clientException, ServiceException serviceException) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MituLoadingDialog.dismissloading();
                                ToastUtils.showToast(TakeAudioActivity.this, "服务器正忙，请稍后再试");
                                // This storage-error path waits 500 ms before closing, longer than
                                // the 200 ms used after the server call.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                            }
                        });
                    }
                });
            }

            // Only a toast is shown here; nothing is uploaded and the screen stays open.
            @Override
            public void onRecordFail() {
                //接收录音失败事件
                Toast.makeText(TakeAudioActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRecordCancel() {
                //接收录音取消事件
                Toast.makeText(TakeAudioActivity.this, "取消录音", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRecordReachedMaxTime(int maxTime) {
            }
        });
    }

    /**
     * 录音完毕
     * @param v
     */
    public void onSubmit(View v){
        // hasRecord only shows that recording was started once; if the recorder is still running,
        // stopRecord also stops the timer and resets the label.
        if(hasRecord){
            if (recorder.isRecording()) {
                //没有录完按下确定
                stopRecord();
            }
            recorder.completeRecord(false);
        }else{
            ToastUtils.showToast(this, "您还没有录音，请先录音");
        }
    }
    /**
     * Sets hasRecord before starting so that onSubmit accepts the clip; Chronometer.start counts
     * from the current base, which is not reset here.
     */
    private void startRecrd(){
        timer.start();
        hasRecord=true;
        notic.setText("正在录音中...");
        recorder.startRecord();
    }
    /**
     * Completes with true, as opposed to false on the submit path, and only while recording; the
     * timer is stopped and the screen closes in every case.
     */
    public void onClose(View v){
        if (recorder.isRecording()) {
            recorder.completeRecord(true);
        }
        timer.stop();
        finish();
    }
    private void stopRecord(){
        timer.stop();
        notic.setText("准备录音");
        recorder.completeRecord(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suspend:
                // RECORDING chooses between stopping and starting; the start branch also hides the
                // control and its label.
                if (RECORDING) {
                    stopRecord();
                    suspend.setBackgroundResource(R.drawable.suspend);
                    suspend_text.setText("点击开始");
                    RECORDING = false;
                } else {
                    startRecrd();
                    suspend.setBackgroundResource(R.drawable.recording);
                    suspend.setVisibility(View.GONE);
                    suspend_text.setVisibility(View.GONE);
                    suspend_text.setText("点击暂停");
                    RECORDING = true;
                }
                break;
            default:
                break;
        }
    }
}
