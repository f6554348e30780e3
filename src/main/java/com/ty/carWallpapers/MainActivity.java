/*
 * Takes the home tab list passed in by the splash screen, reads the app's version code, and
 * records the screen size in static fields that the list adapters read. It then links a ViewPager
 * of sections to a TabLayout. WallPaperAdapter and AlbumsAdapter size their cells from point, so
 * it must be set here before they are built. On Android P and later, the top cutout inset is
 * measured after layout and stored in ZApplication.safeTop. Two back presses within two seconds
 * end the process.
 */
package com.ty.carWallpapers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.android.material.tabs.TabLayout;
import com.ty.carWallpapers.tools.GPSDK;
import com.ty.carWallpapers.ui.main.SectionsPagerAdapter;

public class MainActivity extends AppCompatActivity {

    /**
     * Screen width and height in pixels, shared statically with the adapters. It stays (0,0) until
     * an instance has run onCreate.
     */
    static public Point point = new Point();
    static public int versionCode;
    /**
     * The "tabs" array of the home reply, replaced on each onCreate.
     */
    static public JSONArray homeTabsData = new JSONArray();

    // 第一次按的时间戳
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getBundleExtra("homeData");
        // Expects the "homeData" bundle from SplashActivity.complete, whose "data" string holds
        // the whole home JSON object. Only its "tabs" array is kept.
        homeTabsData = JSON.parseObject(bundle.getString("data")).getJSONArray("tabs");

        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // If the lookup throws, versionCode keeps its earlier value, which is 0 on a fresh
            // process.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Taken in the current orientation, unlike ZApplication's sizes, which SplashActivity
        // stores as portrait.
        point.set(this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels);

        setContentView(R.layout.activity_main);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        getNotchParams();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // SplashActivity makes the same call in its onStart, so GPSDK last receives whichever
        // activity started most recently.
        GPSDK.setActivity(this);
    }

    /**
     * 再按一次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the toast. Example: a press at
            // 10000 ms stores 10000. A second press at 11500 gives 1500 ≤ 2000 and exits. A press
            // at 12500 instead would give 2500 and only show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "Touch again to exist", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consuming the key keeps the default back handling from simply closing the activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void getNotchParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = getWindow().getDecorView();
            // post waits until the decor view is attached; before that, getRootWindowInsets can
            // return null.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    // 最后获得的是像素值
                    WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                    if (rootWindowInsets == null) {
                        Log.e("TAG", "rootWindowInsets为空了");
                        return;
                    }
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout == null) {
                        return;
                    }
                    // A pixel value. It keeps its previous value, 0 by default, when there are no
                    // insets or no cutout.
                    ZApplication.safeTop = displayCutout.getSafeInsetTop();
                }
            });
        }
    }

}
