/*
 * Binds the top-level comments of one talk into rows, each showing the author's name tinted before
 * the comment text. When a comment has replies, the row also shows a nested list filled by a fresh
 * L2CommentAdapter. Tapping a row opens a delete confirmation if the author is the signed-in
 * account, and a reply dialog otherwise; both post through Api and parse the JSON response with
 * Gson. A successful delete removes the row here and calls the OnDeleteListener. A successful
 * reply only hands the returned comments to the On2CommentListener, so the holder of that listener
 * must reload the data. The static helper sets the nested list's height to the total height of its
 * rows.
 */
package com.telradex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.module.config.preference.Preferences;
import com.telradex.http.Api;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.Comment;
import com.telradex.sdk.entities.CommentResponse;
import com.telradex.sdk.entities.L2Comment;
import com.telradex.im.nim.network.CallBack;
import com.telradex.widget.NoScrollListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Rows in display order. Refresh appends to it, clear empties it, and a successful delete
     * removes one entry.
     */
    private List<Comment> list = new ArrayList<>();
    private Context context;
    /**
     * Talk id sent with every delete and reply request and passed to each nested reply adapter.
     */
    private int currentId;
    /**
     * Receives the comments returned by a successful reply, both from this adapter and from every
     * nested adapter it creates.
     */
    private On2CommentListener listener;
    /**
     * Called after a successful delete has removed a comment from this adapter.
     */
    private OnDeleteListener deleteListener;

    public CommentAdapter(Context context, int talkId, On2CommentListener commentListener, OnDeleteListener onDeleteListener) {
        this.context = context;
        this.currentId = talkId;
        this.listener = commentListener;
        this.deleteListener = onDeleteListener;
    }

    /**
     * Empties the rows and notifies at once, so the list view shows nothing until the next
     * Refresh.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so passing the same comments twice shows each one twice; call
     * clear first to reload.
     */
    public void Refresh(List<Comment> Comments) {
        for (Comment comment : Comments) {
            list.add(comment);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Shared across rows and reassigned on each bind; if a nickname is empty, only the comment
     * text is shown.
     */
    private SpannableString ss;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is kept in the row's tag, so a recycled row reuses its looked-up views
        // without calling findViewById again.
        ViewHolder holder = null;
        final Comment comment = list.get(i);

        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.miquan_comment_1, null);
            holder.commentItemContent = (TextView) view.findViewById(R.id.miquan_commentItemContent);
            holder.replyList = (NoScrollListView) view.findViewById(R.id.miquan_replyList);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A new listener is set on every bind, so the click acts on the comment the recycled row
        // now shows. comment.fuser and its id must be non-null when the row is tapped.
        holder.commentItemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the author, matched by account id, gets the delete dialog; the return below
                // stops the reply dialog from opening as well.
                if (comment.fuser.id.equals(Preferences.getUserAccount())){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("提示");
                    alertDialogBuilder.setMessage("确认删除？");

                    alertDialogBuilder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both ids are sent as strings. A failed call or a JSON parse error
                            // leaves res null and leads to the failure toast.
                            Api.delComment("" + comment.commentId, "" + currentId, new CallBack() {
                                @Override
                                public void onFinished(boolean issuccess, String response, String tag) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<BaseResponse>(){}.getType();
                                    BaseResponse res  = null;
                                    try {
                                        if (issuccess) {
                                            res = gson.fromJson(response,type);
                                        }
                                    } catch (JsonSyntaxException e) {
                                        Log.w("CommentAdapter", "delComment", e);
                                    }
                                    if (res != null && "success".equals(res.state)){
                                        // Removes by equals on the Comment captured at bind time,
                                        // so positions shifted by earlier deletes do not affect
                                        // which entry goes.
                                        list.remove(comment);
                                        deleteListener.onDel();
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

                // This local view is the dialog's own layout, not the row; it is read again on
                // confirm to get the typed text.
                final View  view = View.inflate(context, R.layout.dialog_comment, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                // The negative button carries the confirm label and sends the reply; the positive
                // button carries the cancel label and only closes the dialog.
                alertDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EditText editText = (EditText) view.findViewById(R.id.edit);
                        String cmt = editText.getText().toString();
                        if (!TextUtils.isEmpty(cmt)){
                            // The reply is aimed at this comment's author, with its commentId as
                            // the parent. Empty input shows the failure toast and sends no
                            // request.
                            Api.toComment(currentId, cmt,
                                    comment.fuser.id, comment.commentId,
                                    new CallBack() {
                                        @Override
                                        public void onFinished(boolean issuccess, String response, String tag) {
                                            Log.i("subcomment*************pp", "" + response);
                                            Gson gson = new Gson();
                                            Type type = new TypeToken<CommentResponse>() {
                                            }.getType();
                                            CommentResponse res = null;
                                            try {
                                                if (issuccess) {
                                                    res = gson.fromJson(response, type);
                                                }
                                            } catch (JsonSyntaxException e) {
                                                Log.w("subcomment*************pp", "toComment", e);
                                            }
                                            // Nothing is shown when the call fails or the state is
                                            // not "success". Even on success this adapter's list
                                            // is left as it is; the new comments go only to the
                                            // listener.
                                            if (res != null && "success".equals(res.state)){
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
        // A null name becomes empty, so the span end below is zero and no text is tinted.
        String commentNickName = comment.fuser.name;
        if (commentNickName == null) {
            commentNickName = "";
        }
        String cmt = comment.comment;
        if (!TextUtils.isEmpty(commentNickName)) {
            ss = new SpannableString(commentNickName + " ： " + cmt);
        } else {
            ss = new SpannableString("" + cmt);
        }
        // Example: name "Ann" with text "hi" gives "Ann ： hi", and the span 0..3 tints only "Ann".
        // With an empty name the span is 0..0.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a2adfe")), 0, commentNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.commentItemContent.setText(ss);
        // Rows with no reply list hide the nested list and drop any previous reply adapter.
        if (comment.sComment != null) {
            holder.replyList.setVisibility(View.VISIBLE);
            // A new nested adapter is built on every bind because L2CommentAdapter only appends.
            // Reusing one would keep replies from the comment this recycled row showed before.
            L2CommentAdapter subCommentAdapter = new L2CommentAdapter(context, currentId, new On2CommentListener() {
                @Override
                public void onComment(List<Comment> list) {
                    // Forwards nested reply results to this adapter's listener, so the caller
                    // handles both levels in one place.
                    listener.onComment(list);
                }
            });
            subCommentAdapter.setOnCommentClickListenern(new L2CommentAdapter.commentClickListener() {
                @Override
                public void OnCommentClick(String realName, String tuid, String parentid, int sonPosition) {
                    Toast.makeText(context,realName+"~~",Toast.LENGTH_SHORT).show();
                }
            });
            holder.replyList.setAdapter(subCommentAdapter);
            subCommentAdapter.refresh(comment.sComment);
            // Must run after refresh, so the measured rows include the replies just added.
            setListViewHeightBasedOnChildren(holder.replyList);
        } else {
            holder.replyList.setAdapter(null);
            holder.replyList.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Delivers the comments returned after a successful reply; both this adapter and
     * L2CommentAdapter call it.
     */
    public interface On2CommentListener {
        void onComment(List<Comment> list);
    }

    /**
     * Does the same wiring as the reply branch in getView, for a given holder and reply list.
     */
    void update2Comment(ViewHolder holder, List<L2Comment> list) {
        L2CommentAdapter adapter = new L2CommentAdapter(context, currentId, new On2CommentListener() {
            @Override
            public void onComment(List<Comment> list) {
                listener.onComment(list);
            }
        });
        adapter.setOnCommentClickListenern(new L2CommentAdapter.commentClickListener() {
            @Override
            public void OnCommentClick(String realName, String tuid, String parentid, int sonPosition) {
                Toast.makeText(context,realName+"~~",Toast.LENGTH_SHORT).show();
            }
        });
        holder.replyList.setAdapter(adapter);
        adapter.refresh(list);
        setListViewHeightBasedOnChildren(holder.replyList);
    }

    /**
     * Builds each row afresh through getView with no recycled view and measures it with
     * unspecified specs. It then adds one divider between each pair of rows. Example: three rows
     * of 40 px with a 2 px divider give 120 + 2 × 2 = 124.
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

    public interface OnDeleteListener{
        void onDel();
    }
}
