/*
 * Shows the detail of one post and lets the viewer like it, comment on it, copy its text, open its
 * media or delete it. onCreate reads the post keys from the Intent and calls requestNetwork, which
 * fetches the post and fills every view from the first Forum in the response. The click handlers
 * set up in that callback all capture the same Forum f and change f.isUp and f.comments directly.
 * The on-screen counts and liker names are adjusted by hand after each successful call and are
 * never fetched again. setListViewHeightBasedOnChildren sets the comment list's height to the
 * total height of its rows.
 */
package com.telradex.ui.activity.discover;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.db.SP;
import com.telradex.module.widget.CustomDialog;
import com.telradex.module.widget.CustomDialogWithEdit;
import com.telradex.module.widget.CustomPopWindow;
import com.telradex.module.widget.MituLoadingDialog;
import com.telradex.module.widget.ToastUtil;
import com.telradex.sdk.MiquanService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.Comment;
import com.telradex.sdk.entities.CommentResponse;
import com.telradex.sdk.entities.Forum;
import com.telradex.sdk.entities.PersonalForumResponse;
import com.telradex.sdk.entities.Star;
import com.telradex.ui.activity.common.ImagePagerActivity;
import com.telradex.view.activity.general.media.VideoPlayerActivity;
import com.telradex.view.activity.profile.UserProfileActivity;
import com.telradex.ui.adapter.miquan.CommentAdapter;
import com.telradex.ui.base.BaseActivity;
import com.telradex.utils.DateFormatUtil;
import com.telradex.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Detail screen for a single post, built from layout activity_miquan_detail. Its fields are view
 * references plus the request keys read from the launching Intent.
 */
public class MiquanDetailActivity extends BaseActivity {
	String talkId;
	/**
	 * Both default to 0 when the extra is missing; requestNetwork passes uuid and mid unchanged to
	 * the detail request.
	 */
	int uuid;
	int mid;
	int position;// 位置
	TextView name, time, hot, comment,talks_content;
	ListView nslv;
	CommentAdapter ca;
	ImageView hot_img;
	LinearLayout ll_hoter, ll_comment, delete,lin_hot,ll_location;
	ImageView img,video;
	TextView hoter,img_cnt,forum_location;//位置
	CircleImageView head_img;
	RelativeLayout rl_img;
	String TAG = MiquanDetailActivity.class.getSimpleName();
	/**
	 * Window size in pixels, set in onCreate before the request starts; the image callbacks use it
	 * to size the media box.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getToolbarTitle().setText("详情");
		// These must be read before requestNetwork runs, because the async image callbacks size
		// and crop against them.
		screenHeight = DensityUtils.getWindowHeight(this);
		screenWidth = DensityUtils.getWindowWidth(this);
		name = (TextView) findViewById(R.id.miquan_name);
		time = (TextView) findViewById(R.id.miquan_time);
		hot = (TextView) findViewById(R.id.miquan_hot);
		comment = (TextView) findViewById(R.id.miquan_comment);
		nslv = (ListView) findViewById(R.id.nslv);
		talks_content=(TextView) findViewById(R.id.miquan_talks_content);//内容
		lin_hot=(LinearLayout) findViewById(R.id.miquan_linear_hot);
		hot_img=(ImageView) findViewById(R.id.miquan_hot_img);
		head_img=(CircleImageView) findViewById(R.id.miquan_headimg);//头像
		hoter=(TextView) findViewById(R.id.miquan_hoter);//点赞人
		img=(ImageView) findViewById(R.id.miquan_img);//图片
		img_cnt=(TextView) findViewById(R.id.miquan_img_cnt);//图片数量
		rl_img=(RelativeLayout) findViewById(R.id.miquan_rl_img);//图片
		ll_hoter=(LinearLayout) findViewById(R.id.miquan_ll_hoter);//点赞人列表
		ll_comment=(LinearLayout) findViewById(R.id.miquan_linear_comment);//评论
		video=(ImageView) findViewById(R.id.player_list_video);
		ll_location=(LinearLayout)findViewById(R.id.ll_location);
		forum_location=(TextView)findViewById(R.id.forum_location);
		delete=(LinearLayout) findViewById(R.id.miquan_personal_detail_delete);
		// Placeholder listener that is active until the detail arrives; the success callback
		// installs a new delete listener that replaces this one.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MiquanDetailActivity.this);
				builder.setTitle("友情提示").setMessage("确定删除说说?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("alertdialog", " 请保存数据！");
					}
				}).show();
			}
		});
		// The extras have to be read before requestNetwork, because the request uses uuid and mid.
		talkId=getIntent().getStringExtra("talkId");
		uuid=getIntent().getIntExtra("uuid",0);
		mid=getIntent().getIntExtra("mid",0);

		position=getIntent().getIntExtra("position",-1);
		requestNetwork();
	}

	/**
	 * Scans the star list for an entry whose uid equals the logged-in account parsed as an int,
	 * and stops at the first match. A null or empty list gives false. The account string must
	 * parse as an int or parseInt throws.
	 */
	public boolean isUP(Forum f){
		boolean isup=false;
		if(f.star!=null){
			for(Star s:f.star){
				if(s.uid==Integer.parseInt(Preferences.getUserAccount())){
					isup=true;
					break;
				}
			}
		}
		return isup;
	}
	/**
	 * Shows the loading dialog, then fetches the post. Both callbacks dismiss the dialog, so it
	 * never stays on screen whichever way the call ends.
	 */
	void requestNetwork(){
		MituLoadingDialog.showloading(this);
		MiquanService.getUserTalksDetail(uuid,mid,new ResponseListener<PersonalForumResponse>() {
			@Override
			public void onSuccess(PersonalForumResponse value) {
				MituLoadingDialog.dismissloading();
				// The views are filled only when msgId equals "0200"; any other value leaves the
				// screen untouched.
				if(value.msgId.equals("0200")){
					if(value.moment!=null&&value.moment.size()>0){
						// Only the first element of moment is shown. A null first element skips
						// all binding without showing a toast.
						final Forum f=value.moment.get(0);
						if(f!=null) {
							// moment_time is turned into a string and parsed as a long, then
							// passed to Date as epoch milliseconds.
							time.setText(DateFormatUtil.format(new Date(Long.parseLong(f.moment_time + ""))));
							name.setText(f.name);
							// isUp is computed once, here. After this the like handlers flip it,
							// and nothing rescans the star list.
							f.isUp=isUP(f)?1:0;
							// The comparison is done as strings because the account is stored as a
							// String while f.uuid is compared through String.valueOf.
							if(String.valueOf(f.uuid).equals(Preferences.getUserAccount())){//判断是否是自己
								delete.setVisibility(View.VISIBLE);
							}
							else{
								delete.setVisibility(View.GONE);
							}
							// Trimming first means text made only of whitespace also hides the
							// content view.
							if(f.words.trim().toString().equals("")){//说说内容
								talks_content.setVisibility(View.GONE);
							}
							else{//显示
								talks_content.setVisibility(View.VISIBLE);
								talks_content.setText(f.words);
								talks_content.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(final View v) {
										// The text is tinted while the copy popup is open. Both
										// the dismiss listener and the copy click restore the
										// white colour and the text_bg drawable.
										v.setBackgroundColor(Color.parseColor("#71aeaeae"));
										CustomPopWindow popWindow= new CustomPopWindow.PopupWindowBuilder(MiquanDetailActivity.this)
												.setView(R.layout.copy_popup)
												.setOnDissmissListener(new PopupWindow.OnDismissListener() {
													@Override
													public void onDismiss() {
														v.setBackgroundColor(Color.parseColor("#ffffff"));
														v.setBackgroundResource(R.drawable.text_bg);

													}
												})
												.setOnClickerListener(new CustomPopWindow.OnClickerListener() {
													@Override
													public void OnClick(PopupWindow popup) {
														CommentAdapter.copy(((TextView)v).getText().toString(),MiquanDetailActivity.this);
														ToastUtil.show(MiquanDetailActivity.this,"复制完成");
														v.setBackgroundColor(Color.parseColor("#ffffff"));
														v.setBackgroundResource(R.drawable.text_bg);
														popup.dismiss();
													}
												})
												.create();
										// The x offset puts the popup's right edge 30 px in from
										// the text's right edge, 20 px above its bottom. Example:
										// text width 600, popup width 200 gives x = 370.
										popWindow.showAsDropDown(v,v.getWidth()-popWindow.getWidth()-30,-20);
										return true;
									}
								});
							}
							// No star list means nobody liked the post yet.
							hot.setText(""+(f.star == null ? 0 : f.star.size()));//点赞数量
							//显示图片及videos
							if (f.type == 3) {
								//显示视频
								rl_img.setVisibility(View.VISIBLE);
								img.setVisibility(View.VISIBLE);
								img_cnt.setVisibility(View.GONE);
								video.setVisibility(View.VISIBLE);//显示视频
								video.setVisibility(View.VISIBLE);
								//显示帖子图片
								Gson gson = new Gson();
								final ArrayList<String> res;
								Type listType = new TypeToken<ArrayList<String>>() {
								}.getType();
								Log.i(TAG,f.res_json);
								// res_json is read as a list of strings: element 0 is the video
								// URL that is played and element 1 is the cover that is loaded.
								// With fewer than two elements nothing is loaded and no click is
								// attached.
								res = gson.fromJson(f.res_json, listType);
								if (res != null && res.size() > 1) {
									// The video box is a fixed full width by half the screen
									// height. Example: on a 1080x1920 window it is 1080x960.
									rl_img.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight / 2));//图片
									img.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight / 2));
									Glide.with(MiquanDetailActivity.this).load(res.get(1)).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(img);//显示
									img.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											VideoPlayerActivity.Companion.start(img.getContext(), res.get(0), true, true, true);
										}
									});
								}
							} else if (f.type == 2) {
								video.setVisibility(View.GONE);//关闭视频
								//显示帖子图片
								rl_img.setVisibility(View.VISIBLE);
								img.setVisibility(View.VISIBLE);
								Gson gson = new Gson();
								final ArrayList<String> res;
								Type listType = new TypeToken<ArrayList<String>>() {
								}.getType();
								// Parsing is skipped for null and for the literal "None", and the
								// media box then stays visible but empty.
								if (f.res_json != null && !f.res_json.equals("None")) {
									res = gson.fromJson(f.res_json, listType);
									if (res != null && res.size() > 0) {
										final String mImageUrl = res.get(0);

										img.setTag(mImageUrl);
										img.setVisibility(View.VISIBLE);
										Glide.with(MiquanDetailActivity.this).
												load(res.get(0)).asBitmap()
												.placeholder(R.drawable.default_bitmap)
												.error(R.drawable.default_bitmap)
												.diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
												int ogwidth = resource.getWidth();
												int ogheight = resource.getHeight();
												//对bitmap作处理
												if (ogheight <= screenHeight) {
													float scaleWidth = (float) screenWidth / ogwidth;
													final int scaled_height = (int) (ogheight * scaleWidth);//缩放后高度
													Matrix matrix = new Matrix();
													matrix.postScale(scaleWidth, scaleWidth);
													Bitmap bitmap1 = Bitmap.createBitmap(resource, 0, 0, ogwidth, ogheight, matrix, true);
													if (bitmap1.getHeight() <= screenHeight) {
														rl_img.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, scaled_height));//图片
														img.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, scaled_height));
														img.setImageBitmap(bitmap1);
													} else {
														Bitmap bitmap_toobig = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), screenHeight, null, false);
														rl_img.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));//图片
														img.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
														img.setImageBitmap(bitmap_toobig);
													}
												} else {//否则裁剪
													float scaleWidth = (float) screenWidth / ogwidth;
													final int scaled_height = (int) (ogheight * scaleWidth);//缩放后高度
													Matrix matrix = new Matrix();
													matrix.postScale(scaleWidth, scaleWidth);
													Bitmap bitmap1 = Bitmap.createBitmap(resource, 0, 0, ogwidth, ogheight, matrix, true);
													int max_height = screenHeight;
													int max_width = screenWidth;
													int bitmap_height = bitmap1.getHeight();
													int bitmap_width = bitmap1.getWidth();
													bitmap_height = bitmap_height < max_height ? bitmap_height : max_height;
													// Clamping to the scaled bitmap's own size keeps the
													// crop inside its bounds, which createBitmap
													// requires. Clamping to the screen limits keeps the
													// crop within the window.
													bitmap_width = bitmap_width < max_width ? bitmap_width : max_width;
													Bitmap bitmap;
													bitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap_width, bitmap_height, null, false);
													rl_img.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, bitmap_height < max_height ? bitmap_height : max_height));//图片
													img.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, bitmap_height < max_height ? bitmap_height : max_height));
													img.setImageBitmap(bitmap);
												}
											}
										});
										// The count badge appears only when there is more than one
										// image. It shows the total, for example "4".
										if (res.size() > 1) {
											img_cnt.setVisibility(View.VISIBLE);
											img_cnt.setText(""+res.size());
										} else {
											img_cnt.setVisibility(View.GONE);
										}
										// Opens the pager with the full URL list, starting at the
										// first image, which is the only one shown here.
										img.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(v.getContext(), ImagePagerActivity.class);
												intent.putExtra("image_urls", res);
												intent.putExtra("image_index", 0);
												v.getContext().startActivity(intent);
											}
										});
									}
								}
							}
							else//显示图文及纯文(图片没了，视频关闭)
							{
								video.setVisibility(View.GONE);//关闭视频
								rl_img.setVisibility(View.GONE);
							}
							// The avatar is loaded only when it is non-null. The profile click is
							// attached either way, with f.uuid converted to an int through its
							// string form.
							if(f.avatar!=null) {
								Glide.with(MiquanDetailActivity.this).load(f.avatar).crossFade().into(head_img);
							}
							//head_img
							head_img.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UserProfileActivity.Companion.start(v.getContext(), Integer.parseInt(""+f.uuid));
								}
							});
							if(f.isUp==1){
								hot_img.setBackgroundResource(R.drawable.room_button_praise_sel);
							}
							else{
								hot_img.setBackgroundResource(R.drawable.room_button_praise);
							}
							//说说位置
							if(f.location.equals("不显示位置")) {
								ll_location.setVisibility(View.GONE);
							}
							else{
								ll_location.setVisibility(View.VISIBLE);
								forum_location.setText(f.location);
							}
							//点赞信息
							if(f.star!=null&&f.star.size()>0) {
								String hots="";
								List<Star>  stars= f.star;
								for(int i=0;i<stars.size();i++) {
									hots+=stars.get(i).name;
									if(i!=stars.size()-1)
										hots+=",";
								}
								SpannableString ss = new SpannableString(hots);
								ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a2adfe")),
										0, hots.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								hoter.setText(ss);
							}
							else{
								hoter.setText("");
							}
							//点赞
							lin_hot.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(f.isUp==0){
										MiquanService.upvote(f.mid, new ResponseListener<BaseResponse>() {
											@Override
											public void onSuccess(BaseResponse value) {
												if(value.msgId.equals("0200")){
													f.isUp=1;
													if(f.star!=null)
														hot.setText(""+(f.star.size()+1));
													hot_img.setBackgroundResource(R.drawable.room_button_praise_sel);
													// Appends the viewer's stored name, with a comma
													// first only when the current text is not blank.
													String hoter_name=hoter.getText().toString();
													if(!hoter_name.trim().equals("")){
														hoter_name+=",";
													}
													hoter_name+= SP.getString("name");
													hoter.setText(hoter_name);
												}
											}
											@Override
											public void onFailure(String msg) {
											}
										});
									} else {
										MiquanService.upvoteCancle(f.mid, new ResponseListener<BaseResponse>() {
											@Override
											public void onSuccess(BaseResponse value) {
												if(value.msgId.equals("0200")){
													if(f.star!=null)
														hot.setText(""+(f.star.size()));
													hot_img.setBackgroundResource(R.drawable.room_button_praise);
													String hoter_name=hoter.getText().toString();
													String name_loc="";
													name_loc=","+SP.getString("name");
													// Tries three forms in order (",name", then "name,",
													// then the bare name) and applies only the first one
													// found. Each match becomes a space. Example:
													// "A,Me,B" becomes "A ,B".
													if(hoter_name.indexOf(SP.getString("name"))>=0){
														if(hoter_name.indexOf(name_loc)>=0){
															hoter_name=hoter_name.replace(name_loc," ");
														}
														else if(hoter_name.indexOf(SP.getString("name")+",")>=0){
															hoter_name=hoter_name.replace(SP.getString("name")+",", " ");
														}
														else {
															hoter_name=hoter_name.replace(SP.getString("name"), " ");
														}
													}
													hoter.setText(hoter_name);
													// isUp is reset only after a successful cancel. Both
													// failure callbacks leave the text, the icon and
													// isUp unchanged.
													f.isUp=0;
												}
											}
											@Override
											public void onFailure(String msg) {
											}
										});
									}
								}
							});
							//评论信息
							if (f.comments != null) {
								final CommentAdapter ca = new CommentAdapter(MiquanDetailActivity.this, f.mid);
									nslv.setAdapter(ca);
									ca.Refresh(f.comments);
									// Setting the height to the sum of the rows lets every comment
									// row show in full, with no scrolling inside the list.
									setListViewHeightBasedOnChildren(nslv);
							}
							comment.setText(""+(f.comments == null ? 0 : f.comments.size()));
							//评论
							ll_comment.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Input is limited to 500 characters. An empty result closes
									// the dialog and shows the failure toast without sending a
									// request.
									CustomDialogWithEdit.Builder builder = new CustomDialogWithEdit.Builder(ll_comment.getContext());
									builder.setHints("请输入评论信息");
									builder.setMaxLength(500);
									builder.setPositiveButton("确认", new CustomDialogWithEdit.OnCustomDialogClick() {
										@Override
										public void onClick(Dialog dialog, String result) {
											dialog.dismiss();
											final String cmt = result;
											if (!TextUtils.isEmpty(cmt)) {
												MiquanService.toComment("" + f.mid, cmt, "" + f.uuid,"0",new ResponseListener<CommentResponse>() {
													@Override
													public void onSuccess(CommentResponse value) {
														if(value.msgId.equals("0200")){
															// On success the returned comment is appended to
															// f.comments, the same list later submissions reuse.
															// A fresh adapter is bound and the list height is
															// measured again.
															List<Comment> nc = f.comments;
															if (nc != null) {
																final CommentAdapter ca = new CommentAdapter(ll_comment.getContext(), f.mid);
																nc.add(value.comment);//数据放到list中
																ca.clear();
																ca.Refresh(nc);
																nslv.setAdapter(ca);
																setListViewHeightBasedOnChildren(nslv);
																// The count text was always written by this class as
																// a plain decimal, so it parses back. Example: "5"
																// becomes "6".
																int cmmt=Integer.parseInt(comment.getText().toString().trim());
																cmmt+=1;
																comment.setText(""+cmmt);//数量加一
															}
															else{//空
																// When the post had no comment list, the new comment
																// goes into a one-element list that only the adapter
																// holds.
																List<Comment> comments=new ArrayList<Comment>();
																final CommentAdapter ca = new CommentAdapter(ll_comment.getContext(), f.mid);
																comments.add(value.comment);//数据放到list中
																nslv.setAdapter(ca);
																ca.Refresh(comments);
																setListViewHeightBasedOnChildren(nslv);
															}
														}
													}

													@Override
													public void onFailure(String msg) {
													}
												});

											} else {
												Toast.makeText(ll_comment.getContext(), "评论失败", Toast.LENGTH_SHORT).show();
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
							});
							//删除说说
							delete.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CustomDialog.Builder builder = new CustomDialog.Builder(v.getContext());
									builder.setTips("确定删除说说?");
									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											MiquanService.delTalk(f.mid, new ResponseListener<BaseResponse>() {
												@Override
												public void onSuccess(BaseResponse value) {
													if(value.msgId.equals("0200")){
														finish();
													}
													else{
														ToastUtil.show(MiquanDetailActivity.this,"删除失败");
													}
												}
												@Override
												public void onFailure(String msg) {
													ToastUtil.show(MiquanDetailActivity.this,"服务器繁忙，请稍后再试");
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
								}
							});
						}
					}
					else{//值为empty不显示此条说说
						Toast.makeText(MiquanDetailActivity.this, "找不到该说说", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
			@Override
			public void onFailure(String msg) {
				// The only thing done on failure is dismissing the loader; the views keep their
				// layout defaults.
				MituLoadingDialog.dismissloading();
			}
		});
	}
	/**
	 * Measures every row with unspecified specs (measure(0, 0)), sums their heights, and adds one
	 * divider between each pair of rows. Example: 3 rows of 120 px with a 2 px divider give 364. A
	 * list with no adapter is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_miquan_detail;
	}

	@Override
	public void permissionGranted() {
	}
}
