/*
 * Lets the user type feedback and sends it with UploadFeedbackTask. The submit click reads the
 * text, rejects empty input, sets bUploadState and starts the task. uploadListener receives the
 * result, clears the flag and, on success, empties the text field. The title bar's back image
 * finishes the activity with a slide transition, and its right image is hidden.
 */
package com.sydevo.xinhua.right.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.right.asynctask.UploadFeedbackTask;

import java.util.Map;

/**
 * 类名: 意见反馈Activity
 */
public class FeedbackActivity extends BaseActivity {
    private TextView tvContent;

    private Context mContext;

    /**
     * True from the moment a task is started until its result arrives. While it is true, submit
     * clicks only show the "uploading" toast.
     */
    private Boolean bUploadState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting_feedback_activity);

        mContext = this;

        initView();
    }

    private void initView() {
        initTitle();
        initContent();
    }

    private void initTitle() {
        ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
        tvTitle.setText("意见反馈");

        ImageView imgRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
        imgRight.setVisibility(View.GONE);
    }

    private void initContent() {
        tvContent = (TextView) findViewById(R.id.system_setting_feedback_content);

        TextView tvSubmit = (TextView) findViewById(R.id.system_setting_feedback_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击
                if (bUploadState) {
                    Toast.makeText(mContext, "正在上传中，请稍后！", 1000).show();
                } else {
                    String strContent = tvContent.getText().toString();
                    // Empty text shows a toast and starts no upload, so the flag stays false.
                    if (strContent == null || strContent.length() == 0) {
                        Toast.makeText(mContext, "内容为空！", 1000).show();
                    } else {
                        // The flag is set before execute, so a second tap during the upload is
                        // caught by the check above.
                        bUploadState = true;
                        UploadFeedbackTask uploadTask = new UploadFeedbackTask(uploadListener, strContent);
                        uploadTask.execute();
                    }
                }
            }
        });
    }

    //网络监听
    private INotifyCommon uploadListener = new INotifyCommon() {
        @Override
        public void notifyChange(Map<String, Object> mData, int resultCode) {
            // The flag is cleared on every result, success or failure, so the user can submit
            // again or retry.
            bUploadState = false;
            // Only code 200 counts as success, and then the field is emptied. Any other code shows
            // the retry toast and keeps the typed text.
            if (resultCode == 200) {
                Toast.makeText(mContext, "提交成功！", 1000).show();
                tvContent.setText("");
            } else {
                Toast.makeText(mContext, "提交失败，请重试！", 1000).show();
            }
        }
    };
}
