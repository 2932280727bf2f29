/*
 * Watches the system clipboard while the service runs and turns each copied web link containing
 * "pin" into a notification that opens PMainActivity with the link as the "copiedData" extra.
 * onCreate registers one clipboard listener and keeps it in clipListener; the listener filters the
 * text and picks the notification path by API level. onDestroy unregisters that listener and
 * starts the service again so watching resumes. Bound clients reach the instance through
 * ClipboardServiceBinder.
 */
package comm.pintrdownloder.imgandvideosaver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;


import comm.pintrdownloder.imgandvideosaver.PMainActivity;
import comm.pintrdownloder.imgandvideosaver.R;

public class PClipboardService extends Service {

    /**
     * Application context set in onCreate; the listener, both notification methods and onDestroy
     * read it, so none of them may run before onCreate.
     */
    Context context;
    /**
     * Kept so onDestroy can remove the same listener instance that onCreate registered.
     */
    ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private final IBinder mBinder = new ClipboardServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboardManager.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                CharSequence clipText = clipboardManager.getText();
                // clips without text (e.g. images) are ignored
                if (clipText == null) {
                    return;
                }
                String copiedText = clipText.toString();

                // matches() needs the whole copied text to be one link, so a link with words
                // around it is skipped.
                boolean isURL = Patterns.WEB_URL.matcher(copiedText).matches();

                if(isURL){
                    // Case-sensitive substring test anywhere in the link, not only in its host.
                    if (copiedText.contains("pin")){

                    // Android O and later need a notification channel, so that path creates one
                    // before posting.
                    if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O){
                        showNotificationO("Click to download.", copiedText);
                    }else {
                        showNotification("Click to Download", copiedText);
                    }
                }
            }
        }

        });
    }

    /**
     * Lets a client bound through onBind call the running service's methods directly.
     */
    public class ClipboardServiceBinder extends Binder {
        public PClipboardService getService() {
            return PClipboardService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the restarted service adds its own listener, so this one goes
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        // restart the service so clipboard watching continues
        Intent restartIntent = new Intent(context, PClipboardService.class);
        startService(restartIntent);
    }

    public void showNotificationO(String msg, String copiedData){
        Intent intent = new Intent(context, PMainActivity.class);
        intent.putExtra("copiedData", copiedData);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extra is
        // replaced by the latest copied link.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Creating a channel whose id already exists does not add a second one, so repeated calls
        // for each copy keep a single channel.
        String CHANNEL_ID = "1";             // The id of the channel.
        CharSequence name = "Alert Notification";          // The user-visible name of the channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        mChannel.setDescription("Notify");
        mChannel.setShowBadge(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(mChannel);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("Data Copied!")
                .setContentText(msg)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        Notification n = mBuilder.build();
        // The fixed id 1 replaces the previous notification, so only the newest link is shown.
        notificationManager.notify(1,n);
    }

    public void showNotification(String msg, String copiedData){
        Intent intent = new Intent(context, PMainActivity.class);
        intent.putExtra("copiedData", copiedData);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // No channel id here because this path runs only below Android O, where notification
        // channels do not exist.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context);

        b.setContentTitle("Data Copied!")
                .setContentText(msg)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setLights(Color.GREEN, 500, 500)
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tag "Alert" with id 1, so each new copy replaces the earlier notification from this
        // path.
        notificationManager.notify("Alert" ,1, b.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
