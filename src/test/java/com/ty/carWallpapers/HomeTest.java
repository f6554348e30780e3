/*
 * Checks the home screen's tabs and lists against the stub server. It covers back-key handling,
 * rows kept across recreation and swipes, paging to the end, the banner row, and taps into the
 * detail and album screens. It also covers a favourite tab fed straight from the database and a
 * fallback section page. Helpers switch tabs and find a page's fragment by its section_number
 * argument, and read the ids an adapter holds. They also scroll a list to its end three times,
 * with settle between passes so each page request can land.
 */
package com.ty.carWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.ty.carWallpapers.adapter.WallPaperAdapter;
import com.ty.carWallpapers.model.WallPaper;
import com.ty.carWallpapers.tools.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's tabs, each list type, and the album screen.
 */
public class HomeTest extends AppTest {

    /**
     * Shows tab index without the scroll animation, so pages more than one tab away drop their
     * views at once, and returns its page's view.
     */
    static View page(MainActivity main, int index) throws Exception {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        // settle lets the pager attach fragments and lets their first API calls finish before the
        // view is looked up.
        settle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Fragments of every tab share one manager, and the section_number argument is what
            // marks each one's tab index.
            if (fragment.getArguments().getInt("section_number") == index) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** The wallpaper ids that a list holds below any header, e.g. "1,2,3". */
    static String ids(ListView list) {
        ListAdapter rows = list.getAdapter();
        // A list with a header view wraps its adapter, so the WallPaperAdapter is taken from
        // inside the wrapper.
        if (rows instanceof HeaderViewListAdapter) {
            rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
        }
        WallPaperAdapter adapter = (WallPaperAdapter) rows;
        StringBuilder sb = new StringBuilder();
        // The bound getCount() * 3 assumes up to three items per adapter row; getItem past the
        // last item throws, which ends the loop early, so 5 items in 2 rows stop at i = 5.
        for (int i = 0; i < adapter.getCount() * 3; i++) {
            try {
                int id = adapter.getItem(i).getId();
                sb.append(',').append(id);
            } catch (IndexOutOfBoundsException end) {
                break;
            }
        }
        // Drops the leading comma; an empty adapter yields an empty string.
        return sb.length() == 0 ? "" : sb.substring(1);
    }

    static void scrollToEnd(ListView list) throws Exception {
        // Each pass jumps to the last position, which fires the list's end-of-scroll loading, and
        // settle lets that page land; three passes cover lists that need several pages.
        for (int i = 0; i < 3; i++) {
            list.setSelection(list.getCount() - 1);
            settle();
        }
    }

    @Test
    public void backOnceShowsToastAndKeepsHome() throws Exception {
        MainActivity main = startApp();
        // A single back press is consumed (true) and only shows a toast, whose text is matched
        // exactly as the app shows it.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Touch again to exist", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void tabsComeBackWhenHomeIsRecreated() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        settle();
        // recreate rebuilds the activity from its saved state; the first tab must still list ids
        // starting 1,2,3.
        home.recreate();
        settle();
        assertTrue(ids(page(home.get(), 0).findViewById(R.id.listView)).startsWith("1,2,3,"));
    }

    @Test
    public void tabsSwipedTwoPagesAwayAndBackKeepTheirRows() throws Exception {
        MainActivity main = startApp();
        ListView list = page(main, 0).findViewById(R.id.listView);
        scrollToEnd(list);
        String items = ids(list);
        // Jumping two tabs away drops page 0's views, so equal ids on return show that the rows
        // outlive the views.
        page(main, 2);
        assertEquals(items, ids(page(main, 0).findViewById(R.id.listView)));
        // The albums tab lists the stub server's two albums.
        assertEquals(2, ((ListView) page(main, 2).findViewById(R.id.listView)).getCount());
    }

    @Test
    public void itemTabShowsThreeARowPagesToTheEndAndLogsImpressions() throws Exception {
        ListView list = page(startApp(), 0).findViewById(R.id.listView);
        // All three preloaded rows fit on the screen, so the end is reached at once.
        assertEquals(3, ((ViewGroup) list.getChildAt(0).findViewById(R.id.row)).getChildCount());
        scrollToEnd(list);
        // Twelve wallpapers fill four rows of three once paging reaches an empty page.
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12", ids(list));
        assertEquals(4, list.getCount());
        // GPSDK.logEvent writes the event name then key=value pairs under the GPSDK tag, which
        // ShadowLog captures.
        assertTrue(logged("GPSDK", "impressions id=1 position=Popular"));
        assertTrue(logged("GPSDK", "impressions id=6 position=Popular"));
    }

    @Test
    public void bannerStandsUnderRowOne() throws Exception {
        ListView list = page(startApp(), 0).findViewById(R.id.listView);
        ViewGroup row0 = list.getChildAt(0).findViewById(R.id.afterContent);
        ViewGroup row1 = list.getChildAt(1).findViewById(R.id.afterContent);
        // Only row 1 holds the banner, in its afterContent container; row 0's stays empty.
        assertEquals(0, row0.getChildCount());
        assertTrue(row1.getChildAt(0) instanceof AdView);
    }

    @Test
    public void tapOnWallpaperOpensItsDetailScreen() throws Exception {
        MainActivity main = startApp();
        ListView list = page(main, 1).findViewById(R.id.listView);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.row)).getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        WallPaper wallPaper = (WallPaper) next.getBundleExtra("params").getSerializable("wallPaper");
        // In the stub data, the second cell of the second tab's first row is wallpaper 14.
        assertEquals(14, wallPaper.getId());
    }

    @Test
    public void albumsTabOpensAlbumScreenWithItsWallpapers() throws Exception {
        MainActivity main = startApp();
        ListView albums = page(main, 2).findViewById(R.id.listView);
        assertEquals(2, albums.getCount());
        View row = albums.getChildAt(1);
        assertEquals("Night Drive", ((TextView) row.findViewById(R.id.albumsTitle)).getText().toString());
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        AlbumsActivity album = Robolectric.buildActivity(AlbumsActivity.class, next).setup().get();
        settle();
        // The title comes from the name in the intent's params bundle that the albums row passed
        // on.
        assertEquals("Night Drive", album.getTitle().toString());
        ListView list = album.findViewById(R.id.listView);
        scrollToEnd(list);
        // These ids are gathered from successive album calls until one returns an empty list.
        assertEquals("4,8,12,14,18", ids(list));
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.row)).getChildAt(0).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favoriteTabPagesStoredIdsFifteenAtATime() throws Exception {
        // Rows go straight into the database file the favourite tab reads, before the app starts.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int id = 1; id <= 17; id++) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            helper.getWritableDatabase().insert("favorite", null, values);
        }
        ListView list = page(startApp(), 3).findViewById(R.id.listView);
        // The first page holds 15 ids; scrolling to the end loads the remaining 2.
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15", ids(list));
        scrollToEnd(list);
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17", ids(list));
    }

    @Test
    public void emptyFavoriteTabShowsEmptyView() throws Exception {
        View page = page(startApp(), 3);
        // With no stored ids the list is empty and its empty-state image is visible.
        assertEquals(0, ((ListView) page.findViewById(R.id.listView)).getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_imageview_iv).getVisibility());
    }

    @Test
    public void otherTabTypeShowsSection() throws Exception {
        Bundle bundle = new Bundle();
        // A tab type that is not one of the list types gets a plain section page; homeData is
        // passed directly, skipping the splash.
        bundle.putString("data", "{\"tabs\":[{\"name\":\"New\",\"type\":\"news\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("homeData", bundle);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TextView label = page(main, 0).findViewById(R.id.section_label);
        // Section numbers count from 0, the same as the tab index.
        assertEquals("Hello world from section: 0", label.getText().toString());
    }

    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches the whole message exactly and returns at the first hit.
            if (item.msg.equals(message)) return true;
        }
        return false;
    }
}
