/*
 * startApp drives the splash and home screens through settle. The tab bar is then read back into
 * one comma-separated string. waitFor polls the first page's visible rows until every
 * SimpleDraweeView reports an image. The window is then drawn twice around a 400 ms advance of the
 * looper and compressed to PNG.
 */
package com.ty.carWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as the README runs it: splash, both API calls, then the home screen, whose tab
 * titles are printed and which, once the wallpapers shown have their images, is written to
 * target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTest {
    @Test
    public void splashOpensHomeWithOneTabPerHomeTab() throws Exception {
        MainActivity main = startApp();
        TabLayout tabs = main.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("Tabs: " + titles);
        // The expected titles come from the stub server's home data; the next check ties the tab
        // count to MainActivity.homeTabsData.
        assertEquals("Sports, Classic, Albums, Favorite", titles.toString());
        assertEquals(MainActivity.homeTabsData.size(), tabs.getTabCount());

        ListView list = HomeTest.page(main, 0).findViewById(R.id.listView);
        // Images load on Fresco's own threads, which settle does not wait for, so waitFor polls
        // and idles the looper for up to about 5 seconds (500 tries of 10 ms).
        waitFor(() -> {
            for (int r = 0; r < list.getChildCount(); r++) {
                ViewGroup row = list.getChildAt(r).findViewById(R.id.row);
                for (int i = 0; i < row.getChildCount(); i++) {
                    if (!((SimpleDraweeView) row.getChildAt(i)).getHierarchy().hasImage()) {
                        return false;
                    }
                }
            }
            return true;
        });
        // waitFor gives up silently after its tries, so this assertion is what fails when the
        // first image never arrived.
        ViewGroup firstRow = list.getChildAt(0).findViewById(R.id.row);
        assertTrue(((SimpleDraweeView) firstRow.getChildAt(0)).getHierarchy().hasImage());

        // Fresco fades each image in from its first draw, on the looper's clock.
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The first draw starts each fade, moving the looper clock lets the fades finish, and the
        // second draw captures the finished images.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        root.draw(new Canvas(shot));
        // The path is relative to the working directory; compress returning false fails the test.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: target/home.png");
    }
}
