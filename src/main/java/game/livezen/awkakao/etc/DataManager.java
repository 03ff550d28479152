/*
 * Holds one process-wide game state object: the player's currency counters, equipment byte arrays,
 * friend, gift and event lists, and assorted server and session values, all reached through
 * getters and setters. getInstance(Context) must run first. It restores the object from the
 * private file setting.dat by Java serialization, or builds a fresh one if that yields nothing.
 * The no-argument getInstance only returns what that call stored. saveInstanceData writes the
 * object back to the same file, but nearly every field is transient, so only the non-transient key
 * fields survive a save and load; the list and array getters recreate missing containers on
 * demand.
 */
package game.livezen.awkakao.etc;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class DataManager implements DataManagerStructure, Serializable {
    private static final String CLASS_NAME = "DataManager.class";
	/**
	 * Must equal the value in effect when setting.dat was written; otherwise readObject throws
	 * InvalidClassException, loadInstanceData returns null and getInstance starts from a fresh
	 * object.
	 */
	private static final long serialVersionUID = 7374305528479163155L;
	
	/**
	 * Like almost every field here it is transient, so saveInstanceData skips it and it reads back
	 * as 0 after loadInstanceData.
	 */
	private transient float _Data_ChargingTime;
	/**
	 * Masked copy of the ruby count: the setter stores count ^ nRubyKey here next to the plain
	 * _Data_RubyCnt, and the getter unmasks this field.
	 */
	private transient int _Data_XORRubyCnt;
	
	private transient int _Data_XORGoldCnt;
	private transient int _Data_XORWingCnt;
	
	private transient boolean _Data_FirstGame;
	/**
	 * Plain counts kept beside the masked ones; the getters only test them for zero and otherwise
	 * read the masked field.
	 */
	private transient int _Data_RubyCnt;
	private transient int _Data_GoldCnt;
	private transient int _Data_WingCnt;
	
	public int get_Data_GoldCnt() {
		// A plain count of 0 returns 0 without reading the masked field; otherwise the mask is
		// undone because (k ^ n) ^ k == n, so a count of 5 stored as nGoldKey ^ 5 comes back as 5.
		if (_Data_GoldCnt == 0)
			return 0;
		else
			return _Data_XORGoldCnt ^ nGoldKey;
	}


	/**
	 * Writes the plain and masked fields together so the pair stays consistent; zero is kept as 0
	 * in both rather than as the key itself, and negative counts round-trip too since XOR is
	 * reversible on any int.
	 */
	public void set_Data_GoldCnt(int _Data_GoldCnt) {
		this._Data_GoldCnt = _Data_GoldCnt;
		if (_Data_GoldCnt == 0)
			this._Data_XORGoldCnt = 0;
		else
			this._Data_XORGoldCnt = nGoldKey ^ _Data_GoldCnt;
	}


	/**
	 * Same scheme as gold, with the short nWingKey widened to int before the XOR, so count bits
	 * above those set in 8829 pass through unchanged.
	 */
	public int get_Data_WingCnt() {
		if (_Data_WingCnt == 0)
			return 0;
		else
			return _Data_XORWingCnt ^ nWingKey;
	}


	/**
	 * Keeps the plain and masked wing fields in step, with zero stored as 0 in both.
	 */
	public void set_Data_WingCnt(int _Data_WingCnt) {
		this._Data_WingCnt = _Data_WingCnt;
		if (_Data_WingCnt == 0)
			this._Data_XORWingCnt = 0;
		else
			this._Data_XORWingCnt = nWingKey ^ _Data_WingCnt;
	}


	public boolean is_Data_FirstGame() {
		return _Data_FirstGame;
	}


	public void set_Data_FirstGame(boolean _Data_FirstGame) {
		this._Data_FirstGame = _Data_FirstGame;
	}


	// XOR keys for the stored counters
	private int nGoldKey = 290838462; 
	/**
	 * These key fields are not transient, so they are the state saveInstanceData actually writes;
	 * a loaded object takes its keys from the file, because field initializers run only on the
	 * constructor path, not on deserialization.
	 */
	private short nRubyKey = 6273;
	private short nWingKey = 8829;
	private int nScoreKey = 729837293;
	/**
	 * Zero-filled arrays of length 8, 4 and 8 for ship, weapon and sub-weapon; their getters and
	 * setters recreate them at these lengths whenever they are null.
	 */
	private transient byte[] _Data_Ship;
	private transient byte[] _Data_Weapon;
	private transient byte[] _Data_SubWeapon;
	private transient int _Data_PayItem;
	private transient String _Data_ErrorMsg;
	private transient String _GiftId;
	private transient int _GiftType;
	private transient int _GiftCnt;
	private transient String _GiftDate;
	private transient int _GiftNum;	//index
	
	
	
	// Data Parsing 세이브 안한다~~~!!!!!!
	private transient boolean _Data_Suc;				// recommand 성공 유무
	private transient int _Data_LogNum; 			// _Data_LogContents
	private transient String _Data_LogContents; 	// 로그 파싱용 변수
	private transient int _Data_EventNum; 			// _Data_EventContents
	private transient String _Data_EventContents;   // 이벤트 파싱용 변수 
	private transient String _Data_LastGameTime;	// 마지막 접속 시간
	private transient int _Data_nScore;
	
	/**
	 * The list fields below start empty in the constructor but are null in a loaded object, since
	 * deserializing a Serializable class does not run its constructor; each getter creates an
	 * empty list in that case.
	 */
	private transient ArrayList<FriendInfo> 	_FriendInfoRank;	//랭킹용 자료
	private transient ArrayList<FriendInfo> 	_FriendInfoPlus;	//친구의 파라미터 가져오기
	
	private transient ArrayList<FriendInfo> 	_FriendInfoBoast;	//자랑용 자료
	private transient ArrayList<FriendInfo> 	_FriendInfoBoastOri;    //자랑용 자료 쿼리방 어느정도 사
	
	private transient ArrayList<GiftBoxInfo> _GiftBoxInfo;	//선물자료
	private transient int _Data_FriendCnt;				// 해당 게임을 받은 친구 수 (해당 게임을 사용하지 않아도 이 게임 설치한 게임 사용자 정보)
	private transient int _Version;
	private transient int _Ready; 					//결혼, 출산 정보
	private transient String _ServerTime; 			//서버시간
	private transient long _WingTime; 				//날개 생긴 시간
	private transient int _LogNum; 					//로그 정보
	private transient String _Data_StartGameTime; 	// startgame 
	private transient ArrayList<String> 	_FriendInvite; //초대 시 초대할 친구 아이디 저장
	private transient ArrayList<String> 	_FriendInfoAdd;

	private transient ArrayList<String> 	_FriendInfoDel;

	//SAVE!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
	private static final String INSTANCE_SAVE_DATA_FILENAME = "setting.dat";

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile DataManager uniqueInstance = null;
	
	//내정보
	private transient String _UserId;
	private transient String _UserNick;
	
	private transient int _EventNum;
	
	private transient int _SearchID;
	private transient int _SelectID;
	
	private transient int _ResetDay;
	private transient int _ResetHour;
	private transient int _ResetMinute;
	
	private transient String _inviteID;
	private transient boolean _Data_Sent;
	private transient ArrayList<EventInfo> _EventInfo;
	private transient double _WindownX;
	private transient double _WindownY;
	private transient boolean _ConnectState;
	/**
	 * The unlocked test skips the lock once an instance exists; inside the lock the saved file is
	 * tried first and a new object is the fallback, so this overload never returns null, and later
	 * calls ignore pContext.
	 */
	public static DataManager getInstance(Context pContext) {
		if (uniqueInstance == null) {
			synchronized (DataManager.class) {
				if (uniqueInstance == null) {
					uniqueInstance = loadInstanceData(pContext);
				}
				if (uniqueInstance == null) {
					uniqueInstance = new DataManager();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * Neither loads nor creates; returns null until getInstance(Context) has run in this process.
	 */
	public static DataManager getInstance() {
		return uniqueInstance;
	}

	//SAVE!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
	//save , encoding 
	public void saveInstanceData(Context pContext) {
		// MODE_PRIVATE replaces any earlier setting.dat, and closing the ObjectOutputStream
		// flushes the buffered bytes to the file. A failure is only logged, and only when the
		// exception has a message, so callers get no signal that saving failed.
		try {
				final FileOutputStream fos = pContext.openFileOutput(INSTANCE_SAVE_DATA_FILENAME, Context.MODE_PRIVATE);
				final BufferedOutputStream bos = new BufferedOutputStream(fos);
				final ObjectOutputStream oos = new ObjectOutputStream(bos);
				// Serializes only the non-transient fields, which here are the key values.
				oos.writeObject(this);
				oos.close();
				fos.close();
		} catch (Exception e) {
			  if(e != null && e.getMessage() != null)	Log.e(CLASS_NAME, e.getMessage()); 
		}
	}

	//SAVE!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
	//load , decoding 
	private static DataManager loadInstanceData(Context pContext) {
		// Returns null in every failure case: a missing file (openFileInput throws), an empty
		// file, or a stream that cannot be read back as a DataManager. getInstance then creates a
		// fresh instance.
		DataManager returnData = null;
		try {
			final FileInputStream fis = pContext.openFileInput(INSTANCE_SAVE_DATA_FILENAME);
			final BufferedInputStream bis = new BufferedInputStream(fis);
			// An empty file gives available() of 0; building an ObjectInputStream on it would fail
			// while reading the stream header.
			if (bis.available() > 0) {
				final ObjectInputStream ois = new ObjectInputStream(bis);
				// The returned object has its transient lists and arrays null and its numbers at 0
				// until setters or the lazy getters fill them.
				returnData = (DataManager) ois.readObject();
				ois.close();
				fis.close();
			} else {
				fis.close();
			}
		} catch (Exception e) {
			if(e != null && e.getMessage() != null)	Log.e(CLASS_NAME, e.getMessage()); 
		}
		return returnData;
	}
	
	
	/**
	 * Private, so instances come only from getInstance or deserialization. The null checks always
	 * pass here because the fields are still at their defaults, leaving empty lists and
	 * zero-filled byte arrays.
	 */
	private DataManager() {
		if (_FriendInfoRank == null)
			_FriendInfoRank = new ArrayList<FriendInfo>();
		if (_FriendInfoPlus == null)
			_FriendInfoPlus = new ArrayList<FriendInfo>();
		if (_FriendInfoBoast == null)
			_FriendInfoBoast = new ArrayList<FriendInfo>();
		if (_FriendInfoBoastOri == null)
			_FriendInfoBoastOri = new ArrayList<FriendInfo>();
		if (_GiftBoxInfo == null)
			_GiftBoxInfo = new ArrayList<GiftBoxInfo>();
		if (_FriendInvite == null)
			_FriendInvite = new ArrayList<String>();
		if (_FriendInfoAdd == null)
			_FriendInfoAdd = new  ArrayList<String>();
		if (_FriendInfoDel == null)
			_FriendInfoDel = new  ArrayList<String>();
		if(_Data_Ship == null)
			_Data_Ship = new byte[8];
		if(_Data_Weapon == null)
			_Data_Weapon = new byte[4];
		if(_Data_SubWeapon == null)
			_Data_SubWeapon = new byte[8];
		if(_EventInfo == null)
			_EventInfo = new ArrayList<EventInfo>();
	}
	
	/**
	 * Returns the live list rather than a copy, so callers edit the stored state directly; a null
	 * stored earlier is replaced by a new empty list on this read.
	 */
	public ArrayList<String> get_FriendInvite() {
		if (_FriendInvite == null)
			_FriendInvite = new ArrayList<String>();
		return _FriendInvite;
	}
	
	/**
	 * Stores the caller's list by reference; null is accepted, and the getter later replaces it
	 * with an empty list.
	 */
	public void set_FriendInvite(ArrayList<String> _FriendInvite) {
		this._FriendInvite = _FriendInvite;
	}
	public ArrayList<FriendInfo> get_FriendInfoRank() {
		if (_FriendInfoRank == null)
			_FriendInfoRank = new ArrayList<FriendInfo>();
		return _FriendInfoRank;
	}
	public void set_FriendInfoRank(ArrayList<FriendInfo> _FriendInfoRank) {
		this._FriendInfoRank = _FriendInfoRank;
	}
	public ArrayList<FriendInfo> get_FriendInfoPlus() {
		if (_FriendInfoPlus == null)
			_FriendInfoPlus = new ArrayList<FriendInfo>();
		return _FriendInfoPlus;
	}
	public void set_FriendInfoPlus(ArrayList<FriendInfo> _FriendInfoPlus) {
		this._FriendInfoPlus = _FriendInfoPlus;
	}
	public ArrayList<FriendInfo> get_FriendInfoBoast() {
		if (_FriendInfoBoast == null)
			_FriendInfoBoast = new ArrayList<FriendInfo>();
		return _FriendInfoBoast;
	}
	
	/**
	 * Has no matching setter; callers fill it through the list this returns.
	 */
	public ArrayList<FriendInfo> get_FriendInfoBoastOri() {
		if (_FriendInfoBoastOri == null)
			_FriendInfoBoastOri = new ArrayList<FriendInfo>();
		return _FriendInfoBoastOri;
	}
	
	public void set_FriendInfoBoast(ArrayList<FriendInfo> _FriendInfoBoast) {
		this._FriendInfoBoast = _FriendInfoBoast;
	}
	public ArrayList<GiftBoxInfo> get_GiftBoxInfo() {
		if (_GiftBoxInfo == null)
			_GiftBoxInfo = new ArrayList<GiftBoxInfo>();
		return _GiftBoxInfo;
	}
	public void set_GiftBoxInfo(ArrayList<GiftBoxInfo> _GiftBoxInfo) {
		this._GiftBoxInfo = _GiftBoxInfo;
	}

	public ArrayList<String> get_FriendInfoDel() {
		if (_FriendInfoDel == null)
			_FriendInfoDel = new ArrayList<String>();
		return _FriendInfoDel;
	}
	
	public void set_FriendInfoDel(ArrayList<String> _FriendInfoDel) {
		this._FriendInfoDel = _FriendInfoDel;
	}
	public ArrayList<String> get_FriendInfoAdd() {
		if (_FriendInfoAdd == null)
			_FriendInfoAdd = new  ArrayList<String>();
		return _FriendInfoAdd;
	}
	public void set_FriendInfoAdd(ArrayList<String> _FriendInfoAdd) {
		this._FriendInfoAdd = _FriendInfoAdd;
	}
	public String get_UserId() {
		return _UserId;
	}
	public void set_UserId(String _UserId) {
		this._UserId = _UserId;
	}
	public String get_UserNickname() {
		return _UserNick;
	}
	public void set_UserNickname(String _UserNick) {
		this._UserNick = _UserNick;
	}

	public boolean is_Data_Suc() {
		return _Data_Suc;
	}
	public void set_Data_Suc(boolean _Data_Suc) {
		this._Data_Suc = _Data_Suc;
	}
	public int get_Data_LogNum() {
		return _Data_LogNum;
	}
	/**
	 * Writes the same value to _LogNum too, so get_LogNum reflects it until set_LogNum changes
	 * _LogNum alone.
	 */
	public void set_Data_LogNum(int _Data_LogNum) {
		this._Data_LogNum = this._LogNum = _Data_LogNum;
	}
	public String get_Data_LogContents() {
		return _Data_LogContents;
	}
	public void set_Data_LogContents(String _Data_LogContents) {
		this._Data_LogContents = _Data_LogContents;
	}
	
	public int get_Data_EventNum() {
		return _Data_EventNum;
	}
	public void set_Data_EventNum(int _Data_EventNum) {
		this._Data_EventNum = _Data_EventNum;
	}
	public String get_Data_EventContents() {
		return _Data_EventContents;
	}
	public void set_Data_EventContents(String _Data_EventContents) {
		this._Data_EventContents = _Data_EventContents;
	}
	
	public String get_Data_LastGameTime() {
		return _Data_LastGameTime;
	}
	public void set_Data_LastGameTime(String _Data_LastGameTime) {
		this._Data_LastGameTime = _Data_LastGameTime;
	}
	public float get_Data_ChargingTime() {
		return _Data_ChargingTime;
	}
	public void set_Data_ChargingTime(float _Data_ChargingTime) {
		this._Data_ChargingTime = _Data_ChargingTime;
	}
	public int get_Data_RubyCnt() {
		// Same masking as gold with the short nRubyKey, which is widened to int for the XOR; a
		// plain count of 0 short-circuits to 0.
		if (_Data_RubyCnt == 0)
			return 0;
		else {
			return _Data_XORRubyCnt ^ nRubyKey;
		}
	}
	public void set_Data_RubyCnt(int _Data_RubyCnt) {
		this._Data_RubyCnt = _Data_RubyCnt;
		// Zero is stored as 0 in the masked field, matching the getter's zero shortcut.
		if (_Data_RubyCnt == 0) 
			this._Data_XORRubyCnt = 0;
		else {
			this._Data_XORRubyCnt = nRubyKey ^ _Data_RubyCnt;
		}
	}
	public int get_Data_FriendCnt() {
		return _Data_FriendCnt;
	}
	public void set_Data_FriendCnt(int _Data_FriendCnt) {
		this._Data_FriendCnt = _Data_FriendCnt;
	}
	
	public String get_GiftId() {
		return _GiftId;
	}

	public void set_GiftId(String _GiftId) {
		this._GiftId = _GiftId;
	}

	public int get_GiftType() {
		return _GiftType;
	}

	public void set_GiftType(int _GiftType) {
		this._GiftType = _GiftType;
	}
	
	public int get_GiftCnt() {
		return _GiftCnt;
	}

	public void set_GiftCnt(int _GiftCnt) {
		this._GiftCnt = _GiftCnt;
	}

	public String get_GiftDate() {
		return _GiftDate;
	}

	public void set_GiftDate(String _GiftDate) {
		this._GiftDate = _GiftDate;
	}

	public int get_GiftNum() {
		return _GiftNum;
	}

	public void set_GiftNum(int _GiftNum) {
		this._GiftNum = _GiftNum;
	}

	public String get_Data_ErrorMsg() {
		return _Data_ErrorMsg;
	}

	public void set_Data_ErrorMsg(String _Data_ErrorMsg) {
		this._Data_ErrorMsg = _Data_ErrorMsg;
	}

	public int get_Data_PayItem() {
		return _Data_PayItem;
	}

	public void set_Data_PayItem(int _Data_PayItem) {
		this._Data_PayItem = _Data_PayItem;
	}

	/**
	 * Lazy creation covers a loaded instance whose transient array is null.
	 */
	public byte[] get_Data_Ship() {
		if(_Data_Ship == null)
			_Data_Ship = new byte[8];
		return _Data_Ship;
	}

	public void set_Data_Ship(byte[] _Data_Ship) {
		// A null argument becomes a zero-filled array of 8; a non-null array of any length is
		// stored as given, by reference.
		this._Data_Ship = _Data_Ship == null ? new byte[8] : _Data_Ship;
	}

	public byte[] get_Data_Weapon() {
		if(_Data_Weapon == null)
			_Data_Weapon = new byte[4];
		return _Data_Weapon;
	}

	public void set_Data_Weapon(byte[] _Data_Weapon) {
		// Null becomes a zero-filled array of 4, unlike the 8 used for ship and sub-weapon.
		this._Data_Weapon = _Data_Weapon == null ? new byte[4] : _Data_Weapon;
	}

	public byte[] get_Data_SubWeapon() {
		if(_Data_SubWeapon == null)
			_Data_SubWeapon = new byte[8];
		return _Data_SubWeapon;
	}

	public void set_Data_SubWeapon(byte[] _Data_SubWeapon) {
		// Null becomes a zero-filled array of 8; any other array is kept by reference.
		this._Data_SubWeapon = _Data_SubWeapon == null  ? new byte[8] : _Data_SubWeapon;
	}

	public int get_Data_nScore() {
		return _Data_nScore;
	}

	public void set_Data_nScore(int _Data_nScore) {
		this._Data_nScore = _Data_nScore;
	}

	public int get_Version() {
		return _Version;
	}

	public void set_Version(int _Version) {
		this._Version = _Version;
	}

	public int get_Ready() {
		return _Ready;
	}

	public void set_Ready(int _Ready) {
		this._Ready = _Ready;
	}

	public String get_ServerTime() {
		return _ServerTime;
	}

	public void set_ServerTime(String _ServerTime) {
		this._ServerTime = _ServerTime;
	}

	public long get_WingTime() {
		return _WingTime;
	}

	public void set_WingTime(long _WingTime) {
		this._WingTime = _WingTime;
	}

	public int get_LogNum() {
		return _LogNum;
	}

	public void set_LogNum(int _LogNum) {
		this._LogNum = _LogNum;
	}

	public int get_EventNum() {
		return _EventNum;
	}

	public void set_EventNum(int _EventNum) {
		this._EventNum = _EventNum;
	}

	public int get_SearchID() {
		return _SearchID;
	}

	public void set_SearchID(int _SearchID) {
		this._SearchID = _SearchID;
	}

	public String get_inviteID() {
		return _inviteID;
	}

	public void set_inviteID(String _inviteID) {
		this._inviteID = _inviteID;
	}

	public boolean is_Data_Sent() {
		return _Data_Sent;
	}

	public void set_Data_Sent(boolean _Data_Sent) {
		this._Data_Sent = _Data_Sent;
	}

	public int get_SelectID() {
		return _SelectID;
	}

	public void set_SelectID(int _SelectID) {
		this._SelectID = _SelectID;
	}
	/**
	 * The parameter type names EventInfo through the interface; it is the same class as the bare
	 * EventInfo used by the field and getter.
	 */
	public void set_EventInfo(ArrayList<DataManagerStructure.EventInfo> _EventInfo) {
		this._EventInfo = _EventInfo;
	}
	
	public ArrayList<EventInfo> get_EventInfo() {
		if(_EventInfo == null)
			_EventInfo = new ArrayList<EventInfo>();
		return _EventInfo;
	}

	public double get_WindownX() {
		return _WindownX;
	}

	public void set_WindownX(double _WindownX) {
		this._WindownX = _WindownX;
	}

	public double get_WindownY() {
		return _WindownY;
	}

	public void set_WindownY(double _WindownY) {
		this._WindownY = _WindownY;
	}

	/**
	 * The reset day, hour and minute are stored as given, and nothing here checks that they fall
	 * in calendar or clock ranges.
	 */
	public int get_ResetDay() {
		return _ResetDay;
	}

	public void set_ResetDay(int _ResetDay) {
		this._ResetDay = _ResetDay;
	}

	public int get_ResetHour() {
		return _ResetHour;
	}

	public void set_ResetHour(int _ResetHour) {
		this._ResetHour = _ResetHour;
	}

	public int get_ResetMinute() {
		return _ResetMinute;
	}

	public void set_ResetMinute(int _ResetMinute) {
		this._ResetMinute = _ResetMinute;
	}

	public boolean is_ConnectState() {
		return _ConnectState;
	}

	public void set_ConnectState(boolean _ConnectState) {
		this._ConnectState = _ConnectState;
	}

	public String get_Data_StartGameTime() {
		return _Data_StartGameTime;
	}

	/**
	 * Transient like the rest, so after a restart this is null until set again.
	 */
	public void set_Data_StartGameTime(String _Data_StartGameTime) {
		this._Data_StartGameTime = _Data_StartGameTime;
	}

}
