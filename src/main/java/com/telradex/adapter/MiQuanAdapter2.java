/*
 * Drives a scrolling feed made of a header, one row per Forum post, and a closing footer. The
 * header shows the user's avatar, name and a background picture that can be changed. Post rows are
 * bound from the public list; Refresh appends to it, clear empties it, and both then call
 * notifyDataSetChanged. Each post row shows text, an image or a video, likes, and an inline
 * comment list that setListViewHeightBasedOnChildren sizes. Its like and comment actions call Api,
 * then update both the Forum object and the row's views. Tapping the header background opens the
 * camera or gallery; the chosen picture is shrunk if large, uploaded, saved under the "tcode"
 * preference and shown at once in the header view that the header bind stored in a field.
 */
package com.telradex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.ui.activity.common.ImagePagerActivity;
import com.telradex.ui.activity.discover.MiQuanActivity;
import com.telradex.view.activity.profile.UserProfileActivity;
import com.telradex.ui.base.App;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.db.SP;
import com.telradex.http.Api;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.Comment;
import com.telradex.sdk.entities.CommentResponse;
import com.telradex.sdk.entities.Forum;
import com.telradex.sdk.entities.User;
import com.telradex.im.nim.network.CallBack;
import com.telradex.im.nim.common.ui.dialog.DialogMaker;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.module.widget.BottomDialog;
import com.telradex.utils.FileCallback;
import com.telradex.utils.ImageUtils;
import com.telradex.utils.Medium;
import com.telradex.widget.ninegridview.NineGridView;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * RecyclerView adapter for the feed list. Adapter position 0 is always a header and the last
 * position is always a footer; every position in between is bound from list index position - 1.
 * getItemCount returns list.size() + 2, one position each for the header and the footer.
 */
public class MiQuanAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Request codes passed to GalleryFinal for the camera and the gallery; the shared callback
     * below receives them but does not branch on them.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    public List<Forum> list;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder: ONE_ITEM for
     * the header at position 0, TWO_ITEM for post rows, TYPE_FOOTER_VIEW for the last position.
     */
    public static final int ONE_ITEM = 1;
    public static final int TWO_ITEM = 2;
    public static final int TYPE_FOOTER_VIEW = 3;
    /**
     * Comment adapter of the most recently bound post row; each bind of a post overwrites it.
     */
    CommentAdapter ca;
    private Context context;
    private String TAG = "MiQuanAdapter";
    /**
     * When true, binding the footer hides its inner linear layout.
     */
    public boolean noDataLoadMore = false;
    /**
     * Null until the header is first bound; onBindViewHolder assigns it so the picture callback
     * and refreshHeadBg can draw into the header.
     */
    ImageView headerBackground;


    /**
     * Handles a camera shot or a gallery pick from the header background dialog. Only the first
     * PhotoInfo is used, even when the multi-select gallery returns several. A null or empty
     * result does nothing, and the failure callback is empty.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                PhotoInfo photo = resultList.get(0);
                String resultUrl = "";
                File file = new File(photo.getPhotoPath());
                // Files up to 200 KB (204800 bytes) are uploaded as they are; larger ones are
                // first decoded at a reduced size and rewritten as JPEG.
                if (file.length() > 200 * 1024) {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // This first decode only reads the picture's dimensions into option without
                    // allocating pixels, so the sample size can be chosen before the real decode.
                    option.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photo.getPhotoPath(), option);
                    int srcHeight = option.outHeight;
                    int srcWidth = option.outWidth;
                    int inSampleSize = 1;

                    // The sample factor is the larger of height/1280 and width/720, each rounded.
                    // For a picture 3000 wide and 4000 high, heightRatio is round(3.125) = 3 and
                    // widthRatio is round(4.17) = 4. So inSampleSize 4 is requested and the bitmap
                    // decodes at about 750 x 1000.
                    if (srcHeight > 1280 || srcWidth > 300) {
                        int heightRatio = Math.round((float) srcHeight / (float) 1280);
                        int widthRatio = Math.round((float) srcWidth / (float) 720);
                        inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
                    }
                    option.inSampleSize = inSampleSize;
                    option.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(photo.getPhotoPath(), option);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    // A rotation of zero degrees keeps the decoded bitmap's orientation and size
                    // in the createBitmap call.
                    matrix.postRotate(0);
                    Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    // The output goes to a random UUID name under the external storage
                    // telradex/temp folder, so repeated uploads never overwrite each other.
                    String filepath = Environment.getExternalStorageDirectory().getPath() + "/telradex/temp/" + File.separator + UUID.randomUUID() + ".jpg";
                    File files = new File(filepath);
                    FileOutputStream os = null;
                    try {
                        os = new FileOutputStream(files);
                        // Written as JPEG at quality 90. Both bitmaps are recycled right after, so
                        // neither may be used later in this method.
                        bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
                        // resultUrl only points at the new file once the compress call has run. If
                        // the stream cannot be opened, nothing is uploaded or cached.
                        resultUrl = filepath;
                        bm.recycle();
                        bitmap.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    resultUrl = photo.getPhotoPath();
                }

                // The upload goes through ImageUtils with a one-entry list and a millisecond
                // timestamp string. The cast requires the adapter's context to be a
                // MiQuanActivity; any other context throws ClassCastException here.
                List<String> url = new ArrayList<>();
                url.add(resultUrl);
                ImageUtils.uploadFiles(Medium.IMAGES, "" + new Date().getTime(), url, new FileCallback() {
                    @Override
                    public void callback(PutObjectRequest request, PutObjectResult result, String filepath, boolean isscuess) {
                        // Only a successful upload continues: the returned filepath is sent to the
                        // server as the user's "tcode" field, and the outcome is shown as a toast.
                        // A failed upload shows nothing.
                        if (!isscuess) return;
                        Log.i(TAG, "success+1" + filepath);
                        Map<String, String> map = new HashMap<>();
                        map.put("tcode", filepath);
                        Api.updateUserInfo(map, new CallBack() {
                            @Override
                            public void onFinished(boolean isSuccess, String response, String tag) {
                                Log.i(TAG, response);
                                if (isSuccess) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<BaseResponse>() {
                                    }.getType();
                                    BaseResponse res = gson.fromJson(response, type);
                                    // state is only compared with "success"; any other state, and
                                    // any failed request, show the same busy message.
                                    if (res.state.equals("success")) {
                                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }, (MiQuanActivity) context);
                // These two steps run right after uploadFiles is called, without waiting for its
                // callback. So the header shows the local file, and the preference holds its local
                // path, whatever the upload result.
                SP.putString("tcode", resultUrl);
                Glide.with(context).load(resultUrl).crossFade().into(headerBackground);
            }
        }

        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {

        }
    };


    /**
     * Starts with an empty list, so the adapter first shows only the header and the footer.
     */
    public MiQuanAdapter2(Context ctx) {
        context = ctx;
        list = new ArrayList<>();
    }

    /**
     * 追加新数据
     */
    public void Refresh(Forum f) {
        // Appends one post, then rebinds every position, header and footer included.
        list.add(f);
        notifyDataSetChanged();
    }

    public void Refresh(List<Forum> lf) {
        // Appends every post of lf in order, and duplicates become separate rows; a null lf throws
        // in the loop.
        for (Forum f : lf) {
            list.add(f);
        }
        notifyDataSetChanged();
    }

    /** Shows the picture at path as the header's background. */
    public void refreshHeadBg(String path) {
        if (headerBackground != null) Glide.with(context).load(path).crossFade().into(headerBackground);
    }

    public void clear() {
        // After this, getItemCount returns 2, leaving only the header and the footer.
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (ONE_ITEM == viewType) {
            // Header and footer are inflated against parent with attachToRoot false, so their root
            // layout attributes are resolved against the parent.
            View v = mInflater.inflate(R.layout.header_miquan, parent, false);
            holder = new HeaderItem(v);
            return holder;
        } else if (TYPE_FOOTER_VIEW == viewType) {
            final View v = mInflater.inflate(R.layout.activity_miquan_footview, parent, false);
            holder = new FootItem(v);
            return holder;
        } else {
            // Post rows are inflated with no parent, so the layout_ attributes on the root of
            // item_layout_miquan are not applied.
            View v = View.inflate(parent.getContext(), R.layout.item_layout_miquan, null);
            holder = new ItemHolder(v);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderItem) {
            // Keeping the bound view lets later calls redraw the background. The header's picture,
            // avatar and name are read fresh from SP on every bind.
            headerBackground = ((HeaderItem) holder).headerBackground;
            String tcode = SP.getValue("tcode");
            Glide.with(context).load(tcode)
                    .crossFade()
                    .into(headerBackground);

            Glide.with(context).load(SP.getValue("heading"))
                    .crossFade()
                    .into(((HeaderItem) holder).headerCiv);
            ((HeaderItem) holder).tvName.setText(SP.getValue("name"));

        } else if (holder instanceof FootItem) {
            // The footer image is cached by Glide in its source form.
            Glide.with(context).load(R.drawable.miquanpush)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(((FootItem) holder).foorView);
        } else {
            // Adapter positions are shifted by one for the header: adapter position 1 binds
            // list.get(0), and position 3 binds list.get(2).
            bindPublicViewHolder(holder, position - 1);
        }
        // This check runs after the footer's image load, so the image is still requested when its
        // layout is hidden.
        if (noDataLoadMore && holder instanceof FootItem)
            ((FootItem) holder).footLinear.setVisibility(View.GONE);
    }


    /**
     * position here is the list index, not the adapter position. Fills every view of a post row
     * and attaches its profile, like and comment handlers. The handlers capture this vh and forum,
     * and their network callbacks later update both.
     */
    private void bindPublicViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder vh = (ItemHolder) holder;
        final Forum forum = list.get(position);

        vh.time.setText(forum.publishDate);
        vh.name.setText(forum.fuser.name);


        vh.talks_content.setText(forum.talks.words);
        vh.hot.setText("" + forum.talks.upCount);
        // talks.type selects the media: 2 is a video, 1 is images, and any other value hides both
        // media areas.
        if (forum.talks.type == 2) {
            vh.rl_img.setVisibility(View.GONE);
            vh.img.setVisibility(View.GONE);
            vh.video.setVisibility(View.VISIBLE);

            Gson gson2 = new Gson();
            Type type2 = new TypeToken<ArrayList<String>>() {
            }.getType();
            Log.i(TAG, forum.talks.resJson);
             // resJson is parsed as a JSON array of strings. The video needs at least two entries,
             // the video url first and its thumbnail url second; with fewer, the player stays
             // visible but is not set up.
             ArrayList<String> res2 = gson2.fromJson(forum.talks.resJson, type2);
            if (res2 != null && res2.size() > 1) {
                Log.i(TAG, res2.get(0));
                boolean isSetUp = !res2.get(0).equals(vh.video.url); // setUp returns void since 5.x: it ignores a url already set
                vh.video.setUp(res2.get(0), 1, "");
                vh.video.thumbImageView.setTag(R.drawable.default_bitmap);
                // The thumbnail is loaded only when the url differs from the one the reused player
                // already had, so rebinding the same post keeps its current thumbnail.
                if (isSetUp){
                    Picasso.with(context).load(res2.get(1)).tag(res2.get(1)).into(vh.video.thumbImageView);
                }
            }


        } else if (forum.talks.type == 1) {
            vh.video.setVisibility(View.GONE);
            vh.rl_img.setVisibility(View.VISIBLE);
            vh.img.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            Log.i(TAG, forum.talks.resJson);
            // Only the first image is shown in the row; the whole list goes to the pager on click.
            final ArrayList<String> res = gson.fromJson(forum.talks.resJson, type);
            if (res != null && res.size() > 0) {
                String uri = res.get(0);
                vh.img.setTag(uri);
                vh.img.setVisibility(View.VISIBLE);
                Picasso.with(context).load(res.get(0)).tag(uri).placeholder(R.drawable.default_bitmap).error(R.drawable.default_bitmap).into(vh.img);
                // The count badge appears only for two or more images; for example, three urls
                // show "3".
                if (res.size() > 1) {
                    vh.img_cnt.setVisibility(View.VISIBLE);
                    vh.img_cnt.setText("" + res.size());
                } else vh.img_cnt.setVisibility(View.GONE);
                vh.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ImagePagerActivity.class);
                        intent.putExtra("image_urls", res);
                        // The pager always opens at the first image.
                        intent.putExtra("image_index", 0);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }else{
            vh.video.setVisibility(View.GONE);
            vh.rl_img.setVisibility(View.GONE);
        }
        if (forum.fuser.heading != null) {
            // The avatar is loaded with the application context, so the request is not tied to the
            // activity's lifecycle.
            Glide.with(vh.head_img.getContext().getApplicationContext()).load(forum.fuser.heading)
                    .crossFade()
                    .into(vh.head_img);
        }
        vh.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fuser.id is a string; Integer.parseInt throws NumberFormatException if it is not
                // a decimal integer.
                UserProfileActivity.Companion.start(v.getContext(), Integer.parseInt(forum.fuser.id));
            }
        });
        // isUp is 1 for a post the user has liked and 0 otherwise; the like handler below branches
        // on the same flag.
        if (forum.isUp == 1) {
            vh.hot_img.setBackgroundResource(R.drawable.room_button_praise_sel);
        } else {
            vh.hot_img.setBackgroundResource(R.drawable.room_button_praise);
        }
        // This fixed location text hides the location row, and any other value is shown.
        // talks.location must not be null, since equals is called on it.
        if (forum.talks.location.equals("不显示位置")) {
            vh.ll_location.setVisibility(View.GONE);
        } else {
            vh.ll_location.setVisibility(View.VISIBLE);
            vh.forum_location.setText(forum.talks.location);
        }

        // Likers are listed only when both upCount and upUsers show some. Each name is followed by
        // a space, so users A and B give "A B ", and the whole string is coloured #a2adfe. The
        // like and unlike handlers rely on this "name " pattern.
        if (forum.talks.upCount > 0 && forum.upUsers != null && forum.upUsers.size() > 0) {
            String userSet = "";
            for (User user : forum.upUsers) {
                userSet = userSet + user.name;
                userSet = userSet + " ";
            }
            SpannableString ss = new SpannableString(userSet);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a2adfe")), 0, userSet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.hoter.setText(ss);
        }else
            vh.hoter.setText(".");

        // Toggles the like. When isUp is 0 it calls Api.toUp, otherwise Api.cancleUp, both with
        // the post id and the stored user token.
        vh.lin_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forum.isUp == 0) {//未赞
                    Api.toUp(forum.talks.id, Preferences.getUserToken(), new CallBack() {
                        @Override
                        public void onFinished(boolean isSuccess, String response, String tag) {
                            if (isSuccess) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<BaseResponse>() {
                                }.getType();
                                BaseResponse res = gson.fromJson(response, type);
                                Log.i("TAG", res.state);
                                if (res.state.equals("success")) {
                                    // The view changes are queued with post onto the view's
                                    // message queue. isUp is set to 1 straight away, so the next
                                    // tap goes to the cancel branch.
                                    vh.hot.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Raising forum.talks.upCount keeps the model in step,
                                            // so a rebind shows the same count. Appending the
                                            // user's name plus a space matches the format built
                                            // during bind.
                                            forum.talks.upCount++;
                                            vh.hot.setText("" + forum.talks.upCount);
                                            vh.hot_img.setBackgroundResource(R.drawable.room_button_praise_sel);
                                            String hoter = vh.hoter.getText().toString();
                                            hoter += SP.getString("name");
                                            hoter += " ";
                                            vh.hoter.setText(hoter);
                                        }
                                    });
                                    forum.isUp = 1;
                                } else if (res.state.equals("noExist")) {
                                } else if (res.state.equals("hasUp")) {
                                    vh.hot.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(vh.hot.getContext(), "已经点过了", Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                } else if (res.state.equals("fail")) {

                                }
                            } else {
                                Log.i("TAG", "请求失败");
                            }
                        }
                    });
                } else {
                    Api.cancleUp(forum.talks.id, Preferences.getUserToken(), new CallBack() {
                        @Override
                        public void onFinished(boolean isSuccess, String response, String tag) {
                            if (isSuccess) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<BaseResponse>() {
                                }.getType();
                                BaseResponse res = gson.fromJson(response, type);
                                Log.i("TAG", res.state);
                                if (res.state.equals("success")) {
                                    // Undoes the like display: the count goes down by one in the
                                    // model and the view, and the icon returns to the plain one.
                                    vh.hot.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            forum.talks.upCount--;
                                            vh.hot.setText("" + forum.talks.upCount);
                                            vh.hot_img.setBackgroundResource(R.drawable.room_button_praise);
                                        }
                                    });
                                    // Unlike the counter, the likers text and isUp change directly
                                    // in the callback, not through post. String.replace removes
                                    // every occurrence of the user's name followed by a space.
                                    String hoter = vh.hoter.getText().toString();
                                    hoter = hoter.replace(SP.getString("name") + " ", "");
                                    vh.hoter.setText(hoter);
                                    forum.isUp = 0;
                                } else if (res.state.equals("noExist")) {
                                } else if (res.state.equals("noUp")) {
                                } else if (res.state.equals("fail")) {

                                }
                            } else {
                                Log.i("TAG", "请求失败");
                            }
                        }
                    });
                }

            }
        });

        // The onDel handlers parse this text back into a number, so it must stay a plain integer.
        vh.comment.setText("" + forum.commentCount);
        vh.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog with one text field. Its negative button submits the comment, and
                // its positive button only closes the dialog.
                View view = View.inflate(context, R.layout.dialog_comment, null);
                final EditText editText = (EditText) view.findViewById(R.id.edit);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String comment = editText.getText().toString();
                        // Empty text shows a failure toast and sends nothing.
                        if (!TextUtils.isEmpty(comment)) {
                            // The arguments are the post id, the text, the post author's id and 0.
                            Api.toComment(forum.talks.id, comment, forum.fuser.id, 0, new CallBack() {
                                @Override
                                public void onFinished(boolean isSuccess, String response, String tag) {
                                    if (!isSuccess) return;
                                    Gson gson = new Gson();
                                    Type type2 = new TypeToken<CommentResponse>() {
                                    }.getType();
                                    CommentResponse res = gson.fromJson(response, type2);
                                    // On success the count rises by one in both the model and the
                                    // view. The returned comments then replace the row's list
                                    // through a new CommentAdapter, which does not become the ca
                                    // field.
                                    if (res != null && "success".equals(res.state)) {
                                        forum.commentCount++;
                                        vh.comment.setText("" + forum.commentCount);
                                        CommentAdapter ca = new CommentAdapter(context, forum.talks.id, new CommentAdapter.On2CommentListener() {
                                            @Override
                                            public void onComment(List<Comment> comments) {

                                            }
                                        }, new CommentAdapter.OnDeleteListener() {
                                            @Override
                                            public void onDel() {
                                                // Lowers the displayed count parsed from the text,
                                                // floored at 0: "5" becomes "4", and "0" stays "0".
                                                // Only the TextView changes; forum.commentCount is
                                                // left as it is.
                                                int commCnt = Integer.parseInt(vh.comment.getText().toString().trim());
                                                commCnt--;
                                                if (commCnt < 0) commCnt = 0;
                                                vh.comment.setText("" + commCnt);
                                            }
                                        });
                                        ca.Refresh(res.comments);
                                        vh.nslv.setAdapter(ca);
                                        setListViewHeightBasedOnChildren(vh.nslv);
                                        Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                alertDialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                // Once the field gains focus, the dialog window is set to keep the soft keyboard
                // visible.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus)
                            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                });
                alertDialog.setView(view);
                alertDialog.show();
            }
        });
        // This is stored in the shared field ca, so each bind replaces it. The onComment listener
        // below uses rowCa, which keeps the adapter created for this row.
        final CommentAdapter[] rowCa = new CommentAdapter[1];
        ca = rowCa[0] = new CommentAdapter(context, forum.talks.id, new CommentAdapter.On2CommentListener() {
            @Override
            public void onComment(List<Comment> comments) {
                // An empty list is ignored. Otherwise the row's adapter is refilled and the
                // comments are stored on the Forum at this list index, so a later bind of this
                // post rebuilds from them.
                if (comments.size() > 0) {
                    rowCa[0].clear();
                    notifyDataSetChanged();
                    rowCa[0].Refresh(comments);
                    Forum f = list.get(position);
                    f.comments = comments;
                    list.set(position, f);
                    setListViewHeightBasedOnChildren(vh.nslv);
                    MiQuanAdapter2.this.notifyItemChanged(position);
                }
            }
        }, new CommentAdapter.OnDeleteListener() {
            @Override
            public void onDel() {
                int commCnt = Integer.parseInt(vh.comment.getText().toString().trim());
                commCnt--;
                if (commCnt < 0) commCnt = 0;
                vh.comment.setText("" + commCnt);
            }
        });

        // The initial comments come from forum.comments, and the ListView is then resized to show
        // all of them.
        ca.Refresh(forum.comments);
        vh.nslv.setAdapter(ca);
        setListViewHeightBasedOnChildren(vh.nslv);
    }

    /**
     * Sets a ListView's height to the sum of its rows, so every row shows at full size without the
     * list scrolling on its own. A ListView without an adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row view is created fresh, with no convertView. It is measured with 0 specs,
            // which mean UNSPECIFIED, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider is added per gap between rows: three rows of 40 px with a 2 px divider give
        // 120 + 2 * 2 = 124 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three posts the count is 5, so position 0 is the header, positions 1 to 3
        // are posts and 4 is the footer. With no posts, position 1 is already the footer.
        if (0 == position) {
            return ONE_ITEM;
        } else {
            return isFooterView(position) ? TYPE_FOOTER_VIEW : TWO_ITEM;
        }
    }

    private boolean isFooterView(int position) {
        // True only for the last position, since a position never reaches getItemCount.
        return position >= getItemCount() - 1;
    }

    /**
     * Holder for a layout with a nested RecyclerView and month and day labels, each looked up by
     * id once at construction.
     */
    class PersonalViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rcv;
        TextView month;
        TextView day;

        public PersonalViewHolder(View itemView) {
            super(itemView);

            rcv = (RecyclerView) itemView.findViewById(R.id.miquan_personal_rcv);
            month = (TextView) itemView.findViewById(R.id.miquan_personal_month);
            day = (TextView) itemView.findViewById(R.id.miquan_personal_day);
        }
    }

    /**
     * Looks up every post-row view once per holder, so binding only sets content and listeners.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView comment_content;
        TextView name;
        TextView time;
        TextView hot;
        TextView hoter;
        TextView comment;
        TextView talks_content;
        NineGridView nine;
        CircleImageView head_img;
        LinearLayout lin_hot;
        ImageView hot_img;
        ImageView img;
        JCVideoPlayerStandard video;
        LinearLayout ll_hoter;
        LinearLayout ll_comment;
        RelativeLayout rl_img;
        ListView nslv;
        TextView img_cnt;
        TextView forum_location;
        LinearLayout ll_location;

        public ItemHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.miquan_name);

            time = (TextView) itemView.findViewById(R.id.miquan_time);

            hot = (TextView) itemView.findViewById(R.id.miquan_hot);

            comment = (TextView) itemView.findViewById(R.id.miquan_comment);

            nslv = (ListView) itemView.findViewById(R.id.nslv);

            talks_content = (TextView) itemView.findViewById(R.id.miquan_talks_content);

            lin_hot = (LinearLayout) itemView.findViewById(R.id.miquan_linear_hot);

            hot_img = (ImageView) itemView.findViewById(R.id.miquan_hot_img);

            head_img = (CircleImageView) itemView.findViewById(R.id.miquan_headimg);

            hoter = (TextView) itemView.findViewById(R.id.miquan_hoter);

            img = (ImageView) itemView.findViewById(R.id.miquan_img);

            img_cnt = (TextView) itemView.findViewById(R.id.miquan_img_cnt);

            rl_img = (RelativeLayout) itemView.findViewById(R.id.miquan_rl_img);

            ll_hoter = (LinearLayout) itemView.findViewById(R.id.miquan_ll_hoter);

            ll_comment = (LinearLayout) itemView.findViewById(R.id.miquan_linear_comment);

            nine = (NineGridView) itemView.findViewById(R.id.nineGrid);

            video = (JCVideoPlayerStandard) itemView.findViewById(R.id.player_list_video);

            forum_location = (TextView) itemView.findViewById(R.id.forum_location);

            ll_location = (LinearLayout) itemView.findViewById(R.id.ll_location);

        }
    }

    /**
     * Footer holder; footLinear is the part that noDataLoadMore hides.
     */
    class FootItem extends RecyclerView.ViewHolder {
        ImageView foorView;
        LinearLayout footLinear;

        public FootItem(View itemView) {
            super(itemView);
            foorView = (ImageView) itemView.findViewById(R.id.foot_imageView);
            footLinear = (LinearLayout) itemView.findViewById(R.id.miquan_personal_footer);
        }
    }

    /**
     * Header holder whose click handlers are attached once at construction rather than on each
     * bind. A background click opens a bottom dialog whose camera and local-upload entries both
     * report to mOnHanlderResultCallback.
     */
    public class HeaderItem extends RecyclerView.ViewHolder {
        public ImageView headerBackground;
        CircleImageView headerCiv;
        TextView tvName;

        public HeaderItem(View itemView) {
            super(itemView);
            headerBackground = (ImageView) itemView.findViewById(R.id.tcode);
            headerCiv = (CircleImageView) itemView.findViewById(R.id.adapter_header_civ);
            tvName = (TextView) itemView.findViewById(R.id.header_name);
            headerBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogMaker.showBottomDialog(context, R.layout.layout_bottom_dialog_2, new BottomDialog.ViewListener() {
                        @Override
                        public void setAllViewListener(View rootView, Dialog dialog) {
                            View ll_camera = rootView.findViewById(R.id.ll_camera);
                            ll_camera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, App.functionConfig, mOnHanlderResultCallback);
                                }
                            });
                            View ll_localUpload = rootView.findViewById(R.id.ll_local_upload);
                            ll_localUpload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, App.functionConfig, mOnHanlderResultCallback);
                                }
                            });
                        }
                    });
                }
            });
            headerCiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile for the account stored in Preferences; a non-numeric
                    // account throws NumberFormatException in parseInt.
                    UserProfileActivity.Companion.start(context, Integer.parseInt(Preferences.getUserAccount()));
                }
            });
        }
    }
}
