/*
 * Binds the replies under one top-level comment, each row reading "author 回复 target text". Both
 * names are tinted, and the target name is also a clickable span drawn without an underline.
 * Tapping a row works as in CommentAdapter: the reply's author gets a delete dialog, anyone else a
 * reply dialog, both sent through Api with the talk id and parsed with Gson. A successful delete
 * changes only this adapter's list. A successful reply passes the returned comments to the
 * CommentAdapter.On2CommentListener given at construction. The static height helper matches
 * CommentAdapter's.
 */
package com.telradex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.module.config.preference.Preferences;
import com.telradex.http.Api;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.CommentResponse;
import com.telradex.sdk.entities.L2Comment;
import com.telradex.im.nim.network.CallBack;
import com.telradex.widget.NoScrollListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class L2CommentAdapter extends BaseAdapter {

    /**
     * Replies in display order. refresh copies entries into this list, and a successful delete
     * removes one entry.
     */
    private List<L2Comment> list = new ArrayList<>();
    private Context context;
    /**
     * Reassigned on every bind and shared by all rows; it holds the text of the row bound last.
     */
    private SpannableString ss;
    private int currentId;
    private commentClickListener commClickListener;
    /**
     * Receives comments returned by a successful reply; CommentAdapter passes a forwarder to its
     * own listener.
     */
    private CommentAdapter.On2CommentListener listener;

    public L2CommentAdapter(Context context, int talkId, CommentAdapter.On2CommentListener commentListener) {
        this.context = context;
        this.currentId = talkId;
        this.listener = commentListener;
    }

    /**
     * Appends without clearing. CommentAdapter builds a fresh instance on each bind, so in that
     * use each instance is filled once.
     */
    public void refresh(List<L2Comment> Comments) {
        for (L2Comment comment : Comments) {
            list.add(comment);
        }
        notifyDataSetChanged();
    }

    /**
     * Points at the text view of the row bound last. The click listeners do not read it, so only
     * the code in getView relies on its current value.
     */
    private TextView replyContent;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final L2Comment comment = list.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.miquan_comment_2, null);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder is never stored in the tag; replyContent is looked up in the row returned,
        // new or recycled.
        replyContent = (TextView) convertView.findViewById(R.id.replyContent);
        // The trailing and leading spaces pad the names around the two-character marker "回复", and
        // the span offsets below count on that padding.
        String replyNickName = comment.fuser.name + " ";
        String commentNickName = " " + comment.tUser.name;
        String replyContentStr = comment.comment;
        if (!TextUtils.isEmpty(commentNickName)) {
            ss = new SpannableString(replyNickName + "回复" + commentNickName + " " + replyContentStr);
        } else {
            ss = new SpannableString(replyNickName + " " + replyContentStr);
        }
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a2adfe")), 0, replyNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The +2 skips the two characters of "回复". Example: author "Ann" gives "Ann " (length 4),
        // the marker fills 4..5 and " Bob" fills 6..10, so this colour span and the click span
        // below both cover 6..10.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a2adfe")), replyNickName.length()+2, replyNickName.length() + commentNickName.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextSpanClick(commentNickName) {
                       @Override
                       public void onClick(View v) {
                           super.onClick(v);
                       }
                   },replyNickName.length()+2, replyNickName.length() + commentNickName.length()+2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        replyContent.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the text.
        replyContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Rebound on every bind, so the click uses the reply now shown. comment.fuser and its id
        // must be non-null when tapped.
        replyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the reply's author gets the delete dialog; the return stops the reply
                // dialog from opening too.
                if (comment.fuser.id.equals(Preferences.getUserAccount())){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("提示");
                    alertDialogBuilder.setMessage("确认删除？");

                    alertDialogBuilder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The response is parsed without a try or a success check, so this
                            // path needs a JSON body whose state is set.
                            Api.delComment("" + comment.commentId, "" + currentId, new CallBack() {
                                @Override
                                public void onFinished(boolean issuccess, String response, String tag) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<BaseResponse>(){}.getType();
                                    BaseResponse res  = gson.fromJson(response,type);
                                    if (res.state.equals("success")){
                                        // refresh copied the replies into this adapter, so the
                                        // parent Comment's sComment list still holds the removed
                                        // reply, and CommentAdapter's delete listener is not
                                        // called.
                                        list.remove(comment);
                                        notifyDataSetChanged();
                                    }else {
                                        Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });

                    alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.show();
                    return;
                }

                final View  view = View.inflate(context, R.layout.dialog_comment, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                // The negative button carries the confirm label and sends; the positive button
                // carries the cancel label and does nothing.
                alertDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EditText editText = (EditText) view.findViewById(R.id.edit);
                        String cmt = editText.getText().toString();
                        if (!TextUtils.isEmpty(cmt)){
                            // Targets the reply's author and passes comment.tocomment as the
                            // parent id, where CommentAdapter passes the commentId.
                            Api.toComment(currentId, cmt,
                                    comment.fuser.id, comment.tocomment,
                                    new CallBack() {
                                        @Override
                                        public void onFinished(boolean issuccess, String response, String tag) {
                                            Log.i("subcomment*************pp", response);
                                            Gson gson = new Gson();
                                            Type type = new TypeToken<CommentResponse>() {
                                            }.getType();
                                            CommentResponse res = gson.fromJson(response, type);
                                            // Nothing is shown when the state is not "success".
                                            // This list is not changed; the new comments go only
                                            // to the listener.
                                            if (res.state.equals("success")){
                                                Log.i("subcomment*************pp", "二级评论成功");
                                                listener.onComment(res.comments);
                                                Toast.makeText(context,"评论成功",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                            );
                        }else {
                            Toast.makeText(context,"评论失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                alertDialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.setView(view);

                alertDialog.show();
            }
        });
        return convertView;
    }

    /**
     * Click span for the target name. updateDrawState keeps ClickableSpan's default styling but
     * turns off the underline afterwards.
     */
    private class TextSpanClick extends ClickableSpan{

        private String nam;

        public TextSpanClick(String name) {
            super();
            nam = name;
        }
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

    }

    /**
     * Listener type that CommentAdapter registers on each nested instance.
     */
    public interface commentClickListener{
        void OnCommentClick(String realName,String tuid,String parentid,int sonPosition);
    }

    public void setOnCommentClickListenern(commentClickListener listener){
        commClickListener = listener;
    }

    /**
     * Same measuring as in CommentAdapter: the sum of row heights from fresh getView calls, plus
     * one divider between each pair of rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    private final class ViewHolder {
        public TextView commentItemContent;
        public NoScrollListView replyList;
    }

}
