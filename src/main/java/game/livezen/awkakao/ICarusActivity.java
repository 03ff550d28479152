package game.livezen.awkakao;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import game.livezen.awkakao.etc.DataManager;
import game.livezen.awkakao.etc.DataManagerStructure.FriendInfo;
import game.livezen.awkakao.etc.DataManagerStructure.GiftBoxInfo;
import game.livezen.awkakao.etc.Define;
import game.livezen.awkakao.etc.SocketManager;

/**
 * The game's start: the native engine's listener. Each up-call from Native goes to DataManager,
 * SocketManager, CustomDialog or Android's MediaPlayer / SoundPool.
 */
public class ICarusActivity extends Activity implements Native.EventListener, Define {
	static final String TAG = "ICarusActivity";

	/**
	 * Sound signals index the raw list in name order (the first R.java numbered it so):
	 * 0 bgm_openning, 1-9 bgm_stage1-9, 10 bgm_stageboss, 11-15 button_all/change/close/menu/start, 16 count,
	 * 17 count_long, 18-22 fx_enemy_damage/exp01/exp02/exp03/laser, 23 fx_error, 24 fx_game_coin, 25 fx_game_wing,
	 * 26-29 fx_player_appear/damage/damageshield/lvup, 30-35 fx_player_weapon_laser/machainegun/machainelaser/
	 * missile/plasma/sp, 36 fx_ready, 37-38 fx_stage_warning_boss/hp, 39-41 game_crash_001-003, 42 game_emp,
	 * 43-44 game_laser_001-002, 45 game_missile, 46 game_p, 47 main, 48 new_record, 49-51 opening_001-003,
	 * 52 popup, 53-62 shop_bless/bomb/emerald/fellow/gold/purchase/ruby/shield/wheel_001/wheel_002, 63 slide.
	 */
	static final int[] SOUNDS = { R.raw.bgm_openning, R.raw.bgm_stage1, R.raw.bgm_stage2, R.raw.bgm_stage3,
			R.raw.bgm_stage4, R.raw.bgm_stage5, R.raw.bgm_stage6, R.raw.bgm_stage7, R.raw.bgm_stage8, R.raw.bgm_stage9,
			R.raw.bgm_stageboss, R.raw.button_all, R.raw.button_change, R.raw.button_close, R.raw.button_menu,
			R.raw.button_start, R.raw.count, R.raw.count_long, R.raw.fx_enemy_damage, R.raw.fx_enemy_exp01,
			R.raw.fx_enemy_exp02, R.raw.fx_enemy_exp03, R.raw.fx_enemy_laser, R.raw.fx_error, R.raw.fx_game_coin,
			R.raw.fx_game_wing, R.raw.fx_player_appear, R.raw.fx_player_damage, R.raw.fx_player_damageshield,
			R.raw.fx_player_lvup, R.raw.fx_player_weapon_laser, R.raw.fx_player_weapon_machainegun,
			R.raw.fx_player_weapon_machainelaser, R.raw.fx_player_weapon_missile, R.raw.fx_player_weapon_plasma,
			R.raw.fx_player_weapon_sp, R.raw.fx_ready, R.raw.fx_stage_warning_boss, R.raw.fx_stage_warning_hp,
			R.raw.game_crash_001, R.raw.game_crash_002, R.raw.game_crash_003, R.raw.game_emp, R.raw.game_laser_001,
			R.raw.game_laser_002, R.raw.game_missile, R.raw.game_p, R.raw.main, R.raw.new_record, R.raw.opening_001,
			R.raw.opening_002, R.raw.opening_003, R.raw.popup, R.raw.shop_bless, R.raw.shop_bomb, R.raw.shop_emerald,
			R.raw.shop_fellow, R.raw.shop_gold, R.raw.shop_purchase, R.raw.shop_ruby, R.raw.shop_shield,
			R.raw.shop_wheel_001, R.raw.shop_wheel_002, R.raw.slide };

	int mPushBuff = 0; // 푸시로 받은 버프
	String mPushType = null;
	String mPushMsg = null;

	DataManager mDataManager;
	SocketManager mSocketManager;
	CustomDialog mDialog;
	// 서버 요청은 순서대로 메인 스레드 밖에서
	final ExecutorService mNetwork = Executors.newSingleThreadExecutor();
	boolean mNoticeInit = false; // ICNetwork.Init done

	MediaPlayer mMusic;
	SoundPool mEffects;
	int[] mEffectIds = new int[SOUNDS.length]; // SoundPool sample per signal, 0 = not loaded
	int[] mStreamIds = new int[SOUNDS.length]; // last stream per signal
	float mMusicVolume = 1f, mEffectVolume = 1f; // volumes come as 0-100
	boolean mMusicOn = true, mEffectOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDataManager = DataManager.getInstance(this); // setting.dat, before any SocketManager
		// no sign-in code in this version: the device is the player
		mDataManager.set_UserId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		Native.setListener(this);
		getSharedPreferences("Icarus", MODE_PRIVATE).edit()
				.putInt("DevHeight", getResources().getDisplayMetrics().heightPixels).commit();
		mSocketManager = new SocketManager();
		// back closes the popup like its cancel button
		mDialog = new CustomDialog(this, mButton, mButton, null, mButton, mButton, mButton);
		mEffects = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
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

	@Override
	protected void onDestroy() {
		OnReset(0);
		mEffects.release();
		mNetwork.execute(new Runnable() {
			public void run() {
				mSocketManager.disConnect();
			}
		});
		mNetwork.shutdown();
		super.onDestroy();
	}

	private void readPushExtras(Intent intent) {
		mPushBuff = intent.getIntExtra("PushBuff", 0);
		mPushType = intent.getStringExtra("type");
		mPushMsg = intent.getStringExtra("msg");
		if ("msg".equals(mPushType)) {
			mDialog.Show(30, 0, 0, 0, 0, mPushMsg, "");
		}
	}

	/** Every popup button: cancel, close, single OK, help, continue, stop and exit close; OK does its type's action. */
	private final View.OnClickListener mButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDialog.dismiss();
			int type = mDialog.getType();
			if (v.getId() == R.id.imageButton1 && type == 31 && mDialog.getPosition() < mDataManager.get_GiftBoxInfo().size()) {
				// del: the message leaves the gift box
				mDataManager.get_GiftBoxInfo().remove(mDialog.getPosition());
			}
			if (v.getId() != R.id.imageButton2) {
				return;
			}
			if (type == 34 || type == 35) {
				finish();
			} else if (type == 39) {
				OnCommand(Command_To_Perform_Server, 0, 0);
			} else if (type == 0) {
				OnCommand(Command_To_Perform_SendGift, mDialog.getValue(), SendGift_Wing);
			} else if (type == 8 || type == 9) { // backup: the player's data goes to the game server; restore: its copy comes back
				mNetwork.execute(new Runnable() {
					public void run() {
						SocketManager sm = mSocketManager;
						if (!connected(sm)) {
							return;
						}
						if (type == 8) {
							sm.Pid_RGW_SET_REQ();
							sm.Pid_ITEM_SET_REQ();
							sm.Pid_TIME_SET_REQ();
						} else {
							sm.Pid_RGW_GET_REQ();
							sm.Pid_ITEM_GET_REQ();
							sm.Pid_TIME_GET_REQ();
						}
					}
				});
			} else if (type == 10) {
				OnCommand(Command_To_Perform_KakaoLogout, 0, 0);
			} else if (type == 11) {
				OnCommand(Command_To_Perform_KakaoUnregister, 0, 0);
			} else if (type == 23) {
				OnCommand(Command_To_Perform_GiftSet_On, 0, 0);
			} else if (type == 24) {
				OnCommand(Command_To_Perform_GiftSet_Off, 0, 0);
			} else if (type == 32) {
				OnCommand(Command_To_Perform_MyGift_One, mDialog.getPosition(), 0);
			} else if (type == 33 || type == 1044) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			}
			// buy buttons (4-7, 13-15) only close: this version holds no billing code
		}
	};

	/** SocketManager's messages: a reply saves DataManager, an error shows the popup that names it. */
	final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "server " + (msg.what == 1 ? "reply " : "error ") + msg.arg1 + " " + msg.arg2
					+ (msg.obj == null ? "" : " " + msg.obj));
			if (msg.what == 1 && msg.arg1 == PID_ERROR_ACK) {
				show(msg.arg2 == 1 ? 33 : msg.arg2 == 2 ? 38 : 21, 0, mDataManager.get_Data_ErrorMsg(), "");
			} else if (msg.what == 1) {
				mDataManager.saveInstanceData(ICarusActivity.this);
				if (msg.arg1 == PID_UNREGISTER_ACK && mDataManager.is_Data_Suc()) {
					show(29, 0, "", "");
				}
			} else if (msg.arg1 == Socket_Connection_Error) {
				show(39, 0, "", "");
			} else if (msg.arg1 == Socket_Connection_Broken_pipe || msg.arg1 == Socket_Connection_NotConnected) {
				show(22, 0, "", "");
			} else {
				show(21, 0, (String) msg.obj, "");
			}
		}
	};

	private void show(final int type, final int value, final String text, final String image) {
		runOnUiThread(new Runnable() {
			public void run() {
				mDialog.Show(type, value, 0, 0, 0, text == null ? "" : text, image == null ? "" : image);
			}
		});
	}

	/** The friend (0 send wing, 1 invite, 25 boast) or gift box entry (31, 32) at value names the popup. */
	@Override
	public void OnDialog(int type, int value) {
		String text = "", image = "";
		if ((type == 0 || type == 1 || type == 25) && value < mDataManager.get_FriendInfoRank().size()) {
			FriendInfo friend = mDataManager.get_FriendInfoRank().get(value);
			text = friend.getNickname();
			image = type == 1 ? friend.getProfile_image_url() : ""; // the invite shows the friend's picture
		} else if ((type == 31 || type == 32) && value < mDataManager.get_GiftBoxInfo().size()) {
			GiftBoxInfo gift = mDataManager.get_GiftBoxInfo().get(value);
			text = gift.isEvent_State() ? gift.getEvent_Contents() : gift.getNickname();
		}
		show(type, value, text, image);
	}

	/**
	 * Network commands run in order off the main thread; each reply or error reaches mHandler. The
	 * arguments go into DataManager first: Game_End (score), Pay (item), SendGift (friend index, gift
	 * type), MyGift_One (gift box index), GETWING_INVITE (friend index); an index outside its list
	 * sends nothing. Codes 1-10, 14, 15 and 17 open screens this version does not hold.
	 */
	@Override
	public void OnCommand(final int command, final int arg1, final int arg2) {
		mNetwork.execute(new Runnable() {
			public void run() {
				command(command, arg1, arg2);
			}
		});
	}

	private void command(int command, int arg1, int arg2) {
		SocketManager sm = mSocketManager;
		switch (command) {
		case Command_To_Perform_Server:
			connect(sm);
			break;
		case Command_To_Perform_KakaoLogin:
		case Command_To_Perform_Kakao_AutoLogin: // the player is the device's id: connect and announce it
			if (connected(sm)) {
				sm.Pid_CONNECTION_NONE2_REQ();
			}
			break;
		case Command_To_Perform_KakaoLogout:
			sm.disConnect();
			mDataManager.set_ConnectState(false);
			mDataManager.saveInstanceData(this);
			show(37, 0, "", "");
			break;
		case Command_To_Perform_KakaoUnregister: sm.Pid_PID_UNREGISTER_REQ(); break;
		case Command_To_Perform_Connect_None: sm.Pid_CONNECTION_NONE2_REQ(); break;
		case Command_To_Perform_Connect_Add: sm.Pid_CONNECTION_ADD2_REQ(); break;
		case Command_To_Perform_Connect_Del: sm.Pid_CONNECTION_DEL2_REQ(); break;
		case Command_To_Perform_Connect_Query: sm.Pid_CONNECTION_QUERY2_REQ(); break;
		case Command_To_Perform_Game_Start: sm.Pid_GAMESTART2_REQ(); break;
		case Command_To_Perform_Game_End:
			mDataManager.set_Data_nScore(sm.setMyScore(arg1));
			sm.Pid_GAMEEND2_REQ();
			break;
		case Command_To_Perform_Friend_Add: sm.Pid_FRIEND_ADD_REQ(); break;
		case Command_To_Perform_Friend_Del: sm.Pid_FRIEND_DEL_REQ(); break;
		case Command_To_Perform_Friend_Get: sm.Pid_FRIEND_GET_REQ(); break;
		case Command_To_Perform_Time_Set: sm.Pid_TIME_SET_REQ(); break;
		case Command_To_Perform_Time_Get: sm.Pid_TIME_GET_REQ(); break;
		case Command_To_Perform_Item_Set: sm.Pid_ITEM_SET_REQ(); break;
		case Command_To_Perform_Item_Get: sm.Pid_ITEM_GET_REQ(); break;
		case Command_To_Perform_Pay:
			mDataManager.set_Data_PayItem(arg1);
			sm.Pid_PAY_REQ();
			break;
		case Command_To_Perform_SendGift:
			if (arg1 >= mDataManager.get_FriendInfoRank().size()) {
				break;
			}
			mDataManager.set_GiftId(mDataManager.get_FriendInfoRank().get(arg1).getUser_id());
			mDataManager.set_GiftType(arg2);
			mDataManager.set_GiftNum(1);
			sm.Pid_SENDGIFT_REQ();
			break;
		case Command_To_Perform_MyGift_Get: sm.Pid_MYGIFT_LIST_GET_REQ(); break;
		case Command_To_Perform_MyGift_One:
			if (arg1 >= mDataManager.get_GiftBoxInfo().size()) {
				break;
			}
			GiftBoxInfo gift = mDataManager.get_GiftBoxInfo().get(arg1);
			mDataManager.set_GiftId(gift.getUser_id());
			mDataManager.set_GiftType(gift.getGift_type());
			mDataManager.set_GiftNum(gift.getGift_num());
			mDataManager.set_GiftDate(gift.getGift_date());
			sm.Pid_MYGIFT_GET_ONE_REQ();
			break;
		case Command_To_Perform_MyGift_All: sm.Pid_MYGIFT_GET_ALL_REQ(); break;
		case Command_To_Perform_GiftSet_On: sm.Pid_GIFTGET_SETUP_SET_ON_REQ(); break;
		case Command_To_Perform_GiftSet_Off: sm.Pid_GIFTGET_SETUP_SET_OFF_REQ(); break;
		case Command_To_Perform_GiftSet_Get: sm.Pid_GIFTGET_SETUP_GET_REQ(); break;
		case Command_To_Perform_GETWING_INVITE:
			if (arg1 >= mDataManager.get_FriendInfoRank().size()) {
				break;
			}
			mDataManager.set_inviteID(mDataManager.get_FriendInfoRank().get(arg1).getUser_id());
			sm.Pid_CAN_GETWING_INVITE_REQ();
			break;
		case Command_To_Perform_RGW_Set: sm.Pid_RGW_SET_REQ(); break;
		case Command_To_Perform_RGW_Get: sm.Pid_RGW_GET_REQ(); break;
		}
	}

	/** Connects first when the socket is not connected; a failed connect has already posted its error (popup 39). */
	private boolean connected(SocketManager sm) {
		return (sm._Socket != null && sm._Socket.isConnected()) || connect(sm);
	}

	private boolean connect(SocketManager sm) {
		return sm.connect(System.getProperty("icarus.server.ip", Socker_IP),
				Integer.getInteger("icarus.server.port", Socker_Port), SOCKET_TIMEOUT, mHandler);
	}

	@Override
	public int NGetGold() {
		return mSocketManager.getGoldCnt();
	}

	@Override
	public int NGetWing() {
		return mSocketManager.getWingCnt();
	}

	@Override
	public int NGetRuby() {
		return mSocketManager.getRubyCnt();
	}

	/** The game's score for a difficulty: kept as the score Game_End sends. */
	@Override
	public void OnCallOF(int _diff, int _score) {
		mDataManager.set_Data_nScore(mSocketManager.setMyScore(_score));
	}

	@Override
	public void OnCommandFloat(int command, float arg1, float arg2) {
		mDataManager.set_WindownX(arg1);
		mDataManager.set_WindownY(arg2);
	}

	/** The player's data asked for again: the query reply refreshes DataManager. */
	@Override
	public void OnRequestLoad(int request) {
		OnCommand(Command_To_Perform_Connect_Query, 0, 0);
	}

	/** The engine's settings are kept in the app's files as conf.xml. */
	@Override
	public void OnConfXML(String conf) {
		try {
			FileOutputStream out = openFileOutput("conf.xml", MODE_PRIVATE);
			out.write(conf.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "conf.xml: " + e.getMessage());
		}
	}

	@Override
	public void OnCafe(int request) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.cafe_url))));
	}

	@Override
	public void OnMessage(final String str) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ICarusActivity.this, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void OnMessageInt(int v) {
		OnMessage(String.valueOf(v));
	}

	@Override
	public void OnConnectNetwork(final int request) {
		if (!mNoticeInit) { // 공지 채널은 한 번만 초기화
			ICNetwork.sharedNetwork().Init(this, BrataroUtil.gPhoneNumber,
					((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName());
			mNoticeInit = true;
		}
		mNetwork.execute(new Runnable() {
			public void run() {
				ICNetwork.sharedNetwork().StartConnect(100, 0, request); // connect (PID_CONNECT_REQ), request as sms type
			}
		});
	}

	// 음악: MediaPlayer, one piece at a time

	private void music(int signal, boolean start) {
		if (mMusic != null) {
			mMusic.release();
		}
		mMusic = MediaPlayer.create(this, SOUNDS[signal]);
		if (mMusic != null) {
			mMusic.setLooping(true);
			mMusic.setVolume(mMusicVolume, mMusicVolume);
			if (start && mMusicOn) {
				mMusic.start();
			}
		}
	}

	@Override
	public void OnSound(int signal) {
		music(signal, true);
	}

	/** Loads the piece; OnResumeSound starts it. */
	@Override
	public void OnLoadingBGM(int signal) {
		music(signal, false);
	}

	@Override
	public void OnStopSound(int signal) {
		if (mMusic != null && mMusic.isPlaying()) {
			mMusic.pause();
		}
	}

	@Override
	public void OnResumeSound(int signal) {
		if (mMusic != null && mMusicOn && !mMusic.isPlaying()) {
			mMusic.start();
		}
	}

	@Override
	public void OnMusicVolume(int v) {
		mMusicVolume = v / 100f;
		if (mMusic != null) {
			mMusic.setVolume(mMusicVolume, mMusicVolume);
		}
	}

	/** Music on (non-zero) or off. */
	@Override
	public void OnConfSound(int v) {
		mMusicOn = v != 0;
		if (mMusicOn) {
			OnResumeSound(0);
		} else {
			OnStopSound(0);
		}
	}

	/** Releases the music and every loaded effect. */
	@Override
	public void OnReset(int signal) {
		if (mMusic != null) {
			mMusic.release();
			mMusic = null;
		}
		for (int i = 0; i < SOUNDS.length; i++) {
			if (mEffectIds[i] != 0) {
				mEffects.unload(mEffectIds[i]);
			}
			mEffectIds[i] = 0;
		}
	}

	// 효과음: SoundPool

	private int effect(int signal) {
		if (mEffectIds[signal] == 0) {
			mEffectIds[signal] = mEffects.load(this, SOUNDS[signal], 1);
		}
		return mEffectIds[signal];
	}

	private void playEffect(int signal, int loop) {
		int id = effect(signal);
		if (mEffectOn) {
			mStreamIds[signal] = mEffects.play(id, mEffectVolume, mEffectVolume, 1, loop, 1f);
		}
	}

	@Override
	public void OnEffect(int signal) {
		playEffect(signal, 0);
	}

	@Override
	public void OnEffectLoop(int signal) {
		playEffect(signal, -1);
	}

	@Override
	public void OnStopEffect(int signal) {
		mEffects.stop(mStreamIds[signal]);
	}

	@Override
	public void OnPauseEffect(int signal) {
		mEffects.pause(mStreamIds[signal]);
	}

	@Override
	public void OnResumeEffect(int signal) {
		mEffects.resume(mStreamIds[signal]);
	}

	@Override
	public void OnEffectVolume(int v) {
		mEffectVolume = v / 100f;
	}

	/** Effects on (non-zero) or off. */
	@Override
	public void OnConfEffect(int v) {
		mEffectOn = v != 0;
		if (mEffectOn) {
			mEffects.autoResume();
		} else {
			mEffects.autoPause();
		}
	}

	/** The in-game effects (fx_*, game_*), loaded before a stage. */
	@Override
	public void OnPreloadStageEffects(int stage) {
		for (int i = 18; i <= 46; i++) {
			effect(i);
		}
	}

	/** The menu and shop effects (button_*, count*, new_record, popup, shop_*, slide). */
	@Override
	public void OnPreloadUIEffects(int n) {
		for (int i = 11; i < SOUNDS.length; i++) {
			if (i < 18 || i == 48 || i >= 52) {
				effect(i);
			}
		}
	}
}
