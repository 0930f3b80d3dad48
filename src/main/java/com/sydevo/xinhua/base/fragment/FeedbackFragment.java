/*
 * Shows a feedback text box with a submit button. On click it rejects empty text, sets a busy flag
 * and starts UploadFeedbackTask with uploadListener as its callback. The listener clears the flag
 * on any result, so a new submission is allowed only after the previous one reports back.
 */
package com.sydevo.xinhua.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.right.asynctask.UploadFeedbackTask;

import java.util.Map;

/**
 * 频道中的意见反馈（频道类型5）：与FeedbackActivity相同的表单、检查和提示
 */
public class FeedbackFragment extends Fragment {
	//当前View的引用
	private View rootView;
	private Context mContext;
	private TextView tvContent;
	//上传中，防止重复提交
	private Boolean bUploadState = false;

	/**
	 * The feedback type is stored in the arguments under "type".
	 */
	public static FeedbackFragment newInstance(String strFeedType) {
		FeedbackFragment mFragment = new FeedbackFragment();
		Bundle args = new Bundle();
		args.putString("type", strFeedType);
		mFragment.setArguments(args);
		return mFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.feedback_fragment, null);
		mContext = getActivity();

		tvContent = (TextView) rootView.findViewById(R.id.feedback_fragment_content);
		TextView tvSubmit = (TextView) rootView.findViewById(R.id.feedback_fragment_submit);
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//防止快速点击
				if(bUploadState) {
					Toast.makeText(mContext, "正在上传中，请稍后！", 1000).show();
				} else {
					String strContent = tvContent.getText().toString();
					// Only an entirely empty string is refused; text made only of whitespace is
					// sent.
					if(strContent == null || strContent.length() == 0) {
						Toast.makeText(mContext, "内容为空！", 1000).show();
					} else {
						// Set before the task starts, so a second click during the upload only
						// shows the busy message.
						bUploadState = true;
						UploadFeedbackTask uploadTask = new UploadFeedbackTask(uploadListener, strContent);
						uploadTask.execute();
					}
				}
			}
		});
		return rootView;
	}

	//网络监听，200为成功
	private INotifyCommon uploadListener = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode) {
			// Cleared before the code is checked, so a failed upload can be retried right away.
			bUploadState = false;
			if(resultCode == 200) {
				Toast.makeText(mContext, "提交成功！", 1000).show();
				// The text is cleared only on success, so it stays in place for a retry after a
				// failure.
				tvContent.setText("");
			} else {
				Toast.makeText(mContext, "提交失败，请重试！", 1000).show();
			}
		}
	};
}
