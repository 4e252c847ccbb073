/*
 * Runs the floating button as a long-lived service. On its first start it inflates an image view
 * and registers ten broadcast receivers for actions such as hide, show, change image, resize,
 * enable and stop. It then replays the saved image path and size as broadcasts so those receivers
 * configure the view. The view is handed to a FloatingViewController, which places and drags it,
 * and the service moves to the foreground with an ongoing notification. State shared with the
 * activities lives in the private "pref" preferences file, and onDestroy releases the controller
 * and unregisters every receiver that onStartCommand registered.
 */
package com.calvotra.backbutton;

import floatingview.lib.overlay.drag.core.FloatingViewController;
import floatingview.lib.overlay.drag.core.TouchListener;
import floatingview.lib.overlay.drag.core.ViewConfig;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

public class BackButtonService extends Service implements TouchListener {
    /**
     * Inflated in onStartCommand; null before the first start.
     */
    ImageView chatHead;
    CircleDrawable circleDrawable;
    /**
     * Each receiver is built around this service and registered in onStartCommand under its own
     * action string, for example hideReceiver for "HideBackTouched" and stopReceiver for
     * "StopBackService"; onDestroy unregisters each one.
     */
    private final BroadcastReceiver stopReceiver = new StopServiceReceiver(this);
    private final BroadcastReceiver changeSizeReceiver = new ResizeReceiver(this);
    private final BroadcastReceiver hideReceiver = new AlphaReceiver(this);
    private final BroadcastReceiver showReceiver = new ResetAlphaReceiver(this);
    private final BroadcastReceiver changeReceiver = new ImagePathReceiver(this);
    private final BroadcastReceiver changeOrgReceiver = new RestoreImageReceiver(this);
    private final BroadcastReceiver doubleTapReceiver = new NoopReceiver(this);
    private final BroadcastReceiver singleTapReceiver = new ToggleServiceReceiver(this);
    private final BroadcastReceiver disableReceiver = new ModeTwoReceiver(this);
    private final BroadcastReceiver enableReceiver = new ModeOneReceiver(this);
    /**
     * Null until the first onStartCommand and again after onDestroy; its null check is what makes
     * setup run only once per service instance.
     */
    FloatingViewController dragController;
    /**
     * Created in onStartCommand, so onBind returns null if it is called before any start command.
     */
    private IBinder binder;

    /**
     * Restores the first built-in icon resource; chatHead must already be inflated.
     */
    static void showDefaultIcon(BackButtonService service) {
        service.chatHead.setImageResource(R.drawable.ic_icon1);
    }

    final void updateUi() {
        showDefaultIcon(this);
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        // The entry searched for has the form packageName/canonicalClassName of MyService.
        String mService = context.getPackageName() + "/" + MyService.class.getCanonicalName();
        int settingValue1 = 0;
        try {
            // A value of 1 means accessibility is switched on globally; only then is the list of
            // enabled services read, and any other value or a missing setting gives false.
            settingValue1 = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            // a missing setting counts as disabled
        }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        if(settingValue1 == 1) {
            String settingValue2 = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_accessibility_services");
            if(settingValue2 != null) {
                // Enabled services are stored as one colon-separated string, and each piece is
                // compared case-insensitively with the expected entry.
                splitter.setString(settingValue2);

                while(splitter.hasNext()) {
                    String accessibilityService = splitter.next();
                    if(accessibilityService.equalsIgnoreCase(mService)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    final String getPreference(String key, String defaultValue) {
        // Every screen uses the same "pref" file, so keys such as "size" and "tempPath" are shared
        // with the ChangeSize and ChangeIcon activities.
        SharedPreferences pref = this.getSharedPreferences("pref", MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    final void savePreference(String key, String value) {
        SharedPreferences pref = this.getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showForegroundNotification() {
        RemoteViews notificationView = new RemoteViews(this.getPackageName(), R.layout.custom_notification);
        // Tapping the notification body sends a start command to this service, while taps on the
        // custom layout's containers open MainActivity.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, BackButtonService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent openMainActivty = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // This channel id must match the channel created below for Android O and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "BackButton-01").setSmallIcon(R.mipmap.ic_launcher).setOngoing(true).setContentIntent(pendingIntent).setContent(notificationView);
        notificationView.setTextViewText(R.id.notification_title, this.getString(R.string.app_name));
        notificationView.setOnClickPendingIntent(R.id.button_container, openMainActivty);
        notificationView.setOnClickPendingIntent(R.id.notification_main_container, openMainActivty);
        NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        // On Android O and later, a notification posted to a channel that does not exist is not
        // shown, so the channel is created before posting.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel myNotification = new NotificationChannel("BackButton-01", this.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(myNotification);
        }

        
        Notification notification;
        // Only on API 16 exactly is the older getNotification used; every other version calls
        // build.
        if(android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.build();
        } else {
            notification = mBuilder.getNotification();
        }

        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // The ongoing and no-clear flags keep the notification from being swiped away while the
        // service runs.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        // The same id is used for notify and startForeground, so both refer to one notification;
        // onStartCommand cancels this id before setup.
        notificationManager.notify(10248, notification);
        this.startForeground(10248, notification);
    }

    @Override
    public final void restartAsForeground() {
        // Asks the system to stop this service, then posts the notification and calls
        // startForeground again.
        this.stopService(new Intent(this.getApplicationContext(), BackButtonService.class));
        this.showForegroundNotification();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public void onDestroy() {
        // The null check covers a destroy that comes before any start command has created the
        // controller.
        if(this.dragController != null) {
            this.dragController.destroy();
            this.dragController = null;
        }

        // Each receiver registered in onStartCommand is unregistered here; a receiver added there
        // needs a matching line here.
        this.unregisterReceiver(this.hideReceiver);
        this.unregisterReceiver(this.showReceiver);
        this.unregisterReceiver(this.changeReceiver);
        this.unregisterReceiver(this.changeOrgReceiver);
        this.unregisterReceiver(this.disableReceiver);
        this.unregisterReceiver(this.changeSizeReceiver);
        this.unregisterReceiver(this.enableReceiver);
        this.unregisterReceiver(this.doubleTapReceiver);
        this.unregisterReceiver(this.singleTapReceiver);
        this.unregisterReceiver(this.stopReceiver);
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Setup runs once, and repeated start commands, including those from the notification's
        // PendingIntent, go straight to returning START_STICKY.
        if(this.dragController == null) {
            DisplayMetrics dm = new DisplayMetrics();
            // Marks the service as started in the shared preferences and announces it with a
            // "start" broadcast.
            this.savePreference("start", "1");
            this.sendBroadcast(new Intent("start"));
            NotificationManager nm = (NotificationManager)this.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            // Removes any earlier copy of the notification; showForegroundNotification posts it
            // again at the end of setup.
            nm.cancel(10248);
            WindowManager  mWindowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
            // The display metrics are used only for their density, which sets the edge margin
            // below.
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            this.binder = new ServiceBinder();
            this.chatHead = (ImageView)LayoutInflater.from(this).inflate(R.layout.widget_chathead, null, false);
            // Receivers are registered before the broadcasts below are sent, so this service's own
            // receivers can receive them.
            this.registerReceiver(this.hideReceiver, new IntentFilter("HideBackTouched"));
            this.registerReceiver(this.showReceiver, new IntentFilter("ShowBackTouched"));
            this.registerReceiver(this.changeReceiver, new IntentFilter("ChangeBackTouched"));
            this.registerReceiver(this.changeOrgReceiver, new IntentFilter("ChangeBackTouchedOrg"));
            this.registerReceiver(this.disableReceiver, new IntentFilter("DisableBackTouched"));
            this.registerReceiver(this.changeSizeReceiver, new IntentFilter("ChangeBackTouchedSize"));
            this.registerReceiver(this.enableReceiver, new IntentFilter("EnableBackTouched"));
            this.registerReceiver(this.doubleTapReceiver, new IntentFilter("DoubleBackTapTouched"));
            this.registerReceiver(this.singleTapReceiver, new IntentFilter("SingleBackTapTouched"));
            this.registerReceiver(this.stopReceiver, new IntentFilter("StopBackService"));
            String temp = this.getPreference("image", "0");
            Integer.parseInt(temp);
            // A missing image path is sent as the literal string "null".
            String imagePath = this.getPreference("tempPath", "null");
            this.sendBroadcast((new Intent("ChangeBackTouched")).putExtra("path", imagePath));
            String size = this.getPreference("size", "50");
            // The size is stored as a string and parsed here, defaulting to 50.
            this.sendBroadcast((new Intent("ChangeBackTouchedSize")).putExtra("size", Integer.parseInt(size)));
            this.sendBroadcast(new Intent("EnableBackTouched"));
            this.chatHead.setOnClickListener(new AccessibilityToggleListener(this));
            this.chatHead.setOnLongClickListener(new LongClickOpenListener(this));
            // This service is passed both as the context and as the TouchListener whose methods,
            // such as restartAsForeground, it implements.
            this.dragController = new FloatingViewController(this, this);
            this.dragController.setTrashIcon(R.drawable.ic_trash_fixed);
            this.dragController.setTrashActionIcon(R.drawable.ic_trash_action);
            ViewConfig config = new ViewConfig();
            // The edge margin is 16 dp in pixels: with a density of 2.0 that is 32 px.
            config.edgeMargin = (int)(16.0F * dm.density);
            config.hideDelay = 500;
            config.animationDuration = 500;
            this.dragController.attach(this.chatHead, config);
            // The service goes to the foreground only after the view is attached.
            this.showForegroundNotification();
        }

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }
}
