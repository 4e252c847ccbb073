/*
 * Main settings screen. A switch turns the floating back-button service on or off and stores the
 * choice as backStart in the pref preferences. Rows open the icon and size screens, sharing,
 * rating and more-apps pages. On API 23 and up it asks for the draw-over-other-apps permission and
 * starts BackButtonService only once that is granted, trying again when the permission screen
 * returns with request 101. Two banner ads fill cards that the ad listeners hide on failure, and
 * Back shows a rate dialog.
 */
package com.calvotra.backbutton;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout changeIconLayout,changeSizeLayout,shareLayout,rateLayout,moreLayout;
    private SwitchCompat startSwitch;
    /**
     * Package-visible so that AdVisibilityListener can toggle it.
     */
    CardView addCard;
    /**
     * Counts taps on the icon and size rows together. It cycles 1, 2, 3, and the tap that finds 3
     * requests an interstitial and resets it to 1.
     */
    private int clickCount=1;

    private Boolean getBooleanPref(String key, Boolean defValue) {
        SharedPreferences sp = getSharedPreferences("pref", MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    // Returns true when no running service matches the given class.
    private boolean isServiceNotRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so none is left out of the check.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Settings.canDrawOverlays exists only from API 23, so callers branch on SDK_INT first.
     * Without the permission, nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startServiceIfPermitted() {
        if (Settings.canDrawOverlays(getApplicationContext())) {
            if (isServiceNotRunning(BackButtonService.class)) {
                startBackService();
            }
        }
    }

    private void startBackService() {
        Intent i = new Intent(getApplicationContext(), BackButtonService.class);
        // OnBootBackAsistive sends this same action, so the service sees both starts alike.
        i.setAction("com.calvotra.backbutton.startforeground.service");
        startService(i);
    }

    final void setServiceEnabled(boolean enabled) {
        // Turning off cancels notification 10248, then broadcasts StopBackService for the running
        // service to handle.
        if (!enabled) {
            try {
                NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                nMgr.cancel(10248);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            sendBroadcast(new Intent("StopBackService"));
        } else {

            // Below API 23 overlays need no runtime grant, so only the running check applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startServiceIfPermitted();
            } else {
                if (isServiceNotRunning(BackButtonService.class)) {
                    startBackService();
                }
            }
        }
        // The switch state is saved in every case, so a later onCreate or permission result
        // honours it even when the start was skipped for lack of permission.
        SharedPreferences uiStatePreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor edit = uiStatePreferences.edit();
        edit.putBoolean("backStart", enabled);
        edit.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the overlay-permission screen launched in onCreate. The service starts
        // only if backStart is still on and the permission is now granted.
        if (requestCode == 101 && getBooleanPref("backStart", true)) {
            startServiceIfPermitted();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called. The dialog's buttons either finish the activity or open the
        // rating page.
        new RateDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_change_icon:
                startActivity(new Intent(this,ChangeIcon.class));
                // Example: taps 1 and 2 raise the count to 3. Tap 3 opens the screen, also
                // requests an interstitial, and resets the count to 1.
                if (clickCount==3){
                    InterstitialHelper interstitialHelper =new InterstitialHelper(this);
                    interstitialHelper.showInterstitial();
                    clickCount=1;
                }else {
                    clickCount++;
                }
                break;
            case R.id.layout_change_size:
                startActivity(new Intent(this,ChangeSize.class));
                if (clickCount==3){
                    InterstitialHelper interstitialHelper =new InterstitialHelper(this);
                    interstitialHelper.showInterstitial();
                    clickCount=1;
                }else {
                    clickCount++;
                }
                break;
            case R.id.layout_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = "Try this awesome "+getString(R.string.app_name)+" app\n"+" http://play.google.com/store/apps/details?id="+getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent,"Share using..."));
                break;
            case R.id.lyout_rate:
                try {
                    // The market scheme opens the store app. If no app handles it, the web store
                    // page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }catch (NullPointerException e){
                    Toast.makeText(this, "Please try again!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_more:
                try {
                    // Same fallback as rating: a search in the store app first, the web developer
                    // page if no app handles the market scheme.
                    startActivity( new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:Sample+Apps")));
                }catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Apps")));

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar1 = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar1);
        startSwitch=findViewById(R.id.switch_start);
        changeIconLayout=findViewById(R.id.layout_change_icon);
        changeSizeLayout=findViewById(R.id.layout_change_size);
        shareLayout=findViewById(R.id.layout_share);
        rateLayout=findViewById(R.id.lyout_rate);
        moreLayout=findViewById(R.id.layout_more);
        addCard=findViewById(R.id.layout_add);
        // The default of true means a fresh install shows the switch on and tries to start the
        // service.
        startSwitch.setChecked(getBooleanPref("backStart", true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result of the permission screen comes back to onActivityResult with request 101.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, 101);
                Toast.makeText(MainActivity.this, getString(R.string.permission_remind), Toast.LENGTH_SHORT).show();
            }
        }
        // Starting here on every create brings back a service that was stopped while backStart
        // still says on. The running check avoids calling startService when it is already up.
        if (getBooleanPref("backStart", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startServiceIfPermitted();
            } else {
                if (isServiceNotRunning(BackButtonService.class)) {
                    startBackService();
                }
            }
        }



        // The listener is attached after setChecked above, so restoring the saved state does not
        // call setServiceEnabled.
        startSwitch.setOnCheckedChangeListener(new ServiceToggleListener(this));
        changeIconLayout.setOnClickListener(this);
        changeSizeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);


        // banner ads
        AdView mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdVisibilityListener(MainActivity.this));
        AdView bottomAdView=findViewById(R.id.bottomAdView);
        CardView adBottom=findViewById(R.id.adBottom);
        bottomAdView.loadAd(adRequest);
        bottomAdView.setAdListener(new BottomAdVisibilityListener(this,adBottom));

    }
}
