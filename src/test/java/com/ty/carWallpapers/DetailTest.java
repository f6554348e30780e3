/*
 * Exercises the detail screen's list of more wallpapers, its set, save, share and favourite
 * buttons, and the review invite that follows a set. Helpers open the screen either by tapping the
 * home screen's first wallpaper or from a hand-built WallPaper with a chosen full-image path. The
 * chosen path lets failed, slow and undecodable downloads be staged on the stub server. Dialog,
 * toast and content resolver shadows show what the user would see. waitFor covers the download
 * threads that settle does not reach.
 */
package com.ty.carWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.ty.carWallpapers.model.WallPaper;
import com.ty.carWallpapers.tools.Config;
import com.ty.carWallpapers.tools.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The detail screen, opened by a tap on the first wallpaper of the home screen's first tab.
 */
public class DetailTest extends AppTest {

    /**
     * The click only records the next intent on the home screen's shadow; open then builds the
     * detail screen from it.
     */
    static DetailActivity openFirstWallpaper() throws Exception {
        MainActivity main = startApp();
        ListView list = HomeTest.page(main, 0).findViewById(R.id.listView);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.row)).getChildAt(0).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    /**
     * setup runs create, start and resume; settle then lets the screen's API calls and their
     * main-thread callbacks finish before the test looks at it.
     */
    static DetailActivity open(Intent intent) throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }

    /**
     * Callers must know the latest dialog is an androidx AlertDialog at that moment, or the cast
     * fails.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks choice which of the set button's dialog and waits for the success dialog. */
    static void setAs(DetailActivity detail, int which) throws Exception {
        detail.findViewById(R.id.setBtn).performClick();
        AlertDialog choices = latestDialog();
        // The tests use index 1 to set only the lock screen and index 0 for the home screen, as
        // the set test checks.
        assertEquals(3, choices.getListView().getAdapter().getCount());
        choices.getListView().performItemClick(null, which, which);
        // The ProgressDialog is a platform dialog, not an androidx AlertDialog, so it does not end
        // the wait; only the next androidx dialog after the chooser does.
        waitFor(() -> ShadowDialog.getLatestDialog() != choices && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView title = latestDialog().findViewById(R.id.alertTitle);
        assertEquals(detail.getString(R.string.set_success), title.getText().toString());
    }

    /** Closes the success dialog, answers the review invite that follows and returns its text. */
    static String answerReviewInvite(int button) throws Exception {
        // Dismissing the success dialog is what brings up the review invite here; settle lets it
        // be posted and shown.
        latestDialog().dismiss();
        settle();
        AlertDialog invite = latestDialog();
        invite.getButton(button).performClick();
        settle();
        // The message is read after the click, so the dialog's views must still be reachable once
        // it closes.
        return ((TextView) invite.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void moreWallpapersPageBelowAndATapOpensOneAndCloses() throws Exception {
        DetailActivity detail = openFirstWallpaper();
        ListView list = detail.findViewById(R.id.detailListView);
        // The stub server's detail list yields ids 1 to 20 over several pages, which scrollToEnd
        // fetches.
        HomeTest.scrollToEnd(list);
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20", HomeTest.ids(list));
        // After this the first visible child holds the row of ids 1 to 3, so its second cell is
        // wallpaper 2.
        list.setSelection(1);
        settle();
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.row)).getChildAt(1).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, ((WallPaper) next.getBundleExtra("params").getSerializable("wallPaper")).getId());
        // Opening another wallpaper finishes this screen instead of stacking on it.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void setDownloadsOnceWithProgressThenSetsLockAndHome() throws Exception {
        DetailActivity detail = openFirstWallpaper();
        WallpaperManager manager = WallpaperManager.getInstance(detail);
        // Choice 1 downloads into tmp-w-1 under filesDir with progress ending at 100, then sets
        // only the lock wallpaper, so the system one stays null.
        setAs(detail, 1);
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(100, progress.getProgress());
        assertTrue(new File(detail.getFilesDir(), "tmp-w-1").exists());
        // 540 is the width of the full image the stub server serves for wallpaper 1.
        assertEquals(540, shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK).getWidth());
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        answerReviewInvite(DialogInterface.BUTTON_NEGATIVE);
        setAs(detail, 0);
        // The latest alert dialog is still the first ProgressDialog, so the second set reuses the
        // cached file and starts no new download.
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(540, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void reviewInviteCountsDeclinesAndAcceptOpensStore() throws Exception {
        DetailActivity detail = openFirstWallpaper();
        setAs(detail, 2);
        // Each decline adds one to the count kept under the same name for both preferences file
        // and key.
        answerReviewInvite(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, detail.getSharedPreferences("invite_review_tag", 0).getInt("invite_review_tag", 0));

        setAs(detail, 2);
        assertEquals(detail.getString(R.string.invite_review), answerReviewInvite(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.ty.carWallpapers"), store.getData());
        // Accepting opens the store page for the app's package and sets the count to 999.
        assertEquals(999, detail.getSharedPreferences("invite_review_tag", 0).getInt("invite_review_tag", 0));
    }

    @Test
    public void saveWritesJpegUnderDcimThroughMediaStore() throws Exception {
        DetailActivity detail = openFirstWallpaper();
        ShadowContentResolver resolver = shadowOf(detail.getContentResolver());
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.downloadBtn).performClick();
        // Waits for a dialog that is new and is not the progress one, that is the save result.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        assertEquals(detail.getString(R.string.save_success), ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // The save makes one MediaStore insert whose values name the file wallpaper-1.jpg under
        // DCIM/.
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("wallpaper-1.jpg", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("DCIM/", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        InputStream in = detail.getContentResolver().openInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        byte[] jpeg = in.readAllBytes();
        // FF D8 is the JPEG start-of-image marker, so the stored bytes are JPEG and decode back to
        // the 540-wide image.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(540, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void shareOffersChooserForTheImage() throws Exception {
        DetailActivity detail = openFirstWallpaper();
        detail.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The shared stream is the detail image's URL itself, not a downloaded copy.
        assertEquals(Uri.parse(Config.API_URL + "img/1-show.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void favoriteButtonAddsAndRemovesAndIconFollows() throws Exception {
        DetailActivity detail = openFirstWallpaper();
        detail.findViewById(R.id.favorite).performClick();
        assertEquals(1, favoriteRows(detail, 1));
        assertEquals(R.mipmap.favorite_full_icon, icon(detail));

        // A fresh screen for the same intent reads the stored row and starts with the full icon.
        DetailActivity again = open(detail.getIntent());
        assertEquals(R.mipmap.favorite_full_icon, icon(again));

        detail.findViewById(R.id.favorite).performClick();
        // The second tap deletes the row, so the count for id 1 goes back to 0.
        assertEquals(0, favoriteRows(detail, 1));
        assertEquals(R.mipmap.favorite_icon, icon(detail));
    }

    /** Opens the detail screen of wallpaper id, whose full image is at fullPath on the stub server. */
    static DetailActivity openWithFullImage(int id, String fullPath) throws Exception {
        // Thumbnail and detail image reuse wallpaper 1's files; only id and fullPath vary, which
        // also gives each test its own tmp-w-<id> cache name.
        String base = Config.API_URL;
        WallPaper wallPaper = new WallPaper(JSON.parseObject("{\"id\":" + id + ",\"url\":\"" + base + "img/1-thumb.png\",\"showUrl\":\""
                + base + "img/1-show.png\",\"fullUrl\":\"" + base + fullPath + "\"}"));
        Bundle params = new Bundle();
        params.putSerializable("wallPaper", wallPaper);
        return open(new Intent(startApp(), DetailActivity.class).putExtra("params", params));
    }

    @Test
    public void failedDownloadToastsAndLeavesNoFile() throws Exception {
        // This path is expected to fail on the stub server: the test wants a toast, no cache file
        // and the progress dialog closed.
        DetailActivity detail = openWithFullImage(99, "img/99-full.png");
        detail.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(detail.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(detail.getFilesDir(), "tmp-w-99").exists());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The server sends half the image and holds the rest until released. */
    @Test
    public void downloadIsAtTheCachePathOnlyOnceComplete() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Declares 2048 bytes but writes and flushes 1024, so the client has exactly half and the
        // progress dialog reaches 50 (1024 / 2048 × 100).
        server.createContext("/half/", exchange -> {
            exchange.sendResponseHeaders(200, 2048);
            exchange.getResponseBody().write(new byte[1024]);
            exchange.getResponseBody().flush();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        DetailActivity detail = openWithFullImage(98, "half/98");
        detail.findViewById(R.id.downloadBtn).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> progress.getProgress() == 50);
        assertEquals(50, progress.getProgress());
        // While the body is incomplete nothing exists under the final cache name.
        assertFalse(new File(detail.getFilesDir(), "tmp-w-98").exists());
        // Lets the handler close the exchange instead of holding the server thread for its full 10
        // seconds.
        release.countDown();
    }

    /** Natively, a full "image" that isn't one decodes to nothing, and nothing is saved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedSaveToastsInsteadOfSuccess() throws Exception {
        // fullUrl points at the config call, whose JSON answer downloads but does not decode as an
        // image.
        DetailActivity detail = openWithFullImage(97, "config");
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(detail.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        // Either no new dialog appeared or only the progress one, so the save success dialog was
        // not shown.
        assertTrue(ShadowDialog.getLatestDialog() == before || ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /**
     * Opens its own DatabaseHelper, which uses the same database file as the screen, and counts
     * the rows for id.
     */
    static int favoriteRows(DetailActivity detail, int id) {
        Cursor cursor = new DatabaseHelper(detail).getReadableDatabase()
                .rawQuery("SELECT id FROM favorite WHERE id = ?", new String[]{String.valueOf(id)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    static int icon(DetailActivity detail) throws Exception {
        // The button keeps its icon resource id in the private field mIcon, which is read by
        // reflection.
        Field icon = com.getbase.floatingactionbutton.FloatingActionButton.class.getDeclaredField("mIcon");
        icon.setAccessible(true);
        return icon.getInt(detail.findViewById(R.id.favorite));
    }
}
