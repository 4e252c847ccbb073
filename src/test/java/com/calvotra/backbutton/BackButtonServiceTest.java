/*
 * Drives BackButtonService under Robolectric through start, broadcasts, clicks, long presses and
 * raw touch events. It checks the floating chatHead view, the "pref" preferences, started
 * activities and services, notifications and toasts. After each start or broadcast the helpers
 * move the main looper two seconds ahead, so delayed work has run before any assertion. That
 * delayed work includes the opacity coming back after a resize.
 */
package com.calvotra.backbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackButtonServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the preferences the service reads, so values put here before start() are the ones
     * it loads.
     */
    private final SharedPreferences pref = app.getSharedPreferences("pref", 0);

    private BackButtonService start() {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, the order the system
        // uses.
        BackButtonService service = Robolectric.buildService(BackButtonService.class).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    private static void idle() {
        // Advances the clock two seconds and runs every task that falls due, which covers work
        // posted up to that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private static int iconOf(BackButtonService service) {
        // Robolectric records the resource id a drawable was built from, so icons are compared by
        // id and not by pixels.
        return shadowOf(service.chatHead.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with the same down and event time and no meta state. A freshly
        // obtained event reports the same x and y as its raw coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private File savedImage(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 40x30 JPEG, so decoding by path gives a bitmap.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void startShowsTheSavedIconAndSizeOverOtherAppsWithItsNotification() {
        // Numbers are stored as strings: size "70" and opacity "90".
        pref.edit().putString("tempPath", "ic_icon5").putString("size", "70").putString("op", "90").commit();
        BackButtonService service = start();
        assertEquals("1", pref.getString("start", null));
        assertEquals(R.drawable.ic_icon5, iconOf(service));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.chatHead.getLayoutParams();
        // The window width is the size in dp times density, truncated to an int, so 70 at density
        // 1.0 is 70 px.
        assertEquals((int) (70 * app.getResources().getDisplayMetrics().density), params.width);
        assertEquals("70", pref.getString("size", null));
        // the resize brings the saved opacity back a second later
        assertEquals(90, service.chatHead.getImageAlpha());
        assertEquals("90", pref.getString("op", null));
        assertNotNull(service.chatHead.getParent());
        assertEquals(View.VISIBLE, service.chatHead.getVisibility());
        // The foreground notification uses id 10248, and the next check confirms that the same id
        // is posted with the NotificationManager.
        assertEquals(10248, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10248));
    }

    @Test
    public void tapGoesBackThroughTheAccessibilityServiceOrAsksToEnableIt() {
        BackButtonService service = start();
        // With the accessibility service not enabled, a tap opens accessibility settings and shows
        // a toast that contains the app name.
        service.chatHead.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.app_name)));

        // These two secure settings are how Android records enabled accessibility services: a
        // master flag and a list of component names.
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services", "com.calvotra.backbutton/com.calvotra.backbutton.MyService");
        // Creating MyService gives the test an instance whose global actions it can inspect. The
        // next tap starts it and records exactly one Back action.
        MyService myService = Robolectric.buildService(MyService.class).create().get();
        service.chatHead.performClick();
        idle();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(myService).getGlobalActionsPerformed().size());
        assertEquals(AccessibilityService.GLOBAL_ACTION_BACK, (int) shadowOf(myService).getGlobalActionsPerformed().get(0));

        // SingleBackTapTouched goes Back the same way, then hides the button
        send(new Intent("SingleBackTapTouched"));
        // The broadcast performs a second Back through the same service and then sets the button
        // to GONE.
        assertEquals(2, shadowOf(myService).getGlobalActionsPerformed().size());
        assertEquals(View.GONE, service.chatHead.getVisibility());
    }

    @Test
    public void longPressOpensTheMainScreen() {
        start().chatHead.performLongClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragMovesTheButtonToTheNearestEdgeOrOntoTheTrash() {
        BackButtonService service = start();
        View head = service.chatHead;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) head.getLayoutParams();
        // The button's starting x is its edge margin, and the positions below are predicted from
        // it.
        int margin = params.x;
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // The finger moves from x 10 to width-60, so x grows by width-70 while dragging.
        touch(head, MotionEvent.ACTION_DOWN, 10, 10);
        touch(head, MotionEvent.ACTION_MOVE, width - 60, 50);
        assertEquals(margin + width - 70, params.x);
        // Releasing near the right edge puts the button's right side one margin from the screen
        // edge. idle runs whatever the release scheduled before x is checked.
        touch(head, MotionEvent.ACTION_UP, width - 60, 50);
        idle();
        assertEquals(width - head.getWidth() - margin, params.x);

        // Dropping at mid-width 64 dp above the bottom removes the view and stops the service, yet
        // notification 10248 stays posted.
        touch(head, MotionEvent.ACTION_DOWN, width / 2f, 10);
        touch(head, MotionEvent.ACTION_MOVE, width / 2f, height - 64 * app.getResources().getDisplayMetrics().density);
        touch(head, MotionEvent.ACTION_UP, width / 2f, height - 64 * app.getResources().getDisplayMetrics().density);
        assertNull(head.getParent());
        assertEquals(BackButtonService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10248));
    }

    @Test
    public void broadcastsChangeTheIconSizeOpacityAndVisibility() throws Exception {
        BackButtonService service = start();
        // A plain name picks a built-in drawable, a path to a saved .jpg shows as a
        // CircleDrawable, and the string "null" falls back to ic_icon1.
        send(new Intent("ChangeBackTouched").putExtra("path", "ic_icon3"));
        assertEquals(R.drawable.ic_icon3, iconOf(service));
        send(new Intent("ChangeBackTouched").putExtra("path", savedImage("a.jpg").getPath()));
        assertTrue(service.chatHead.getDrawable() instanceof CircleDrawable);
        send(new Intent("ChangeBackTouched").putExtra("path", "null"));
        assertEquals(R.drawable.ic_icon1, iconOf(service));

        // ChangeBackTouchedOrg reloads from preferences. With "image" set to "1" it shows the
        // saved tempPath file, and with "0" it returns to ic_icon1 whatever tempPath holds.
        pref.edit().putString("image", "1").putString("tempPath", savedImage("b.jpg").getPath()).commit();
        send(new Intent("ChangeBackTouchedOrg"));
        assertTrue(service.chatHead.getDrawable() instanceof CircleDrawable);
        pref.edit().putString("image", "0").commit();
        send(new Intent("ChangeBackTouchedOrg"));
        assertEquals(R.drawable.ic_icon1, iconOf(service));

        // Size 30 gives a height of 30 times density, truncated.
        send(new Intent("ChangeBackTouchedSize").putExtra("size", 30));
        assertEquals((int) (30 * app.getResources().getDisplayMetrics().density), service.chatHead.getLayoutParams().height);
        send(new Intent("HideBackTouched").putExtra("op", 80));
        assertEquals(80, service.chatHead.getImageAlpha());
        // Show sets full alpha 255. A Hide with op 0 then leaves the alpha at 80, the value before
        // Show, instead of making the button invisible.
        send(new Intent("ShowBackTouched"));
        assertEquals(255, service.chatHead.getImageAlpha());
        send(new Intent("HideBackTouched").putExtra("op", 0));
        assertEquals(80, service.chatHead.getImageAlpha());

        send(new Intent("DisableBackTouched"));
        assertEquals(View.GONE, service.chatHead.getVisibility());
        send(new Intent("EnableBackTouched"));
        assertEquals(View.VISIBLE, service.chatHead.getVisibility());

        // StopBackService makes the service stop itself rather than being stopped from outside.
        send(new Intent("StopBackService"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aMissingImageShowsTheDefaultIconWithAToast() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes as a phone does: no file, no bitmap
        BackButtonService service = start();
        send(new Intent("ChangeBackTouched").putExtra("path", "/gone/IMG_1.jpg"));
        assertEquals(R.drawable.ic_icon1, iconOf(service));
        assertEquals("Image Will Not Found", ShadowToast.getTextOfLatestToast());
        // Switching to a real icon first makes the later fallback to ic_icon1 an actual change.
        send(new Intent("ChangeBackTouched").putExtra("path", "ic_icon3"));
        // Clearing toasts ensures the one checked next came from the following broadcast alone.
        ShadowToast.reset();
        // An unknown drawable name falls back the same way as a missing file, with the same toast.
        send(new Intent("ChangeBackTouched").putExtra("path", "ic_gone"));
        assertEquals(R.drawable.ic_icon1, iconOf(service));
        assertEquals("Image Will Not Found", ShadowToast.getTextOfLatestToast());
        // Image mode with tempPath "null" has no file to load, so reloading from preferences
        // toasts too.
        pref.edit().putString("image", "1").putString("tempPath", "null").commit();
        ShadowToast.reset();
        send(new Intent("ChangeBackTouchedOrg"));
        assertEquals("Image Will Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootStartsTheService() {
        // The boot broadcast, limited to this package, results in the service starting and "start"
        // being set to "1".
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertEquals(BackButtonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("1", pref.getString("start", null));
    }
}
