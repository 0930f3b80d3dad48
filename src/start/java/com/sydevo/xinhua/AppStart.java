/*
 * Runs the app under Robolectric against the StubServer rule. It launches whatever activity the
 * manifest lists as launcher, waits out timed posts, and pages the guide to its last page. It
 * clicks that page, builds the activity the click asked for, and waits for the home list to load.
 * show records each screen both as printed text and as a PNG.
 */
package com.sydevo.xinhua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.lechang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, with the stand-in server of stubs/server:
 * the manifest's launcher activity for a first-time user, its guide pages to the last one, a tap
 * there, and the main screen once the home channel has loaded. Prints the texts of each screen
 * and writes its picture under target/screens, on a tall screen so that the home list shows too. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public class AppStart {
    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void start() throws Exception {
        // The entry activity is looked up from the manifest rather than named, so renaming it
        // needs no change here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Advances the paused main looper's clock by three seconds, so delayed posts from the
        // splash screen run before the pager is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_bg);
        int iLast = pager.getAdapter().getCount() - 1;
        // false jumps straight to the page without a scroll animation that would need further
        // looper time.
        pager.setCurrentItem(iLast, false);
        show("1-splash", splash);

        for (int i = 0; i < pager.getChildCount(); i++) {
            // Page views are tagged with Integer positions. Calling equals on the boxed index also
            // copes with an untagged child whose tag is null.
            if (Integer.valueOf(iLast).equals(pager.getChildAt(i).getTag())) {
                pager.getChildAt(i).performClick();
            }
        }
        // Robolectric records started activities instead of launching them, so the next screen is
        // built by hand from the recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        ListView lvHome = (ListView) main.findViewById(R.id.sub_page_content_fragment_list);
        // Waits for both visibility and at least one row, because the list can be shown before its
        // data arrives.
        StubServer.waitUntil(() -> lvHome.getVisibility() == View.VISIBLE && lvHome.getCount() > 0);
        show("2-main", main);
    }

    private static void show(String strName, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at the window's current size ensures the tree has a fresh
        // layout before its text is read and it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        StringBuilder sbText = new StringBuilder();
        collectText(root, sbText);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==" + sbText);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // PNG is lossless, so the quality value has no effect. The file lands under the working
        // directory and replaces any earlier run's picture.
        try (FileOutputStream out = new FileOutputStream(new File(dir, strName + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectText(View view, StringBuilder sbText) {
        // isShown also checks every ancestor, so a hidden container cuts off its whole subtree.
        // Text is gathered depth-first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sbText.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), sbText);
            }
        }
    }
}
