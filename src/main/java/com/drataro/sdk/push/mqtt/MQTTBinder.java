/*
 * Keeps one MQTT push connection per process. A service or receiver calls newInstance, then
 * withInfo to set the client id, topic and broker address, then start on the returned ConnectInfo.
 * ConnectInfo builds the Paho async client and its options, subscribes to the topic once
 * connected, and rebroadcasts each arriving payload to PushReceiver. After a failed connect it
 * pauses 2 s and may retry once; a second failure closes the connection and runs the caller's
 * onFinish. The child, clientId, topic and close id are static, so each withInfo call changes what
 * the single ConnectInfo uses next.
 */
package com.drataro.sdk.push.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drataro.sdk.push.PushReceiver;
import com.drataro.sdk.util.DatabaseUtil;
import com.drataro.sdk.util.PMSPreferences;
import com.drataro.sdk.util.PMSUtils;

import java.io.ByteArrayInputStream;
import java.security.NoSuchAlgorithmException;

import javax.net.SocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MQTTBinder {

	private static final String DB_SSL_SIGN_KEY = "ssl_sign_key";
	private static final String DB_SSL_SIGN_PASS = "ssl_sign_pass";
	private static final String MQTT_PROTOCOL_SSL = "ssl";
	/**
	 * Number of retries allowed after a failed connect. With 1, the second failure in a row closes
	 * the connection instead of retrying.
	 */
	private static final int MQTT_RETRY_CNT = 1;


	private static MQTTBinder instance = null;
	public  Context ctx;
	private static ConnectInfo child = null;
	private String url;
	private static String topic;
	private static String clientId;
	/**
	 * Message id for the delayed close. withInfo advances it, so a close queued under an older id
	 * no longer matches in handleMessage and is ignored.
	 */
	private static int handlerCloseId;
	private static final String KEY_HANDLER_CLOSE_ID = "KEY_HANDLER_CLOSE_ID";
	private PMSPreferences pref;




	private MQTTBinder(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * The first context passed is kept. Later calls return the existing instance and ignore their
	 * argument.
	 */
	public static MQTTBinder newInstance(Context ctx) {
		if (instance == null) {
			instance = new MQTTBinder(ctx);
		}
		return instance;
	}

	/**
	 * Throws if newInstance has not run yet in this process.
	 */
	public static MQTTBinder getInstance() {
		if(instance == null){
			throw new RuntimeException();
		}
		return instance;
	}

	public ConnectInfo getChild(){
		return child;
	}

	public ConnectInfo withInfo(String spKey, String protocol, String serverUrl, int serverPort) {
		this.url = protocol + "://" + serverUrl + ":" + serverPort;
		clientId = spKey;
		topic = PMSUtils.getApplicationKey(ctx);
		pref = new PMSPreferences(ctx);

		if (child == null) {
			child = new ConnectInfo(ctx, protocol, url);
			child.addOption();
			child.prepareClient(url);

		} else {//on received
			// On a later call the existing client is reused with its first server address. If
			// connected, it is disconnected and then started again.
			child.beforeStopAfterRun();
		}
		// Advances the stored close id. The default of 1000 gives 1001 on first use, and a stored
		// 1000000 gives 1000001, which wraps back to 1000.
		handlerCloseId = (pref.getInt(KEY_HANDLER_CLOSE_ID, 1000)+1);
		if(handlerCloseId > 1000000){	handlerCloseId = 1000; }
		pref.setInt(KEY_HANDLER_CLOSE_ID, handlerCloseId);

		return child;
	}

	public interface IMQTTServiceCallback {
		void onConnect(ConnectInfo child);
		void onFinish();
	}

	public final static String KEY_MSG = "org.mosquitto.android.mqtt.MSG";
	public final static String ACTION_RECEIVED_MSG = "org.mosquitto.android.mqtt.MSGRECVD";


	/**
	 * Owns the Paho client, its options and the caller's callback. Only one instance exists, held
	 * in child.
	 */
	public static class ConnectInfo {


		private Context context;
		private MqttAsyncClient client;
		private IMQTTServiceCallback callback;
		private MqttConnectOptions option;

		public String protocol;
		/**
		 * Connect failures since the last success. It is reset on success and when the retries run
		 * out.
		 */
		public int currentCnt;



		private ConnectInfo(Context context, String protocol, String serverUrl) {
			this.context = context;
			this.protocol = protocol;
			this.url = serverUrl;
		}

		/**
		 * Reads the static clientId at call time. MemoryPersistence keeps in-flight state in
		 * memory only.
		 */
		private void prepareClient(final String serverUrl) {

			try {
				client = new MqttAsyncClient(serverUrl, clientId, new MemoryPersistence());
			} catch (MqttException e) {
			}
		}

		/**
		 * The username is the client id and the password is the application key that withInfo
		 * stores in topic, so withInfo must run first.
		 */
		private void addOption() {
			option = new MqttConnectOptions();
			if (MQTT_PROTOCOL_SSL.equals(protocol)) {
				SocketFactory newFactory;
				try {
					// For ssl, the socket factory is built from a key and pass read from the local
					// database.
					String key = DatabaseUtil.getDBData(context, DB_SSL_SIGN_KEY);
					String pass = DatabaseUtil.getDBData(context, DB_SSL_SIGN_PASS);
					newFactory = SelfSignedSocketFactory.getSSLSocketFactory(new ByteArrayInputStream(key.getBytes()), pass);
					option.setSocketFactory(newFactory);
				} catch (NoSuchAlgorithmException e) {
				} catch (Exception e) {
					return;
				}
			}
			option.setCleanSession(true);//don't save any data
			option.setConnectionTimeout(30);//default value
			option.setUserName(clientId);
			option.setPassword(topic.toCharArray());
		}

		/**
		 * Rebuilds the options and client when an earlier close or retry has set client to null.
		 * The connect is asynchronous and reports to actionCallback.
		 */
		private synchronized final void start() {
			try {
				if (client == null) {
					addOption();
					prepareClient(url);
				}
				client.setCallback(mqttCallback);
				client.connect(option, clientId, actionCallback);
			} catch (MqttException e) {
			}
		}

		public final synchronized void start(IMQTTServiceCallback callback) {
			// Replaces any earlier callback. This is the one that onConnect and onFinish later
			// reach.
			this.callback = callback;
			start();
		}

		private String url;
		private IMqttActionListener actionCallback = new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
				try {
					currentCnt = 0;
					// Subscribes with QoS 1 before telling the caller. The shown callers then
					// schedule the delayed close.
					client.subscribe(topic, 1);
					if (callback != null) {
						callback.onConnect(child);
					}

				} catch (MqttException e) {
				}
			}

			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				try {
					// Sleeps 2 s on the client's callback thread before acting.
					Thread.sleep(2000);
				} catch (Exception e) {

				}

				// With MQTT_RETRY_CNT at 1: on the first failure currentCnt is 0, so it becomes 1
				// and a retry runs. On the second failure 1 is not below 1, so the count resets
				// and close runs onFinish.
				if (MQTT_RETRY_CNT > currentCnt) {
					currentCnt++;
					try {
						retryConnect();
					} catch (Exception e) {
					}
				} else {//retry count over
					try {
						currentCnt = 0;
						close();
					} catch (Exception e) {
					}
				}
			}
		};



		public void closeToAfterMillisecond(long closeTime){
			// Queues a close after closeTime ms, tagged with the current handlerCloseId.
			closeMQTTHandler.sendEmptyMessageDelayed(handlerCloseId, closeTime);
		}

		public void cancelListener(){
			// Removes only messages queued under the current id.
			closeMQTTHandler.removeMessages(handlerCloseId);
		}

		private MqttCallback mqttCallback = new MqttCallback() {
			@Override
			public void messageArrived(String topicName, MqttMessage message) throws Exception {
				if (message == null) return;
				if (message.getPayload() == null) return;

				// Decodes the payload with the platform default charset. The result is sent as an
				// explicit broadcast to PushReceiver.
				String data = new String(message.getPayload());

				Intent intent = new Intent(context, PushReceiver.class);
				intent.setAction(ACTION_RECEIVED_MSG);
				intent.putExtra(KEY_MSG, data);
				context.sendBroadcast(intent);// 가라로 꽂아줌
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token) {
			}

			@Override
			public void connectionLost(Throwable cause) {
			}
		};
		/**
		 * The no-argument Handler constructor binds this handler to the looper of the thread that
		 * built this ConnectInfo.
		 */
		private Handler closeMQTTHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if( msg.what == handlerCloseId){
					removeMessages(handlerCloseId);
					close();
				}
			}
		};


		private synchronized void retryConnect() {
			// Reads the server URI first, because the client is torn down and set to null below.
			String currentUrl = this.client.getCurrentServerURI();
			try {
				this.client.disconnectForcibly(0, 0);
				this.client.close(true);
				this.client = null;
			} catch (Exception e) {
			}
			if (TextUtils.isEmpty(currentUrl)) return;

			// Both flags must be "Y" to reconnect. Otherwise client stays null until a later start
			// rebuilds it, and onFinish is not called.
			if (PMSUtils.getPrivateFlag(context).equals("Y")) {//check logout state
				if (PMSUtils.getMQTTFlag(context).equals("Y")) {//check receive state
					prepareClient(currentUrl);
					start();
				}
			}
		}

		private void close() {
			// Disconnects only a client that is connected. A set callback's onFinish runs in
			// either case, and in the service that stops it.
			if (this.client != null && this.client.isConnected()) {
				try {
					// Paho waits without end for a disconnect timeout of 0, which would hold this
					// (main) thread; the DISCONNECT is sent at once, so 100 ms is enough.
					this.client.disconnectForcibly(0, 100);
					this.client.close(true);
					this.client = null;
				} catch (Exception e) {
				}
			}

			if (this.callback != null) {
				this.callback.onFinish();
			}

		}

		/**
		 * 연결되어 있으면 disconnect 후, 성공 시 다시 start 함
		 */
		private void beforeStopAfterRun() {
			// Nothing happens when the client is not connected, or when the disconnect fails.
			if (this.client != null && this.client.isConnected()) {
				try {
					this.client.disconnect(0, null, new IMqttActionListener() {
						@Override
						public void onSuccess(IMqttToken token) {
							start();

						}

						@Override
						public void onFailure(IMqttToken token, Throwable exception) {

						}
					});
				} catch (Exception e) {
				}
			}

		}
	}

}
