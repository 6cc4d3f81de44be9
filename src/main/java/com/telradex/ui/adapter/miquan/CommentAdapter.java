/*
 * Backs a list view of comments on the item whose id, mid, is passed to every delete and reply
 * request, showing each comment as one line of styled, clickable text. getView looks up display
 * names through the NIM user service. It uses the local cache when the name is there and otherwise
 * fetches it asynchronously. It then builds a SpannableString in which each name opens a profile,
 * and the comment text opens either a delete dialog (the viewer's own comment) or a reply dialog
 * (anyone else's). The MiquanService delete and reply callbacks edit the shared list directly and
 * call notifyDataSetChanged, so the list changes only there and in clear and Refresh. Every row
 * also gets a long-press popup that copies its text to the clipboard.
 */
package com.telradex.ui.adapter.miquan;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.R;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.widget.CustomDialog;
import com.telradex.module.widget.CustomDialogWithEdit;
import com.telradex.module.widget.CustomPopWindow;
import com.telradex.module.widget.ToastUtil;
import com.telradex.sdk.MiquanService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.Comment;
import com.telradex.sdk.entities.CommentResponse;
import com.telradex.view.activity.profile.UserProfileActivity;
import com.telradex.utils.LinkMovementClickMethod;
import com.telradex.view.widget.NoLineCllikcSpan;
import com.telradex.utils.SpannableStringUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over one in-memory list of comments. getItemId returns the position, so a row's id moves
 * when an earlier comment is removed.
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * 数据
     */
    private List<Comment> list = new ArrayList<>();
    /**
     * Used to inflate rows, to show the copy popup and its toast, and for the toast shown when a
     * reply is submitted empty from the reply-to-reply dialogs.
     */
    private Context context;
    TextView reply;
    private SpannableString ss;
    /**
     * Reassigned to the holder of whichever row is being bound on each getView call; the click and
     * network callbacks below read this field when they run, not the value it had when they were
     * created.
     */
    ViewHolder holder = null;
    lineCountListener listeners;

    SpannableStringUtils.Builder builder;
    /**
     * Passed unchanged as the first argument of every MiquanService.delComment and toComment call
     * made from any row.
     */
    private int mid;
    /**
     * May be null; it is checked before use and is notified only from the delete paths of comments
     * whose to_cid is 0.
     */
    OnItemRemoveListener removeListener;

    /**
     * The list starts empty, so getCount is 0 and no rows appear until Refresh is called.
     */
    public CommentAdapter(Context context, int mid) {
        this.context = context;
        this.mid = mid;
    }

    /**
     * Empties the shared list and redraws; comments already deleted or added through row callbacks
     * are dropped with the rest.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends every element of the argument after the current ones, without replacing or
     * deduplicating; passing the same page twice shows each comment twice. The parameter shadows
     * the field, hence this.list for the target, and a null argument throws in the for-each.
     */
    public void Refresh(List<Comment> list) {
        for (Comment c : list) {
            this.list.add(c);
        }
        notifyDataSetChanged();
    }

    public void setRemoveListener(OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public int getCount() {
        // Row count is exactly the list size, so any add or remove must be followed by
        // notifyDataSetChanged for the view to stay in step.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Comment object itself; positions outside 0..getCount()-1 throw
        // IndexOutOfBoundsException from the list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Copied into final locals so the anonymous listeners below can capture them; they keep
        // this comment's values even after the row is rebound to another comment.
        final Comment cComment = list.get(position);
        final String comment = cComment.comment;
        final int to_cid = cComment.to_cid;
        final int cid = cComment.cid;
        double comment_time = cComment.comment_time;
        final int uid = cComment.uid;
        final int to_user = cComment.to_user;

        // A null convertView means no row is available for reuse, so one is inflated and its child
        // views are looked up once and kept in a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false so the ListView adds the row itself; parent is still passed so
            // the root's layout parameters are resolved against it.
            convertView = LayoutInflater.from(context).inflate(R.layout.miquan_comment_1, parent, false);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            holder.user = (TextView) convertView.findViewById(R.id.user);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.ll_cmt1 = (LinearLayout) convertView.findViewById(R.id.ll_cmt1);
            holder.user2 = (TextView) convertView.findViewById(R.id.user2);
            holder.user3 = (TextView) convertView.findViewById(R.id.user3);
            holder.content2 = (TextView) convertView.findViewById(R.id.content2);
            holder.ll_cmt2 = (LinearLayout) convertView.findViewById(R.id.ll_cmt2);
            // Storing the holder as the tag lets the else branch skip the findViewById calls when
            // the row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag marks which comment this TextView currently shows; the asynchronous name
        // callbacks compare it with their own comment before writing, so a row recycled in the
        // meantime is left alone.
        holder.reply.setTag(cComment);
        // A to_cid of 0 selects the "name:comment" layout; any other value selects
        // "name1回复name2:comment", where 回复 means "reply".
        if (cComment.to_cid == 0) {
            // getUserInfo reads the local user cache by the string form of uid and gives null when
            // that account is not cached, which sends control to the fetch branch below.
            NimUserInfo user = (NimUserInfo) NIMClient.getService(UserService.class).getUserInfo(uid + "");
            if (user != null) {
                String nickName = user.getName();
                String cmt = comment;
                // Example: nickName "Ann" and comment "hi" give "Ann:hi"; the name spans indices 0
                // to 3, the colon sits at 3, and the comment spans 4 to 6, which are the bounds
                // used below.
                SpannableString spannableString = new SpannableString(nickName + ":" + cmt);
                // Tapping the name opens the commenter's profile; Integer.parseInt(uid + "") turns
                // uid into text and back, so it yields uid unchanged.
                spannableString.setSpan(new NoLineCllikcSpan() {
                    @Override
                    public void onClick(View widget) {
                        UserProfileActivity.Companion.start(holder.user.getContext(), Integer.parseInt(uid + ""));
                    }
                }, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a2abfe")), 0, nickName.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // Tapping the comment text branches on authorship: the viewer's own comment offers
                // deletion, and anyone else's offers a reply.
                spannableString.setSpan(new NoLineCllikcSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                // Compares the commenter with the signed-in account
                                                // read from Preferences; Integer.parseInt throws
                                                // NumberFormatException if that stored account is
                                                // not a decimal integer.
                                                if (uid==Integer.parseInt(Preferences.getUserAccount())){
                                                    // Confirmation dialog with the prompt "confirm
                                                    // delete?"; only its positive button sends the
                                                    // request.
                                                    CustomDialog.Builder builder = new CustomDialog.Builder(holder.user.getContext());
                                                    builder.setTips("确认删除？");
                                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The dialog is dismissed before the network call,
                                                            // so it does not wait for the server's answer.
                                                            dialog.dismiss();
                                                            // Asks the server to delete comment cid under mid;
                                                            // the list is changed only in the success callback,
                                                            // never up front.
                                                            MiquanService.delComment(mid, cid, new ResponseListener<BaseResponse>() {
                                                                @Override
                                                                public void onSuccess(BaseResponse value) {
                                                                    // A successful response still removes nothing unless
                                                                    // msgId equals "0200"; any other code is ignored
                                                                    // without a message.
                                                                    if (value.msgId.equals("0200")){
                                                                        Comment c = null;
                                                                        // Searches by cid rather than using position,
                                                                        // because the list may have changed between binding
                                                                        // this row and the server's reply; the first match
                                                                        // is taken.
                                                                        for (Comment cmt : list) {
                                                                            if (cmt.cid == cid) {
                                                                                c = cmt;
                                                                                break;
                                                                            }
                                                                        }
                                                                        if (c != null) {
                                                                            // Removal is by object, then the listener hears
                                                                            // about it before the redraw, so it sees the list
                                                                            // already without the comment.
                                                                            list.remove(c);
                                                                            if(removeListener!=null){
                                                                                removeListener.onItemRemove(c);
                                                                            }
                                                                            notifyDataSetChanged();
                                                                        }
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(String msg) {
                                                                    // Any failed delete shows "server busy, please try
                                                                    // again later" and leaves the list as it was.
                                                                    Toast.makeText(holder.ll_cmt1.getContext(),"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    });
                                                    builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    builder.create().show();
                                                }else {
                                                    // Reply dialog with the hint "please enter reply
                                                    // text" and input capped at 500 characters.
                                                    CustomDialogWithEdit.Builder builder = new CustomDialogWithEdit.Builder(holder.user.getContext());
                                                    builder.setHints("请输入回复信息");
                                                    builder.setMaxLength(500);
                                                    builder.setPositiveButton("确认", new CustomDialogWithEdit.OnCustomDialogClick() {
                                                        @Override
                                                        public void onClick(Dialog dialog, String result) {
                                                            dialog.dismiss();
                                                            // Null or empty input shows "comment content cannot
                                                            // be empty" and sends nothing.
                                                            if (!TextUtils.isEmpty(result)) {
                                                                String cmt = result;
                                                                if (!TextUtils.isEmpty(cmt)) {
                                                                    // Sends the text under mid, passing the commenter's
                                                                    // uid as both the third and fourth arguments, since
                                                                    // cComment.uid and uid hold the same value.
                                                                    MiquanService.toComment(mid + "", cmt, uid + "", cComment.uid + "", new ResponseListener<CommentResponse>() {
                                                                        @Override
                                                                        public void onSuccess(CommentResponse value) {
                                                                            // The comment returned by the server is appended to
                                                                            // the end of the list, not placed next to the
                                                                            // comment it answers.
                                                                            list.add(value.comment);
                                                                            notifyDataSetChanged();
                                                                        }

                                                                        @Override
                                                                        public void onFailure(String msg) {
                                                                            // A failed reply shows the same server-busy toast,
                                                                            // and the typed text is not kept because the dialog
                                                                            // is already closed.
                                                                            Toast.makeText(holder.ll_cmt1.getContext(),"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                                } else {
                                                                    Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                Toast.makeText(holder.user.getContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
                                                            }


                                                        }
                                                    });
                                                    builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    builder.create().show();
                                                }

                                            }
                                        }
                        , nickName.length() + 1, nickName.length() + 1 + cmt.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The comment text gets its own color, set apart from the name color, over the
                // same range as the clickable span.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nickName.length() + 1, nickName.length() + 1 + cmt.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.reply.setText(spannableString);
                // LinkMovementMethod is what makes the ClickableSpan-based spans respond to taps;
                // it is replaced again at the end of getView.
                holder.reply.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Cache miss: the name is fetched asynchronously, and until the callback runs a
                // recycled row keeps the text of the comment it showed before.
                List<String> accounts = new ArrayList<>();
                accounts.add(uid + "");
                // Captured locally because the holder field is reassigned by later getView calls,
                // while this callback must write to this row's TextView.
                final TextView replyView = holder.reply;
                NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> infos) {
                        // Expects exactly one result for the one requested account; any other
                        // count leaves the row unchanged.
                        if (infos != null && infos.size() == 1) {
                            NimUserInfo user = infos.get(0);
                            String nickName = user.getName();
                            String cmt = comment;
                            SpannableString spannableString = new SpannableString(nickName + ":" + cmt);
                            // Builds the same name and comment spans, with the same profile,
                            // delete and reply actions, as the cached-name branch above, now using
                            // the fetched name.
                            spannableString.setSpan(new NoLineCllikcSpan() {
                                @Override
                                public void onClick(View widget) {
                                    UserProfileActivity.Companion.start(holder.user.getContext(), Integer.parseInt(uid + ""));
                                }
                            }, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a2abfe")), 0, nickName.length(),
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(new NoLineCllikcSpan() {
                                                        @Override
                                                        public void onClick(View widget) {
                                                            // Same authorship test as in the cached branch; the
                                                            // dialogs it opens are built on holder.user's
                                                            // context at tap time.
                                                            if (uid==Integer.parseInt(Preferences.getUserAccount())){
                                                                CustomDialog.Builder builder = new CustomDialog.Builder(holder.user.getContext());
                                                                builder.setTips("确认删除？");
                                                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                        MiquanService.delComment(mid, cid, new ResponseListener<BaseResponse>() {
                                                                            @Override
                                                                            public void onSuccess(BaseResponse value) {
                                                                                // As above, a success callback removes the comment
                                                                                // only when msgId is "0200".
                                                                                if (value.msgId.equals("0200")){
                                                                                    Comment c = null;
                                                                                    for (Comment cmt : list) {
                                                                                        if (cmt.cid == cid) {
                                                                                            c = cmt;
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                    if (c != null) {
                                                                                        list.remove(c);
                                                                                        if(removeListener!=null){
                                                                                            removeListener.onItemRemove(c);
                                                                                        }
                                                                                        notifyDataSetChanged();
                                                                                    }
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onFailure(String msg) {
                                                                                Toast.makeText(holder.ll_cmt1.getContext(),"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                                builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                builder.create().show();
                                                            }else {
                                                                CustomDialogWithEdit.Builder builder = new CustomDialogWithEdit.Builder(holder.user.getContext());
                                                                builder.setHints("请输入回复信息");
                                                                builder.setMaxLength(500);
                                                                builder.setPositiveButton("确认", new CustomDialogWithEdit.OnCustomDialogClick() {
                                                                    @Override
                                                                    public void onClick(Dialog dialog, String result) {
                                                                        dialog.dismiss();
                                                                        if (!TextUtils.isEmpty(result)) {
                                                                            String cmt = result;
                                                                            if (!TextUtils.isEmpty(cmt)) {
                                                                                MiquanService.toComment(mid + "", cmt, uid + "", cComment.uid + "", new ResponseListener<CommentResponse>() {
                                                                                    @Override
                                                                                    public void onSuccess(CommentResponse value) {
                                                                                        // The new reply is appended at the end of the shared
                                                                                        // list and redrawn, regardless of which row started
                                                                                        // it.
                                                                                        list.add(value.comment);
                                                                                        notifyDataSetChanged();
                                                                                    }

                                                                                    @Override
                                                                                    public void onFailure(String msg) {
                                                                                        Toast.makeText(holder.ll_cmt1.getContext(),"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                                                                                    }
                                                                                });
                                                                            } else {
                                                                                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        } else {
                                                                            Toast.makeText(holder.user.getContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
                                                                        }


                                                                    }
                                                                });
                                                                builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                builder.create().show();
                                                            }

                                                        }
                                                    }
                                    , nickName.length() + 1, nickName.length() + 1 + cmt.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nickName.length() + 1, nickName.length() + 1 + cmt.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Writes only if the row still shows this comment; if it was rebound
                            // while the fetch ran, the result is dropped to avoid showing one
                            // comment's text in another's row.
                            if (replyView.getTag() == cComment) {
                                replyView.setText(spannableString);
                                replyView.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            }
        } else {
            // A reply needs two names: the author (uid) and the user being answered (to_user),
            // both read from the local cache first.
            NimUserInfo user1 = (NimUserInfo) NIMClient.getService(UserService.class).getUserInfo(cComment.uid + "");
            NimUserInfo user2 = (NimUserInfo) NIMClient.getService(UserService.class).getUserInfo(cComment.to_user + "");
            // If either name is missing, both are fetched together rather than only the missing
            // one.
            if (user1 == null || user2 == null) {
                List<String> accounts = new ArrayList<>();
                accounts.add(cComment.uid + "");
                accounts.add(cComment.to_user + "");
                final TextView replyView = holder.reply;
                NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> infos) {
                        // Requires exactly two results, and treats the first as the author and the
                        // second as the target, in the order the accounts were added above.
                        if (infos != null && infos.size() == 2) {
                            NimUserInfo user1 = infos.get(0);
                            NimUserInfo user2 = infos.get(1);
                            if (user1 != null && user2 != null) {
                                String user_name_1 = user1.getName();
                                String user_name_2 = user2.getName();
                                String cmt = cComment.comment;
                                // Example: "Ann", "Bo" and "ok" give "Ann回复Bo:ok" (length 10):
                                // name1 spans 0 to 3, 回复 spans 3 to 5, name2 spans 5 to 7 (name1
                                // length + 2), the colon sits at 7, and the comment spans 8 to 10
                                // (name1 length + 3 + name2 length).
                                SpannableString spannableString = new SpannableString(user_name_1 + "回复" + user_name_2 + ":" + cmt);
                                spannableString.setSpan(new NoLineCllikcSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        // Opens the author's profile; parsing cComment.uid + ""
                                        // gives back the same int.
                                        UserProfileActivity.Companion.start(holder.user.getContext(), Integer.parseInt(cComment.uid + ""));
                                    }
                                }, 0, user_name_1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a2abfe")), 0, user_name_1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The second name opens the profile of to_user, the user being
                                // answered.
                                spannableString.setSpan(new NoLineCllikcSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        UserProfileActivity.Companion.start(holder.user.getContext(), Integer.parseInt(cComment.to_user + ""));
                                    }
                                }, user_name_1.length() + 2, user_name_1.length() + 2 + user_name_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a2abfe")), user_name_1.length() + 2, user_name_1.length() + 2 + user_name_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The comment part starts one character after the colon; it again
                                // offers deletion to its author and a reply to anyone else.
                                spannableString.setSpan(new NoLineCllikcSpan() {
                                                            @Override
                                                            public void onClick(View widget) {
                                                                // uid is this reply's author, compared with the
                                                                // signed-in account; a non-numeric stored account
                                                                // throws here.
                                                                if (uid==Integer.parseInt(Preferences.getUserAccount())){
                                                                    CustomDialog.Builder builder = new CustomDialog.Builder(holder.reply.getContext());
                                                                    // This delete prompt reads "confirm deleting the
                                                                    // post?" and otherwise works like the top-level
                                                                    // delete.
                                                                    builder.setTips("确定删除说说?");
                                                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                            MiquanService.delComment(mid, cid, new ResponseListener<BaseResponse>() {
                                                                                @Override
                                                                                public void onSuccess(BaseResponse value) {
                                                                                    // Same "0200" check and lookup by cid, but in this
                                                                                    // branch removeListener is not notified after the
                                                                                    // removal.
                                                                                    if (value.msgId.equals("0200")){
                                                                                        Comment c = null;
                                                                                        for (Comment cmt : list) {
                                                                                            if (cmt.cid == cid) {
                                                                                                c = cmt;
                                                                                                break;
                                                                                            }
                                                                                        }
                                                                                        if (c != null) {
                                                                                            list.remove(c);
                                                                                            notifyDataSetChanged();
                                                                                        }
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFailure(String msg) {
                                                                                    Toast.makeText(holder.ll_cmt1.getContext(),"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                                    builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                                    builder.create().show();
                                                                }else {
                                                                    CustomDialogWithEdit.Builder builder = new CustomDialogWithEdit.Builder(holder.reply.getContext());
                                                                    builder.setHints("请输入回复信息");
                                                                    builder.setMaxLength(500);
                                                                    builder.setPositiveButton("确认", new CustomDialogWithEdit.OnCustomDialogClick() {
                                                                        @Override
                                                                        public void onClick(Dialog dialog, String result) {
                                                                            dialog.dismiss();
                                                                            // Only one emptiness check here: null or empty text
                                                                            // shows "comment failed" using the adapter context,
                                                                            // and nothing is sent.
                                                                            String cmt = result;
                                                                            if (!TextUtils.isEmpty(cmt)) {
                                                                                // For a reply to a reply, the fourth argument is
                                                                                // this comment's to_cid rather than a user id.
                                                                                MiquanService.toComment(mid + "", cmt, uid + "", to_cid + "", new ResponseListener<CommentResponse>() {
                                                                                    @Override
                                                                                    public void onSuccess(CommentResponse value) {
                                                                                        list.add(value.comment);
                                                                                        notifyDataSetChanged();
                                                                                    }

                                                                                    @Override
                                                                                    public void onFailure(String msg) {
                                                                                        Toast.makeText(holder.ll_cmt1.getContext(),"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                                                                                    }
                                                                                });
                                                                            } else {
                                                                                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                                                                            }

                                                                        }
                                                                    });
                                                                    builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                                    builder.create().show();
                                                                }

                                                            }
                                                        }
                                        , user_name_1.length() + 3 + user_name_2.length(),
                                        user_name_1.length() + 3 + user_name_2.length() + cmt.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), user_name_1.length() + 3 + user_name_2.length(), user_name_1.length() + 3 + user_name_2.length() + cmt.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Same recycling guard as for top-level comments, comparing the
                                // row's tag with the comment this fetch was made for.
                                if (replyView.getTag() == cComment) {
                                    replyView.setText(spannableString);
                                    replyView.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            } else {
                // Both names came from the cache, so the text is built and set on the row right
                // away, with no tag check needed.
                if (user1 != null && user2 != null) {
                    String user_name_1 = user1.getName();
                    String user_name_2 = user2.getName();
                    String cmt = cComment.comment;
                    SpannableString spannableString = new SpannableString(user_name_1 + "回复" + user_name_2 + ":" + cmt);
                    // Same spans and offsets as in the fetched-reply branch: author name, target
                    // name, then the comment after the colon.
                    spannableString.setSpan(new NoLineCllikcSpan() {
                        @Override
                        public void onClick(View widget) {
                            UserProfileActivity.Companion.start(holder.user.getContext(), Integer.parseInt(cComment.uid + ""));
                        }
                    }, 0, user_name_1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a2abfe")), 0, user_name_1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new NoLineCllikcSpan() {
                        @Override
                        public void onClick(View widget) {
                            UserProfileActivity.Companion.start(holder.user.getContext(), Integer.parseInt(cComment.to_user + ""));
                        }
                    }, user_name_1.length() + 2, user_name_1.length() + 2 + user_name_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a2abfe")), user_name_1.length() + 2, user_name_1.length() + 2 + user_name_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new NoLineCllikcSpan() {
                                                @Override
                                                public void onClick(View widget) {
                                                    // Authorship decides between the delete dialog and
                                                    // the reply dialog, as in the other three branches.
                                                    if (uid==Integer.parseInt(Preferences.getUserAccount())){
                                                        CustomDialog.Builder builder = new CustomDialog.Builder(holder.reply.getContext());
                                                        builder.setTips("确定删除说说?");
                                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                MiquanService.delComment(mid, cid, new ResponseListener<BaseResponse>() {
                                                                    @Override
                                                                    public void onSuccess(BaseResponse value) {
                                                                        // Removal again depends on msgId being "0200" and
                                                                        // finds the comment by cid.
                                                                        if (value.msgId.equals("0200")){
                                                                            Comment c = null;
                                                                            for (Comment cmt : list) {
                                                                                if (cmt.cid == cid) {
                                                                                    c = cmt;
                                                                                    break;
                                                                                }
                                                                            }
                                                                            if (c != null) {
                                                                                list.remove(c);
                                                                                notifyDataSetChanged();
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(String msg) {
                                                                        Toast.makeText(holder.ll_cmt1.getContext(),"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }
                                                        });
                                                        builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        builder.create().show();
                                                    }else {
                                                        CustomDialogWithEdit.Builder builder = new CustomDialogWithEdit.Builder(holder.reply.getContext());
                                                        builder.setHints("请输入回复信息");
                                                        builder.setMaxLength(500);
                                                        builder.setPositiveButton("确认", new CustomDialogWithEdit.OnCustomDialogClick() {
                                                            @Override
                                                            public void onClick(Dialog dialog, String result) {
                                                                dialog.dismiss();
                                                                String cmt = result;
                                                                if (!TextUtils.isEmpty(cmt)) {
                                                                    // Sends the reply under mid with the author's uid
                                                                    // and this comment's to_cid, then appends the
                                                                    // server's comment when it succeeds.
                                                                    MiquanService.toComment(mid + "", cmt, uid + "", to_cid + "", new ResponseListener<CommentResponse>() {
                                                                        @Override
                                                                        public void onSuccess(CommentResponse value) {
                                                                            list.add(value.comment);
                                                                            notifyDataSetChanged();
                                                                        }

                                                                        @Override
                                                                        public void onFailure(String msg) {
                                                                            Toast.makeText(holder.ll_cmt1.getContext(),"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                                } else {
                                                                    Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                                                                }

                                                            }
                                                        });
                                                        builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        builder.create().show();
                                                    }

                                                }
                                            }
                            , user_name_1.length() + 3 + user_name_2.length(),
                            user_name_1.length() + 3 + user_name_2.length() + cmt.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), user_name_1.length() + 3 + user_name_2.length(), user_name_1.length() + 3 + user_name_2.length() + cmt.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Written straight to the holder field, which at this point still refers to
                    // the row being bound.
                    holder.reply.setText(spannableString);
                    holder.reply.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }


        }
        // Runs on every bind and replaces the movement method set in the synchronous branches; an
        // asynchronous callback that arrives later sets LinkMovementMethod again.
        holder.reply.setMovementMethod(new LinkMovementClickMethod());
        // Long press on the comment row offers copying its text; a new listener replaces the old
        // one on each bind, so it always refers to the current view.
        holder.reply.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                // Highlights the pressed row while the popup is showing.
                v.setBackgroundColor(Color.parseColor("#71aeaeae"));
                CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(R.layout.copy_popup)
                        .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                v.setBackgroundColor(Color.parseColor("#ffffff"));
                                v.setBackgroundResource(R.drawable.text_bg);
                            }
                        }).setOnClickerListener(new CustomPopWindow.OnClickerListener() {
                            @Override
                            public void OnClick(final PopupWindow popup) {
                                // Copies the whole displayed text, names and the 回复 marker
                                // included, not just the comment body.
                                copy((((TextView) v).getText()).toString(), context);
                                ToastUtil.show(context, "复制完成");
                                v.setBackgroundColor(Color.parseColor("#ffffff"));
                                v.setBackgroundResource(R.drawable.text_bg);
                                // The background is reset here as well before dismiss, which then
                                // runs the dismiss listener's reset a second time.
                                popup.dismiss();
                            }
                        }).create();
                // Offsets in pixels: with a 600-wide row and a 200-wide popup, x is 600 - 200 - 30
                // = 370, so the popup's right edge sits 30 pixels inside the row's right edge,
                // raised 20 pixels.
                popWindow.showAsDropDown(v, v.getWidth() - popWindow.getWidth() - 30, -20);
                // Returning true consumes the long press, so the row's tap handling does not also
                // fire.
                return true;
            }
        });
        return convertView;

    }


    /**
     * Caches the row's child views so recycled rows skip findViewById; getView writes only to
     * reply.
     */
    private static class ViewHolder {
        public TextView user;
        public LinearLayout ll_cmt1;
        public TextView reply;
        public TextView content;
        public TextView user2;
        public TextView user3;
        public TextView content2;
        public LinearLayout ll_cmt2;
    }

    /**
     * Maps full-width characters to their half-width forms, one char at a time, and returns a new
     * string; a null input throws in toCharArray.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Char 12288 becomes a plain space (32) and skips the range test below.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Chars 65281 through 65374 are shifted down by 65248, landing on 33 through 126, the
            // printable ASCII range; for example, 65313 becomes 33 + 32 = 65, which is 'A'.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Puts text on the system clipboard through the plain-text ClipboardManager API; content must
     * not be null, since it is trimmed first.
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is dropped before copying, so the clipboard holds the
        // trimmed text.
        cmb.setText(content.trim());

    }

    /**
     * Callback type stored by setlineCountListener.
     */
    public interface lineCountListener {
        void getLineCount();
    }

    public void setlineCountListener(lineCountListener listener) {
        this.listeners = listener;
    }

    /**
     * Called after a deleted comment has been taken out of the list and before
     * notifyDataSetChanged, and only for top-level comments (to_cid 0).
     */
    public interface OnItemRemoveListener {
        void onItemRemove(Comment comment);
    }
}
