/*
 * Forces the screen orientation by keeping a 1x1, unfocusable, untouchable overlay window and
 * changing the screenOrientation of its layout params. onCreate goes foreground, checks the
 * overlay permission and adds the overlay. Each onStartCommand either drops the foreground
 * notification on a command extra or calls updateOrientation, which takes an orientation code from
 * the intent or the saved "or" preference, rebuilds the foreground notification and applies the
 * code to the overlay. Notification buttons send PendingIntents back to this service, so clicks
 * loop through onStartCommand. onDestroy removes the overlay and may post a quick start
 * notification with the same buttons.
 */
package quavero.controlthescreenorientatioo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

public class Control_service extends Service {
    /**
     * Extra key and value that onStartCommand compares against; a match drops the foreground
     * notification but keeps the service and overlay.
     */
    final String commandsKey = "COMMANDS_KEY";
    final String stopForegroundCommand = "STOP_FOREGROUND_COMMAND";
    /**
     * Created in onCreate and changed only in screenOrientation by updateOrientation; it stays
     * null when onCreate returns early for lack of overlay permission.
     */
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    /**
     * Empty view added as the overlay; it exists only so its window params can carry the
     * orientation request.
     */
    TextView overlayView;
    SharedPreferences preferences;
    /**
     * Every startForeground call uses 7, so the orientation notification replaces the starting
     * one; the quick start and permission error notifications use 50 instead.
     */
    private final int foregroundId = 7;
    /**
     * Volatile so other threads see the latest value; it is true from onCreate to onDestroy, even
     * when the overlay was never added.
     */
    static volatile boolean running;

    private int pendingIntentFlags() {
        // FLAG_UPDATE_CURRENT makes a reused request code replace the stored extras;
        // FLAG_IMMUTABLE is added from API 30, so API 29 gets only FLAG_UPDATE_CURRENT.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    private int notificationIcon() {
        int icon;
        // API 21 and up use the note drawable; older releases fall back to the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.note;
        } else {
            icon = R.mipmap.ic_launcher;
        }
        return icon;
    }

    private void updateOrientation(Intent intent) {
        RemoteViews views;
        boolean from_note = false;
        String new_orient_string = null;
        // A sticky restart delivers a null intent, so both extras keep their defaults and the
        // saved code is used.
        if (intent != null) {
            from_note = intent.getBooleanExtra("FROM_NOTE_BOOLEAN_INTENT_EXTRA_KEY", false);
            new_orient_string = intent.getStringExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY");
        }

        if (new_orient_string == null) {
            // With no saved value the code is "s", which reaches the default branch and selects
            // full sensor.
            new_orient_string = preferences.getString("or", "s");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "main_channel");
        // Shows the foreground notification immediately instead of letting the system defer it.
        builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);

        builder.setSmallIcon(notificationIcon());
        builder.setWhen(System.currentTimeMillis());
        // Ongoing and not auto-cancelled, so a tap on the body does not dismiss it.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        // Title and text are set only below API 31; from 31 only the custom content set below is
        // supplied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            builder.setContentTitle(getResources().getString(R.string.app_name));
            builder.setContentText(getResources().getString(R.string.active));
        }
        Intent open_app_intent = new Intent(this, Orentation_select.class);
        // Tapping the notification body opens Orentation_select.
        PendingIntent pen_intent = PendingIntent.getActivity(this, 100, open_app_intent, pendingIntentFlags());
        builder.setContentIntent(pen_intent);

        boolean show_as_notification;
        // From API 26 the notification is always rebuilt; below that a preference can turn it off,
        // and then no startForeground call happens here, so the starting notification from
        // onCreate stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            show_as_notification = true;
        } else {
            show_as_notification = preferences.getBoolean(getResources().getString(R.string.show_as_notification_pref_key), true);
        }
        // Stored importance maps 1 to HIGH, 2 to DEFAULT, 3 to LOW and 4 to MIN; 0, the default
        // when unset, and any other value give MAX, so 3 gives LOW and 9 gives MAX.
        int NOTIFICATION_IMPORTANCE = preferences.getInt(getResources().getString(R.string.NOTIFICATION_IMPORTANCE_PREF_KEY), 0);
        switch (NOTIFICATION_IMPORTANCE) {
            case 1:
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                break;
            case 2:
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                break;
            case 3:
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
                break;
            case 4:
                builder.setPriority(NotificationCompat.PRIORITY_MIN);
                break;
            default:
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                break;
        }

        // Chooses between layouts with and without a close button, and whether
        // bindOrientationClicks wires that button.
        boolean add_close_button = preferences.getBoolean(getResources().getString(R.string.ADD_CLOSE_BUTTON_BOOLEAN_PREF_KEY), false);

        // Each branch sets the orientation, rebuilds the notification with the layout that marks
        // that choice, and saves the code only for notification clicks; codes other than the six
        // listed, including "s", fall to full sensor.
        switch (new_orient_string) {
            case "l":
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                if (show_as_notification) {
                    if (add_close_button) {
                        views = new RemoteViews(getPackageName(), R.layout.notification_close_landscape_selected);
                        bindOrientationClicks(views, true);
                    } else {
                        views = new RemoteViews(getPackageName(), R.layout.landscape_notification_selected);
                        bindOrientationClicks(views, false);
                    }

                    // setContent supplies the custom layout as the notification's view.
                    builder.setContent(views);
                    // Same id as the starting notification, so this replaces it rather than adding
                    // a second one.
                    startForeground(foregroundId, builder.build());
                }

                // Only codes from notification clicks are saved; a code arriving from another
                // intent is applied but not persisted.
                if (from_note) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("or", "l");
                    editor.apply();
                }

                break;
            case "rl":
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                if (show_as_notification) {
                    if (add_close_button) {
                        views = new RemoteViews(getPackageName(), R.layout.notification_close_rland_selected);
                        bindOrientationClicks(views, true);
                    } else {
                        views = new RemoteViews(getPackageName(), R.layout.r_landscape_notification_selected);
                        bindOrientationClicks(views, false);
                    }

                    builder.setContent(views);
                    startForeground(foregroundId, builder.build());
                }

                if (from_note) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("or", "rl");
                    editor.apply();
                }

                break;
            case "sl":
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                if (show_as_notification) {
                    if (add_close_button) {
                        views = new RemoteViews(getPackageName(), R.layout.notification_close_sland_selected);
                        bindOrientationClicks(views, true);
                    } else {
                        views = new RemoteViews(getPackageName(), R.layout.sensor_landscape_notification_selected);
                        bindOrientationClicks(views, false);
                    }

                    builder.setContent(views);
                    startForeground(foregroundId, builder.build());
                }

                if (from_note) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("or", "sl");
                    editor.apply();
                }

                break;
            case "p":
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (show_as_notification) {
                    if (add_close_button) {
                        views = new RemoteViews(getPackageName(), R.layout.notification_close_portrate_selected);
                        bindOrientationClicks(views, true);
                    } else {
                        views = new RemoteViews(getPackageName(), R.layout.portrate_notification_selected);
                        bindOrientationClicks(views, false);
                    }

                    builder.setContent(views);
                    startForeground(foregroundId, builder.build());
                }

                if (from_note) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("or", "p");
                    editor.apply();
                }

                break;
            case "rp":
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                if (show_as_notification) {
                    if (add_close_button) {
                        views = new RemoteViews(getPackageName(), R.layout.notification_close_rportrate_selected);
                        bindOrientationClicks(views, true);
                    } else {
                        views = new RemoteViews(getPackageName(), R.layout.r_portrate_notification_selected);
                        bindOrientationClicks(views, false);
                    }

                    builder.setContent(views);
                    startForeground(foregroundId, builder.build());
                }

                if (from_note) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("or", "rp");
                    editor.apply();
                }

                break;
            case "sp":
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                if (show_as_notification) {
                    if (add_close_button) {
                        views = new RemoteViews(getPackageName(), R.layout.notification_close_sportrate_selected);
                        bindOrientationClicks(views, true);
                    } else {
                        views = new RemoteViews(getPackageName(), R.layout.sensor_portrate_notification_selected);
                        bindOrientationClicks(views, false);
                    }

                    builder.setContent(views);
                    startForeground(foregroundId, builder.build());
                }

                if (from_note) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("or", "sp");
                    editor.apply();
                }

                break;
            default:
                // Unknown codes land here too; if one came from a notification click it is saved
                // as "s", so code "x" is stored as "s".
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                if (show_as_notification) {
                    if (add_close_button) {
                        views = new RemoteViews(getPackageName(), R.layout.notification_close_sensor_selected);
                        bindOrientationClicks(views, true);
                    } else {
                        views = new RemoteViews(getPackageName(), R.layout.sensor_notification_selected);
                        bindOrientationClicks(views, false);
                    }

                    builder.setContent(views);
                    startForeground(foregroundId, builder.build());
                }

                if (from_note) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("or", "s");
                    editor.apply();
                }

                break;
        }
        // Pushes the changed params to the overlay added in onCreate; windowManager and
        // overlayView must already be set.
        windowManager.updateViewLayout(overlayView, layoutParams);
    }
    private void bindOrientationClicks(RemoteViews views, boolean add_close_btn) {
        // bind views click actions
        Intent note_intent = new Intent(this, Control_service.class);
        // Each button gets a service PendingIntent carrying its code and the from-notification
        // flag, so a tap reenters onStartCommand and then updateOrientation.
        note_intent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "l");
        note_intent.putExtra("FROM_NOTE_BOOLEAN_INTENT_EXTRA_KEY", true);
        // Intents that differ only in extras count as equal for PendingIntent matching, so the
        // distinct request codes 1 to 7 keep the seven buttons apart.
        PendingIntent pen_intent = PendingIntent.getService(this, 1, note_intent, pendingIntentFlags());
        views.setOnClickPendingIntent(R.id.landscape_imageView1, pen_intent);

        note_intent = new Intent(this, Control_service.class);
        note_intent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "rl");
        note_intent.putExtra("FROM_NOTE_BOOLEAN_INTENT_EXTRA_KEY", true);
        pen_intent = PendingIntent.getService(this, 2, note_intent, pendingIntentFlags());
        views.setOnClickPendingIntent(R.id.r_landscape_imageView2, pen_intent);

        note_intent = new Intent(this, Control_service.class);
        note_intent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "sl");
        note_intent.putExtra("FROM_NOTE_BOOLEAN_INTENT_EXTRA_KEY", true);
        pen_intent = PendingIntent.getService(this, 3, note_intent, pendingIntentFlags());
        views.setOnClickPendingIntent(R.id.sensor_landscape_imageView3, pen_intent);

        note_intent = new Intent(this, Control_service.class);
        note_intent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "p");
        note_intent.putExtra("FROM_NOTE_BOOLEAN_INTENT_EXTRA_KEY", true);
        pen_intent = PendingIntent.getService(this, 4, note_intent, pendingIntentFlags());
        views.setOnClickPendingIntent(R.id.portrate_imageView4, pen_intent);

        note_intent = new Intent(this, Control_service.class);
        note_intent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "rp");
        note_intent.putExtra("FROM_NOTE_BOOLEAN_INTENT_EXTRA_KEY", true);
        pen_intent = PendingIntent.getService(this, 5, note_intent, pendingIntentFlags());
        views.setOnClickPendingIntent(R.id.r_portrate_imageView4, pen_intent);

        note_intent = new Intent(this, Control_service.class);
        note_intent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "sp");
        note_intent.putExtra("FROM_NOTE_BOOLEAN_INTENT_EXTRA_KEY", true);
        pen_intent = PendingIntent.getService(this, 6, note_intent, pendingIntentFlags());
        views.setOnClickPendingIntent(R.id.sensor_portrate_imageView4, pen_intent);

        note_intent = new Intent(this, Control_service.class);
        note_intent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "s");
        note_intent.putExtra("FROM_NOTE_BOOLEAN_INTENT_EXTRA_KEY", true);
        pen_intent = PendingIntent.getService(this, 7, note_intent, pendingIntentFlags());
        views.setOnClickPendingIntent(R.id.sensor_imageView7, pen_intent);

        // The close button opens the stop dialog through request code 8; a failure here is only
        // logged and the other buttons stay bound.
        if (add_close_btn) {
            try {
                Intent service_intent = new Intent(this, ActivityDialogStopService.class);
                service_intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // NEW_TASK is needed to start an activity from a service context; NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep the dialog out of history and recents.
                service_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                PendingIntent pen_intent2 = PendingIntent.getActivity(this, 8, service_intent, pendingIntentFlags());
                views.setOnClickPendingIntent(R.id.close_imageView, pen_intent2);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Show notification to indicate that the service started
     */
    private void showStartingNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "main_channel");
        builder.setSmallIcon(notificationIcon());
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.starting_service));
        builder.setTicker(getResources().getString(R.string.starting_service));
        // Tapping opens MainActivity, unlike the orientation notification, which opens
        // Orentation_select.
        Intent open_app_intent = new Intent(this, MainActivity.class);
        PendingIntent pen_intent = PendingIntent.getActivity(this, 100, open_app_intent, pendingIntentFlags());
        builder.setContentIntent(pen_intent);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Called from onCreate before the permission check, so the service is in the foreground
        // even when it then gives up.
        startForeground(foregroundId, builder.build());
    }

    /**
     * Show quick start (compact) notification for easy access of starting/stopping service
     */
    private void showQuickStartNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "main_channel");
        builder.setSmallIcon(notificationIcon());
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            builder.setContentTitle(getResources().getString(R.string.app_name));
            builder.setContentText(getResources().getString(R.string.active));
        }
        Intent open_app_intent = new Intent(this, Orentation_select.class);
        PendingIntent pen_intent = PendingIntent.getActivity(this, 100, open_app_intent, pendingIntentFlags());
        builder.setContentIntent(pen_intent);

        // Same importance mapping as in updateOrientation.
        int NOTIFICATION_IMPORTANCE = preferences.getInt(getResources().getString(R.string.NOTIFICATION_IMPORTANCE_PREF_KEY), 0);
        switch (NOTIFICATION_IMPORTANCE) {
            case 1:
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                break;
            case 2:
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                break;
            case 3:
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
                break;
            case 4:
                builder.setPriority(NotificationCompat.PRIORITY_MIN);
                break;
            default:
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                break;
        }

        RemoteViews views;

        // inflate note
        views = new RemoteViews(getPackageName(), R.layout.quik_start_notification);

        // The buttons reuse the orientation bindings, so a tap starts this service again with the
        // chosen code.
        bindOrientationClicks(views, false);

        // The clear button opens a dialog that cancels id 50, removing this notification.
        Intent service_intent = new Intent(this, ActivityDialogRemoveQuickStartNotification.class);
        service_intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        service_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Request code 8 is also used for the stop dialog, but the target activity differs, so the
        // two PendingIntents stay distinct.
        PendingIntent pen_intent2 = PendingIntent.getActivity(this, 8, service_intent, pendingIntentFlags());
        views.setOnClickPendingIntent(R.id.clear_imageView, pen_intent2);

        builder.setContent(views);
        NotificationManager notification_manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted with notify, not startForeground, so it is not tied to the service and stays
        // after it stops until id 50 is cancelled.
        notification_manager.notify(50, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the permission check, so it reads true even when the overlay is never added.
        running = true;
        showStartingNotification();

        Context context = getApplicationContext();
        Intent intent = new Intent("ACTION_CONTROL_SERVICE_CREATED");
        // Local broadcasts reach only receivers in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Loaded before the early return so onDestroy can still read preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Posts an error notification under id 50 and returns, leaving the overlay fields null;
        // onStartCommand then repeats the check and stops the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {    // if we don't have the overlay permission
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "main_channel");
            builder.setSmallIcon(notificationIcon());
            builder.setWhen(System.currentTimeMillis());
            // Auto-cancel lets a tap dismiss it while opening MainActivity.
            builder.setAutoCancel(true);
            builder.setContentTitle(getResources().getString(R.string.app_name));
            builder.setContentText(getResources().getString(R.string.permission_denied_error));
            builder.setTicker(getResources().getString(R.string.permission_denied_error));
            Intent open_app_intent = new Intent(this, MainActivity.class);
            PendingIntent pen_intent = PendingIntent.getActivity(this, 100, open_app_intent, pendingIntentFlags());
            builder.setContentIntent(pen_intent);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationManager notification_manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notification_manager.notify(50, builder.build());
            return;
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlayView = new TextView(this);
        // TYPE_APPLICATION_OVERLAY is required from API 26, and older releases use TYPE_PHONE; the
        // 1x1 size and the not-focusable, not-touchable flags keep the overlay from taking input.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    1,       // width
                    1,       // height
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    1,       // width
                    1,       // height
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT);

        }

        // Add layout for alert overlay
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Adds the overlay whose params updateOrientation later changes through updateViewLayout.
        windowManager.addView(overlayView, layoutParams);

        // Remove the quick start notification
        try {
            NotificationManager notification_manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The service is now running, so the quick start notification, or an earlier
            // permission error, under id 50 is removed.
            notification_manager.cancel(50);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before the stop broadcast is sent.
        running = false;
        Context context = getApplicationContext();
        Intent intent = new Intent("ACTION_CONTROL_SERVICE_DESTROYED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // windowManager is set only after the permission check passed in onCreate; nulling it
        // makes a second call skip removal.
        if (windowManager != null) {      // Remove floating view
            windowManager.removeView(overlayView);
            windowManager = null;
        }
        // If the user chose to keep the shortcut, the quick start notification is posted as the
        // service ends.
        boolean keep_shortcut = preferences.getBoolean("KEEP_NOTIFICATION_AFTER_STOPPING_SERVICE_BOOLEAN_PREF_KEY", false);
        if(keep_shortcut){
            showQuickStartNotification();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without overlay permission the service stops, and START_NOT_STICKY keeps the system from
        // restarting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        String commands = null;
        try {
            // A sticky restart passes a null intent; the resulting exception is caught and leaves
            // commands null.
            commands = intent.getStringExtra(commandsKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only an exact match on the command value counts; any other or missing command goes on to
        // update the orientation.
        if (commands != null && commands.equals(stopForegroundCommand)) {
            try {
                // Removes the foreground notification but keeps the service and overlay running,
                // still sticky.
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return START_STICKY;
        }

        updateOrientation(intent);
        // START_STICKY lets the system recreate the service with a null intent, which reapplies
        // the saved orientation.
        return START_STICKY;
    }
}
