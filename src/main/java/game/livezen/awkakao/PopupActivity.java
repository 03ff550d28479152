/*
 * Dialog activity that the service opens when the screen is off; its window flags let it show over
 * the lock screen and turn the screen on. Before showing, it fills the shared member id from
 * preferences and the phone from the Wi-Fi MAC when they still hold their placeholders, then
 * starts a background recvReserves call. The dialog shows the title and message with any ";id"
 * suffix removed. It offers to launch ICarusActivity with that id as PushBuff, or to close. Back,
 * menu and search keys are consumed, so only the buttons end it.
 */
package game.livezen.awkakao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

public class PopupActivity extends Activity {

	/**
	 * Cleared in onPostExecute once the fetch is done.
	 */
	AsyncTask<Integer, Void, Void> mNetworkTask;
	private int nPushBuff = 0; // 푸시받은 버프값 수신
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// Picks up the id the service saved after a successful registration, in case this process
		// has not set it.
		if(BrataroUtil.gBrataroMemberId.equalsIgnoreCase("0")){  // 푸시캣 아이디가 0일때
			BrataroUtil.gBrataroMemberId = getSharedPreferences("ICarusGCMID", MODE_PRIVATE).getString("gcmid", "0");
		}

		if(BrataroUtil.gPhoneNumber.equalsIgnoreCase("001")){ // 초기 전화번호
			BrataroUtil.gPhoneNumber = getCurrentMacAddress(); // 맥어드레스로 전화번호 대체
		}

		// Needs the member id and phone set above, since the task reads the static fields.
		NetworkTask();

		String lPushTitle = getIntent().getStringExtra("title");
		String lPushMsg = getIntent().getStringExtra("msg");

		try {
			// Same rule as the notification: "Bonus;3" shows "Bonus" and gives buff 3, and values
			// outside 0 to 10 become 0.
			final String[] str = lPushMsg.split(";");
			if(str.length >= 2){
				lPushMsg = str[0].toString();
				Log.e("PushDebug", str[0].toString() + ", " + str[1].toString());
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

		
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setIcon(R.drawable.icon);
		dlg.setTitle("아스트로윙 for Kakao");
		dlg.setMessage(lPushTitle + "\n" + lPushMsg);

		dlg.setPositiveButton("게임실행", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(PopupActivity.this, ICarusActivity.class);
				// Uses the same PushBuff extra as the notification path, so ICarusActivity gets
				// the buff either way.
				intent.putExtra("PushBuff", nPushBuff);
				startActivity(intent);
				finish();
			}
		});

		dlg.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes these keys, so the dialog cannot be dismissed by them.
				if (keyCode == KeyEvent.KEYCODE_MENU
						|| keyCode == KeyEvent.KEYCODE_SEARCH
						|| keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		dlg.show();
	}

	private void LogMessage(String str){
		Log.e("PushDebug", str);
	}

	private void NetworkTask(){
		mNetworkTask = new AsyncTask<Integer, Void, Void>(){
			@Override
			protected Void doInBackground(Integer... params) {
				// Waits 100 ms before the request.
				SystemClock.sleep(100);
				for(int i=0; i<params.length;i++){
					// Of the four parameters passed in, only index 0 has a case, so recvReserves
					// runs once and its result is discarded.
					switch(i){
					case 0:
						BrataroUtil.recvReserves(BrataroUtil.gBrataroMemberId, BrataroUtil.gPhoneNumber);
						break;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mNetworkTask = null;
			}

			@Override
			protected void onPreExecute() {
			}
		};
        mNetworkTask.execute(0,1,2,3);
	}
	
	public String getCurrentMacAddress(){	// 핸드폰의 맥어드레스 가져와서 전화번호 대체
		boolean bIsWifiOff = false;
		String result = "";
		WifiManager wfManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// Wi-Fi is switched on only to read the MAC, and switched off again afterwards if it had
		// been off.
		if(wfManager.isWifiEnabled() == false){ // 와이파이가 꺼져있을때
			wfManager.setWifiEnabled(true);
			bIsWifiOff = true;
		}
		
		WifiInfo wfInfo = wfManager.getConnectionInfo();
		String macAddress = wfInfo.getMacAddress();
		
		if(bIsWifiOff == true){
			wfManager.setWifiEnabled(false);
		}
		
		// Colons are removed, so "12:34:56:78:9a:bc" becomes "123456789abc". A null MAC gives "".
		if(macAddress != null){
			 String[] str = macAddress.split(":");
			 for(int ii = 0; ii<str.length;ii++){
				 result += str[ii];
			 }
			 LogMessage(result);
			 return result;
		}

		return "";
	} 
}
