/*
 * Holds, as a process-wide singleton, the device, app and carrier details that the SDK attaches to
 * its network requests. Either init overload stores the caller's context, ids, secret key and
 * listener. initMandataryParam then checks them, fills the other fields from the platform, derives
 * an HMAC verifier from the app id and device id, and seeds four per-day preference entries. A
 * failure gives a false return and also posts onFailedToInitialize to the listener through the
 * shared Handler. After a successful init, getMandatoryParam packs the fields into a JSON object,
 * and isValidMandatoryParam checks such an object for the required keys.
 */
package com.ixleto.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class PolarisAdInternalCore {

	/**
	 * SDK LIB VERSION
	 */
	private static final String SDK_LIB_VERSION = "1.3";
	
	/**
	 * Tag for Log
	 */
	private static final String TAG =
			PolarisAdInternalCore.class.getName();

	/**
	 * PolarisAdInternalCore
	 */
	private Context mApplicationContext;
	/**
	 * Handler() binds to the Looper of the thread that calls init, so anything posted here,
	 * including the bridge's script calls, runs on that thread; it stays null until the first init
	 * call.
	 */
	private Handler mHandler;
	/**
	 * Set only by the five-argument init; the four-argument form leaves it as it was, so a value
	 * from an earlier call survives.
	 */
	private String  mUserId;
	private String  mAgentVer;
	private String  mAppVer;
	private String  mAppId;
	private String  mSecretKey;
	private String  mDeviceId;
	private String  mDeviceType;
	private String  mDeviceModel;
	private String  mSdkVer;
	/**
	 * HMAC of "appId:deviceId" keyed by the secret key, computed during initMandataryParam.
	 */
	private String  mVerifier;
	private String  mOSVersion;
	/**
	 * "1" when PolarisAdUtil.isAvailableTelephone reports true, otherwise "0".
	 */
	private String  mCalling;
	private String  mLanguageCode;
	private String  mCountryCode;
	private String  mCarrierName;
	private String  mCarrierCountryCode;
	private String  mMobileCountryCode;
	/**
	 * Taken once per successful init, so every request built afterwards carries the init time in
	 * milliseconds, not the send time.
	 */
	private long    mTimeStamp;
	private PolarisAdInitializeListener mInitializeListener
		= null;

	/**
	 * JSON parameter keys
	 */
	private static final String AGENT_VERSION = "agent_ver";
	/**
	 * These names are the JSON keys of the request body, so renaming one changes what the server
	 * receives.
	 */
	private static final String APP_VERSION = "app_ver";
	private static final String APP_ID = "app_id";
	private static final String USER_ID = "user_id";
	private static final String VERIFIER = "verifier";
	private static final String SDK_VERSION = "sdk_ver";
	private static final String DEVICE_ID = "device_id";
	private static final String DEVICE_TYPE = "device_type";
	private static final String DEVICE_MODEL = "device_model";
	private static final String OS_VERSION = "os_ver";
	private static final String CALLING = "calling";
	private static final String LANG = "lang";
	private static final String COUNTRY_CODE = "country_code";
	private static final String CARRIER_NAME = "carrier_name";
	private static final String CARRIER_COUNTRY_CODE = "carrier_country_code";
	private static final String MOBILE_COUNTRY_CODE = "mobile_country_code";
	private static final String WEB_AGENT = "web_agent";
	private static final String TIMESTAMP = "timestamp";

	/**
	 * instance for singletone
	 */
	private volatile static PolarisAdInternalCore mInstance;

	/**
	 * String array : mandatory argument check
	 */
	private static String[] mMandatoryParam = {
		APP_ID,
		VERIFIER,
		SDK_VERSION,
		DEVICE_ID,
		DEVICE_TYPE,
		DEVICE_MODEL,
		OS_VERSION,
		LANG,
		COUNTRY_CODE,
		MOBILE_COUNTRY_CODE,
		TIMESTAMP,
	};

	/**
	 * 생성자
	 */
	private PolarisAdInternalCore() {
	}

	/**
	 * Get Instance
	 * @return Instance
	 */
	public static PolarisAdInternalCore getInstance() {
		// Double-checked locking: the outer check avoids the lock once the instance exists, the
		// inner check stops two threads that both saw null from each creating one, and the
		// volatile field makes the fully built object visible to other threads.
		if (mInstance == null) {
			synchronized (PolarisAdInternalCore.class) {
				if (mInstance == null) {
					mInstance = new PolarisAdInternalCore();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * PolarisAd : initialize This method is PolarisAd library initialize
	 * method
	 * 
	 * @param applicationContext
	 *            Application Context
	 * @param appId
	 *            Application ID
	 * @param secretKey
	 *            Application secretKey
	 * @param initializeListener
	 *            Initialize Listener
	 * @return boolean status
	 */
	public boolean init(Context applicationContext, 
						String appId,
						String secretKey,
						PolarisAdInitializeListener initializeListener) {

		/* set information */
		this.mApplicationContext = applicationContext;
		// mUserId is not touched here.
		this.mAppId = appId;
		this.mSecretKey = secretKey;
		this.mInitializeListener = initializeListener;

		/* return initialize */
		return initMandataryParam();
	}

	/**
	 * PolarisAd : initialize This method is PolarisAd library initialize
	 * method
	 * 
	 * @param applicationContext
	 *            Application Context
	 * @param userId
	 *            User Id
	 * @param appId
	 *            Application ID
	 * @param secretKey
	 *            Application secretKey
	 * @param initializeListener
	 *            Initialize Listener
	 * @return boolean status
	 */
	public boolean init(Context applicationContext, 
						String userId,
						String appId,
						String secretKey,
						PolarisAdInitializeListener initializeListener) {

		/* set information */
		this.mApplicationContext = applicationContext;
		// A null userId is accepted, since initMandataryParam does not check it.
		this.mUserId = userId;
		this.mAppId = appId;
		this.mSecretKey = secretKey;
		this.mInitializeListener = initializeListener;

		/* return initialize */
		return initMandataryParam();
	}

	/**
	 * initialize Mandatory argument for network request
	 * @return boolean status
	 */
	
	private boolean initMandataryParam() {
		
		/* current application context validation check */
		if (this.mApplicationContext == null 
				|| this.mAppId == null 
				|| this.mSecretKey == null) {
			// Only the context, app id and secret key are required here; an empty string passes
			// this check.
			PolarisAdLog.e(TAG,
					"init() mandatory argument is null");
			/* handler may not exist yet on the first initialize */
			if (this.mHandler == null) {
				this.mHandler = new Handler();
			}
				// Posting rather than calling directly means the listener hears of the failure
				// only after this method has already returned false.
				this.mHandler.post(new Runnable() {
					public void run() {
						if(mInitializeListener != null) {
						mInitializeListener.onFailedToInitialize(
							99,
							"mandatory argument is null");
						}
					}
			});
			// Returns before any derived field is refreshed, so values from an earlier successful
			// init remain while the context, ids and key already hold the new arguments.
			return false;
		}
		
		/* initialize mandaotry setting */
		/* app version */
		this.mAppVer = PolarisAdUtil.getAppVersionName();

		/* for UI thread */
		mHandler = new Handler();

		/* time stamp */
		this.mTimeStamp = System.currentTimeMillis();

		/* device type */
		this.mDeviceType = "2"; 

		/* device model */
		this.mDeviceModel = android.os.Build.MODEL;

		/* os version */
		this.mOSVersion = android.os.Build.VERSION.RELEASE;

		/* language, country code */
		this.mCountryCode = Locale.getDefault().getCountry();
		// Both codes come from the default Locale at init time, so a later locale change is not
		// seen until init runs again.
		this.mLanguageCode = Locale.getDefault().getLanguage();

		/* sdk lib version */
		this.mSdkVer = SDK_LIB_VERSION;

		/* telephone detection */
		TelephonyManager tm = (TelephonyManager) this.mApplicationContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		/* carrier name */
		String carrierName = tm.getNetworkOperatorName();
		// Strips carriage returns, line feeds, spaces and underscores; for example "My Net_1"
		// becomes "MyNet1". replaceAll takes a regex, but none of these four characters is special
		// in a pattern.
		carrierName = carrierName.replaceAll("\r", "");
		carrierName = carrierName.replaceAll("\n", "");
		carrierName = carrierName.replaceAll(" ", "");
		carrierName = carrierName.replaceAll("_", "");
		this.mCarrierName = carrierName;

		/* carrier iso country code */
		this.mCarrierCountryCode = tm.getNetworkCountryIso();

		/* mobile country code */
		this.mMobileCountryCode = tm.getNetworkOperator();

		/* calling function check */
		this.mCalling = PolarisAdUtil.isAvailableTelephone(mApplicationContext)
				? "1"
				: "0";

		/* device id */
		this.mDeviceId = PolarisAdUtil.getDeviceId(mApplicationContext);

		/* if device id is null, return failed to initialize */
		if (this.mDeviceId == null) {
			// The fields set above keep this attempt's values even though false is returned, while
			// the verifier and preference entries are not produced.
			PolarisAdLog.e(TAG,
					"init() device id and Mac address is null");			
				this.mHandler.post(new Runnable() {
					public void run() {
						if(mInitializeListener != null) {
						mInitializeListener
							.onFailedToInitialize(
								99,
								"device id and Mac address is null");
						}
					}
			});
			return false;
		}
		/* verifier generation (app_key:device_id)(secret_key) */
		String verifier = mAppId + ":" + mDeviceId;
		// Example: app id "A1" and device id "D9" give the message "A1:D9", which is signed with
		// the secret key; getMandatoryParam sends the resulting verifier but never the key itself.
		this.mVerifier = PolarisAdUtil.encryptByHMAC(verifier, mSecretKey);		

		/* daily stamp initialize */
		dailyStampInit();
		
		/* print out initialize information */
		internalCoreInfo();

		/* log */
		PolarisAdLog.i(TAG, "internal core ready");
		// True only once every derived field, including the verifier, is set.
		return true;
	}

	/**
	 * Makes sure four entries exist in a private preference file, one each for the session,
	 * featured, banner and icon prefixes, each keyed by the prefix plus app id plus device id.
	 * Entries already present are left alone, so repeated init calls never reset them; a missing
	 * entry gets PolarisAdUtil.getCurrentLocalTime(-1).
	 */
	private void dailyStampInit() {

		/* daily stamp object */
		SharedPreferences prefs = this.mApplicationContext
				.getSharedPreferences("com.ixleto.ad.preference",
						Context.MODE_PRIVATE);

		// All puts go through this one editor, so a single commit stores them together.
		SharedPreferences.Editor editor = prefs.edit();

		/* daily stamp shared preference key configuration */	
		String appKey = new StringBuilder(this.mAppId)
							.append(this.mDeviceId)
							.toString();
		
		// Example: app id "A1" and device id "D9" give the key preference_session_daily_stampA1D9;
		// the two ids are joined with no separator.
		String sessionDailyShownKey = new StringBuilder(
				"preference_session_daily_stamp")
				.append(appKey)
				.toString();

		String featuredDailyShownKey = new StringBuilder(
				"preference_featured_daily_stamp")
				.append(appKey)
				.toString();
		
		String bannerDailyShownKey = new StringBuilder(
				"preference_banner_daily_stamp")
				.append(appKey)
				.toString();
		
		String iconDailyShownKey = new StringBuilder(
				"preference_icon_daily_stamp")
				.append(appKey)
				.toString();

		/* daily stamp shared preference initialize */
		if(!prefs.contains(sessionDailyShownKey)) {
			editor.putString(sessionDailyShownKey, 
					PolarisAdUtil.getCurrentLocalTime(-1));
		}
		
		if(!prefs.contains(featuredDailyShownKey)) {
			editor.putString(featuredDailyShownKey, 
					PolarisAdUtil.getCurrentLocalTime(-1));
		}
		
		if(!prefs.contains(bannerDailyShownKey)) {
			editor.putString(bannerDailyShownKey, 
					PolarisAdUtil.getCurrentLocalTime(-1));
		}

		if(!prefs.contains(iconDailyShownKey)) {
			editor.putString(iconDailyShownKey, 
					PolarisAdUtil.getCurrentLocalTime(-1));
		}
		// commit() writes synchronously, so init blocks until the entries are stored.
		editor.commit();
	}
	
	/**
	 * PolarisAd : clear the stored application context
	 */
	public void clearApplicationContext() {
		// Afterwards getApplicationContext returns null, and a further init needs a context passed
		// again.
		this.mApplicationContext = null;
	}
	
	/**
	 * Getter
	 */
	public Context getApplicationContext() {
		return this.mApplicationContext;
	}
	/**
	 * Null until initMandataryParam has run; PolarisAdJavascriptBridge posts its script calls
	 * through it.
	 */
	public Handler getHandler() {
		return this.mHandler;
	}
	public String getUserId() {
		return this.mUserId;
	}
	public String getAgentVer() {
		return this.mAgentVer;
	}
	public String getAppVer() {
		return this.mAppVer;
	}
	public String getAppId() {
		return this.mAppId;
	}
	public String getDeviceId() {
		return this.mDeviceId;
	}
	public String getSecretKey() {
		return this.mSecretKey;
	}
	public String getDeviceType() {
		return this.mDeviceType;
	}
	public String getOSVersion() {
		return this.mOSVersion;
	}
	public String getCalling() {
		return this.mCalling;
	}
	public String getCarrierCountryCode() {
		return this.mCarrierCountryCode;
	}
	public String getDeviceModel() {
		return this.mDeviceModel;
	}
	public String getSdkVersion() {
		return this.mSdkVer;
	}
	public String getCarrierName() {
		return this.mCarrierName;
	}
	public String getMobileCountryCode() {
		return this.mMobileCountryCode;
	}
	public long getTimeStamp() {
		return mTimeStamp;
	}

	/**
	 * PolarisAd : getMandatoryParam
	 * @return JSONObject mandatory
	 */
	public JSONObject getMandatoryParam() {
	
		// A new object is built on each call, so callers can add keys to it without changing the
		// core's fields. JSONObject.put with a null value removes the key rather than storing
		// null, so a field never set, for example before init, is simply absent.
		JSONObject mandatoryParam = new JSONObject();
	
		try {
			mandatoryParam.put(APP_VERSION, this.mAppVer);
			mandatoryParam.put(APP_ID, this.mAppId);
			mandatoryParam.put(VERIFIER, this.mVerifier);
			mandatoryParam.put(SDK_VERSION, this.mSdkVer);
			mandatoryParam.put(DEVICE_ID, this.mDeviceId);
			mandatoryParam.put(DEVICE_TYPE, this.mDeviceType);
			mandatoryParam.put(DEVICE_MODEL, this.mDeviceModel);
			mandatoryParam.put(OS_VERSION, this.mOSVersion);
			mandatoryParam.put(CALLING, this.mCalling);
			mandatoryParam.put(LANG, this.mLanguageCode);
			mandatoryParam.put(COUNTRY_CODE, this.mCountryCode);
			mandatoryParam.put(CARRIER_NAME, this.mCarrierName);
			mandatoryParam.put(CARRIER_COUNTRY_CODE, this.mCarrierCountryCode);
			mandatoryParam.put(MOBILE_COUNTRY_CODE, this.mMobileCountryCode);
			// Stored as a JSON number, not a string.
			mandatoryParam.put(TIMESTAMP, this.mTimeStamp);
		} catch (JSONException e) {
			PolarisAdLog.e(TAG,
					"getMandatoryParam() mandatory param setting failed");
		}
		return mandatoryParam;
	}

	/**
	 * PolarisAd : mandatory argument check
	 * 
	 * @param param
	 *            JSONObject
	 * @return boolean status
	 */
	public static boolean isValidMandatoryParam(JSONObject param) {
		
		try {
			// Every key in mMandatoryParam must be present; calling, carrier name and carrier
			// country code are optional.
			for (String key : mMandatoryParam) {
				if (param.has(key) == false) {
					return false;
				}
			}
			// These four values must also be non-empty. APP_VERSION is not in the key list, so
			// when it is absent getString throws and the catch returns false; getString also
			// converts a non-string value to text, so a number passes.
			if (param.getString(APP_ID).equals("")
					|| param.getString(VERIFIER).equals("")
					|| param.getString(DEVICE_ID).equals("")
					|| param.getString(APP_VERSION).equals("")) {
				return false;
			} 
		} catch (JSONException e) {
			PolarisAdLog.e(TAG,	
					"getMandatoryParam() mandatory param check failed");
			return false;
		}
		return true;
	}

	/**
	 * PolarisAd : debug information
	 */	
	private void internalCoreInfo() {
		// These lines print only at LOG_LEVEL_ALL, because PolarisAdLog.d is gated on that level.
		PolarisAdLog.d(TAG, "APP VERSION: [" + this.mAppVer + "]");
		PolarisAdLog.d(TAG, "APP ID: [" + this.mAppId + "]");
		// Logs only whether the verifier is set, never its value.
		PolarisAdLog.d(TAG, "VERIFIER: [" + (this.mVerifier == null ? "null" : "****") + "]");
		PolarisAdLog.d(TAG, "SDK VERSION: [" + this.mSdkVer + "]");
		PolarisAdLog.d(TAG, "DEVICE ID: [" + this.mDeviceId + "]");
		PolarisAdLog.d(TAG, "DEVICE TYPE: [" + this.mDeviceType + "]");
		PolarisAdLog.d(TAG, "DEVICE MODEL: [" + this.mDeviceModel + "]");
		PolarisAdLog.d(TAG, "DEVICE OS VERSION: [" + this.mOSVersion + "]");
		PolarisAdLog.d(TAG, "CALLING: [" + this.mCalling + "]");
		PolarisAdLog.d(TAG, "LANGUAGE: [" + this.mLanguageCode + "]");
		PolarisAdLog.d(TAG, "COUNTRY CODE: [" + this.mCountryCode + "]");
		PolarisAdLog.d(TAG, "LANGUAGE CODE: [" + this.mLanguageCode + "]");
		PolarisAdLog.d(TAG, "CARRIER NAME: [" + this.mCarrierName + "]");
		PolarisAdLog.d(TAG, "CARRIER COUNTRY CODE: [" + this.mCarrierCountryCode
				+ "]");
		PolarisAdLog.d(TAG, "MOBILE COUNTRY CODE: [" + this.mMobileCountryCode
				+ "]");
	}
}
