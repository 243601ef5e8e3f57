/*
 * Handles incoming push broadcasts from FCM or the MQTT binder. It copies fields from the JSON
 * payload into the intent's extras, can download an image with Volley, and then, in onMessage,
 * records the message id in the database so repeats are dropped. It then rebroadcasts the extras
 * to the app and shows a notification and a popup according to stored preferences. Both the text
 * and the image notification variant post a grouped notification followed by a fixed-id group
 * summary. On Android O and later, createNotifiChannel first makes sure the stored channel exists
 * and matches the preference-driven badge, sound and vibration settings. The pf field is set at
 * the start of onReceive and read by the later steps, so they rely on onReceive having run first.
 */
package com.drataro.sdk.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drataro.sdk.PMS;
import com.drataro.sdk.PMSConstant;
import com.drataro.sdk.R;
import com.drataro.sdk.api.VolleyRequestQueue;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.PushMsg;
import com.drataro.sdk.db.PMSDBHelper;
import com.drataro.sdk.push.mqtt.MQTTBinder;
import com.drataro.sdk.util.DatabaseUtil;
import com.drataro.sdk.util.DateTimeUtil;
import com.drataro.sdk.util.LogUtil;
import com.drataro.sdk.util.PMSPreferences;
import com.drataro.sdk.util.PMSUtils;
import com.drataro.sdk.view.BitmapLruCache;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    /**
     * Rebuilt from the context on every onReceive call. onMessage, makePendingIntent, the
     * notification builders and createNotifiChannel all read their flags through it.
     */
    private PMSPreferences pf = null;

    /**
     * Thrown only inside isImagePushMessage, so that the catch block turns a pre-Jelly Bean device
     * into a plain "not an image push" answer.
     */
    private static final String WRONG_VERSION = "wrong version";
    /**
     * Every message notification and the summary notification share this group key, so the system
     * bundles them together.
     */
    private static final String PUSH_GROUP_KEY = "com.drataro.sdk.push.group_key";
    /**
     * The summary is always posted under this one id, so each new message replaces the previous
     * summary instead of adding another one.
     */
    private static final int GROUP_NOTIFICATION_ID = 1916659940;

    /**
     * Filled by the image listener in onReceive just before onMessage runs, and read later by
     * showNotificationImage. If the download fails it keeps whatever value it had before, which
     * may be null.
     */
    private Bitmap mPushImage;
    /**
     * Created in onMessage when the screen wake-up flag allows it; the runnable below releases it.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * A Handler built with no Looper argument attaches to the looper of the thread that constructs
     * the receiver; postDelayed uses it to schedule the wake lock release.
     */
    private final Handler handler = new Handler();

    /**
     * Posted 30 seconds after the wake lock is acquired. It releases the lock only if it is still
     * held, so a lock that was never acquired or was already released is left alone.
     */
    private final Runnable runnable = () -> {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    };

    /**
     * Only the FCM receive action and the MQTT message action are handled; any other action falls
     * through and does nothing.
     */
    @Override
    synchronized public void onReceive(final Context context, final Intent intent) {

        pf = new PMSPreferences(context);
        if (intent.getAction().equals("com.google.android.fcm.intent.RECEIVE")
                || intent.getAction().equals(MQTTBinder.ACTION_RECEIVED_MSG)) {

            LogUtil.d("receive fcm message");

            String pushMsg = null;
            String notiImg = null;
            try {
                // An MQTT message carries the same JSON under MQTTBinder.KEY_MSG.
                String payload = intent.hasExtra(MQTTBinder.KEY_MSG)
                        ? intent.getStringExtra(MQTTBinder.KEY_MSG) : intent.getStringExtra("push_data");

                JSONObject pushData = new JSONObject(payload);
                // Only these keys are copied from the push_data JSON into the extras, so
                // PushMsg(bundle) sees them later. If push_data is missing or not valid JSON, the
                // exception is caught and pushMsg and notiImg stay null.
                if (pushData.has("i")) {
                    intent.putExtra("i", pushData.getString("i"));
                }

                if (pushData.has("notiTitle")) {
                    intent.putExtra("notiTitle", pushData.getString("notiTitle"));
                }

                if (pushData.has("t")) {
                    intent.putExtra("t", pushData.getString("t"));
                }
                if (pushData.has("notiMsg")) {
                    pushMsg = pushData.getString("notiMsg");
                    intent.putExtra("notiMsg", pushMsg);
                } else {
                    pushMsg = null;
                }

                if (pushData.has("message")) {
                    intent.putExtra("message", pushData.getString("message"));
                }

                if (pushData.has("sound")) {
                    intent.putExtra("sound", pushData.getString("sound"));
                }
                if (pushData.has("notiImg")) {
                    notiImg = pushData.getString("notiImg");
                    intent.putExtra("notiImg", notiImg);
                }
                if (pushData.has("d")) {
                    intent.putExtra("d", pushData.getString("d"));
                }
                if (pushData.has("ocmp")) {
                    intent.putExtra("ocmp", pushData.getString("ocmp"));
                }
                if (pushData.has("pushTrckId")) {
                    intent.putExtra("pushTrckId", pushData.getString("pushTrckId"));
                }
                if (pushData.has("badgeYn")) {
                    intent.putExtra("badgeYn", pushData.getString("badgeYn"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A push with neither notification text nor an image URL is dropped here, before
            // anything is stored or broadcast. For example, a payload that has only "i" and "t"
            // stops at this point.
            if (TextUtils.isEmpty(pushMsg) && TextUtils.isEmpty(notiImg)) {
                return;
            }

            // Image pushes wait for the bitmap download and call onMessage from the listener, so
            // storing and showing happen asynchronously. Text pushes go straight to onMessage.
            if (isImagePushMessage(intent.getExtras())) {
                RequestQueue queue = VolleyRequestQueue.getInstance(context).getRequestQueue();
                Cache cache = queue.getCache();
                // Clearing the shared queue's cache before each load makes the image URL be
                // requested again rather than served from a cached response.
                cache.clear();
                ImageLoader imageLoader = new ImageLoader(queue, new BitmapLruCache());

                imageLoader.get(intent.getStringExtra("notiImg"), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse
                            (ImageLoader.ImageContainer imageContainer, boolean b) {
                        // Volley's ImageLoader can call onResponse once right away with an empty
                        // container while the request is still in flight, and again when the
                        // bitmap arrives. The null checks skip that first call, so onMessage runs
                        // once, with the bitmap.
                        if (imageContainer == null) {
                            return;
                        }

                        if (imageContainer.getBitmap() == null) {
                            return;
                        }

                        mPushImage = imageContainer.getBitmap();

                        onMessage(context, intent);


                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed download still delivers the message. mPushImage is not updated,
                        // so showNotificationImage falls back on whatever it holds.
                        onMessage(context, intent);
                    }
                });

            } else {
                onMessage(context, intent);
            }

        }
    }

    /**
     * Returns true only on API 16 or later when the bundle carries a non-empty notiImg string. A
     * null bundle throws inside the try and also yields false.
     */
    private boolean isImagePushMessage(Bundle bundle) {

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                throw new Exception(WRONG_VERSION);
            }

            String notiImage = bundle.getString("notiImg", "");

            return !TextUtils.isEmpty(notiImage);

        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Runs the rest of the delivery in order: drop a repeated message id, store the new id,
     * broadcast the extras to the app, then wake the screen, show the notification and show the
     * popup, each gated by its preference flag.
     */
    private synchronized void onMessage(Context context, Intent intent) {
        LogUtil.d("onMessage");
        // notification message received
        Bundle bundle = intent.getExtras();


        PMS pms = PMS.getInstance(context);

        PushMsg msg = new PushMsg(bundle);
        PMSDBHelper dbHelper = PMSDBHelper.getInstance(context);

        // A message whose id is already in the database is treated as a duplicate and ignored, so
        // the same push arriving over both FCM and MQTT is shown once.
        Msg storedMsg = dbHelper.selectMsgWhereMsgId(msg.msgId);
        if (storedMsg != null && storedMsg.msgId.equals(msg.msgId)) {
            LogUtil.d("already exist msg = " + storedMsg);
            return;
        }

        // The stored record starts unread, with the group code "999999" and expire date "0"; only
        // the id and tracking id come from the push.
        storedMsg = new Msg();
        storedMsg.readYn = "N";
        storedMsg.msgGrpCd = "999999";
        storedMsg.expireDate = "0";
        storedMsg.msgId = msg.msgId;
        storedMsg.trackingId = msg.trackingId;

        dbHelper.insertMsg(storedMsg);
        // PushReceiver
        Intent pushIntent = null;
        // An empty preference means no custom receiver. If the class cannot be loaded, pushIntent
        // stays null and the implicit broadcast below is used instead.
        String receiverClass = pf.getString("push_receiver_class");
        if (receiverClass.equals("")) {
            receiverClass = null;
        }
        if (receiverClass != null) {

            try {
                Class<?> receiverClazz = Class.forName(receiverClass);
                pushIntent = new Intent(context, receiverClazz).putExtras(bundle);
                pushIntent.setAction("com.drataro.sdk.push");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The fallback is an implicit broadcast with the same action, limited to this app's
        // package by setPackage, so only receivers inside the app get it.
        if (pushIntent == null) {
            pushIntent = new Intent("com.drataro.sdk.push").putExtras(bundle);
            pushIntent.setPackage(context.getPackageName());
        }

        if (pushIntent != null) {
            context.sendBroadcast(pushIntent);
        }

        // As with the other flags here, "Y" or an unset value means on; any other stored value
        // turns it off.
        String notiFlag = pf.getString(PMSConstant.NOTI_FLAG);
        if ("Y".equals(notiFlag) || TextUtils.isEmpty(notiFlag)) {
            // PowerManager는 new PowerManager(...)와 같이 객체 생성 불가능함.
            // 반드시 context.getSystemService(Context.POWER_SERVICE);로 얻어야함.

            String screenWakeFlag = pf.getString(PMSConstant.SCREEN_WAKE_UP);

            // The screen wake lock is taken only while the screen is off, and the runnable
            // releases it after 30 seconds. When the screen is already on, the lock object is
            // created but never acquired.
            if ("Y".equals(screenWakeFlag) || TextUtils.isEmpty(screenWakeFlag)) {
                LogUtil.d("before wake lock");
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                // WakeLock을 얻어옵니다. 일단 WakeLock 안에서 CPU는 계속 동작하게 됩니다.
                wakeLock = pm.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "myapp:mywakelocktag");

                // 화면이 꺼져 있을 때만 화면을 켠다.
                if (!pm.isInteractive()) {
                    wakeLock.acquire();
                    handler.postDelayed(runnable, 30000); // 30초 후에 해제
                }

                LogUtil.d("after wake lock");
            }

            // A registered listener decides whether the system notification is shown: returning
            // false suppresses it. The popup below is still shown either way, depending only on
            // ALERT_FLAG.
            if (pms.getOnReceivePushListener() != null) {
                if (pms.getOnReceivePushListener().onReceive(context, bundle)) {
                    showNotification(context, bundle);
                }
            } else {
                showNotification(context, bundle);
            }

            String alertFlag = pf.getString(PMSConstant.ALERT_FLAG);
            if ("Y".equals(alertFlag) || TextUtils.isEmpty(alertFlag)) {
                showPopup(context, bundle);
            }
        }
    }

    /**
     * The low 32 bits of System.nanoTime are made positive to give a practically unique id. If the
     * cast yields Integer.MIN_VALUE, Math.abs returns it unchanged, so in that one case the id is
     * negative.
     */
    public int getNewNotificationId() {

        return Math.abs((int) System.nanoTime());
    }

    private synchronized void showNotification(Context context, Bundle bundle) {
        // The bundle reaches the click's PendingIntent and the popup, which cancels this id.
        bundle.putInt(PMSConstant.NOTI_ID, getNewNotificationId());

        // The choice depends only on whether notiImg is set, not on whether the download
        // succeeded. showNotificationImage handles a missing bitmap itself.
        if (isImagePushMessage(bundle)) {
            showNotificationImage(context, bundle);
        } else {
            showTextNotification(context, bundle);
        }
    }

    /**
     * Builds and posts a notification for a push without an image, then posts the group summary.
     */
    private synchronized void showTextNotification(Context context, Bundle bundle) {
        LogUtil.d("showTextNotification");
        final PushMsg msg = new PushMsg(bundle);

        int smallIcon = PMSUtils.getIconResId(context);
        int largeIcon = PMSUtils.getLargeIconResId(context);

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;

        // On O and later the channel is checked first, because createNotifiChannel may replace it
        // and store a new id. notificationChannel is called afterwards so that the builder uses
        // the current id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotifiChannel(context, manager);
            builder = new NotificationCompat.Builder(context, notificationChannel(context));
            // Before O the badge number is the database's unread count; from O on the number is
            // left at 0.
            builder.setNumber(0);

        } else {
            builder = new NotificationCompat.Builder(context, notificationChannel(context));
            builder.setNumber(PMSDBHelper.getInstance(context).selectNewMsgCnt());
        }

        // Tapping the notification fires this broadcast with the push extras, including NOTI_ID.
        PendingIntent contentIntent = makePendingIntent(context, bundle);
        builder.setContentIntent(contentIntent);

        // setLights takes an ARGB color (here 1), then the on time of 1000 ms and the off time of
        // 2000 ms.
        builder.setAutoCancel(true)
                .setContentText(msg.notiMsg)
                .setContentTitle(msg.notiTitle)
                .setTicker(msg.notiMsg)
                .setLights(1, 1000, 2000)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg.notiMsg))
                .setGroup(PUSH_GROUP_KEY);

        LogUtil.d("small icon :" + smallIcon);

        // A resource id of 0 or less means no icon is configured, so the builder default is kept.
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        }
        LogUtil.d("large icon :" + largeIcon);
        if (largeIcon > 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }

        // The sound is set only in normal ringer mode with RING_FLAG "Y" or unset and a non-zero
        // notification volume. The ring stream volume is first set to the notification volume and
        // restored to its earlier value one second later.
        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();

        int old = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        final int ringStream = am.getStreamVolume(AudioManager.STREAM_RING);

        LogUtil.d("noti => " + old);

        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            String ringFlag = pf.getString(PMSConstant.RING_FLAG);
            if ("Y".equals(ringFlag) || TextUtils.isEmpty(ringFlag)) {
                if (old != 0) {
                    try {
                        am.setStreamVolume(AudioManager.STREAM_RING, old, 0);

                        int notiSound = pf.getInt(PMSConstant.NOTI_SOUND);
                        LogUtil.d("notiSound : " + notiSound);
                        Uri uri = null;
                        if (notiSound > 0) {
                            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
                        } else {
                            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        }
                        builder.setSound(uri);

                        // Set the volume back,
                        // you've to use an handler (or a thread or a task) to delay this action
                        final Timer timer = new Timer();
                        // Runs on the Timer's own thread. It cancels the timer after restoring the
                        // volume, so that thread ends after one run.
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Set the volume back, then end the timer's thread
                                am.setStreamVolume(AudioManager.STREAM_RING, ringStream, 0);
                                timer.cancel();
                            }
                        };
                        // Will set the volume back to normal after 1 second
                        timer.schedule(timerTask, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        String vibeFlag = pf.getString(PMSConstant.VIBE_FLAG);
        // DEFAULT_VIBRATE adds the system's default vibration; it replaces any other defaults set
        // on this builder.
        if ("Y".equals(vibeFlag) || TextUtils.isEmpty(vibeFlag)) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }


        /*
         * notification 알림 날리기.
         */
        manager.notify(bundle.getInt(PMSConstant.NOTI_ID), builder.build());

        // The summary is posted after every message notification, so the group always has a
        // summary child.
        Notification summaryNotification = makeSummaryNotification(context);
        manager.notify(GROUP_NOTIFICATION_ID, summaryNotification);
    }

    /**
     * Same flow as showTextNotification, with message text passed through addNewLine and the
     * downloaded bitmap used either in a custom big-image layout or as the large icon.
     */
    private synchronized void showNotificationImage(Context context, Bundle bundle) {
        LogUtil.d("showNotificationImage");
        final PushMsg msg = new PushMsg(bundle);

        int smallIcon = PMSUtils.getIconResId(context);
        int largeIcon = PMSUtils.getLargeIconResId(context);

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotifiChannel(context, manager);
            builder = new NotificationCompat.Builder(context, notificationChannel(context));
            builder.setNumber(0);

        } else {
            builder = new NotificationCompat.Builder(context, notificationChannel(context));
            builder.setNumber(PMSDBHelper.getInstance(context).selectNewMsgCnt());
        }

        PendingIntent contentIntent = makePendingIntent(context, bundle);
        builder.setContentIntent(contentIntent);

        builder.setAutoCancel(true)
                .setContentText(addNewLine(msg.notiMsg))
                .setContentTitle(msg.notiTitle)
                .setTicker(msg.notiMsg)
                .setLights(Color.GREEN, 1000, 2000)
                .setGroup(PUSH_GROUP_KEY)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(addNewLine(msg.notiMsg)));

        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        }

        if (largeIcon > 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));

        }

        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();

        int old = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        final int ringStream = am.getStreamVolume(AudioManager.STREAM_RING);

        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            String ringFlag = pf.getString(PMSConstant.RING_FLAG);
            if ("Y".equals(ringFlag) || TextUtils.isEmpty(ringFlag)) {
                if (old != 0) {
                    try {
                        am.setStreamVolume(AudioManager.STREAM_RING, old, 0);

                        int notiSound = pf.getInt(PMSConstant.NOTI_SOUND);
                        Uri uri = null;
                        if (notiSound > 0) {
                            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
                        } else {
                            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        }
                        builder.setSound(uri);

                        // Set the volume back,
                        // you've to use an handler (or a thread or a task) to delay this action
                        final Timer timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Set the volume back, then end the timer's thread
                                am.setStreamVolume(AudioManager.STREAM_RING, ringStream, 0);
                                timer.cancel();
                            }
                        };
                        // Will set the volume back to normal after 1 second
                        timer.schedule(timerTask, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        String vibeFlag = pf.getString(PMSConstant.VIBE_FLAG);
        if ("Y".equals(vibeFlag) || TextUtils.isEmpty(vibeFlag)) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        // With no bitmap, the notification is posted as built so far, which looks like the text
        // variant apart from the green light and the added newlines.
        if (mPushImage == null) {
            LogUtil.e("mPushImage is null");
        } else {
            // The custom layout is filled with the small icon, app name, title, body, downloaded
            // image and the current time formatted as "aa h:mm".
            if (msg.showBigImage) { // BigImage
                RemoteViews bigImageNotificationView = new RemoteViews(context.getPackageName(),
                        R.layout.big_image_notification_view);
                bigImageNotificationView.setImageViewResource(R.id.notificationAppIconView, smallIcon);
                bigImageNotificationView.setTextViewText(R.id.notificationAppNameView, PMSUtils.getAppName(context));
                bigImageNotificationView.setTextViewText(R.id.notificationTitleView, msg.notiTitle);
                bigImageNotificationView.setTextViewText(R.id.notificationBodyView, addNewLine(msg.notiMsg));
                bigImageNotificationView.setImageViewBitmap(R.id.notificationBigImageView, mPushImage);
                bigImageNotificationView.setTextViewText(R.id.notificationTimeView, DateTimeUtil.convertDate(Calendar.getInstance(), "aa h:mm"));
                // 시스템 알림의 시작 여백에 맞춰 왼쪽 패딩을 준다.
                try {
                    // getIdentifier returns 0 when the platform has no such dimen, and then no
                    // padding is applied. Any exception is ignored, leaving the layout as
                    // inflated.
                    int resId = context.getResources().getIdentifier(
                            "notification_content_margin_start",
                            "dimen", "android");
                    if (resId != 0) {
                        int margin = context.getResources().getDimensionPixelSize(resId);
                        bigImageNotificationView.setViewPadding(R.id.notificationContainer, margin, 0, 0, 0);
                    }
                } catch (Exception ignored) {

                }
                // setContent and setCustomContentView both receive the same RemoteViews, so the
                // collapsed view shows the custom layout.
                builder.setContent(bigImageNotificationView);
                builder.setCustomContentView(bigImageNotificationView);
            } else { // Default
                // Without showBigImage, the downloaded bitmap replaces the app's large icon set
                // earlier.
                builder.setContentText(addNewLine(msg.notiMsg));
                builder.setLargeIcon(mPushImage);
            }
        }

        manager.notify(bundle.getInt(PMSConstant.NOTI_ID), builder.build());

        Notification summaryNotification = makeSummaryNotification(context);
        manager.notify(GROUP_NOTIFICATION_ID, summaryNotification);
    }

    /**
     * Every "\n\n" pair is removed and three newlines are appended. "a\n\nb" becomes "ab\n\n\n",
     * and "a\n\n\nb" becomes "a\nb\n\n\n". A push without text stays without text (null).
     */
    private String addNewLine(String notiMessage) {
        return notiMessage == null ? null : notiMessage.replaceAll("\n\n", "") + "\n\n\n";
    }

    /**
     * The channel id is read from the SDK database, with "0" used when nothing is stored;
     * createNotifiChannel may later replace the stored value.
     */
    private String notificationChannel(Context context) {
        String channelId = DatabaseUtil.getDBData(context, "noti_channel_id");
        return TextUtils.isEmpty(channelId) ? "0" : channelId;
    }

    /**
     * Builds an empty notification that only marks itself as the group summary. setOnlyAlertOnce
     * keeps repeated posts under the fixed id from alerting again.
     */
    private Notification makeSummaryNotification(Context context
    ) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannel(context));

        int smallIcon = PMSUtils.getIconResId(context);
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        }

        builder.setAutoCancel(true)
                .setGroupSummary(true)
                .setOnlyAlertOnce(true)
                .setGroup(PUSH_GROUP_KEY);

        return builder.build();

    }

    /**
     * Builds the tap action. The first choice is an explicit broadcast to NOTI_RECEIVER_CLASS,
     * with NOTI_RECEIVER as its action when that is set. Otherwise it is an implicit broadcast to
     * NOTI_RECEIVER or "com.drataro.sdk.notification", limited to this package.
     */
    private PendingIntent makePendingIntent(Context context, Bundle bundle) {
        // notification click시에 사용될 pendingIntent
        Intent notiIntent = null;
        String receiverClass = pf.getString(PMSConstant.NOTI_RECEIVER_CLASS);
        String notiReceiver = pf.getString(PMSConstant.NOTI_RECEIVER);

        // If the class cannot be loaded, notiIntent stays null and the implicit intent below is used.
        if (!TextUtils.isEmpty(receiverClass)) {
            try {
                Class<?> receiverClazz = Class.forName(receiverClass);
                notiIntent = new Intent(context, receiverClazz).putExtras(bundle);
                if (!TextUtils.isEmpty(notiReceiver)) {
                    notiIntent.setAction(notiReceiver);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (notiIntent == null) {
            String receiver = notiReceiver;
            if (TextUtils.isEmpty(notiReceiver)) {
                receiver = "com.drataro.sdk.notification";
            }
            notiIntent = new Intent(receiver).putExtras(bundle);
            notiIntent.setPackage(context.getPackageName());
        }

        if (notiIntent == null) {
            return null;
        }

        // The notification's id is the request code, so each notification keeps its own extras.
        return PendingIntent.getBroadcast(context, bundle.getInt(PMSConstant.NOTI_ID), notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shows a short toast when getNotiOrPopup is true and the message type is "T". Otherwise it
     * starts the configured popup activity, falling back to PushPopupActivity when the class name
     * is unset or cannot be loaded. Any exception is caught and only printed.
     */
    private synchronized void showPopup(Context context, Bundle bundle) {
        try {
            PushMsg push = new PushMsg(bundle);

            if (PMSUtils.getNotiOrPopup(context) && push.msgType.equals("T")) {
                Toast.makeText(context, push.notiMsg, Toast.LENGTH_SHORT).show();
            } else {
                String popupClass = pf.getString(PMSConstant.POPUP_ACTIVITY);

                if (TextUtils.isEmpty(popupClass)) {
                    popupClass = "com.drataro.sdk.push.PushPopupActivity";
                }

                Class<?> refPopupActivity;

                try {
                    refPopupActivity = Class.forName(popupClass);
                } catch (ClassNotFoundException e) {
                    refPopupActivity = PushPopupActivity.class;
                }

                Intent intent = new Intent(context, refPopupActivity);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's
                // non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtras(bundle);

                // The popup activity is started only when isOtherApp returns true; otherwise
                // nothing is shown for this branch.
                if (isOtherApp(context)) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false while the keyguard is locked. Otherwise it finds the top foreground package
     * and returns true only when it equals this app's package name.
     */
    private boolean isOtherApp(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        boolean isKeyguardUnlocked;

        // From API 28 the lock state comes from isKeyguardLocked; before that,
        // inKeyguardRestrictedInputMode is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isKeyguardUnlocked = !km.isKeyguardLocked();
        } else {
            isKeyguardUnlocked = !km.inKeyguardRestrictedInputMode();
        }

        if (!isKeyguardUnlocked) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String topPackageName;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 아래 코드에서 Foreground process는 2이다.
            // ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND 확인해 본 결과 이 값은 Importance = 100이다.

            Field processStateField = null;

            try {
                // processState is read by reflection because RunningAppProcessInfo does not expose
                // it as a public field.
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo foregroundProcess = null;

            // The first process with foreground importance and processState 2 is taken as the top
            // one.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer procState = null;
                    try {
                        procState = processStateField.getInt(process);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    if ((procState != null) && (procState == 2)) {
                        foregroundProcess = process;
                        break;
                    }
                }
            }

            topPackageName = foregroundProcess.processName;
        } else {
            // Before Lollipop, the first entry of getRunningTasks is the task in front, and its
            // top activity's package is used.
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(10);
            ComponentName componentNameTop = taskInfos.get(0).topActivity;
            topPackageName = componentNameTop.getPackageName();
        }

        // The process name equals the package name for an app's default process, which is what
        // this comparison relies on.
        return topPackageName.equals(context.getPackageName());
    }

    /**
     * Ensures that the stored channel exists and matches the current badge meta-data, RING_FLAG,
     * VIBE_FLAG, notification volume and NOTI_SOUND. Channel settings cannot be changed once
     * created, so a mismatch deletes the channel, creates one under the next numeric id and stores
     * that id for notificationChannel.
     */
    private void createNotifiChannel(Context context, NotificationManager notificationManager) {

        String channelId = notificationChannel(context);

        int importance = NotificationManager.IMPORTANCE_HIGH;


        NotificationChannel notiChannel = notificationManager.getNotificationChannel(channelId);
        boolean showBadge = false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The badge is enabled only when the manifest meta-data PMS_NOTI_O_BADGE is exactly
            // "Y". Any other value, no meta-data at all, or a failed package lookup, leaves it off.
            String showBadgeMetaData = ai.metaData == null ? null : (String) ai.metaData.get("PMS_NOTI_O_BADGE");
            if ("Y".equals(showBadgeMetaData)) {
                showBadge = true;
            } else {
                showBadge = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }

        boolean playSound = false;
        String ringFlag = pf.getString(PMSConstant.RING_FLAG);
        // Unlike the ring check in the notification builders, an unset RING_FLAG counts as off
        // here; only an exact "Y" enables channel sound.
        if ("Y".equals(ringFlag)) {
            playSound = true;
        } else {
            playSound = false;
        }

        boolean isEnableVibe = false;
        String vibeFlag = pf.getString(PMSConstant.VIBE_FLAG);
        if ("Y".equals(vibeFlag)) {
            isEnableVibe = true;
        } else {
            isEnableVibe = false;
        }

        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();


        // A notification stream volume of 0 marks the device as muted, so the channel is created
        // or recreated without sound.
        boolean isMute = false;
        int oldNoti = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int oldRng = am.getStreamVolume(AudioManager.STREAM_RING);
        if (oldNoti == 0) {
            isMute = true;
        }

        // Reads the badge meta-data a second time only to log the app-side settings next to the
        // volume.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String showBadgeMetaData = ai.metaData == null ? null : (String) ai.metaData.get("PMS_NOTI_O_BADGE");


            LogUtil.d("AppSetting" +
                    " isShowBadge " + showBadgeMetaData +
                    " isPlaySound " + pf.getString(PMSConstant.RING_FLAG) +
                    " isEnableVibe " + pf.getString(PMSConstant.VIBE_FLAG) +
                    "isAlarmVolume + " + oldNoti);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }

        // A missing channel is created from the values above. Because the comparison below checks
        // this same in-memory object, a freshly created channel matches and is not replaced right
        // away.
        if (notiChannel == null){
            LogUtil.d("notification initialized");
            notiChannel = new NotificationChannel(channelId, PMSUtils.getAppName(context), importance);
            notiChannel.setShowBadge(showBadge);
            notiChannel.enableVibration(isEnableVibe);
            notiChannel.setLightColor(1);
            notiChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notiChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            if (isEnableVibe) {
                notiChannel.setVibrationPattern(new long[]{1000, 1000});
            }

            Uri notiSoundUri = null;

            if (playSound && !isMute) {

                try {
                    int notiSound = pf.getInt(PMSConstant.NOTI_SOUND);

                    if (notiSound > 0) {
                        notiSoundUri =  Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
                        LogUtil.d("notiSound " + notiSound + " uri " + notiSoundUri.toString());

                    } else {
                        // Throwing sends a non-positive NOTI_SOUND into the catch, which selects
                        // the default notification sound. A failing getInt ends up there too.
                        throw new Exception("default ringtone is set");
                    }


                } catch (Exception e) {
                    notiSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    LogUtil.e(e.getMessage());
                }
                notiChannel.setSound(notiSoundUri,
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                .build()
                );
                LogUtil.d("setChannelSound ring with initialize notichannel");

            } else {

                notiChannel.setSound(null, null);
                LogUtil.d("setChannelSound muted with initialize notichannel");
            }

            notificationManager.createNotificationChannel(notiChannel);
        }

        LogUtil.d("notification is exist");
        boolean isNotiChannelBadge = notiChannel.canShowBadge();
        boolean isNotiChannelSound = false;
        if (notiChannel.getSound() != null) {
            isNotiChannelSound = true;
        }
        boolean isNotiChannelVibe = notiChannel.shouldVibrate();

        boolean isPlaySoundChanged = false;

        // A channel with sound is compared by URI string against the sound the preferences now ask
        // for. For example, a channel created with the default sound is marked changed once
        // NOTI_SOUND is set to a resource id.
        if (isNotiChannelSound) {

            int notiSound = pf.getInt(PMSConstant.NOTI_SOUND);

            Uri notiSoundUri = null;
            if (notiSound > 0) {
                notiSoundUri =  Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);

            } else {
                notiSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            }

            LogUtil.d("channel : "+ notiChannel.getSound().toString() + " set : " + notiSoundUri.toString());

            if (!notiChannel.getSound().toString().equals(notiSoundUri.toString())) {
                isPlaySoundChanged = true;
            }
        }

        LogUtil.d("ChannelSetting" +
                " isShowBadge " + ((isNotiChannelBadge)?"Y":"N") +
                " isPlaySound " + ((isNotiChannelSound)?"Y":"N") +
                " isEnableVibe " + ((isNotiChannelVibe)?"Y":"N") +
                " isPlaySoundChanged " + ((isPlaySoundChanged)?"Y":"N")
        );

        // 채널 설정은 변경할 수 없으므로, 설정이 다르면 채널을 지우고 새 ID로 다시 만든다.
        if( (showBadge != isNotiChannelBadge) || ( (playSound && !isMute) != isNotiChannelSound)
                || (isEnableVibe != isNotiChannelVibe) || isPlaySoundChanged){
            LogUtil.d("notification setting is not matched");

            notificationManager.deleteNotificationChannel(channelId);

            // The new id is the old one plus one: "0" gives "1" and "3" gives "4"; a non-numeric
            // id such as "abc" parses as 0 and gives "1".
            int currentChannel = 0;
            // If parsing fails, currentChannel stays 0.
            try {
                currentChannel = Integer.parseInt(channelId);
            } catch (Exception e) {
                LogUtil.d("currentChannel parsing " + e.getMessage());
            }

            String newChannelId = currentChannel+1+"";
            LogUtil.d("newchannelString : "+newChannelId);

            NotificationChannel newNoticeChannel = new NotificationChannel(newChannelId, PMSUtils.getAppName(context), importance);
            newNoticeChannel.setShowBadge(showBadge);
            newNoticeChannel.enableVibration(isEnableVibe);
            newNoticeChannel.setLightColor(1);
            newNoticeChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            newNoticeChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            if (isEnableVibe) {
                newNoticeChannel.setVibrationPattern(new long[]{1000, 1000});
            }

            Uri notiSoundUri = null;

            if (playSound && !isMute) {

                try {
                    int notiSound = pf.getInt(PMSConstant.NOTI_SOUND);

                    if (notiSound > 0) {
                        notiSoundUri =  Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
                        LogUtil.d("notiSound " + notiSound + " uri " + notiSoundUri.toString());

                    } else {
                        throw new Exception("default ringtone is set");
                    }


                } catch (Exception e) {
                    notiSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    LogUtil.e(e.getMessage());
                }
                newNoticeChannel.setSound(notiSoundUri,
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                .build()
                );
                LogUtil.d("setChannelSound ring with initialize notichannel");

            } else {

                newNoticeChannel.setSound(null, null);
                LogUtil.d("setChannelSound muted with initialize notichannel");
            }

            notificationManager.createNotificationChannel(newNoticeChannel);
            // Storing the new id makes notificationChannel return it from now on, so the caller's
            // builder, created after this method returns, posts to the new channel.
            DatabaseUtil.setDBData(context, "noti_channel_id", newChannelId);
        }
    }
}
