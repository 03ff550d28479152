/*
 * Handles GCM callbacks for this app. onMessage does nothing while the stored "noti" flag is true;
 * otherwise it URL-decodes the title and msg extras and treats a msg holding ';' as a buff
 * message. Depending on that, on the screen state and on whether this app's process is running, it
 * shows a custom toast, posts a notification and/or opens PopupActivity. onRegistered picks an
 * os_type from the language resource, registers with the server, reads mResultCode out of the raw
 * reply and, on 0, persists the member id and a registered flag. The notification id lives in
 * SharedPreferences so it carries across service instances: it is read at the start of each
 * message and replaced at the end.
 */
package game.livezen.awkakao;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import brataro.gcm.data.AlarmWakeLock;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	/**
	 * Bound to the looper of the thread that creates the service; Custom_Toast posts its toast
	 * through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Last decoded title and message. They are kept in fields so that Custom_Toast can read the
	 * message.
	 */
	private String lPushTitle = null;
	private String lPushMsg = null;
	/**
	 * Reloaded from preferences for each message, then replaced with a time-based id.
	 */
	private int notiID = 0;
	
	public GCMIntentService() {
		// 인텐트 생성자 
		super(BrataroUtil.GCM_SENDER_ID);
	}

	@Override
	protected void onError(Context context, String errorId) {
		// 에러발생시 
		Log.i(TAG,"Received error: " + errorId);
	}

	@Override
	protected void onMessage(Context aContext, Intent intent) {
		Log.i(TAG,"Received message"); // 메시지 수신
		// Unset defaults to false, so messages are handled until a true value is stored.
		if(LoadNotiSetting() == false){
			notiID = getNotiID(); // 저장된 알림 아이디 (푸시마다 서비스가 새로 생길 수 있음)
			boolean isBuff = false;
			lPushTitle = intent.getStringExtra("title");
			try {
				// Decoding turns %XX escapes and '+' into characters; for example "a+b%21" becomes
				// "a b!".
				lPushTitle = URLDecoder.decode(lPushTitle, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lPushMsg = intent.getStringExtra("msg");
			try {
				lPushMsg = URLDecoder.decode(lPushMsg, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 메시지가 "문자열;버프아이디" 형태인지 확인
			try {
				// "Bonus;3" splits into two parts and counts as buff. "Hello" and "Hello;" give
				// one part each, since split drops trailing empty strings.
				final String[] str = lPushMsg.split(";");
				if(str.length >= 2){
					isBuff = true;
				}else{
					isBuff = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			// A buff message raises nothing here while this app's process counts as running.
			if(isBuff == true){
				 if(AppRunning() == false){
				 	// Screen on gives a toast plus a notification. Screen off opens the popup with
				 	// no notification.
				 	if(pm.isScreenOn() == true){
						Custom_Toast();
						generateNotification(aContext, lPushTitle, lPushMsg, notiID);
				 	}else{
				 		Intent popupIntent = new Intent(aContext, PopupActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						popupIntent.putExtra("result", "0");
						popupIntent.putExtra("title", lPushTitle);
						popupIntent.putExtra("msg", lPushMsg);
						aContext.startActivity(popupIntent);
				 	}
				}
			}else{
				// A non-buff message shows a toast when the screen is on or the app runs, and the
				// popup otherwise. It always gets a notification as well.
				if(pm.isScreenOn() == true){
					Custom_Toast();
				}else{
					if(AppRunning() == true){
						Custom_Toast();
					}else{
						Intent popupIntent = new Intent(aContext, PopupActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						popupIntent.putExtra("result", "0");
						popupIntent.putExtra("title", lPushTitle);
						popupIntent.putExtra("msg", lPushMsg);
						aContext.startActivity(popupIntent);
					}
				}
				generateNotification(aContext, lPushTitle, lPushMsg, notiID);
			}

			// The cast keeps the low 32 bits of the clock, so the next message gets a different id
			// and does not replace this notification.
			notiID = (int) System.currentTimeMillis();
			SaveNotiID();
			Log.e("PushNoti", "ID : " + getNotiID());
		}
	}

	@Override
	protected void onRegistered(Context aContext, String registrationId) {
		Log.i(TAG,"Device registered: regId = " + registrationId);
		String lJsonResult = "";
		// Maps the language resource to os_type: ko to 2, ja to 4, zh to 6, anything else to 8.
		if(getResources().getString(R.string.language).equalsIgnoreCase("ko") == true){
			lJsonResult = BrataroUtil.registerBrataro(registrationId, BrataroUtil.gPhoneNumber, 1, "2"); // 한국어
		}else if(getResources().getString(R.string.language).equalsIgnoreCase("ja") == true){
			lJsonResult = BrataroUtil.registerBrataro(registrationId, BrataroUtil.gPhoneNumber, 1, "4"); // 일본어
		}else if(getResources().getString(R.string.language).equalsIgnoreCase("zh") == true){
			lJsonResult = BrataroUtil.registerBrataro(registrationId, BrataroUtil.gPhoneNumber, 1, "6"); // 중문어
		}else{
			lJsonResult = BrataroUtil.registerBrataro(registrationId, BrataroUtil.gPhoneNumber, 1, "8");
		}
		// 영어

		if((lJsonResult == null) || (lJsonResult.equalsIgnoreCase(""))){
			LogMessage("Register Failed");
		}else{


			LogMessage("===============================================");
			LogMessage("===============================================");
			LogMessage("Result : " + lJsonResult);

			// Reads the raw text instead of using Gson: {"mResultCode":0,"mMemberId":12} splits
			// into {"mResultCode":0 and "mMemberId":12}, and the first piece splits on ':' to give
			// resultCode 0. The two key forms cover the field appearing first or later.
			final String[] parser = lJsonResult.split(","); // ,로 파싱을 함
			int resultCode = -1;

			for(int j = 0; j < parser.length; j++){
				LogMessage(String.valueOf(j) + " : " + parser[j]);
				final String[] p = parser[j].split(":");

				if(p.length == 2){
					if(p[0].equals("{\"mResultCode\"") || p[0].equals("\"mResultCode\"")){
						resultCode = Integer.valueOf(p[1]);
					}
				}
			}

			// Only code 0 persists anything. The member id saved is the one registerBrataro
			// already parsed into gBrataroMemberId.
			if(resultCode == 0){
				SaveGCMMemberID();
				SaveGCMRegister();
			}
		}
	}

	@Override
	protected void onUnregistered(Context aContext, String registrationId) {
		Log.i(TAG,"Device unregistered");
	}

	private void LogMessage(String str){
		Log.e("PushDebug", str);
	}


	/**
	 * Nothing in this document reads the gcm flag back. commit writes synchronously.
	 */
	private void SaveGCMRegister(){
		// 구글 GCM 등록여부 저장
		SharedPreferences prefs = getSharedPreferences("ICarusGCM", MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("gcm", true);
		ed.commit();
	}

	/**
	 * PopupActivity reads this value back whenever its static copy is still "0".
	 */
	private void SaveGCMMemberID(){
		// 구글 GCM 등록아이디 저장
		SharedPreferences prefs = getSharedPreferences("ICarusGCMID", MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("gcmid", BrataroUtil.gBrataroMemberId);
		ed.commit();
	}

	/**
	 * Stores the id that getNotiID returns to the next onMessage, which may run in a new service
	 * instance.
	 */
	public void SaveNotiID(){
		// 알림 아이디 저장.
		SharedPreferences prefs = getSharedPreferences("Icarus", MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("NotiID", notiID);
		ed.commit();
	}

	public int getNotiID(){
		// 알림 아이디 가져오기.
		SharedPreferences prefs = getSharedPreferences("Icarus", MODE_PRIVATE);
		// Defaults to 0 before any message has saved an id.
		return prefs.getInt("NotiID", 0);
	}

	private boolean LoadNotiSetting(){
		// 알림 설정 가져오기.
		SharedPreferences prefs = getSharedPreferences("ICarusNotification", MODE_PRIVATE);
		return prefs.getBoolean("noti", false);
	}

	// 아이카루스게임어플이 실행중인지 확인하는 함수
	public boolean AppRunning(){
		// 런닝중인 어플리케이션을 가져오기.
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// A process named after this package counts as running only at foreground or background
		// importance; other importance levels return false.
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

		for(ActivityManager.RunningAppProcessInfo rapi : list){
			if(rapi.processName.equals(getPackageName()) && rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND // 실행중 (포그라운드)
				|| (rapi.processName.equals(getPackageName()) && rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)){ // Background, 액티비티형태가 아닌 상태로 돌고있는것
				LogMessage("runningProcessName : " + rapi.processName+ ", importance : " + rapi.importance);
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the ";id" suffix from the text and passes the id as PushBuff. "Bonus;3" shows
	 * "Bonus" with buff 3, and "Bonus;42" gives buff 0 because only 0 to 10 is kept. "Bonus;x"
	 * shows "Bonus" with buff 0, since the text is replaced before parsing fails.
	 */
	private static void generateNotification(Context context, String title, String message, int noti) {
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);

		Intent notificationIntent = new Intent(context, ICarusActivity.class);
		int nPushBuff = 0;

		try {
			final String[] str = message.split(";");
			if(str.length >= 2){
				message = str[0].toString();
				nPushBuff = Integer.valueOf(str[1].toString());

				if((nPushBuff < 0) || (nPushBuff > 10)){
					nPushBuff = 0;
				}
			}else{
				nPushBuff = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		//  버프타입
		notificationIntent.putExtra("PushBuff", nPushBuff);
		Log.e("PushDebug", "generateNotification");
		notificationIntent.putExtra("type", "msg"); // 메시지
		notificationIntent.putExtra("msg", message); // 삽입
		// If ICarusActivity is already running, it is brought to the top and given this intent
		// instead of a new copy being started.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Using noti as the request code gives each notification its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes the extras when a code is reused, and notify with the same
		// id replaces the shown notification.
		PendingIntent intent = PendingIntent.getActivity(context, noti,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); // 변동사항 콜백
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 확인하면 사라지게
		notification.tickerText = title;
		// 알림 표시
		notificationManager.notify(noti, notification);
	}

	public void Custom_Toast() {
		final String lToastMsg = lPushMsg; // 다음 푸시가 lPushMsg를 덮어써도 이 메시지를 보인다
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						final Context context = getApplicationContext();
						AlarmWakeLock.wakeLock(context);
						AlarmWakeLock.releaseWakeLock();

						String msg = lToastMsg;
						int nBuffID;

						try {
							final String[] str = lToastMsg.split(";");
							// Only the text before ';' is shown in the toast.
							if(str.length >= 2){
								msg = str[0].toString();
								final String s = str[1].toString();
								nBuffID = Integer.valueOf(s);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// custom_message 레이아웃을 불러오기 위한 inflater
						final LayoutInflater inflater = LayoutInflater.from(context);
						final View localView = inflater.inflate(R.layout.custom_message, null);
						final TextView textView = (TextView) localView.findViewById(R.id.Custom_Message_TextView);
						textView.setText(msg);

						// With DevHeight 1280, glY is 640 and _glY is 384, so the toast sits 384
						// px above centre. With no stored value the offset is 0 and the toast is
						// centred.
						int devHeight = context.getSharedPreferences("Icarus", Context.MODE_PRIVATE).getInt("DevHeight",0);

						final int glY = devHeight / 2;

						final float _glY = (float) (glY * 0.6);

						final Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.CENTER, 0, -(int) _glY);
						toast.setView(localView); // 토스트뷰 설정
						toast.show();
					}
				});
			}
		}).start();
	}
}
