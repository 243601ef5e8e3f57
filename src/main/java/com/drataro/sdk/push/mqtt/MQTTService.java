/*
 * Started service that opens the push connection. Each start command parses the stored broker URL
 * and may hold a screen wake lock for 30 s. If a user id is stored, it configures MQTTBinder and
 * starts its ConnectInfo. Once connected, the connection is set to close after one minute, and the
 * close runs onFinish, which stops this service. Without a user id the service stops at once.
 */
package com.drataro.sdk.push.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.drataro.sdk.PMSConstant;
import com.drataro.sdk.util.PMSUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class MQTTService extends Service implements PMSConstant {

	public static final String INTENT_ACTION = "intentAction";

	/**
	 * Parsed in onCreate, and parsed again in onStartCommand if that parse failed.
	 */
	private URI serverUri;
	/**
	 * The last start intent, kept so that onFinish can stop the service.
	 */
	private Intent serviceIntent;
	private PowerManager.WakeLock wakeLock;
	private final int WAKEUP_HANDLER_ID = 34590;
	private final long WAKEUP_INTERVAL = 30 * 1000;


	@Override
	public void onCreate() {
		super.onCreate();
		try {
			serverUri = new URI(PMSUtils.getMQTTServerUrl(getApplicationContext()));
		} catch (URISyntaxException e) {
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		try {
			if (serverUri ==null){
				serverUri = new URI(PMSUtils.getMQTTServerUrl(getApplicationContext()));
			}
			String protocol = serverUri.getScheme();
			String url = serverUri.getHost();
			// getPort returns -1 when the URL has no port.
			int portNum = serverUri.getPort();

			// A null intent skips the wake lock but still connects.
			if (intent != null) {
				this.serviceIntent = intent;
				String action = intent.getStringExtra(MQTTService.INTENT_ACTION);
				if ("MQTT.START".equals(action)
						|| "MQTT.FORCE_START".equals(action)) {
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
					// Wakes the screen only for START or FORCE_START and only while it is off. The
					// lock is released 30 s later by wakeUpHandler. A lock that an earlier start still
					// holds is released first, so none is left held.
					if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
					wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:mywakelocktag");
					if (!pm.isScreenOn()) {
						wakeLock.acquire();
						// Schedules the release WAKEUP_INTERVAL (30 s) later.
						wakeUpHandler.sendEmptyMessageDelayed(WAKEUP_HANDLER_ID, WAKEUP_INTERVAL);
					}

				}
			}

			String spKey = PMSUtils.getAppUserId(getApplicationContext());
			if (!TextUtils.isEmpty(spKey)){
				MQTTBinder.newInstance(getApplicationContext()).withInfo(spKey, protocol, url, portNum).start(new MQTTBinder.IMQTTServiceCallback() {
					@Override
					public void onConnect(MQTTBinder.ConnectInfo child) {
						child.closeToAfterMillisecond(MQTTScheduler.DEFAULT_KEEP_ALIVE_TIME);
					}
					@Override
					public void onFinish() {
						try{
							stopService(serviceIntent);
						}catch (Exception e){}
					}
				});
			} else{
				stopService(serviceIntent);
			}

		} catch (Exception e){}
		// The system does not restart the service after it is killed. Restarts come through
		// RestartReceiver.
		return START_NOT_STICKY;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// getInstance throws if no binder exists yet, and the catch absorbs that. Only the pending
		// close is removed here.
		try {
			// 예약된 close 메시지 취소
			if (MQTTBinder.getInstance().getChild()!= null) {
				MQTTBinder.getInstance().getChild().cancelListener();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	private Handler wakeUpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Releases the lock in a posted task and drops any other queued wake messages.
			if (msg.what == WAKEUP_HANDLER_ID) {
				post(new Runnable() {
					public void run() {
						if (wakeLock != null && wakeLock.isHeld())
							wakeLock.release();
					}
				});
				removeMessages(WAKEUP_HANDLER_ID);
			}
		}
	};


}
