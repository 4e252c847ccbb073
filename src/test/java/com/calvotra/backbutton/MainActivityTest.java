/*
 * Tests MainActivity's behavior, including launcher entry and starting BackButtonService only when
 * overlay permission is granted and "backStart" is on. It also covers the start switch, the share,
 * rate and more links with a web fallback, the rating dialog on back, interstitial requests
 * counted from "Ads" log lines, and banner cards on three screens. Overlay permission is set with
 * ShadowSettings before each open.
 */
package com.calvotra.backbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The web store address expected once no app can handle market links.
     */
    private final String store = "http://play.google.com/store/apps/";

    private MainActivity open(boolean overlayPermitted) {
        // The permission is set before setup, so the activity sees it while opening.
        ShadowSettings.setCanDrawOverlays(overlayPermitted);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        // Each call takes the next recorded start off the queue, so null means nothing was started
        // since the last check.
        return started == null ? null : started.getComponent().getClassName();
    }

    private Uri opened(Activity activity, int row) {
        activity.findViewById(row).performClick();
        // Clicks a row and returns the data uri of the activity it started.
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void opensFromTheLauncher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.calvotra.backbutton");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // With no "backStart" saved, the switch starts on.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_start)).isChecked());
        for (int id : new int[]{R.id.layout_change_icon, R.id.layout_change_size, R.id.layout_share, R.id.lyout_rate, R.id.layout_more}) {
            assertNotNull(activity.findViewById(id));
        }
        // Opening without overlay permission asks for it through ACTION_MANAGE_OVERLAY_PERMISSION
        // and shows the reminder toast.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals(activity.getString(R.string.permission_remind), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startsTheServiceOnlyWithTheOverlayPermissionAndTheSwitchOn() {
        MainActivity activity = open(false);
        assertNull(startedService());
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A result that comes back while the permission is still missing starts nothing.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertNull(startedService());
        // Once the permission is granted, even a canceled result starts the service, so only the
        // permission check counts.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(BackButtonService.class.getName(), startedService());
        // Opening with the permission already granted starts the service directly.
        open(true);
        assertEquals(BackButtonService.class.getName(), startedService());

        // With "backStart" false, granting the permission does not start the service.
        app.getSharedPreferences("pref", 0).edit().putBoolean("backStart", false).commit();
        activity = open(false);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(startedService());
    }

    @Test
    public void switchStopsAndStartsTheServiceAndIsRemembered() {
        // The service runs first, so turning the switch off has something to stop.
        BackButtonService service = Robolectric.buildService(BackButtonService.class).create().startCommand(0, 1).get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MainActivity activity = open(true);
        SwitchCompat toggle = activity.findViewById(R.id.switch_start);
        // Turning the switch off removes notification 10248, makes the service stop itself, and
        // saves "backStart" as false. Reopening then shows the switch off and starts nothing.
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(10248));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(app.getSharedPreferences("pref", 0).getBoolean("backStart", true));
        // Clearing earlier starts means startedService sees only starts made after this point.
        shadowOf(app).clearStartedServices();
        assertFalse(((SwitchCompat) open(true).findViewById(R.id.switch_start)).isChecked());
        assertNull(startedService());

        // Turning it back on starts the service and saves true.
        toggle.performClick();
        assertEquals(BackButtonService.class.getName(), startedService());
        assertTrue(app.getSharedPreferences("pref", 0).getBoolean("backStart", false));
    }

    @Test
    public void shareRateAndMoreOpenTheirPagesAndFallBackToTheWebWithoutAStore() {
        MainActivity activity = open(true);
        activity.findViewById(R.id.layout_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries the app name and the store details link.
        assertTrue(text.contains(app.getString(R.string.app_name)) && text.contains("details?id=com.calvotra.backbutton"));

        // market links open here because Robolectric accepts any activity start while
        // checkActivities is off.
        assertEquals("market://details?id=com.calvotra.backbutton", opened(activity, R.id.lyout_rate).toString());
        assertEquals("market://search?q=pub:Sample+Apps", opened(activity, R.id.layout_more).toString());

        // With checks on, a market link has no handler. Only the two web pages resolve, to a
        // browser entry registered for them, so the screen falls back to those pages.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        for (String page : new String[]{"details?id=com.calvotra.backbutton", "developer?id=Sample+Apps"}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store + page)), browser);
        }
        assertEquals(store + "details?id=com.calvotra.backbutton", opened(activity, R.id.lyout_rate).toString());
        assertEquals(store + "developer?id=Sample+Apps", opened(activity, R.id.layout_more).toString());
    }

    @Test
    public void backAsksForARatingThatOpensTheStoreOrFinishes() {
        MainActivity activity = open(true);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button opens the store rating page and leaves the activity open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.calvotra.backbutton", shadowOf(activity).getNextStartedActivity().getData().toString());
        assertFalse(activity.isFinishing());

        // The negative button of the same dialog finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyThirdTapOnChangeIconOrSizeAsksForAnInterstitial() {
        MainActivity activity = open(true);
        int[] rows = {R.id.layout_change_icon, R.id.layout_change_size, R.id.layout_change_icon, R.id.layout_change_size, R.id.layout_change_icon, R.id.layout_change_size};
        // The expected total after each tap: taps on both rows share one count, and requests come
        // on the third and sixth tap.
        int[] asked = {0, 0, 1, 1, 1, 2};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            int count = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
                // A request counts as a log line under tag "Ads" that mentions the interstitial
                // id.
                count += item.msg.contains(app.getString(R.string.interstitial_id)) ? 1 : 0;
            }
            assertEquals(asked[i], count);
        }
    }

    @Test
    public void eachBannerCardHidesWhenNoAdComesAndShowsWhenOneDoes() {
        MainActivity main = open(true);
        Activity icon = Robolectric.setupActivity(ChangeIcon.class);
        Activity size = Robolectric.setupActivity(ChangeSize.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The four banner cards are two on the main screen and one each on ChangeIcon and
        // ChangeSize. All stay GONE while no ad has loaded.
        View[] cards = {main.findViewById(R.id.layout_add), main.findViewById(R.id.adBottom), icon.findViewById(R.id.changeIconAdView), size.findViewById(R.id.cardAd)};
        for (View card : cards) {
            assertEquals(View.GONE, card.getVisibility());
        }
        // Calling onAdLoaded directly on each listener makes its card visible.
        new AdVisibilityListener(main).onAdLoaded();
        assertEquals(View.VISIBLE, cards[0].getVisibility());
        new BottomAdVisibilityListener(size, (android.support.v7.widget.CardView) cards[3]).onAdLoaded();
        assertEquals(View.VISIBLE, cards[3].getVisibility());
    }
}
