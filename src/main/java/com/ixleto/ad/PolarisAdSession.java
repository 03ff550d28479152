/*
 * Keeps one process-wide session that, on each init, either restores the saved session id or asks
 * the server for a new one. The choice depends on whether the version saved under the app id plus
 * device id matches the running app version. When it does not match, init posts an initialize
 * request and saves the returned session id and version in the "com.ixleto.ad.preference"
 * preferences. On a redirect code, it saves the new domain and port and runs init again. Listener
 * results are posted through the core handler, and only success paths go on to send session_init
 * and upload the pattern logs.
 */
package com.ixleto.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 세션을 관리하는 클래스
 */
class PolarisAdSession {

    private static final String TAG = PolarisAdSession.class.getName();

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * threads that read it without taking the lock.
     */
    private static volatile PolarisAdSession mInstance = null;
    /**
     * Stays null until an init success path sets it from the server response or from the saved
     * preference.
     */
    private String mSessionId = null;
    /**
     * Runnables posted by init read this field when they run, not when posted, so they report to
     * whichever listener is stored at that moment.
     */
    private PolarisAdInitializeListener mInitializeListener = null;

    private PolarisAdSession() {
        mSessionId = null;
    }

    /**
     * PolarisAdSession 인스턴스를 얻습니다 (singleton)
     *
     * @return PolarisAdSession의 인스턴스
     */
    public static PolarisAdSession getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from building two instances.
        if (mInstance == null) {
            synchronized (PolarisAdSession.class) {
                if (mInstance == null) {
                    mInstance = new PolarisAdSession();
                }
            }
        }
        return mInstance;
    }

    /**
     * 현재 세션 아이디를 얻습니다
     *
     * @return 세션 아이디
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * 세션을 초기화합니다
     *
     * @param listener 초기화 결과를 전달받을 리스너
     */
    public synchronized void init(PolarisAdInitializeListener listener) {
        // Stored first so the redirect branch can pass the same listener into the recursive init
        // call.
        mInitializeListener = listener;

        // False when the saved version differs from the current one, when none is saved, or when
        // the check hits a NullPointerException; false forces a server round trip.
        boolean isValid = isValidSession();
        PolarisAdLog.d(TAG, "initialize - isValid=" + isValid);

        if (isValid == false) {
            //애플리케이션 업데이트가 있었을 때 initialize API 호출

            JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();

            // The request is described as JSON holding the path, the HTTP method and the mandatory
            // parameters as its argument.
            JSONObject param = new JSONObject();
            try {
                param.put("url", "/api/initialize");
                param.put("method", "POST");
                param.put("argument", argParam);
            } catch (JSONException e) {
                PolarisAdLog.e(TAG, "initialize - request param setting failed: " + e.getMessage());
                // Failures are posted to the core handler rather than called directly, and the
                // return skips session_init and the pattern upload; code 99 marks failures
                // detected locally rather than reported by the server.
                PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mInitializeListener != null) {
                            mInitializeListener.onFailedToInitialize(99,
                                    "request param setting failed");
                        }
                    }
                });
                return;
            }

            PolarisAdLog.d(TAG, "initialize - " + param.toString());

            PolarisAdBaseRequest request = new PolarisAdBaseRequest(param);
            // excute hands back the response directly, so init waits for it while holding this
            // object's lock.
            PolarisAdBaseRequest.ResponseObject response = request.excute();
            if (response == null) {
                PolarisAdLog.e(TAG, "initialize - response object is null");
                PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mInitializeListener != null) {
                            mInitializeListener.onFailedToInitialize(99,
                                    "response object is null");
                        }
                    }
                });
                return;
            } else if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // The HTTP status itself becomes the listener's error code; for example, a 500
                // reaches onFailedToInitialize(500, "network connection failed"), while the "http
                // error code:500" text is only logged.
                final int errorCode = response.getResponseCode();
                final String errorMsg = "http error code:" + errorCode;
                PolarisAdLog.e(TAG, "initialize - network connection failed | " + errorMsg);
                PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mInitializeListener != null) {
                            mInitializeListener.onFailedToInitialize(errorCode, "network connection failed");
                        }
                    }
                });
                return;
            } else {
                try {
                    // The body must be JSON with an "error" object holding an int "code" and a
                    // string "msg"; a missing key throws JSONException and ends in the code 99
                    // parse failure below.
                    JSONObject jResponse = new JSONObject(response.getResponseBody());
                    JSONObject errObject = jResponse.getJSONObject("error");
                    final int errorCode = errObject.getInt("code");
                    final String errorMsg = errObject.getString("msg");

                    // Code 0 is the server's success value; a missing "session_id" here also
                    // throws and is reported as a parse failure.
                    if (errorCode == 0) {
                        // mSessionId is set from the server on this path and stored with the
                        // version, so a later start that skips the request reads it back below.
                        mSessionId = jResponse.getString("session_id");
                        PolarisAdLog.d(TAG, "initialize - mSessionId = " + mSessionId);

                        Context context = PolarisAdInternalCore.getInstance().getApplicationContext();
                        SharedPreferences settings = context.getSharedPreferences("com.ixleto.ad.preference",
                                context.MODE_PRIVATE);
                        String appId = PolarisAdInternalCore.getInstance().getAppId();
                        String deviceId = PolarisAdInternalCore.getInstance().getDeviceId();
                        SharedPreferences.Editor editor = settings.edit();
                        // The key is the app id and device id joined with no separator, the same
                        // key isValidSession reads.
                        editor.putString(appId + deviceId, PolarisAdUtil.getAppVersionName());
                        editor.putString("preference_session_id", mSessionId);
                        // commit writes synchronously, so the version and session id are saved
                        // before the success callback is posted.
                        editor.commit();

                        PolarisAdLog.i(TAG, "initialize - success");
                        PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mInitializeListener != null) {
                                    mInitializeListener.onInitializeSuccess();
                                }
                            }
                        });
                    } else {
                        // A redirect means the server supplies a new "location" with a domain and
                        // a port, both read as strings.
                        if (errorCode == PolarisAdError.SERVER_REDIRECT) {
                            PolarisAdLog.d(TAG, "initialize - change server info");

                            //서버 변경 처리
                            JSONObject locationObject = jResponse.getJSONObject("location");
                            String domain = locationObject.getString("domain");
                            String port = locationObject.getString("port");

                            Context context = PolarisAdInternalCore.getInstance().getApplicationContext();
                            SharedPreferences settings = context.getSharedPreferences("com.ixleto.ad.preference",
                                    context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("preference_domain", domain);
                            editor.putString("preference_port", port);
                            editor.commit();

                            // synchronized is reentrant, so this nested call does not block; it
                            // re-checks the version and resends initialize. Each further redirect
                            // adds another nesting level, and the return keeps session_init and
                            // the upload from running in this outer call as well.
                            init(mInitializeListener);
                            return;
                        } else {
                            // Other non-zero codes are forwarded with the server's own code and
                            // message.
                            PolarisAdLog.e(TAG, "initialize - errorCode:" + errorCode + " errorMsg:" + errorMsg);
                            PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mInitializeListener != null) {
                                        mInitializeListener.onFailedToInitialize(errorCode, errorMsg);
                                    }
                                }
                            });
                            return;
                        }
                    }
                } catch (JSONException e) {
                    PolarisAdLog.e(TAG, "initialize - response object parsing exception: " + e.getMessage());
                    PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mInitializeListener != null) {
                                mInitializeListener.onFailedToInitialize(99,
                                        "response object parsing exception");
                            }
                        }
                    });
                    return;
                }
            }
        } else {
            //애플리케이션 업데이트가 없었을 때 (서버 연결 필요 없음)
            Context context = PolarisAdInternalCore.getInstance().getApplicationContext();
            // If no id was ever saved, the current value is kept as the default, so mSessionId may
            // remain null on this path.
            mSessionId = context.getSharedPreferences("com.ixleto.ad.preference", context.MODE_PRIVATE)
                    .getString("preference_session_id", mSessionId);
            PolarisAdLog.i(TAG, "initialize - success");
            PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mInitializeListener != null) {
                        mInitializeListener.onInitializeSuccess();
                    }
                }
            });
        }

        //Session count 1회 증가를 위해 session_init API 호출
        increaseSessionCount();

        //초기화가 완료되면 유저 패턴 로그 파일을 서버로 전송한다.
        PolarisAdUserPattern.uploadPatternLog(null);
    }

    /**
     * 현재 실행중인 애플리케이션의 버전과 기존에 저장된 버전을 비교해서 업데이트 유무를 확인
     * @return 업데이트가 되었다면 false, 업데이트가 없다면 true
     */
    public boolean isValidSession() {
        // Starts false so that an exception below reports the session as not valid.
        boolean isValid = false;

        Context context = PolarisAdInternalCore.getInstance().getApplicationContext();

        SharedPreferences settings = context.getSharedPreferences("com.ixleto.ad.preference",
                context.MODE_PRIVATE);

        try {
            String appId = PolarisAdInternalCore.getInstance().getAppId();
            String deviceId = PolarisAdInternalCore.getInstance().getDeviceId();

            // "0" is the default when nothing was saved; for example, a saved "1.2" against a
            // current "1.3", or a first run, gives false and triggers initialize.
            String appVer = settings.getString(appId + deviceId, "0");
            String curAppVer = PolarisAdUtil.getAppVersionName();
            PolarisAdLog.d(TAG, "appVer:" + appVer + " | curVer:" + curAppVer);

            if (appVer.equals(curAppVer) == true) {
                isValid = true;
            } else {
                isValid = false;
            }
        } catch (NullPointerException ex) {
            PolarisAdLog.e(TAG, "isValidSession() NullPointerException: " + ex.getMessage());
        }

        return isValid;
    }

    /**
     * Sends session_init with the mandatory parameters plus a daily_first flag. The result is only
     * logged, because the listener has already been told the initialize outcome; a redirect saves
     * the new server and sends session_init again.
     */
    private void increaseSessionCount() {
        JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();

        JSONObject param = new JSONObject();
        try {
            // The flag comes from the "SESSION" daily check, and it is stamped by updateDailyStamp
            // only after the server accepts the call.
            boolean dailyFirstAd = PolarisAdUtil.isChangedDaily("SESSION");
            argParam.put("daily_first", dailyFirstAd);

            param.put("url", "/api/session_init");
            param.put("method", "POST");
            param.put("argument", argParam);
        } catch (JSONException e) {
            PolarisAdLog.e(TAG, "session_init - request param setting failed: " + e.getMessage());
            // Without a valid request nothing is sent, and the daily stamp stays unchanged.
            return;
        }

        PolarisAdLog.d(TAG, "session_init - " + param.toString());

        PolarisAdBaseRequest request = new PolarisAdBaseRequest(param);
        PolarisAdBaseRequest.ResponseObject response = request.excute();
        if (response == null) {
            PolarisAdLog.e(TAG, "session_init - response object is null");
        } else if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
            final int errorCode = response.getResponseCode();
            final String errorMsg = "http error code:" + errorCode;
            PolarisAdLog.e(TAG, "session_init - network connection failed | " + errorMsg);
        } else {
            try {
                JSONObject jResponse = new JSONObject(response.getResponseBody());
                JSONObject errObject = jResponse.getJSONObject("error");
                final int errorCode = errObject.getInt("code");
                final String errorMsg = errObject.getString("msg");

                if (errorCode == 0) {

                    // The stamp is updated only on code 0, so a failed call leaves the next daily
                    // check where it was.
                    PolarisAdUtil.updateDailyStamp("SESSION");

                    PolarisAdLog.i(TAG, "session_init - success");

                } else {
                    if (errorCode == PolarisAdError.SERVER_REDIRECT) {
                        PolarisAdLog.d(TAG, "session_init - change server info");

                        //서버 변경 처리
                        JSONObject locationObject = jResponse.getJSONObject("location");
                        String domain = locationObject.getString("domain");
                        String port = locationObject.getString("port");

                        // Same preference keys as the initialize redirect, so both calls move to
                        // the new server settings.
                        Context context = PolarisAdInternalCore.getInstance().getApplicationContext();
                        SharedPreferences settings = context.getSharedPreferences("com.ixleto.ad.preference",
                                context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("preference_domain", domain);
                        editor.putString("preference_port", port);
                        editor.commit();

                        // This runs inside init's lock, which already reported the initialize
                        // result, so only session_init is sent again, to the new server.
                        increaseSessionCount();
                        return;
                    } else {
                        PolarisAdLog.e(TAG, "session_init - errorCode:" + errorCode + " errorMsg:" + errorMsg);
                    }
                }
            } catch (JSONException e) {
                PolarisAdLog.e(TAG, "session_init - response object parsing exception: " + e.getMessage());
            }
        }
    }
}
