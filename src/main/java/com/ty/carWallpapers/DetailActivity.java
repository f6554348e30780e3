/*
 * Shows one wallpaper full-screen as the header of a list that pages in more wallpapers from the
 * "detail-more" API, with buttons to share, favorite, save to the gallery, or set it as home or
 * lock wallpaper. Saving and setting both go through downloadFullWallpaper, which fills a cache
 * file on a background thread and reports back through mHandler. The handler then runs whichever
 * Caller was last stored in onDownloadSuccess. Favorites live in a SQLite "favorite" table keyed
 * by wallpaper id. A SharedPreferences counter limits how often a review prompt follows a
 * successful set.
 */
package com.ty.carWallpapers;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.ty.carWallpapers.adapter.WallPaperAdapter;
import com.ty.carWallpapers.model.WallPaper;
import com.ty.carWallpapers.tools.DatabaseHelper;
import com.ty.carWallpapers.tools.GPSDK;
import com.ty.carWallpapers.tools.Network;
import com.ty.carWallpapers.tools.NetworkCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expects the launching intent to carry a "params" bundle holding a serializable "wallPaper".
 * Without it, onCreate throws before any view is built.
 */
public class DetailActivity extends AppCompatActivity {

    /**
     * Backs the adapter's rows and is only appended to by loadData. Its size is the paging offset
     * sent as "start", so entries must never be removed or reordered.
     */
    private List<WallPaper> wallPaperList = new ArrayList<>();
    /**
     * Read once from the intent extras. Its id keys the cache file name, the favorite row, the
     * saved file name and every analytics event.
     */
    private WallPaper wallPaper;
    /**
     * Mirrors whether a "favorite" row exists for this id. It is set by checkFavorite and flipped
     * by updateFavorite only after the database write succeeds.
     */
    private boolean isFavorite = false;
    /**
     * Cache location of the full-size image, such as filesDir + "/tmp-w-42" for id 42. When this
     * file exists, downloadFullWallpaper skips the network.
     */
    private String wallpaperFilePath;
    private WallPaperAdapter adapter;
    /**
     * Created once in onCreate and reused for every download. downloadFullWallpaper resets its
     * progress before showing it again.
     */
    private ProgressDialog downloadProgressDialog;
    /**
     * How many times the review prompt was declined, restored from preferences in onCreate. The
     * value 999 marks an accepted prompt, so the prompt stops appearing.
     */
    private int inviteReviewTime = 0;
    /**
     * Used both as the SharedPreferences file name and as the int key inside it.
     */
    private static final String INVITE_REVIEW_TAG = "invite_review_tag";

    /**
     * Holds a no-argument action. The action is not abstract, so call() does nothing unless a
     * subclass overrides it.
     */
    public abstract class Caller {
        public void call() {
        }
    }

    /**
     * The action run when message 3 arrives. The set and download buttons each replace it just
     * before calling downloadFullWallpaper, so only the most recent choice runs. The initial value
     * does nothing.
     */
    private Caller onDownloadSuccess = new Caller() {
        @Override
        public void call() {
        }
    };

    /**
     * Built with no explicit Looper, so it is bound to the thread that constructs the activity,
     * the main thread. Background download and network callbacks post numbered messages here so
     * that views and dialogs are only touched on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Code 1: wallPaperList grew, so the adapter redraws its rows.
                case 1:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Code 2: arg1 carries a 0–100 percentage from the download loop.
                case 2:
                    downloadProgressDialog.setProgress(msg.arg1);
                    break;
                // Code 3: the cache file is ready, either freshly downloaded or already present.
                // The stored action then sets or saves the image.
                case 3:
                    downloadProgressDialog.dismiss();
                    onDownloadSuccess.call();
                    break;
                // Code 4: the download threw an IOException and its partial file was removed.
                case 4:
                    downloadProgressDialog.dismiss();
                    Toast.makeText(DetailActivity.this, R.string.download_fail, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Registers this activity with GPSDK each time it becomes visible, before any GPSDK.show call
     * from its buttons.
     */
    protected void onStart() {
        super.onStart();
        GPSDK.setActivity(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getBundleExtra("params");
        wallPaper = (WallPaper) params.getSerializable("wallPaper");
        // The cache file is built from the id alone, so the same wallpaper opened again reuses an
        // earlier download.
        wallpaperFilePath = getFilesDir() + "/tmp-w-" + wallPaper.getId();
        // Translucent status and navigation bars let the header image draw behind them. The
        // ZApplication.safeTop offsets below keep the back button clear of the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Has to run before initMenu, which picks the favorite icon from isFavorite.
        checkFavorite();
        setContentView(R.layout.activity_detail);
        ListView listView = findViewById(R.id.detailListView);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View head = inflater.inflate(R.layout.detail_header, null);

        ImageButton backBtn = head.findViewById(R.id.backBtn);
        ViewGroup.MarginLayoutParams backLayoutParams = (ViewGroup.MarginLayoutParams) backBtn.getLayoutParams();

        // Pushes the back button down by the top inset. For example, a 16 px margin with safeTop
        // 80 becomes 96.
        backLayoutParams.topMargin += ZApplication.safeTop;
        backBtn.setLayoutParams(backLayoutParams);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPSDK.show("BackDetail");
                finish();
            }
        });

        SimpleDraweeView simpleDraweeView = head.findViewById(R.id.detailImage);
        ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // Makes the image taller than the screen by the top inset plus 5 px. For example, 2340 + 5
        // + 80 gives 2425, so it still fills the view once it extends under the translucent status
        // bar.
        layoutParams.height = getResources().getDisplayMetrics().heightPixels + 5 + ZApplication.safeTop;
        simpleDraweeView.setLayoutParams(layoutParams);
        // Fresco shows the smaller getUrl image as a placeholder until the getShowUrl image
        // arrives. Passing the old controller lets Fresco reuse it.
        ImageRequest lowResRequest = ImageRequest.fromUri(wallPaper.getUrl());
        ImageRequest request = ImageRequest.fromUri(wallPaper.getShowUrl());
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(lowResRequest)
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);


        // Pins the floating action menu to the header's bottom-right corner, 45 px in from each
        // edge, so it sits over the lower part of the image.
        final FloatingActionsMenu menuMultipleActions = head.findViewById(R.id.multiple_actions);
        FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) menuMultipleActions.getLayoutParams();
        menuLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        menuLayoutParams.bottomMargin = 45;
        menuLayoutParams.rightMargin = 45;
        menuMultipleActions.setLayoutParams(menuLayoutParams);

        downloadProgressDialog = new ProgressDialog(this);

        // Wires the buttons while they are still reached through the header view, before the
        // header is added to the list.
        initMenu(head);

        // The header is added before setAdapter, so it always sits above the wallpaper rows.
        listView.addHeaderView(head);

        ViewGroup.LayoutParams listViewLayoutParams = listView.getLayoutParams();
        // Sizes the list from the screen size that MainActivity stored statically, plus the top
        // inset, matching the header's extension under the status bar.
        listViewLayoutParams.width = MainActivity.point.x;
        listViewLayoutParams.height = MainActivity.point.y + ZApplication.safeTop;
        listView.setLayoutParams(listViewLayoutParams);
        adapter = new WallPaperAdapter(this, R.layout.wallpaper_list_row, wallPaperList);
        adapter.setFinishActivity(true);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到底部了
                Log.d("onScroll", firstVisibleItem + ":" + visibleItemCount + ":" + totalItemCount);
                // Fires whenever the last row is visible, which includes the header. At first,
                // with only the header, 0 + 1 == 1, so a load starts at once. loadData's own
                // guards drop repeated calls while a request is in flight.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadData();
                }
            }
        });

        // Starts the first page explicitly, independently of scroll events.
        loadData();
        Bundle logParams = new Bundle();
        logParams.putString("id", String.valueOf(wallPaper.getId()));

        GPSDK.logEvent("detailShow", logParams);

        // Restores how often the review prompt was declined, so the limit in onSetSuccess holds
        // across launches.
        SharedPreferences sp = getSharedPreferences(INVITE_REVIEW_TAG, MODE_PRIVATE);
        inviteReviewTime = sp.getInt(INVITE_REVIEW_TAG, 0);
        Log.d("DetailActivity", "inviteReviewTime:" + inviteReviewTime);

    }

    private void initMenu(View head) {

        head.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/png");
                // Shares the remote getShowUrl as the stream URI, not the downloaded cache file,
                // so sharing needs no download first.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(wallPaper.getShowUrl()));
                startActivity(Intent.createChooser(sendIntent, "Share Wallpaper"));
                Bundle params = new Bundle();
                params.putString("id", String.valueOf(wallPaper.getId()));
                GPSDK.logEvent("detailShare", params);
            }
        });

        head.findViewById(R.id.setBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order here defines the which index used below: 0 home screen, 1 lock screen,
                // 2 both.
                final CharSequence[] items = {
                        getResources().getText(R.string.wallpaper),
                        getResources().getText(R.string.lock_screen_wallpaper),
                        getResources().getText(R.string.wallpaper_and_lock_screen_wallpaper)
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                builder.setTitle(getResources().getText(R.string.set_as));
                builder.setNegativeButton(getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        // Setting is deferred: the choice is captured in a new Caller, which runs
                        // only after mHandler receives code 3 for a ready cache file.
                        onDownloadSuccess = new Caller() {
                            @Override
                            public void call() {
                                boolean isSet = false;
                                // Each setter shows its own toast on failure and returns false. In
                                // that case no success dialog appears.
                                switch (which) {
                                    case 0:
                                        isSet = setSystem();
                                        break;
                                    case 1:
                                        isSet = setLock();
                                        break;
                                    case 2:
                                        isSet = setSystem() || setLock();
                                        break;
                                }
                                if (isSet) {
                                    onSetSuccess();
                                }
                            }
                        };
                        // Either posts code 3 at once for a cached file or downloads first. Code 4
                        // on failure leaves the stored Caller unrun.
                        downloadFullWallpaper();
                    }
                });
                builder.show();
            }
        });

        head.findViewById(R.id.downloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces any earlier set action, so a download finishing after this click saves
                // the image rather than setting it.
                onDownloadSuccess = new Caller() {
                    @Override
                    public void call() {
                        // A false result from saveWallpaper covers a failed decode, write or
                        // MediaStore insert. Only a true result logs success and shows the
                        // confirmation.
                        if (!saveWallpaper()) {
                            Toast.makeText(DetailActivity.this, R.string.download_fail, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Bundle params = new Bundle();
                        params.putString("id", String.valueOf(wallPaper.getId()));
                        GPSDK.logEvent("detailDownloadSuccess", params);
                        AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                        builder.setMessage(R.string.save_success);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GPSDK.show("ActionSaveSuccess");
                            }
                        });
                        builder.show();
                    }
                };
                downloadFullWallpaper();
            }
        });
        head.findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFavorite();
                // updateFavorite has already flipped the flag, so true here means a favorite was
                // just added. Removals are not logged.
                if (isFavorite) {
                    Bundle params = new Bundle();
                    params.putString("id", String.valueOf(wallPaper.getId()));
                    GPSDK.logEvent("detailFavorite", params);
                }
            }
        });
        // Sets the starting icon from the value checkFavorite read in onCreate.
        FloatingActionButton button = head.findViewById(R.id.favorite);
        button.setIcon(isFavorite ? R.mipmap.favorite_full_icon : R.mipmap.favorite_icon);
    }

    /**
     * Logs the set, then shows a confirmation whose dismissal may chain into the review prompt.
     */
    private void onSetSuccess() {
        Bundle params = new Bundle();
        params.putString("id", String.valueOf(wallPaper.getId()));
        GPSDK.logEvent("detailSetSuccess", params);
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
        builder.setTitle(R.string.set_success);
        // The review prompt is tied to dismissal rather than to the Ok button, so it follows
        // however the confirmation is closed.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {


                // Three declines are allowed. The counter goes 0→1→2→3 and then the prompt stops.
                // Accepting stores 999, which also stops it. Once the prompt stops, GPSDK.show
                // runs instead.
                if (inviteReviewTime < 3) {
                    AlertDialog.Builder reviewBuilder = new AlertDialog.Builder(DetailActivity.this);
                    reviewBuilder.setMessage(R.string.invite_review);
                    reviewBuilder.setPositiveButton(R.string.give_us_5_star, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GPSDK.logEvent("inviteReviewYes");
                            inviteReviewTime = 999;
                            saveInviteReview();
                            launchAppDetail();
                        }
                    });
                    reviewBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GPSDK.logEvent("inviteReviewCancel");
                            inviteReviewTime++;
                            saveInviteReview();
                        }
                    });
                    GPSDK.logEvent("inviteReview");
                    reviewBuilder.show();
                } else {
                    GPSDK.show("ActionSetSuccess");
                }
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Opens this app's page in the Play Store app. Any failure is swallowed, including the
     * ActivityNotFoundException thrown when that store app is absent.
     */
    public void launchAppDetail() {
        try {
            String appPackageName = getPackageName();
            Uri uri;
            if (TextUtils.isEmpty(appPackageName))
                return;
            uri = Uri.parse("market://details?id="
                    + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Play Store package keeps other handlers of market:
            // links from opening it.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Puts the cached image on the lock screen. It returns true only when WallpaperManager accepts
     * it; otherwise a toast is shown.
     */
    private boolean setLock() {
        boolean isSet = false;
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            // FLAG_LOCK and this setBitmap overload need API 24. Older devices get the unsupported
            // toast and false.
            if (Build.VERSION.SDK_INT < 24) {
                Toast.makeText(this, R.string.unsupported, Toast.LENGTH_LONG).show();
            } else {
                // A null crop hint uses the whole bitmap, and true allows the wallpaper to be
                // backed up.
                wallpaperManager.setBitmap(BitmapFactory.decodeFile(wallpaperFilePath), null, true, WallpaperManager.FLAG_LOCK);
                isSet = true;
            }
        } catch (Throwable e) {
            isSet = false;
            Toast.makeText(this, R.string.unsupported, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return isSet;
    }

    /**
     * Sets the home wallpaper from the cache file. An IOException from WallpaperManager shows a
     * toast and returns false.
     */
    public boolean setSystem() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(DetailActivity.this);
        try {
            wallpaperManager.setBitmap(BitmapFactory.decodeFile(wallpaperFilePath));
        } catch (IOException e) {
            Toast.makeText(this, R.string.unsupported, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Makes sure the cache file exists, then signals code 3. On failure it signals code 4. It must
     * be called on the main thread because it shows the dialog directly.
     */
    private void downloadFullWallpaper() {

        // A cached file skips the dialog and network. Code 3 still goes through mHandler, so the
        // action runs the same way as after a real download.
        if (fileIsExists(wallpaperFilePath)) {
            Message msg = new Message();
            msg.what = 3;
            mHandler.sendMessage(msg);
            return;
        }

        // Resets the reused dialog so a second download does not start at the previous percentage.
        downloadProgressDialog.setProgress(0);
        downloadProgressDialog.setTitle(getResources().getText(R.string.downloading));
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressDialog.setMax(100);
        downloadProgressDialog.show();

        // Network I/O runs off the main thread. The thread reports only through mHandler messages
        // and never touches views.
        new Thread() {
            public void run() {
                URL url = null;
                try {
                    url = new URL(wallPaper.getFullUrl());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Bytes go to a .part file, which takes the cache path's name only once complete.
                File part = new File(wallpaperFilePath + ".part");
                OutputStream out = null;
                InputStream is = null;
                try {
                    out = new FileOutputStream(part);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    // getContentLength returns -1 when the server sends no length, which is why
                    // the progress formula guards on total > 0.
                    int total = connection.getContentLength();
                    is = connection.getInputStream();
                    int len = 0;
                    byte buf[] = new byte[1024];
                    int p = 0;
                    // Reads 1024-byte chunks and posts a progress message after each one. A 2 MB
                    // file therefore posts about 2000 code-2 messages.
                    while ((len = is.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        p += len;
                        Message msg = new Message();
                        msg.what = 2;
                        // The double cast keeps integer division from giving 0 until the last
                        // chunk. For example, 512000 of 2048000 bytes gives 25.
                        // Without a content length (-1) the progress stays at 0.
                        msg.arg1 = total > 0 ? (int) (((double) p / total) * 100) : 0;
                        mHandler.sendMessage(msg);
                        Log.d("download", "p:" + p + "/" + total);
                    }
                    out.flush();
                    is.close();
                    out.close();
                    // Only after both streams are closed does the file get the cache name, so
                    // fileIsExists never sees a half-written image.
                    part.renameTo(new File(wallpaperFilePath));
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);

                } catch (IOException e) {
                    e.printStackTrace();
                    // Both streams are closed and the partial .part file is deleted, so the next
                    // attempt downloads again.
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (part.exists()) {
                            part.delete();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception ignored) {
                    } finally {
                        Message msg = new Message();
                        msg.what = 4;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Copies the cached image into the device gallery. From API 29 it goes through MediaStore;
     * below that it writes a JPEG file under external DCIM and registers it. It returns whether
     * that worked.
     */
    public boolean saveWallpaper() {
        // Decoded once, up front, for both save paths. Quality is 100 here and 90 in
        // saveSignImage.
        Bitmap bitmap = BitmapFactory.decodeFile(wallpaperFilePath);
        String fileName = "wallpaper-" + wallPaper.getId() + ".jpg";

        // Brand decides the folder on the pre-Q path: DCIM/Camera for "xiaomi" (exact case) and
        // "huawei" (any case), plain DCIM otherwise.
        String brand = Build.BRAND;
        String filePath;
        if (brand.equals("xiaomi")) {
            filePath = Environment.getExternalStorageDirectory().getPath()
                    + "/DCIM/Camera/" + fileName;
        } else if (brand.equalsIgnoreCase("Huawei")) {
            filePath = Environment.getExternalStorageDirectory().getPath()
                    + "/DCIM/Camera/" + fileName;
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath()
                    + "/DCIM/" + fileName;
        }

        // From Android Q the image goes through MediaStore into DCIM/, and the method reports
        // whether the write worked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveSignImage(fileName, bitmap);
        }

        Log.v("saveBitmap brand", "" + brand);

        // Deletes an earlier save of the same wallpaper so the new JPEG replaces it under the same
        // name.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The stream is closed on every path, and a failed compress reports failure.
            try {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                    out.close();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // insertImage copies the file into MediaStore as a separate gallery entry
                        // titled with fileName.
                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
                    }
                } else {
                    return false;
                }
            } finally {
                // Runs after the close above on success, and on its own when compress fails or
                // throws.
                out.close();
            }

        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "FileNotFoundException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("IOException", "IOException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            Log.e("IOException", "IOException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        }
        // Asks the media scanner to index the new file so it shows up in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
        sendBroadcast(intent);
        return true;
    }


    /**
     * Creates a MediaStore image row named fileName and writes the bitmap into it. On API 29 and
     * above it lands in DCIM/.
     */
    public boolean saveSignImage(String fileName, Bitmap croppedImage) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            } else {
                values.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            // A null uri means the row could not be created, and nothing is written. Any failure
            // here returns false.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream outputStream = getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    // Returns compress's own result, so a failed encode reports false even though
                    // the row was created.
                    boolean saved = croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    return saved;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * isLoading blocks overlapping page requests. isEnd stops paging for good once the server
     * returns an empty page.
     */
    private boolean isLoading = false;
    private boolean isEnd = false;

    /**
     * Requests the next page and appends it to wallPaperList, then posts code 1. Calls made while
     * a request is pending or after the end are ignored.
     */
    private void loadData() {

        if (isLoading || isEnd) {
            return;
        }
        isLoading = true;
        HashMap<String, Object> params = new HashMap<>();
        // The offset is the count already held. For example, after two pages of 20, start is 40.
        params.put("start", wallPaperList.size());
        Network.api("detail-more", params, new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {

                JSONArray jsonArray = data.getJSONArray("list");

                // An empty page sets isEnd, so this activity makes no further requests, and no
                // redraw is posted.
                if (jsonArray.size() == 0) {
                    isEnd = true;
                    return;
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Appending here happens on the network callback's thread. The adapter is told
                    // only afterwards, through code 1 on the main thread.
                    wallPaperList.add(new WallPaper(jsonArray.getJSONObject(i)));
                }

                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onComplete() {
                // isLoading is cleared only here, which lets the next scroll to the bottom request
                // again.
                isLoading = false;
            }
        });
    }

    /**
     * Returns true only when the path exists. Any exception while checking counts as absent.
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Opens the database just long enough to count "favorite" rows with this id. Any row makes
     * isFavorite true.
     */
    public void checkFavorite() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.query("favorite", new String[]{"id"}, "id=?", new String[]{String.valueOf(wallPaper.getId())}, null, null, null);
        isFavorite = cursor.getCount() > 0;
        Log.d("DetailActivity", "isFavorite:" + isFavorite);
        cursor.close();
        database.close();
    }

    /**
     * Deletes or inserts the favorite row, then flips isFavorite and the button icon. If the
     * database throws, both the flag and the icon keep their old state.
     */
    public void updateFavorite() {

        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            SQLiteDatabase database = databaseHelper.getWritableDatabase();

            if (isFavorite) {
                database.delete("favorite", "id=?", new String[]{String.valueOf(wallPaper.getId())});
            } else {
                database.execSQL("insert into favorite (id) values (" + String.valueOf(wallPaper.getId()) + ")");
            }
            database.close();
            FloatingActionButton button = findViewById(R.id.favorite);
            isFavorite = !isFavorite;
            button.setIcon(isFavorite ? R.mipmap.favorite_full_icon : R.mipmap.favorite_icon);
            Log.d("DetailActivity", "isFavorite:" + isFavorite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores inviteReviewTime under INVITE_REVIEW_TAG. apply() writes in the background, and any
     * exception is ignored.
     */
    public void saveInviteReview() {
        try {
            SharedPreferences sp = getSharedPreferences(INVITE_REVIEW_TAG, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(INVITE_REVIEW_TAG, inviteReviewTime);
            editor.apply();
        } catch (Exception e) {
        }
    }

}
