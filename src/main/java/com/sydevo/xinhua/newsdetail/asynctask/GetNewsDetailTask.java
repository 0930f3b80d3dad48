/*
 * Fetches one article by article Id and channel Id, adding the logged-in user when there is one so
 * the reply can include that user's like state. The reply is parsed into a NewsDetailDataStruct on
 * the background thread and handed to an INotifyNewsDetail on the UI thread.
 */
package com.sydevo.xinhua.newsdetail.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.newsdetail.bean.NewsDetailDataStruct;
import com.sydevo.xinhua.newsdetail.interfaces.INotifyNewsDetail;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取文章详情；已登录时带上用户，服务器据此返回该用户是否已赞
 */
public class GetNewsDetailTask extends AsyncTask<Void, Void, NewsDetailDataStruct> {
    // 返回结果：-1-没有返回、1-成功、2-请求或JSON解析错误（包括服务器拒绝）
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifyNewsDetail> context;

    private int iArticleId;
    private int iChannelId;

    public GetNewsDetailTask(INotifyNewsDetail context, int iArticleId, int iChannelId) {
        this.context = new WeakReference<INotifyNewsDetail>(context);
        this.iArticleId = iArticleId;
        this.iChannelId = iChannelId;
    }

    @Override
    protected NewsDetailDataStruct doInBackground(Void... params) {
        try {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("article", String.valueOf(iArticleId));
            mParams.put("channel", String.valueOf(iChannelId));
            UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
            // Uses the same login parameters as PortalPostTask.putLoginUser. When logged out, the
            // request carries only the article and channel.
            if (userInfo.isLogin()) {
                mParams.put("userid", String.valueOf(userInfo.iUserId));
                mParams.put("token", userInfo.strToken);
            }
            String strRet = HttpUtils.sendPost(Constants.NEWS_INFO, mParams);
            NewsDetailDataStruct newsDetail = parseNewsDetail(strRet);
            iRetCode = 1;
            return newsDetail;
        } catch (Exception e) {
            iRetCode = 2;
        }
        return null;
    }

    private NewsDetailDataStruct parseNewsDetail(String strJsonData) throws JSONException {
        JSONObject json = new JSONObject(strJsonData);
        // A status other than 1 is thrown as a JSONException carrying the server message. The
        // catch turns it into code 2 with a null result, so the message does not reach the
        // callback.
        if (json.getInt("status") != 1) {
            throw new JSONException(json.optString("message"));
        }
        NewsDetailDataStruct newsDetail = new NewsDetailDataStruct();
        newsDetail.strTitle = json.getString("title");
        newsDetail.strAbstract = json.getString("abstract");
        newsDetail.strTime = json.getString("time");
        newsDetail.strSource = json.getString("source");
        newsDetail.strNewsContent = json.getString("content");
        // Here "comment" is a count read as an int, unlike the boolean "comment" flag in channel
        // pages.
        newsDetail.iCommentCount = json.getInt("comment");
        newsDetail.iLikeCount = json.getInt("like");
        newsDetail.bLiked = json.getBoolean("liked");
        // Always set to a list here, so callers can iterate it without a null check. An empty
        // "album" array leaves it empty.
        newsDetail.lAlbumData = new ArrayList<NewsDetailDataStruct.AlbumItemDataStruct>();
        JSONArray jsonAlbum = json.getJSONArray("album");
        for (int i = 0; i < jsonAlbum.length(); i++) {
            JSONObject item = jsonAlbum.getJSONObject(i);
            // Each album entry needs both "image" and "caption".
            newsDetail.lAlbumData.add(new NewsDetailDataStruct.AlbumItemDataStruct(item.getString("image"), item.getString("caption")));
        }
        return newsDetail;
    }

    @Override
    protected void onPostExecute(NewsDetailDataStruct newsDetail) {
        // Skipped when the task was cancelled or the receiver was collected.
        if (!isCancelled() && context != null && context.get() != null) {
            context.get().notifyChange(newsDetail, iRetCode);
        }
    }
}
