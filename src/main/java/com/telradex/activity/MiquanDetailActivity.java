/*
 * Shows one talk fetched by the id in the "talkId" extra and lets the user delete, like, unlike
 * and comment on it. onCreate binds the views and wires a confirm-then-delete dialog, then
 * requestNetwork loads the details with Api.getTalkDetails and fills the text, media, like and
 * comment sections from the parsed Forum. That Forum object, captured by the listeners built in
 * the callback, is the screen's shared state: the like handlers flip its isUp and change its
 * upCount, and a posted comment raises its commentCount. Comments are listed through a
 * CommentAdapter whose callbacks reload the list or lower the shown comment counter.
 */
package com.telradex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.adapter.CommentAdapter;
import com.telradex.adapter.MiQuanAdapter2;
import com.telradex.base.BaseActivity;
import com.telradex.config.preference.Preferences;
import com.telradex.db.SP;
import com.telradex.http.Api;
import com.telradex.model.BaseResponse;
import com.telradex.model.Comment;
import com.telradex.model.CommentResponse;
import com.telradex.model.Forum;
import com.telradex.model.User;
import com.telradex.model.UserTalkResponse;
import com.telradex.network.CallBack;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.widget.DialogUitls;
import com.telradex.widget.ninegridview.NineGridView;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MiquanDetailActivity extends BaseActivity {
	
	/**
	 * Log tag for this screen; the delete and detail callbacks also log the raw JSON under it.
	 */
	String TAG = "MiquanDetailActivity";
	TextView name          ;
	TextView time          ;
	TextView hot           ;
	TextView comment       ;
	ListView nslv          ;
	
	TextView talks_content ;
	LinearLayout lin_hot    ;
	ImageView hot_img;
	CircleImageView head_img;
	TextView hoter;
	LinearLayout ll_hoter;
	LinearLayout ll_comment;
	ImageView img;
	TextView img_cnt;
	RelativeLayout rl_img;
	
	/**
	 * Adapter behind nslv; it is reassigned after a comment is posted, and the adapter callbacks
	 * read this field, so they always act on the current adapter.
	 */
	CommentAdapter ca;
	
	LinearLayout delete;
	
	/**
	 * Talk id taken from the intent; both the detail request and the delete request send it.
	 */
	String talkId;
	NineGridView nine;
	
	JCVideoPlayerStandard video;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getToolbarTitle().setText("详情");
		name          = (TextView)              findViewById(R.id.miquan_name);
		time          = (TextView)              findViewById(R.id.miquan_time);
		hot           = (TextView)              findViewById(R.id.miquan_hot);
		comment       = (TextView)              findViewById(R.id.miquan_comment);
		nslv          = (ListView) findViewById(R.id.nslv);

		talks_content =(TextView) findViewById(R.id.miquan_talks_content);
		lin_hot   = (LinearLayout) findViewById(R.id.miquan_linear_hot);
		hot_img =(ImageView) findViewById(R.id.miquan_hot_img);
		head_img = (CircleImageView)findViewById(R.id.miquan_headimg);
		hoter =(TextView)findViewById(R.id.miquan_hoter);
		img    =(ImageView)findViewById(R.id.miquan_img);
		img_cnt = (TextView)findViewById(R.id.miquan_img_cnt);
		rl_img = (RelativeLayout)findViewById(R.id.miquan_rl_img);
		ll_hoter   = (LinearLayout) findViewById(R.id.miquan_ll_hoter);
		ll_comment   = (LinearLayout) findViewById(R.id.miquan_linear_comment);
		nine = (NineGridView) findViewById(R.id.nineGrid);
		video = (JCVideoPlayerStandard)findViewById(R.id.player_list_video);
		
		delete = (LinearLayout) findViewById(R.id.miquan_personal_detail_delete);
		// The button is made visible only for the talk's own poster, in requestNetwork; a click
		// first asks for confirmation.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MiquanDetailActivity.this)
				.setTitle("友情提示")
				.setMessage("确定删除说说?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The response is parsed as a BaseResponse; only state "success" closes
						// the page, any other state shows a failure toast, and a failed request
						// shows nothing.
						Api.delTalk(talkId, new CallBack() {
							@Override
							public void onFinished(boolean isSuccess, String json, String tag) {
								Log.i(TAG, json);
								if (isSuccess) {
									Gson gson = new Gson();
									Type type = new TypeToken<BaseResponse>() {}.getType();
									BaseResponse res = gson.fromJson(json, type);
									if (res.state.equals("success")) {
										Toast.makeText(MiquanDetailActivity.this, "删除成功,1后关闭此页面", Toast.LENGTH_SHORT).show();
										// Waits 1000 ms so the success toast can be seen before
										// the activity finishes.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												MiquanDetailActivity.this.finish();
											}
										}, 1000);
									}else {
										Toast.makeText(MiquanDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
									}
								}							
							}
						});
						
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("alertdialog", " 请保存数据！");
					}
				})
				.show();
			}
		});
		
		// Must be read before requestNetwork, which logs and sends it; the delete listener above
		// reads the field only when it is clicked.
		talkId = getIntent().getStringExtra("talkId");
		requestNetwork();
		
	}

	void requestNetwork(){
		Log.i(TAG, talkId);
		// The loading dialog is dismissed once the callback has run, whatever the outcome.
		DialogUitls.showloading(this);
		Api.getTalkDetails(talkId, new CallBack() {
			@Override
			public void onFinished(boolean isSuccess, String json, String tag) {
				Log.i(TAG, json);
				if (isSuccess) {
					Gson gson = new Gson();
					Type type = new TypeToken<UserTalkResponse> () {}.getType();
					UserTalkResponse res = gson.fromJson(json, type);
					if (res.state.equals("success")) {
						// Declared final so the click listeners below can read it and change its
						// isUp, upCount and commentCount after this callback returns.
						final Forum forum = res.talkDetails;
						time.setText(forum.publishDate);
						name.setText((forum.fuser.name));
						talks_content.setText(forum.talks.words);
						hot.setText(""+forum.talks.upCount);
						
						// 本人的情况下 显示删除按钮
						if (forum.fuser.id.equals(Preferences.getUserAccount())) {
							delete.setVisibility(View.VISIBLE);
						}else {
							delete.setVisibility(View.GONE);
						}
						
						// 视频类型
						if (forum.talks.type == 2 ) {
							// 视频类型
							video.setVisibility(View.VISIBLE);
							Gson g = new Gson();
							Type t = new TypeToken<ArrayList<String>>() {}.getType();
							Log.i(TAG, forum.talks.resJson);
							ArrayList<String> urls = g.fromJson(forum.talks.resJson, t);
							if (urls != null && urls.size()>1) {
								boolean setUp = video.setUp(
										urls.get(0)
										, 1,"");
								if (setUp) {
									Picasso.with(video.getContext()).load(urls.get(1)).tag(urls.get(1)).into(video.thumbImageView);
								}
							}else if (urls != null && urls.size() > 0) {
								video.setUp(
										urls.get(0)
										, 1,"");
							}
						}
						
						// 图片类型
						if (forum.talks.type == 1) {
							img.setVisibility(View.VISIBLE);
							Gson g = new Gson();
							Type t = new TypeToken<ArrayList<String>>() {}.getType();
							Log.i(TAG, forum.talks.resJson);
							final ArrayList<String> urls = g.fromJson(forum.talks.resJson, t);
							if(urls != null && urls.size() > 0){
								// 设置图片
								Glide.with(img.getContext().getApplicationContext()).load(urls.get(0)).crossFade().into(img);
								if (urls.size()>1) {
									img_cnt.setText(""+urls.size());
								}else {
									img_cnt.setVisibility(View.GONE);
								}
								
								// Opens the image pager with the full URL list, starting at the
								// first image.
								img.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(v.getContext(), ImagePagerActivity.class);
						                // 图片链接地址
						                intent.putExtra("image_urls", urls);
						                intent.putExtra("image_index", 0);
						                v.getContext().startActivity(intent);
									}
								});
							}
						}else {
							rl_img.setVisibility(View.GONE);
						}
						
						if(forum.fuser.heading != null){
			                Glide.with(head_img.getContext().getApplicationContext())
			                .load(forum.fuser.heading)
			                .placeholder(R.drawable.icon_user)
			                .crossFade()
			                .into(head_img);
						}
						head_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						});
						// isUp equal to 1 means the current user has already liked the talk, so
						// the selected icon is shown.
						if (forum.isUp == 1) {
							hot_img.setBackgroundResource(R.drawable.room_button_praise_sel);
						}else {
							hot_img.setBackgroundResource(R.drawable.room_button_praise);
						}
						// Each liker's name is prefixed with one space, so [Ann, Bo] gives " Ann
						// Bo"; the unlike handler depends on this format when it removes " " plus
						// the user's name.
						if (forum.upUsers != null && forum.upUsers.size() > 0) {
							String userSet = "";
							for (User user : forum.upUsers) {
								userSet += " ";
								userSet += user.name;
							}
							SpannableString ss =new SpannableString(userSet);
							ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a2adfe")), 0, userSet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
							hoter.setText(ss);
						}else {
							ll_hoter.setVisibility(View.GONE);
						}
						// forum.isUp decides whether the click sends toUp or cancleUp; the local
						// state changes only when the server answers "success".
						lin_hot.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (forum.isUp == 0 ) {
									// 点赞
									Api.toUp(forum.talks.id,Preferences.getUserToken(), new CallBack() {
										@Override
										public void onFinished(boolean isSuccess, String json, String tag) {
											if (isSuccess) {
												Gson gson = new Gson();
												Type type = new TypeToken<BaseResponse> () {}.getType();
												BaseResponse res = gson.fromJson(json, type);
												Log.i("TAG", res.state);
												if (res.state.equals("success")) {
													//点赞成功
													hot.post(new Runnable() {
														@Override
														public void run() {
															forum.talks.upCount += 1;
															hot.setText(""+forum.talks.upCount);
															hot_img.setBackgroundResource(R.drawable.room_button_praise_sel);
															String hote = hoter.getText().toString();
															hote += " ";
															hote += SP.getString("name");
															hoter.setText(hote);
															if (ll_hoter.getVisibility() == View.GONE) {
																ll_hoter.setVisibility(View.VISIBLE);
															}
															// 点赞的有关操作
															Toast.makeText(hot.getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
														}
													});
													// isUp is set at once in the callback, so a later
													// click sends cancleUp even before the posted UI
													// update has run.
													forum.isUp = 1;
												}else{
													// States "noExist" and "fail" leave the page
													// unchanged; only "hasUp" shows a toast.
													if (res.state.equals("noExist")) {
														// 不存在 并没有发布
													}else {
														if (res.state.equals("hasUp")) {
															// 已经点过了
															hot.post(new Runnable() {
																@Override
																public void run() {
																	Toast.makeText(hot.getContext(), "已经点过了", Toast.LENGTH_SHORT).show();
																}
															});
														}else {
															if (res.state.equals("fail")) {
																//添加点赞信息失败
															}
														}
													}
												}
											}else {
												Log.i("TAG", "请求失败");
											}
										}
									});
								}else{
									// 取消点赞
									Api.cancleUp(forum.talks.id,Preferences.getUserToken(), new CallBack() {
										@Override
										public void onFinished(boolean isSuccess, String json, String tag) {
											if (isSuccess) {
												Gson gson = new Gson();
												Type type = new TypeToken<BaseResponse> () {}.getType();
												BaseResponse res = gson.fromJson(json, type);
												Log.i("TAG", res.state);
												if (res.state.equals("success")) {
													//取消点赞成功
													hot.post(new Runnable() {
														@Override
														public void run() {
															Toast.makeText(hot.getContext(), "取消点赞成功", Toast.LENGTH_SHORT).show();
															forum.talks.upCount -= 1;
															hot.setText(""+forum.talks.upCount);
															hot_img.setBackgroundResource(R.drawable.room_button_praise);
														}
													});
													// This local String named hot hides the TextView
													// field hot inside this block; the liker text is
													// changed here, outside the posted runnable.
													String hot = hoter.getText().toString();
													String str = hot.replace(" "+SP.getString("name"), "");
													hoter.setText(str);
													forum.isUp = 0;
												}else{
													// States "noExist", "noUp" and "fail" leave the page
													// unchanged.
													if (res.state.equals("noExist")) {
														// 不存在 并没有发布
													}else {
														if (res.state.equals("noUp")) {
															//没有点赞 尴尬了
														}else {
															if (res.state.equals("fail")) {
																
															}
														}
													}
												}
											}else {
												Log.i("TAG", "请求失败");
											}
										}
									});
								}
							}
						});
						// Shown from the server value and raised locally after each posted
						// comment.
						comment.setText(""+forum.commentCount);
						ll_comment.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog view is inflated on each click, and its EditText is
								// read when the "确定" button is pressed.
								final View view = View.inflate(MiquanDetailActivity.this, R.layout.dialog_comment, null);
								AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(MiquanDetailActivity.this);
								alertDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
						            public void onClick(DialogInterface dialog, int which) {
										EditText editText = (EditText)view.findViewById(R.id.edit);
										String commen = editText.getText().toString();
										// Empty input sends no request and shows the failure
										// toast.
										if (!TextUtils.isEmpty(commen)) {
											// The response's comment list replaces the adapter
											// entirely with a new one, which also becomes the
											// adapter that later replies refresh.
											Api.toComment(forum.talks.id, commen, forum.fuser.id, 0, new CallBack() {
												@Override
												public void onFinished(boolean isSuccess, String json, String tag) {
													if (!isSuccess) {
														return;
													}
													Gson gson = new Gson();
													Type type = new TypeToken<CommentResponse> () {}.getType();
													CommentResponse res = gson.fromJson(json, type);
													if (res.state.equals("success")) {
														// 评论成功
														forum.commentCount += 1;
														comment.setText(""+forum.commentCount);
														ca = new CommentAdapter(MiquanDetailActivity.this, forum.talks.id, new CommentAdapter.On2CommentListener() {
															@Override
															public void onComment(List<Comment> data) {
																if (data.size() > 0) {
																	ca.clear();
																	ca.Refresh(data);
																	MiQuanAdapter2.setListViewHeightBasedOnChildren(nslv);
																}
																
															}
														}, new CommentAdapter.OnDeleteListener() {
															@Override
															public void onDel() {
																// The count is parsed back from the label and
																// lowered by one, never below zero: "1" becomes 0,
																// and "0" becomes -1, which is clamped to 0.
																int commCnt = Integer.parseInt(comment.getText().toString().trim());
																if (--commCnt < 0) {
																	commCnt = 0;
																}
																comment.setText(""+commCnt);
															}
														});
														ca.Refresh(res.comments);
														nslv.setAdapter(ca);
														MiQuanAdapter2.setListViewHeightBasedOnChildren(nslv);
														Toast.makeText(MiquanDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
													}
												}
											});
										} else {
											Toast.makeText(MiquanDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
										}

						            }
						        });
								alertDialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
									@Override
						            public void onClick(DialogInterface dialog, int which) {
						            }
						        });
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.setView(view);
						        alertDialog.show();
							}
						});
						
						// The first adapter is filled from the comments that came with the talk
						// details; onComment replaces its contents only when the new list is
						// non-empty, and the ListView height is recomputed from its children after
						// each change.
						ca = new CommentAdapter(MiquanDetailActivity.this,forum.talks.id,new CommentAdapter.On2CommentListener() {
							@Override
							public void onComment(List<Comment> data) {
								if (data.size() > 0) {
									ca.clear();
									ca.Refresh(data);
									MiQuanAdapter2.setListViewHeightBasedOnChildren(nslv);
								}
							}
						},new CommentAdapter.OnDeleteListener() {
							@Override
							public void onDel() {
								int commCnt = Integer.parseInt(comment.getText().toString().trim());
								if (--commCnt < 0) {
									commCnt = 0;
								}
								comment.setText(""+commCnt);
							}
						});
						ca.Refresh(forum.comments);
						nslv.setAdapter(ca);
						MiQuanAdapter2.setListViewHeightBasedOnChildren(nslv);
					}
				}
				// Runs after the detail request on every path, including a failed request and a
				// state other than "success".
				DialogUitls.dismissloading();
			}
		});
	}
	
	@Override
	public int getLayoutId() {
		// Layout used by this screen.
		return R.layout.activity_miquan_detail;
	}

}
