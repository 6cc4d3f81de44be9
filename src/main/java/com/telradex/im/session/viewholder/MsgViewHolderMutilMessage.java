/*
 * Renders a forwarded chat-record bubble. bindContentView colours the title, tip and divider white
 * for received messages and gray for sent ones. It then decodes the attachment's JSON string into
 * a MutilBean with Gson and shows the bean's title. A tap on the container and the base item click
 * both open ShowMultiMessageInfo, passing the bean as the serializable "msg" inside a bundle extra
 * named "bundle". The bean is kept in a field so that onItemClick can reuse the last bound value.
 */
package com.telradex.im.session.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telradex.R;
import com.telradex.im.nim.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.telradex.im.nim.session.viewholder.MsgViewHolderBase;
import com.telradex.im.session.MutilBean;
import com.telradex.im.session.activity.ShowMultiMessageInfo;
import com.telradex.im.session.extension.MultiMessageAttachment;

/**
 * 聊天记录消息展示ViewHolder
 *
 */
public class MsgViewHolderMutilMessage extends MsgViewHolderBase{

    TextView nim_message_title;
    RelativeLayout container;
    /**
     * Reassigned on every bind, so onItemClick uses the bean of the message currently bound to
     * this recycled holder; it is null when Gson returns nothing.
     */
    MutilBean mb;
    TextView nim_message_tip ;
    TextView nim_message_line ;
    public MsgViewHolderMutilMessage(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_mutilmessage;
    }

    @Override
    protected void inflateContentView() {
        nim_message_title = (TextView) findViewById(R.id.nim_message_title);
        container = (RelativeLayout) findViewById(R.id.container);
        nim_message_tip = (TextView) findViewById(R.id.nim_message_tip) ;
        nim_message_line = (TextView)findViewById(R.id.nim_message_line);
    }

    @Override
    protected void bindContentView() {
        hiddenFlag();
        if(isReceivedMessage()){
            nim_message_title.setTextColor(Color.WHITE);
            nim_message_tip.setTextColor(Color.WHITE);
            nim_message_line.setBackgroundColor(Color.WHITE);
        }else{
            nim_message_title.setTextColor(Color.GRAY);
            nim_message_tip.setTextColor(Color.GRAY);
            nim_message_line.setBackgroundColor(Color.GRAY);
        }
        // The cast assumes only Multi attachments are bound to this holder; the raw JSON kept by
        // MultiMessageAttachment is turned into the bean here.
        MultiMessageAttachment mma = (MultiMessageAttachment) message.getAttachment();
        Gson gson = new Gson();
        mb = gson.fromJson(mma.getMsg(), MutilBean.class);
        // With no bean, the title is not updated and no new container listener is set.
        if (mb!=null){
            nim_message_title.setText(mb.title);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(v.getContext(),ShowMultiMessageInfo.class) ;
                    Bundle data=new Bundle() ;
                    data.putSerializable("msg",mb);
                    i.putExtra("bundle",data);
                    v.getContext().startActivity(i);
                }
            });
        }
    }

    @Override
    protected void onItemClick() {
        if (mb!=null){
            Intent i=new Intent(container.getContext(),ShowMultiMessageInfo.class) ;
            Bundle data=new Bundle() ;
            data.putSerializable("msg",mb);
            i.putExtra("bundle",data);
            container.getContext().startActivity(i);
        }
    }
}
