/*
 * Posts the channel, page number and page size to the channel-info URL. It parses the reply into
 * banners, child channels and news items and returns them as one SubPageContentDataStruct to an
 * INotifyGovOpen on the UI thread. Parsing is strict: every key is read with a get call, so any
 * missing or mistyped field aborts the whole page.
 */
package com.sydevo.xinhua.base.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.BannerImageDataStruct;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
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
 * 获取频道一页的内容（焦点图、子频道、新闻），每页Constants.PAGE_SIZE条新闻，页码从0开始
 */
public class SubPageContentDetailTask extends AsyncTask<Void, Void, SubPageContentDataStruct> {
    // 返回结果：-1-没有返回、1-成功、2-请求或JSON解析错误
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifyGovOpen> context;

    private int iPage;
    private int iChannelId;

    public SubPageContentDetailTask(INotifyGovOpen context, int iPage, int iChannelId) {
        this.context = new WeakReference<INotifyGovOpen>(context);
        this.iPage = iPage;
        this.iChannelId = iChannelId;
    }

    @Override
    protected SubPageContentDataStruct doInBackground(Void... params) {
        try {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("channel", String.valueOf(iChannelId));
            mParams.put("page", String.valueOf(iPage));
            mParams.put("size", String.valueOf(Constants.PAGE_SIZE));
            String strRet = HttpUtils.sendPost(Constants.CHANNEL_INFO, mParams);
            // A missing key throws JSONException, which the catch turns into code 2 and a null
            // page.
            SubPageContentDataStruct pageData = parsePageData(strRet);
            iRetCode = 1;
            return pageData;
        } catch (Exception e) {
            iRetCode = 2;
        }
        return null;
    }

    private SubPageContentDataStruct parsePageData(String strJsonData) throws JSONException {
        JSONObject json = new JSONObject(strJsonData);

        List<BannerImageDataStruct> lBanner = new ArrayList<BannerImageDataStruct>();
        // "banner", "children" and "news" must all be present as arrays, though any of them may be
        // empty. For example, an empty banner array later makes hasBanner false and drops the
        // banner row.
        JSONArray jsonBanner = json.getJSONArray("banner");
        for (int i = 0; i < jsonBanner.length(); i++) {
            JSONObject item = jsonBanner.getJSONObject(i);
            lBanner.add(new BannerImageDataStruct(item.getString("title"), item.getString("image"),
                    item.getInt("type"), item.getInt("id"), item.getString("link")));
        }

        List<ChildItemDataStruct> lChild = new ArrayList<ChildItemDataStruct>();
        JSONArray jsonChild = json.getJSONArray("children");
        for (int i = 0; i < jsonChild.length(); i++) {
            JSONObject item = jsonChild.getJSONObject(i);
            // Only title, image and channel are read for a child channel.
            lChild.add(new ChildItemDataStruct(item.getString("title"), item.getString("image"), item.getInt("channel")));
        }

        List<NewsItemDataStruct> lNews = new ArrayList<NewsItemDataStruct>();
        JSONArray jsonNews = json.getJSONArray("news");
        for (int i = 0; i < jsonNews.length(); i++) {
            JSONObject item = jsonNews.getJSONObject(i);
            NewsItemDataStruct news = new NewsItemDataStruct();
            news.iArticleId = item.getInt("id");
            news.iType = item.getInt("type");
            news.strTitle = item.getString("title");
            news.strDescription = item.getString("desc");
            news.strNewsThumbUrl = item.getString("thumb");
            // Each news item needs a "thumbs" array even when it is empty; an empty array gives a
            // zero-length strNewsThumb.
            JSONArray jsonThumbs = item.getJSONArray("thumbs");
            news.strNewsThumb = new String[jsonThumbs.length()];
            for (int j = 0; j < jsonThumbs.length(); j++) {
                news.strNewsThumb[j] = jsonThumbs.getString(j);
            }
            // Video and link fields are read for every item whatever its type, so the reply must
            // contain them even for plain text news.
            news.strVideoUrl = item.getString("video");
            news.strVideoThumbUrl = item.getString("videothumb");
            news.strLinkUrl = item.getString("link");
            news.iGroup = item.getInt("group");
            news.strShowType = item.getString("showtype");
            lNews.add(news);
        }

        // "comment" is read last, so a missing or non-boolean value fails the page after all the
        // lists were already built.
        return new SubPageContentDataStruct(json.getBoolean("comment"), lBanner, lChild, lNews);
    }

    @Override
    protected void onPostExecute(SubPageContentDataStruct pageData) {
        // Nothing is delivered if the task was cancelled or the weakly held receiver is gone.
        if (!isCancelled() && context != null && context.get() != null) {
            context.get().notifyChange(pageData, iRetCode);
        }
    }
}
