/*
 * Robolectric tests for AlbumNewsDetailActivity and for CollectActivity with its
 * UserCollectAdapter, the favourites list that the album and text detail screens add to. Albums
 * are opened by intent extras or by a push payload in custom_content, and both routes must reach
 * the same article and the same collected state. Collecting from a detail screen writes to the
 * local favourites store, and a CollectActivity built afterwards reads it back. Helpers and
 * TEXT_ID come from NewsDetailTest, and the expected titles, captions and like counts come from
 * the stub server's data. The final test drives the adapter directly to check that row views are
 * reused only within their own layout.
 */
package com.sydevo.xinhua.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.right.activity.CollectActivity;
import com.sydevo.xinhua.right.adapter.UserCollectAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The album detail screen and the favourites list it and the text screen feed. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * Key of the album article in the stub data; both articleById and albums are looked up with
     * it.
     */
    static final int ALBUM_ID = 1006;

    @Rule
    public StubServer stub = new StubServer();

    private AlbumNewsDetailActivity openAlbum() {
        // channel 418 differs from the article id: the screen must ask for the article
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumNewsDetailActivity.class)
                .putExtra("articleId", ALBUM_ID).putExtra("channelId", 418).putExtra("comment", true);
        AlbumNewsDetailActivity activity = Robolectric.buildActivity(AlbumNewsDetailActivity.class, intent).setup().get();
        // Waiting for a non-empty title means the article request has returned and the screen is
        // filled in.
        StubServer.waitUntil(() -> NewsDetailTest.text(activity, R.id.news_detail_content_title).length() > 0);
        return activity;
    }

    @Test
    public void albumPagesPicturesWithCaptionsAndLikes() throws Exception {
        // Liking needs a logged-in user; logged out, the detail screens open LoginActivity
        // instead.
        NewsDetailTest.login();
        Map<String, String> article = stub.server.data.articleById.get(ALBUM_ID);
        List<Map<String, String>> album = stub.server.data.albums.get(ALBUM_ID);
        AlbumNewsDetailActivity activity = openAlbum();
        assertEquals(article.get("title"), NewsDetailTest.text(activity, R.id.news_detail_content_title));
        ViewPager pager = activity.findViewById(R.id.news_detail_content_vp);
        // One pager page for each album entry in the stub data.
        assertEquals(album.size(), pager.getAdapter().getCount());
        assertEquals(album.get(0).get("caption"), NewsDetailTest.text(activity, R.id.news_detail_content_desc));
        // Pages are found by their Integer position tag; the first picture has to finish loading
        // before the page is turned.
        ImageView picture = pager.findViewWithTag(0);
        StubServer.waitUntil(() -> picture.getDrawable() != null);
        // The caption below the pager follows the current page.
        pager.setCurrentItem(1);
        assertEquals(album.get(1).get("caption"), NewsDetailTest.text(activity, R.id.news_detail_content_desc));

        activity.findViewById(R.id.news_detail_like).performClick();
        StubServer.waitUntil(() -> NewsDetailTest.image(activity, R.id.news_detail_like_img) == R.drawable.news_detail_like_on);
        // The shown count goes up by one from the stored count: a stored "12" must show "13".
        assertEquals(String.valueOf(Integer.parseInt(article.get("likes")) + 1), NewsDetailTest.text(activity, R.id.news_detail_like_count));
    }

    @Test
    public void pushClickShowsCommentsAndCollectedStateOfItsAlbum() {
        // Collects the album first, so the push-opened screen must find it in the favourites store
        // by the id in the payload alone.
        openAlbum().findViewById(R.id.news_detail_collect).performClick();
        // Push payload as a JSON string: article id and a comment flag of "1", with none of the
        // usual articleId or channelId extras.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), AlbumNewsDetailActivity.class)
                .putExtra("custom_content", "{\"article\":\"" + ALBUM_ID + "\",\"comment\":\"1\"}");
        AlbumNewsDetailActivity activity = Robolectric.buildActivity(AlbumNewsDetailActivity.class, push).setup().get();
        StubServer.waitUntil(() -> NewsDetailTest.text(activity, R.id.news_detail_content_title).length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_detail_comment).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_detail_comment_content).getVisibility());
        assertEquals(R.drawable.news_detail_collect_on, NewsDetailTest.image(activity, R.id.news_detail_collect));
    }

    @Test
    public void favouritesListTextAndAlbumRowsThatOpenTheirScreens() {
        // Collects one album and one text article, giving the favourites list exactly two rows.
        openAlbum().findViewById(R.id.news_detail_collect).performClick();
        NewsDetailTest.openText(NewsDetailTest.textIntent(NewsDetailTest.TEXT_ID)).findViewById(R.id.news_detail_collect).performClick();

        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.user_collect_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row order is not fixed, so the album row is taken to be the one whose news type is 4.
        int iAlbum = ((NewsCacheItemDataStruct) list.getAdapter().getItem(0)).iNewsType == 4 ? 0 : 1;
        View albumRow = list.getAdapter().getView(iAlbum, null, list);
        // An album row holds one image view for each album picture in the stub data.
        assertEquals(stub.server.data.albums.get(ALBUM_ID).size(),
                ((ViewGroup) albumRow.findViewById(R.id.gov_main_content_open_list_item_album_images)).getChildCount());
        View textRow = list.getAdapter().getView(1 - iAlbum, null, list);
        assertEquals(stub.server.data.articleById.get(NewsDetailTest.TEXT_ID).get("title"),
                ((TextView) textRow.findViewById(R.id.gov_main_content_open_list_item_title)).getText().toString());

        // Each row opens the detail screen for its type and passes its id as the articleId extra.
        shadowOf(list).performItemClick(iAlbum);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ALBUM_ID, open.getIntExtra("articleId", -1));
        shadowOf(list).performItemClick(1 - iAlbum);
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NewsDetailTest.TEXT_ID, open.getIntExtra("articleId", -1));
    }

    /**
     * Types 0 and 1 share one row layout and type 4 has its own, giving two view types.
     */
    @Test
    public void adapterReusesRowsOnlyWithinTheirLayout() {
        String[] strAlbum = {"http://portal.example/images/p1.png", "http://portal.example/images/p2.png", "http://portal.example/images/p3.png"};
        UserCollectAdapter adapter = new UserCollectAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new NewsCacheItemDataStruct(418, 1, 0, "文字", "", "", null),
                new NewsCacheItemDataStruct(418, 2, 4, "图集", "", "", strAlbum),
                new NewsCacheItemDataStruct(418, 3, 1, "含图", "", "http://portal.example/images/t3.png", null)));
        assertEquals(2, adapter.getViewTypeCount());
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));

        // Reusing a row from the same position must still give one child per album URL: three for
        // strAlbum.
        View albumRow = adapter.getView(1, adapter.getView(1, null, null), null);
        assertEquals(3, ((ViewGroup) albumRow.findViewById(R.id.gov_main_content_open_list_item_album_images)).getChildCount());
        // A plain news row made for item 0, which has no image, is reused for item 2, which has
        // one, so the image view must become visible again.
        View newsRow = adapter.getView(2, adapter.getView(0, null, null), null);
        assertEquals(View.VISIBLE, newsRow.findViewById(R.id.gov_main_content_open_list_item_img).getVisibility());
    }
}
