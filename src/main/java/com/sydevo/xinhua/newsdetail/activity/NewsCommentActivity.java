/*
 * Shows the comments on one article and lets the user post a new one. onCreate reads the article
 * id from the intent, builds the views and asks GetNewsCommentTask for page 1. The commentNotify
 * callback fills the XListView and advances iPage, and pull-to-load calls loadData again for the
 * next page. The input's send action posts through CommentNewsTask when the user is logged in, or
 * opens LoginActivity otherwise. A successful post is added to the list locally, with no reload.
 * Leaving by the back arrow or the back key hands the comment count back to the caller.
 */
package com.sydevo.xinhua.newsdetail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.newsdetail.adapter.NewsCommentAdapter;
import com.sydevo.xinhua.newsdetail.asynctask.CommentNewsTask;
import com.sydevo.xinhua.newsdetail.asynctask.GetNewsCommentTask;
import com.sydevo.xinhua.newsdetail.bean.NewsCommentDataStruct;
import com.sydevo.xinhua.newsdetail.interfaces.INotifyNewsComment;
import com.sydevo.xinhua.ui.KeyBoardListenerLinearLayout;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.XListView;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewsCommentActivity extends BaseActivity
{
	private Context mContext = null;
	/**
	 * Stays 0 until onCreate reads it, and becomes -1 when the intent has no "article" extra.
	 */
	private int iArticleId = 0;
	/**
	 * The next page to request, starting at 1. It only grows after a successful load, so a retry
	 * or a repeated load-more asks for the same page again.
	 */
	private int iPage = 1;
	private ProgressView pgLoading;
	private XListView listCommentContent;
	private TextView tvComment;
	private View viewCommentBg;
	/**
	 * Null until the first page arrives or the first comment is posted. Once set, it is the
	 * adapter's backing list, so changing it and calling notifyDataSetChanged updates the screen.
	 */
	private List<NewsCommentDataStruct> lCommentData;
	private NewsCommentAdapter newsAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_comment_detail_activity);
		mContext = this;
		iArticleId = getIntent().getIntExtra("article", -1);
		// With no article id, only the toast is shown: initView is skipped, so no listeners are
		// set, and the back key still works through onKeyDown.
		if (iArticleId == -1)
		{
			Toast.makeText(mContext, "文章不存在，请返回重试!", 2000).show();
		}
		else
		{
			initView();
			loadData();
		}
	}
	
	private void initView()
	{
		initTitle();
		initContent();
	}
	
	private void initTitle()
	{
		ImageView imgBack = (ImageView)findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				returnBack();
				// Called after returnBack has already called finish(), so it sets the exit
				// animation.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		TextView tvTitle = (TextView)findViewById(R.id.app_title_activity_text);
		tvTitle.setText("评论详情");
		TextView tvRight = (TextView)findViewById(R.id.app_title_activity_right_text);
		tvRight.setText("评论");
		tvRight.setVisibility(View.GONE);
	}
	
	private void initContent()
	{
		listCommentContent = (XListView)findViewById(R.id.news_comment_detail_list);
		pgLoading = (ProgressView)findViewById(R.id.news_comment_detail_progress);
		pgLoading.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener()
		{
			@Override
			public void onRetry()
			{
				// After a failed first load iPage is still 1, so a retry asks for page 1 again.
				loadData();
			}
		});
		KeyBoardListenerLinearLayout keyboardLayout = (KeyBoardListenerLinearLayout) findViewById(R.id.news_comment_detail_content);
		keyboardLayout.setOnkbdStateListener(new KeyBoardListenerLinearLayout.onKybdsChangeListener()
		{
			@Override
			public void onKeyBoardStateChange(int state)
			{
				// -2: keyboard hidden, -3: keyboard shown
				if (state == -2)
				{
					// Posting defers the visibility change until the current callback has
					// returned. viewCommentBg is read when the runnable runs, not when the
					// listener is made.
					Handler handler = new Handler();
					handler.post(new Runnable()
					{
						public void run()
						{
							viewCommentBg.setVisibility(View.GONE);
						}
					});
				}
				else if (state == -3)
				{
					Handler handler = new Handler();
					handler.post(new Runnable()
					{
						public void run()
						{
							viewCommentBg.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});
		viewCommentBg = findViewById(R.id.news_comment_detail_bg);
		viewCommentBg.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideKeyBoard();
				// Returning false means the touch is not consumed, so it still reaches other
				// handlers after the keyboard is hidden.
				return false;
			}
		});
		tvComment = (TextView)findViewById(R.id.news_comment_detail_send);
		tvComment.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEND)
				{
					String strText = tvComment.getText().toString();
					if (strText == null || strText.trim().length() == 0)
					{
						Toast.makeText(mContext, "评论内容不能为空！", 2000).show();
						// An empty or blank entry consumes the send action and posts nothing.
						// Every other path falls through to return false.
						return true;
					}
					else
					{
						UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
						if (userInfo.isLogin())
						{
							submitComment(strText);
						}
						else
						{
							// The typed text stays in the field and is not sent after login, so
							// the user must press send again.
							startLogin();
						}
					}
				}
				
				return false;
			}
			
		});
	}
	
	private void hideKeyBoard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tvComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		tvComment.clearFocus();
		// The dim overlay is hidden here as well as in the keyboard listener, because the keyboard
		// may be closed from code.
		viewCommentBg.setVisibility(View.GONE);
	}
	
	private void loadData()
	{
		// Each call builds a new task for the current iPage, and its result comes back through
		// commentNotify.
		GetNewsCommentTask commentTask = new GetNewsCommentTask(commentNotify, iArticleId, iPage);
		commentTask.execute();
	}
	
	private INotifyNewsComment commentNotify = new INotifyNewsComment()
	{
		@Override
		public void notifyChange(List<NewsCommentDataStruct> newsComments, int resultCode)
		{
			// The first page builds the list and a failed one shows the retry; a next page is added
			// after the rows shown, and a failed one leaves them. The page advances only after a
			// successful load, and the footer leaves its loading state either way.
			if (resultCode == 1)
			{
				pgLoading.loadSuccess();
				pgLoading.setVisibility(View.GONE);
				if (iPage == 1)
				{
					renderListView(newsComments);
				}
				else
				{
					lCommentData.addAll(newsComments);
					newsAdapter.notifyDataSetChanged();
					// A later page shorter than Constants.PAGE_SIZE turns load-more off in the
					// same way as the first page.
					listCommentContent.setPullLoadEnable(newsComments.size() >= Constants.PAGE_SIZE);
				}
				iPage ++;
			}
			else if (iPage == 1)
			{
				pgLoading.loadError();
			}
			listCommentContent.stopLoadMore();
		}
	};
	
	private void renderListView(List<NewsCommentDataStruct> lData)
	{
		// The list is kept by reference, so later addAll and add(0, ...) calls on lCommentData
		// change what the adapter shows.
		lCommentData = lData;
		newsAdapter = new NewsCommentAdapter(mContext, lCommentData);
		listCommentContent.setAdapter(newsAdapter);
		listCommentContent.setVisibility(View.VISIBLE);
		// A page shorter than Constants.PAGE_SIZE is taken as the last one, so pull-to-load is
		// turned off.
		if (lData.size() < Constants.PAGE_SIZE)
		{
			listCommentContent.setPullLoadEnable(false);
		}
		else
		{
			listCommentContent.setPullLoadEnable(true);
		}
		// Only loading more is offered, so onRefresh below is left empty.
		listCommentContent.setPullRefreshEnable(false);
		listCommentContent.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh(){}
			
			@Override
			public void onLoadMore()
			{
				loadData();
			}
		});
	}
	
	private INotifyCommon commentListener = new INotifyCommon()
	{
		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode)
		{
			if (resultCode == 1)
			{
				Toast.makeText(mContext, "评论成功", 2000).show();
				// updateCommentCount reads the text from tvComment, so it has to run before
				// setText("") clears the field.
				updateCommentCount();
				tvComment.setText("");
				hideKeyBoard();
			}
			else
			{
				Toast.makeText(mContext, "评论失败，请重试！", 2000).show();
			}
		}
	};
	
	private void submitComment(String strContent)
	{
		CommentNewsTask comment = new CommentNewsTask(commentListener, iArticleId, strContent);
		comment.execute();
	}
	
	private void updateCommentCount()
	{
		if (lCommentData == null)
		{
			lCommentData = new ArrayList<NewsCommentDataStruct>();
			String strCommentData = tvComment.getText().toString();
			// A comment made on this screen gets id -1, the current user's nickname and source,
			// and the local time. If no page has loaded yet, it becomes the only row of a new
			// list.
			NewsCommentDataStruct newsComment = new NewsCommentDataStruct(-1, UserInfoDataStruct.getInstance().strNickName, UserInfoDataStruct.getInstance().strUserSource, strCommentData, getCurrentDate());
			lCommentData.add(newsComment);
			renderListView(lCommentData);
		}
		else
		{
			String strCommentData = tvComment.getText().toString();
			NewsCommentDataStruct newsComment = new NewsCommentDataStruct(-1, UserInfoDataStruct.getInstance().strNickName, UserInfoDataStruct.getInstance().strUserSource, strCommentData, getCurrentDate());
			// Inserting at index 0 puts the new comment at the top, ahead of the loaded rows.
			lCommentData.add(0, newsComment);
			newsAdapter.notifyDataSetChanged();
		}
	}
	
	private String getCurrentDate()
	{
		// The pattern gives a 24-hour time with seconds, using the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
	
	public void startLogin()
	{
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		// Request code 0 is the only case handled in onActivityResult.
		startActivityForResult(intent, 0);
		((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than a cancel counts as a login. A broadcast with the action
		// "com.sydevo.xinhua.login" is sent so that other listeners can update; the comment itself
		// is not sent.
		if (resultCode != RESULT_CANCELED)
		{
			switch (requestCode)
			{
				case 0:
					sendLoginBroadcast();
					break;
			}
		}
	}
	
	private void sendLoginBroadcast()
	{
		Intent intent = new Intent();
		intent.setAction("com.sydevo.xinhua.login");
		sendBroadcast(intent);
	}
	
	private void returnBack()
	{
		Intent intent = new Intent();
		// -1 means no list was ever built. Otherwise the size counts loaded comments plus any
		// posted on this screen.
		intent.putExtra("count", lCommentData == null ? -1 : lCommentData.size());
		// RESULT_OK is set even when no article was loaded; the caller can only tell the cases
		// apart by a count of -1.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean dispatch = true;
		// A back press finishes the screen with the count result instead of the default handling,
		// and returns true so the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			returnBack();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			dispatch = true;
		}
		else
		{
			dispatch = super.onKeyDown(keyCode, event);
		}
		return dispatch;
	}
	
}
