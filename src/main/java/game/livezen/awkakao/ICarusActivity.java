package game.livezen.awkakao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class ICarusActivity extends Activity {
	int mPushBuff = 0; // 푸시로 받은 버프
	String mPushType = null;
	String mPushMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readPushExtras(getIntent());

		try {
			String line = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getLine1Number();
			if (line != null && line.length() > 0) {
				BrataroUtil.gPhoneNumber = line;
			}
		} catch (SecurityException e) { // 권한이 없으면 초기 전화번호 그대로
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				BrataroUtil.initBrataRo(getApplicationContext(), BrataroUtil.gPhoneNumber); // 푸시 등록
			}
		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readPushExtras(intent);
	}

	private void readPushExtras(Intent intent) {
		mPushBuff = intent.getIntExtra("PushBuff", 0);
		mPushType = intent.getStringExtra("type");
		mPushMsg = intent.getStringExtra("msg");
		// A "msg" type shows mPushMsg in the popup (type 30): the game's start (CustomDialog) adds that here.
	}
}
