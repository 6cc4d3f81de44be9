/*
 * Shows a red-package bubble and routes a tap on it. bindContentView sizes the bubble and shows
 * the package mark. It labels the bubble claimed or tap-to-claim from a flag stored in Preferences
 * under red_ plus the message uuid. A tap runs the base click handling, then fetches the package
 * detail from CoreService by attachment id. From the server status, the grabber list, the second
 * field and the attachment's ope flag, it opens RedDetailActivity or RedPackageActivity, or shows
 * a toast. Some detail paths write the same flag, so the label changes on the next bind.
 */
package com.telradex.im.session.viewholder;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telradex.R;
import com.telradex.im.nim.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.telradex.im.nim.session.viewholder.MsgViewHolderBase;
import com.telradex.im.session.extension.RedPackageAttachment;
import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.CoreService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.RedPackage;
import com.telradex.sdk.entities.RedPackageResponse;
import com.telradex.ui.activity.wallet.RedDetailActivity;
import com.telradex.ui.activity.wallet.RedPackageActivity;
import com.telradex.utils.DensityUtils;

import java.util.List;

/**
 * 红包ViewHolder
 *
 */
public class MsgViewHolderRedPackage extends MsgViewHolderBase{
    TextView red_mark ;

    /**
     * Outer bubble; its width is reset to three fifths of the window on every bind.
     */
    LinearLayout rl;


    TextView red_get;


    public MsgViewHolderRedPackage(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.message_item_redpackage;
    }

    @Override
    protected void inflateContentView() {
        rl=(LinearLayout) findViewById(R.id.red_content);
        red_get=(TextView)findViewById(R.id.red_get);
        red_mark=(TextView) findViewById(R.id.red_mark);
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();

        checkInternetData();

    }
    /**
     * Asks the server for this package by id and routes the tap by the reply; nothing happens when
     * the message has no attachment.
     */
    void checkInternetData(){
        RedPackageAttachment rpa= (RedPackageAttachment) message.getAttachment();
        if (rpa!=null){
            CoreService.getRedPackageDetail(rpa.id,new ResponseListener<RedPackageResponse>() {
                @Override
                public void onSuccess(RedPackageResponse value) {
                    // Only code 0200 leads to navigation, and a null red list then does nothing.
                    // Each other listed code shows its own toast, and any unlisted code shows the
                    // generic busy toast.
                    if (value.msgId.equals("0200")){
                        List<RedPackage> red=value.red ;
                        if (red!=null){
                            // Set when the logged-in account equals the decimal string of any
                            // grabber's uid; for example, uid 42 matches account "42".
                            Boolean flag=false;//当前登录用户在抢红包列表中

                            for (RedPackage rp:red) {
                                if (Preferences.getUserAccount().equals(rp.uid+"")){
                                    flag=true;
                                    break;
                                }
                            }
                            // A non-zero second sends every tap straight to the detail screen,
                            // with the last argument following ope.
                            if (value.second==0){
                                if (flag) {
                                    // Saves the read flag under red_ plus the uuid, which hasGeted
                                    // and the bubble label read back.
                                    Preferences.saveString("red_" + message.getUuid(), "read");
                                    RedDetailActivity.start(context, rpa.id,rpa.type, 1);
                                }else{
                                    // With ope 0 the sender is marked read and goes to details,
                                    // while anyone else opens RedPackageActivity in mode 0.
                                    if (rpa.ope==0){
                                        if (Preferences.getUserAccount().equals(rpa.uid+"")){
                                            Preferences.saveString("red_" + message.getUuid(), "read");
                                            RedDetailActivity.start(context, rpa.id,rpa.type, 0);
                                        }else{
                                            RedPackageActivity.start(context, rpa.uid+"", rpa.id,rpa.mark,rpa.type,rpa.amount,0,message.getUuid());
                                        }
                                    }else{
                                        // With ope 1 the local read flag, not the server list,
                                        // decides between the detail screen and opening the
                                        // package.
                                        if (hasGeted()) {//已经领取过
                                            RedDetailActivity.start(context, rpa.id,rpa.type, 1);
                                        }else{//没有领取过
                                            RedPackageActivity.start(context, rpa.uid+"", rpa.id,rpa.mark,rpa.type,rpa.amount,1,message.getUuid());
                                        }
                                    }
                                }
                            }else{
                                if (rpa.ope==0){
                                    RedDetailActivity.start(context, rpa.id,rpa.type, 0);
                                }else{
                                    RedDetailActivity.start(context, rpa.id,rpa.type, 1);
                                }
                            }
                        }
                    }else if (value.msgId.equals("0500")){
                        Toast.makeText(context, "米包超时",Toast.LENGTH_SHORT).show();
                    }else if (value.msgId.equals("1503")){
                        Toast.makeText(context, "无权限抢米包",Toast.LENGTH_SHORT).show();
                    }else if (value.msgId.equals("1502")){
                        Toast.makeText(context, " 米包被抢完",Toast.LENGTH_SHORT).show();
                    }else if (value.msgId.equals("1404")){
                        Toast.makeText(context, " 米包不存在",Toast.LENGTH_SHORT).show();
                    }else if (value.msgId.equals("1414")){
                        Toast.makeText(context, " 服务器异常",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, "服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                    }

                }
                @Override
                public void onFailure(String msg) {
                    // Any transport failure shows the same generic toast as an unlisted status
                    // code.
                    Toast.makeText(context, "服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Keyed by the message uuid, so each red-package message keeps its own flag, and only the
     * exact value "read" counts as claimed.
     */
    public  boolean hasGeted(){
          return Preferences.getString("red_" + message.getUuid()).equals("read");
    }


    @Override
    protected void bindContentView() {
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)rl.getLayoutParams();
        // The context is cast to Activity to read the window width. For example, a 1080-pixel-wide
        // window gives 1080*3/5 = 648 pixels, and integer division drops any remainder.
        params.width=DensityUtils.getWindowWidth((Activity)rl.getContext())*3/5;
        rl.setLayoutParams(params);

        try{
            // toJson(true) yields the packed attachment, and the mark is read from its data
            // object; any failure is swallowed and the old text is kept.
            String res=message.getAttachment().toJson(true);
            JSONObject jsonObject=  JSON.parseObject(res).getJSONObject("data");
            red_mark.setText(jsonObject.getString("mark"));
            red_mark.setMaxEms(10);
            red_mark.setMaxLines(2);
        }catch (Exception e){

        }


        // Received and sent bubbles differ only in alignment; in both cases the label depends on
        // the local read flag.
        if (isReceivedMessage()){//接受的消息
           red_mark.setGravity(Gravity.RIGHT);
            red_get.setGravity(Gravity.RIGHT);
            if (hasGeted()){//已经领取过
                red_get.setText("已领取");
            }else{//没有领取过
                red_get.setText("点击领取");
            }
        }else{
            red_mark.setGravity(Gravity.LEFT);
            red_get.setGravity(Gravity.LEFT);
            if (hasGeted()){//已经领取过
                red_get.setText("已领取");
            }else{//没有领取过
                red_get.setText("点击领取");
            }
        }
    }

    @Override
    protected int leftBackground() {
        return R.drawable.sendmipackage_left;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.sendmipackage_right;
    }
}
