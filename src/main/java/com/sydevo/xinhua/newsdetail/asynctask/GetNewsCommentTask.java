/*
 * Posts the article Id, page number and page size to the comment-list URL and turns the "comments"
 * array into NewsCommentDataStruct objects on the background thread. It then delivers the list
 * with a result code to an INotifyNewsComment on the UI thread.
 */
package com.sydevo.xinhua.newsdetail.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.newsdetail.bean.NewsCommentDataStruct;
import com.sydevo.xinhua.newsdetail.interfaces.INotifyNewsComment;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取文章的一页评论，每页Constants.PAGE_SIZE条，页码从1开始，最新的在前
 */
public class GetNewsCommentTask extends AsyncTask<Void, Void, List<NewsCommentDataStruct>> {
    // 返回结果：-1-没有返回、1-成功、2-请求或JSON解析错误
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifyNewsComment> context;

    private int iArticleId;
    private int iPage;

    public GetNewsCommentTask(INotifyNewsComment context, int iArticleId, int iPage) {
        this.context = new WeakReference<INotifyNewsComment>(context);
        this.iArticleId = iArticleId;
        this.iPage = iPage;
    }

    @Override
    protected List<NewsCommentDataStruct> doInBackground(Void... params) {
        try {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("article", String.valueOf(iArticleId));
            mParams.put("page", String.valueOf(iPage));
            mParams.put("size", String.valueOf(Constants.PAGE_SIZE));
            String strRet = HttpUtils.sendPost(Constants.NEWS_COMMENT_LIST, mParams);
            List<NewsCommentDataStruct> lComment = parseComments(strRet);
            iRetCode = 1;
            return lComment;
        } catch (Exception e) {
            iRetCode = 2;
        }
        return null;
    }

    private List<NewsCommentDataStruct> parseComments(String strJsonData) throws JSONException {
        // A missing "comments" key throws and gives code 2 with null. An empty array gives code 1
        // with an empty list, which lets a caller tell "no more pages" apart from a failed
        // request.
        JSONArray jsonComments = new JSONObject(strJsonData).getJSONArray("comments");
        List<NewsCommentDataStruct> lComment = new ArrayList<NewsCommentDataStruct>();
        for (int i = 0; i < jsonComments.length(); i++) {
            JSONObject item = jsonComments.getJSONObject(i);
            // Every comment needs id, nick, source, content and time. One missing field fails the
            // whole page, not just that item.
            lComment.add(new NewsCommentDataStruct(item.getInt("id"), item.getString("nick"), item.getString("source"),
                    item.getString("content"), item.getString("time")));
        }
        return lComment;
    }

    @Override
    protected void onPostExecute(List<NewsCommentDataStruct> lComment) {
        // Delivered only if the task was not cancelled and the weakly held receiver still exists.
        if (!isCancelled() && context != null && context.get() != null) {
            context.get().notifyChange(lComment, iRetCode);
        }
    }
}
