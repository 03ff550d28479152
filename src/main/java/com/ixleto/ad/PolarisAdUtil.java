/*
 * Static helpers for the ad SDK: device identification, HMAC signing, once-a-day stamps per ad
 * type, URL query building, package and storage checks, date formatting, and call-log and
 * telephony queries. Most helpers read shared state from the PolarisAdInternalCore singleton
 * (application context, app id, device id, timestamp), so that core must be set up before they
 * run. isChangedDaily and updateDailyStamp share preference keys and the "yyyy/MM/dd" local date
 * from getCurrentLocalTime. encryptByHMAC returns its digest through byteArrayToHex.
 */
package com.ixleto.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

class PolarisAdUtil {

  private static final String TAG = PolarisAdUtil.class.getName();

  /**
   * Returns the telephony device id, or the Wi-Fi MAC address when that id is unusable,
   * lowercased; returns null when the fallback yields nothing. Only the Wi-Fi branch is wrapped in
   * a try, so a failure from the telephony call reaches the caller.
   */
  public static String getDeviceId(Context context) {
    String deviceId;
    boolean invalidDeviceID = false;

    TelephonyManager telephoneManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    deviceId = telephoneManager.getDeviceId();

    // Null, empty, "000000000000000" and "0" all count as unusable and trigger the MAC fallback.
    if (deviceId == null) {
      PolarisAdLog.w(TAG, "getDeviceId() device id is null");
      invalidDeviceID = true;
    } else if (deviceId.length() == 0) {
      PolarisAdLog.w(TAG, "getDeviceId() device id is empty");
      invalidDeviceID = true;
    } else if (deviceId.equals("000000000000000") || deviceId.equals("0")) {
      PolarisAdLog.w(TAG, "getDeviceId() device id is emulator");
      invalidDeviceID = true;
    }

    PolarisAdLog.d(TAG, "getDeviceId() invalidDeviceID = " + invalidDeviceID);

    if (invalidDeviceID) {
      try {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        deviceId = wifiInfo.getMacAddress();

        if (deviceId == null) {
          PolarisAdLog.e(TAG, "getDeviceId() wifi disabled or mac address is null");
          return null;
        }
      } catch (Exception ex) {
        PolarisAdLog.e(TAG, "getDeviceId() mac address error: " + ex.getMessage());
        return null;
      }
    }

    // Locale.US keeps lowercasing independent of the device language, so the same id always gives
    // the same string.
    deviceId = deviceId.toLowerCase(Locale.US);

    return deviceId;
  }

  private static final String ENCODE_TYPE = "UTF-8";
  private static final String HMAC_ALGORITHM = "HmacSHA256";

  /**
   * Computes HMAC-SHA256 keyed with the UTF-8 bytes of key, over data followed by the core's
   * current timestamp, and returns 64 lowercase hex characters. Any exception, including a null
   * key or data, is logged and yields null.
   */
  public static String encryptByHMAC(String data, String key) {
    Mac mac;
    SecretKeySpec keySpec;

    try {
      mac = Mac.getInstance(HMAC_ALGORITHM);
      keySpec = new SecretKeySpec(key.getBytes(ENCODE_TYPE), mac.getAlgorithm());

      mac.init(keySpec);

      mac.update(data.getBytes(ENCODE_TYPE));
      // The timestamp is fed as its decimal text after data, so the digest changes whenever the
      // core timestamp changes even for the same data.
      mac.update(String.valueOf(PolarisAdInternalCore.getInstance().getTimeStamp())
          .getBytes(ENCODE_TYPE));

      byte[] rawHmax = mac.doFinal();

      return byteArrayToHex(rawHmax);
    } catch (Exception e) {
      PolarisAdLog.e(TAG, "encryptByHMAC() failed to generate HMAC : " + e.getMessage());
    }

    return null;
  }

  /**
   * Reports whether the local date differs from the date stored for this ad type. It is true only
   * when a stored date exists, both are non-empty and they differ; with no stored date, or a type
   * other than the four handled, it is false.
   */
  public static boolean isChangedDaily(final String adType) {
    SharedPreferences pref;
    String key = "";
    final String appId = String.valueOf(PolarisAdInternalCore.getInstance().getAppId());
    final String deviceId = PolarisAdInternalCore.getInstance().getDeviceId();
    String oldTimeStamp = null;
    String curTimeStamp = null;

    pref = PolarisAdInternalCore.getInstance().getApplicationContext()
        .getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE);

    // Keys join the type prefix with app id and device id, so each app and device pair keeps its
    // own stamp; updateDailyStamp builds the same keys.
    if (adType.equals("SESSION")) {
      key = "preference_session_daily_stamp" + appId + deviceId;

      curTimeStamp = getCurrentLocalTime(0);
      oldTimeStamp = pref.getString(key, null);
    } else if (adType.equals("FEATURED")) {
      key = "preference_featured_daily_stamp" + appId + deviceId;

      curTimeStamp = getCurrentLocalTime(0);
      oldTimeStamp = pref.getString(key, null);
    } else if (adType.equals("BANNER")) {
      key = "preference_banner_daily_stamp" + appId + deviceId;

      curTimeStamp = getCurrentLocalTime(0);
      oldTimeStamp = pref.getString(key, null);
    } else if (adType.equals("ICON")) {
      key = "preference_icon_daily_stamp" + appId + deviceId;

      curTimeStamp = getCurrentLocalTime(0);
      oldTimeStamp = pref.getString(key, null);
    }

    if (curTimeStamp != null && oldTimeStamp != null && !curTimeStamp.equals("") && !oldTimeStamp.equals("") && !(curTimeStamp.equals(oldTimeStamp))) {
      return true;
    }

    return false;
  }

  /**
   * Overwrites the stored date for adType with today's local date, under the same conditions that
   * make isChangedDaily return true; with no stored date, or an unknown type, nothing is written.
   */
  public static void updateDailyStamp(final String adType) {
    SharedPreferences pref;
    String key = null;
    final String appId = String.valueOf(PolarisAdInternalCore.getInstance().getAppId());
    final String deviceId = PolarisAdInternalCore.getInstance().getDeviceId();
    String oldTimeStamp = null;
    String curTimeStamp = null;

    pref = PolarisAdInternalCore.getInstance().getApplicationContext()
        .getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE);

    if (adType.equals("SESSION")) {
      key = "preference_session_daily_stamp" + appId + deviceId;

      curTimeStamp = getCurrentLocalTime(0);
      oldTimeStamp = pref.getString(key, null);
    } else if (adType.equals("FEATURED")) {
      key = "preference_featured_daily_stamp" + appId + deviceId;

      curTimeStamp = getCurrentLocalTime(0);
      oldTimeStamp = pref.getString(key, null);
    } else if (adType.equals("BANNER")) {
      key = "preference_banner_daily_stamp" + appId + deviceId;

      curTimeStamp = getCurrentLocalTime(0);
      oldTimeStamp = pref.getString(key, null);
    } else if (adType.equals("ICON")) {
      key = "preference_icon_daily_stamp" + appId + deviceId;

      curTimeStamp = getCurrentLocalTime(0);
      oldTimeStamp = pref.getString(key, null);
    }

    // 날자가 변경되면 DailyStamp를 갱신한다.
    if (curTimeStamp != null && oldTimeStamp != null && !curTimeStamp.equals("") && !oldTimeStamp.equals("") && !(curTimeStamp.equals(oldTimeStamp))) {
      SharedPreferences.Editor editor = pref.edit();

      editor.putString(key, curTimeStamp);
      // commit writes synchronously; its boolean result is not checked.
      editor.commit();
    }
  }

  /**
   * Turns bytes into lowercase hex, two characters per byte; null or empty input gives null.
   */
  public static String byteArrayToHex(byte[] byteArray) {
    if (byteArray == null || byteArray.length == 0) {
      return null;
    }

    StringBuffer strBuffer = new StringBuffer(byteArray.length * 2);
    String hexNumber;

    for (int i = 0; i < byteArray.length; i++) {
      // Masking with 0xff makes the byte unsigned, and the leading "0" pads single digits: byte -1
      // gives "0ff" and keeps "ff", byte 10 gives "0a".
      hexNumber = "0" + Integer.toHexString(0xff & byteArray[i]);

      strBuffer.append(hexNumber.substring(hexNumber.length() - 2));
    }

    return strBuffer.toString();
  }

  /**
   * Builds "key=value&key=value" from the JSON object's entries, URL-encoding both sides as UTF-8.
   * Null params or an object with no keys gives null.
   */
  public static String escapeUrlString(JSONObject params) {
    StringBuilder queryBuilder = null;
    boolean hasParam = false;

    if (params != null) {
      for (Iterator<String> iterator = params.keys(); iterator.hasNext();) {
        if (queryBuilder == null) {
          queryBuilder = new StringBuilder();
        } else {
          queryBuilder.append('&');
        }

        String next = iterator.next();

        // If encoding or getString fails, the error is logged and the loop continues, so the key
        // and '=' may already be in the output with no value.
        try {
          queryBuilder.append(URLEncoder.encode(next, "UTF-8"));
          queryBuilder.append('=');

          if (params.getString(next) != null) {
            queryBuilder.append(URLEncoder.encode(params.getString(next), "UTF-8"));
          }
        } catch (Exception ex) {
          PolarisAdLog.e(TAG, "escapeUrlString() encode exception: " + ex.getMessage());
        }
      }

      if (queryBuilder == null) {
        return null;
      } else {
        return queryBuilder.toString();
      }
    }

    // Reached only when params is null; hasParam is still false here, so this returns null.
    if (hasParam) {
      return queryBuilder.toString();
    } else {
      return null;
    }
  }

  /**
   * True only when external storage state is exactly MEDIA_MOUNTED; a read-only mount returns
   * false.
   */
  public static boolean isAvailableSdcard() {
    boolean isAvailable = false;

    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      isAvailable = true;
    }

    return isAvailable;
  }

  /**
   * Checks through PackageManager whether packageName is installed; a missing context, null name
   * or NameNotFoundException gives false.
   */
  public static boolean isInstalled(String packageName) {
    Context context = PolarisAdInternalCore.getInstance().getApplicationContext();

    if (context == null) {
      PolarisAdLog.d(TAG, "isInstalled() application context is null");
      return false;
    }

    if (packageName == null) {
      return false;
    }

    // 해당 패키지가 설치되었는지 확인한다.
    PackageManager pm = context.getPackageManager();

    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    } catch (NameNotFoundException e) {
      PolarisAdLog.d(TAG, "isInstalled() " + packageName + " is not installed");
      return false;
    }

    PolarisAdLog.d(TAG, "isInstalled() " + packageName + " is installed");

    return true;
  }

  /**
   * Returns the host app's versionName, or null when the context is missing or the lookup fails.
   */
  public static String getAppVersionName() {
    Context context = PolarisAdInternalCore.getInstance().getApplicationContext();

    if (context != null) {
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo;

      try {
        packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
      } catch (NameNotFoundException e) {
        PolarisAdLog.e(TAG, "getAppVersionName() NameNotFoundException: " + e.getMessage());
        return null;
      }

      return packageInfo.versionName;
    }

    return null;
  }

  /**
   * Formats today shifted by add days as "yyyy/MM/dd" in the default time zone; add = -1 gives
   * yesterday. The daily stamps compare these strings, so they change at local midnight.
   */
  @SuppressLint("SimpleDateFormat")
  public static String getCurrentLocalTime(final int add) {
    Calendar cal = Calendar.getInstance();

    cal.add(Calendar.DATE, add);

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    return dateFormat.format(new Timestamp(cal.getTime().getTime()));
  }

  /**
   * Same as getCurrentLocalTime but formatted in UTC, so near midnight the two can give different
   * dates.
   */
  @SuppressLint("SimpleDateFormat")
  public static String getCurrentUtcTime(final int add) {
    Calendar cal = Calendar.getInstance();

    cal.add(Calendar.DATE, add);

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    return dateFormat.format(new Timestamp(cal.getTime().getTime()));
  }

  /**
   * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" (24-hour) in the default time zone.
   */
  @SuppressLint("SimpleDateFormat")
  public static String getTimeToString(long longTime) {
    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    return simpleFormat.format(new Timestamp(longTime));
  }

  /**
   * CHECK_TIME and UNIT are milliseconds; CALL_TYPE is the call-log TYPE value the query filters
   * on.
   */
  private static final long CHECK_TIME = 3600000; // 1시간 (ms초)
  private static final long UNIT = 60000; // 1분 (ms초)
  private static final String CALL_TYPE = "2"; // 발신전화

  /**
   * Queries the call log for calls of CALL_TYPE to phoneNumber lasting at least minCallDuration
   * minutes, within the last hour plus that many minutes, newest first. minCallDuration must parse
   * as a long, or NumberFormatException is thrown. The caller owns the returned cursor and must
   * close it.
   */
  @SuppressWarnings("deprecation")
  public static Cursor getCallLogCursor(final Context context, final String phoneNumber, final String minCallDuration) {
    // The window goes back one hour plus the minimum duration: "3" gives 3600000 + 3 × 60000 =
    // 3780000 ms before now.
    final long checkTimeLong = System.currentTimeMillis() - (CHECK_TIME + (Long.parseLong(minCallDuration) * UNIT));
    final String checkTime = Long.toString(checkTimeLong);

    final String selection = CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NUMBER + "=? AND " + CallLog.Calls.DURATION + ">=? AND " + CallLog.Calls.DATE + "> ?";
    // minCallDuration also bounds the DURATION column, which the call log stores in seconds, so the
    // minutes are turned into seconds: "3" asks for calls of at least 180 seconds.
    final String[] selectionArgs = new String[] { CALL_TYPE, phoneNumber, Long.toString(Long.parseLong(minCallDuration) * 60), checkTime };

    return context.getContentResolver().query(CallLog.Calls.CONTENT_URI, CALL_PROJECTION, selection, selectionArgs, CallLog.Calls.DATE + " " + "DESC");
  }

  /**
   * Columns returned for each matching call; the array is set during class initialization, before
   * any query runs.
   */
  private static final String[] CALL_PROJECTION =
  {
    CallLog.Calls._ID,
    CallLog.Calls.TYPE,
    CallLog.Calls.NUMBER,
    CallLog.Calls.DATE,
    CallLog.Calls.DURATION,
  };

  /**
   * False only when the phone type is PHONE_TYPE_NONE; any radio type, such as GSM or CDMA, counts
   * as available.
   */
  public static boolean isAvailableTelephone(final Context context) {
    TelephonyManager telephoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

    PolarisAdLog.d(TAG, "isAvailableTelephone() phone type : " + telephoneManager.getPhoneType());

    if (telephoneManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
      return false;
    else
      return true;
  }
}
