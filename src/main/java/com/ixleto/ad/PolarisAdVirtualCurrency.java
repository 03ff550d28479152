/*
 * Fetches and spends a user's virtual-currency balance through server requests and reports each
 * outcome to a listener supplied by the caller. Each public call stores its listener in a field,
 * then builds a JSON request description on a new worker thread: the path, the HTTP method and the
 * core's mandatory arguments. It runs that request with PolarisAdBaseRequest and passes the
 * response to a matching handle method. The handle methods check SDK initialization and the
 * listener, then post a runnable to the core's handler, which decodes the response and calls a
 * success or failure callback. The last balance seen is cached in shared preferences so a later
 * fetch can report how much was earned since then, using separate keys for the regular and s2s
 * flows.
 */
package com.ixleto.ad;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class PolarisAdVirtualCurrency {
    /**
     * Log tag for every message written here, built from the fully qualified class name.
     */
    private static final String TAG = PolarisAdVirtualCurrency.class.getName();
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static PolarisAdVirtualCurrency mInstance = null;
    /**
     * Holds the listener from the most recent getPoint call. Posted callbacks read this field when
     * they run, not when their request started, so a newer call's listener also receives any
     * result that is still pending.
     */
    private PolarisAdGetPointListener mGetPointListener = null;
    /**
     * Holds the listener from the most recent spendPoint call, read at callback time in the same
     * way as mGetPointListener.
     */
    private PolarisAdSpendPointListener mSpendPointListener = null;

    /**
     * Listeners for the s2s flow; only the s2s handle methods read them, and each of those methods
     * does nothing but log while its field is null.
     */
    private s2sGetPointListener mS2sGetPointListener;
    private s2sSpendPointListener mS2sSpendPointListener;
    private s2sGetAndSpendPointListener mS2sGetAndSpendPointListener;

    /**
     * Private so that instances come only from getInstance.
     */
    private PolarisAdVirtualCurrency() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PolarisAdVirtualCurrency getInstance() {
        if (mInstance == null) mInstance = new PolarisAdVirtualCurrency();
        return mInstance;
    }

    /**
     * Starts a balance fetch and returns at once; the result arrives later through listener, via
     * handleGetPoint, on the core's handler. If the SDK is not initialized or listener is null, no
     * callback is made at all.
     */
    public void getPoint(PolarisAdGetPointListener listener) {
        mGetPointListener = listener;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The core's mandatory arguments become the request's "argument" object; the
                    // GET adds no other field to it.
                    JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
                    // Request description read by PolarisAdBaseRequest: a relative "url" path, the
                    // HTTP "method" and the "argument" object.
                    JSONObject param = new JSONObject();
                    try {
                        param.put("url", "/api/virtual_currency/get");
                        param.put("method", "GET");
                        param.put("argument", argParam);
                    } catch (JSONException e) {
                        PolarisAdLog.e(TAG, "getPoint() request param setting failed: " + e.getMessage());
                        // The failure is posted to the handler so the listener runs on the same
                        // thread as the other callbacks. This class uses code 99 for failures
                        // found on the client: request params that cannot be set, a null response,
                        // or a body that cannot be parsed.
                        PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mGetPointListener != null) {
                                    mGetPointListener.onFailedToGetPoint(99, "request param setting failed");
                                }
                            }
                        });
                    }
                    // excute() runs on this worker thread and blocks it until the request ends;
                    // its result goes straight to handleGetPoint, which treats a null result as a
                    // failure too.
                    PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
                    final PolarisAdBaseRequest.ResponseObject response = br.excute();
                    handleGetPoint(response);
                }
            }).start();
    }

    /**
     * Asks the server to deduct point from the balance. Zero or negative amounts, such as 0 or -5,
     * fail at once: POINT_INVALID_ERROR is posted to the handler and no request is sent. Positive
     * amounts go through a worker thread and then handleSpendPoint.
     */
    public void spendPoint(final long point, PolarisAdSpendPointListener listener) {
        mSpendPointListener = listener;
        if (point <= 0) {
            PolarisAdLog.e(TAG, "spendPoint() point must be the postive number. point:" + point);
            PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mSpendPointListener != null) {
                        mSpendPointListener.onFailedToSpendPoint(PolarisAdError.POINT_INVALID_ERROR, "point must be the postive number. point:" + point);
                    }
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
                    JSONObject param = new JSONObject();
                    try {
                        // The amount travels as "vc" inside the mandatory argument object, next to
                        // the core's fields; the response uses the same "vc" key for the remaining
                        // balance.
                        argParam.put("vc", point);

                        param.put("url", "/api/virtual_currency/spend");
                        param.put("method", "POST");
                        param.put("argument", argParam);
                    } catch (JSONException e) {
                        PolarisAdLog.e(TAG, "spendPoint() request param setting failed: " + e.getMessage());
                        PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mSpendPointListener != null) {
                                    mSpendPointListener.onFailedToSpendPoint(99, "request param setting failed");
                                }
                            }
                        });
                    }
                    // Blocking call on the worker thread; the response, whether it succeeded or
                    // not, goes to handleSpendPoint.
                    PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
                    final PolarisAdBaseRequest.ResponseObject response = br.excute();
                    handleSpendPoint(response);
                }
            }).start();
        }
    }

    /**
     * Runs on the worker thread. If the SDK is not initialized or no listener is set, it only logs
     * and the caller never hears back. Otherwise, decoding and the callback happen inside a
     * runnable posted to the core's handler.
     */
    private void handleGetPoint(final PolarisAdBaseRequest.ResponseObject response) {
        if (!PolarisAdConnection.getInstance().isInitialized()) {
            PolarisAdLog.e(TAG, "=======================================");
            PolarisAdLog.e(TAG, "handleGetPoint() SDK is not initialized");
            PolarisAdLog.e(TAG, "=======================================");
        } else if (mGetPointListener == null) {
            PolarisAdLog.e(TAG, "handleGetPoint() mGetPointListener is null");
        } else {
            PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checks run from transport to payload: first a null response, then a non-200
                    // HTTP status, which is passed on as the error code (for example 404), and
                    // last the server's own error.code.
                    if (response == null) {
                        PolarisAdLog.e(TAG, "handleGetPoint() response object is null");
                        mGetPointListener.onFailedToGetPoint(99, "response object is null");
                    } else if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        PolarisAdLog.e(TAG, "handleGetPoint() network connection failed | http error code:" + response.getResponseCode());
                        mGetPointListener.onFailedToGetPoint(response.getResponseCode(), "network connection failed");
                    } else {
                        try {
                            // The body is expected to hold an "error" object with "code" and
                            // "msg". A missing key or malformed text throws JSONException, which
                            // is reported as the code 99 parse failure.
                            JSONObject jResponse = new JSONObject(response.getResponseBody());
                            JSONObject errObject = jResponse.getJSONObject("error");
                            int errorCode = errObject.getInt("code");
                            String errorMsg = errObject.getString("msg");

                            // Any nonzero server code is forwarded unchanged together with the
                            // server's message.
                            if (errorCode != 0) {
                                PolarisAdLog.e(TAG, "handleGetPoint() errorCode:" + errorCode + " errorMsg:" + errorMsg);
                                mGetPointListener.onFailedToGetPoint(errorCode, errorMsg);
                            } else {
                                // "vc" and "name" are read only when the code is 0, so an error
                                // reply does not need to include them.
                                long totalPoint = jResponse.getLong("vc");
                                String name = jResponse.getString("name");
                                PolarisAdLog.i(TAG, "handleGetPoint() name:" + name + " totalPoint:" + totalPoint);
                                // Earned points are the growth since the cached balance: a cached
                                // 100 and a server value of 130 give 30. If nothing is cached yet
                                // (EMPTY_VIRTUAL_CURRENCY) or the balance did not grow, for
                                // example a server value of 80 against a cached 100, earned stays
                                // 0.
                                long localTotal = getPreferencePoints();
                                long earnedPoint = 0;
                                if (localTotal != PolarisAdConstant.EMPTY_VIRTUAL_CURRENCY && totalPoint > localTotal) {
                                    earnedPoint = totalPoint - localTotal;
                                }
                                // The cache is updated before the callback, so a second fetch with
                                // an unchanged balance reports 0 earned.
                                savePreferencePoints(totalPoint);
                                mGetPointListener.onGetPoint(name, totalPoint, earnedPoint);
                            }
                        } catch (JSONException e) {
                            PolarisAdLog.e(TAG, "handleGetPoint() response object parsing exception: " + e.getMessage());
                            mGetPointListener.onFailedToGetPoint(99, "response object parsing exception");
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the same gating and the same decoding order as handleGetPoint, but on success it
     * reports the remaining balance and computes no earned points.
     */
    private void handleSpendPoint(final PolarisAdBaseRequest.ResponseObject response) {
        if (!PolarisAdConnection.getInstance().isInitialized()) {
            PolarisAdLog.e(TAG, "=========================================");
            PolarisAdLog.e(TAG, "handleSpendPoint() SDK is not initialized");
            PolarisAdLog.e(TAG, "=========================================");
        } else if (mSpendPointListener == null) {
            PolarisAdLog.e(TAG, "handleSpendPoint() mSpendPointListener is null");
        } else {
            PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                        if (response == null) {
                            PolarisAdLog.e(TAG, "handleSpendPoint() response object is null");
                            mSpendPointListener.onFailedToSpendPoint(99, "response object is null");
                        } else if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            PolarisAdLog.e(TAG, "handleSpendPoint() network connection failed | http error code:" + response.getResponseCode());
                            mSpendPointListener.onFailedToSpendPoint(response.getResponseCode(), "network connection failed");
                        } else {
                            try {
                                JSONObject jResponse = new JSONObject(response.getResponseBody());
                                JSONObject errObject = jResponse.getJSONObject("error");
                                int errorCode = errObject.getInt("code");
                                String errorMsg = errObject.getString("msg");

                                if (errorCode != 0) {
                                    PolarisAdLog.e(TAG, "handleSpendPoint() errorCode:" + errorCode + " errorMsg:" + errorMsg);
                                    mSpendPointListener.onFailedToSpendPoint(errorCode, errorMsg);
                                } else {
                                    // Here "vc" is the balance left after spending. Caching it
                                    // means the next getPoint measures growth from this lower
                                    // value: spending 30 from 100 caches 70, and a later fetch
                                    // that returns 90 reports 20 earned.
                                    long point = jResponse.getLong("vc");
                                    String name = jResponse.getString("name");
                                    PolarisAdLog.i(TAG, "handleSpendPoint() name:" + name + " remainPoint:" + point);
                                    savePreferencePoints(point);
                                    mSpendPointListener.onSpendPoint(name, point);
                                }
                            } catch (JSONException e) {
                                PolarisAdLog.e(TAG, "handleSpendPoint() response object parsing exception: " + e.getMessage());
                                mSpendPointListener.onFailedToSpendPoint(99, "response object parsing exception");
                            }
                        }
                    }
            });
        }
    }

    /**
     * Stores the regular balance under "preference_virtual_currency" in the app-private
     * "com.ixleto.ad.preference" file. commit() writes synchronously, and here that happens on the
     * handler's thread.
     */
    private static void savePreferencePoints(long point) {
        SharedPreferences settings = PolarisAdInternalCore.getInstance().getApplicationContext().getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("preference_virtual_currency", point);
        editor.commit();
    }

    /**
     * Reads the cached regular balance, or returns EMPTY_VIRTUAL_CURRENCY when none has been
     * saved; the earned-point calculation treats that value as having no baseline.
     */
    private static long getPreferencePoints() {
        return PolarisAdInternalCore.getInstance().getApplicationContext().getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE).getLong("preference_virtual_currency", PolarisAdConstant.EMPTY_VIRTUAL_CURRENCY);
    }

    //=============================================================================================
    // S2S(Server to Server) 연동 가상화폐 API
    //=============================================================================================
    @Deprecated
    public void s2sGetPoint(s2sGetPointListener listener) {
    }

    /**
     * Mirrors handleGetPoint for the s2s listener, with the same checks and the same earned-point
     * rule. The response has no "name", and the baseline comes from the separate s2s cache key, so
     * regular and s2s balances never affect each other's earned values.
     */
    private void handleS2sGetPoint(final PolarisAdBaseRequest.ResponseObject response) {
        if (!PolarisAdConnection.getInstance().isInitialized()) {
            PolarisAdLog.e(TAG, "==========================================");
            PolarisAdLog.e(TAG, "handleS2sGetPoint() SDK is not initialized");
            PolarisAdLog.e(TAG, "==========================================");
        } else if (mS2sGetPointListener == null) {
            PolarisAdLog.e(TAG, "handleS2sGetPoint() mS2sGetPointListener is null");
        } else {
            PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (response == null) {
                        PolarisAdLog.e(TAG, "handleS2sGetPoint() response object is null");
                        mS2sGetPointListener.onFailedToS2sGetPoint(99, "response object is null");
                    } else if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        PolarisAdLog.e(TAG, "handleS2sGetPoint() network connection failed | http error code:" + response.getResponseCode());
                        mS2sGetPointListener.onFailedToS2sGetPoint(response.getResponseCode(), "network connection failed");
                    } else {
                        try {
                            JSONObject jResponse = new JSONObject(response.getResponseBody());
                            JSONObject errObject = jResponse.getJSONObject("error");
                            int errorCode = errObject.getInt("code");
                            String errorMsg = errObject.getString("msg");

                            if (errorCode != 0) {
                                PolarisAdLog.e(TAG, "handleS2sGetPoint() errorCode:" + errorCode + " errorMsg:" + errorMsg);
                                mS2sGetPointListener.onFailedToS2sGetPoint(errorCode, errorMsg);
                            } else {
                                long totalPoint = jResponse.getLong("vc");
                                PolarisAdLog.i(TAG, "handleS2sGetPoint() totalPoint:" + totalPoint);
                                long localTotal = s2sGetPreferencePoints();
                                long earnedPoint = 0;
                                // For example, a cached s2s balance of 50 and a server value of 75
                                // give 25 earned; a cached 75 and a server value of 75 give 0.
                                if (localTotal != PolarisAdConstant.EMPTY_VIRTUAL_CURRENCY && totalPoint > localTotal) {
                                    earnedPoint = totalPoint - localTotal;
                                }
                                s2sSavePreferencePoints(totalPoint);
                                mS2sGetPointListener.onS2sGetPoint(totalPoint, earnedPoint);
                            }
                        } catch (JSONException e) {
                            PolarisAdLog.e(TAG, "handleS2sGetPoint() response object parsing exception: " + e.getMessage());
                            mS2sGetPointListener.onFailedToS2sGetPoint(99, "response object parsing exception");
                        }
                    }
                }
            });
        }
    }

    @Deprecated
    public void s2sSpendPoint(final long point, s2sSpendPointListener listener) {
    }

    /**
     * Reports the remaining s2s balance from "vc" and caches it under the s2s key, checking for a
     * null response, the HTTP status and a server error in the same order as the other handlers.
     */
    private void handleS2sSpendPoint(final PolarisAdBaseRequest.ResponseObject response) {
        if (!PolarisAdConnection.getInstance().isInitialized()) {
            PolarisAdLog.e(TAG, "============================================");
            PolarisAdLog.e(TAG, "handleS2sSpendPoint() SDK is not initialized");
            PolarisAdLog.e(TAG, "============================================");
        } else if (mS2sSpendPointListener == null) {
            PolarisAdLog.e(TAG, "handleS2sSpendPoint() mSpendPointS2sListener is null");
        } else {
            PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (response == null) {
                        PolarisAdLog.e(TAG, "handleS2sSpendPoint() response object is null");
                        mS2sSpendPointListener.onFailedToS2sSpendPoint(99, "response object is null");
                    } else if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        PolarisAdLog.e(TAG, "handleS2sSpendPoint() network connection failed | http error code:" + response.getResponseCode());
                        mS2sSpendPointListener.onFailedToS2sSpendPoint(response.getResponseCode(), "network connection failed");
                    } else {
                        try {
                            JSONObject jResponse = new JSONObject(response.getResponseBody());
                            JSONObject errObject = jResponse.getJSONObject("error");
                            int errorCode = errObject.getInt("code");
                            String errorMsg = errObject.getString("msg");

                            if (errorCode != 0) {
                                PolarisAdLog.e(TAG, "handleS2sSpendPoint() errorCode:" + errorCode + " errorMsg:" + errorMsg);
                                mS2sSpendPointListener.onFailedToS2sSpendPoint(errorCode, errorMsg);
                            } else {
                                long point = jResponse.getLong("vc");
                                PolarisAdLog.i(TAG, "handleS2sSpendPoint() remainPoint:" + point);
                                s2sSavePreferencePoints(point);
                                mS2sSpendPointListener.onS2sSpendPoint(point);
                            }
                        } catch (JSONException e) {
                            PolarisAdLog.e(TAG, "handleS2sSpendPoint() response object parsing exception: " + e.getMessage());
                            mS2sSpendPointListener.onFailedToS2sSpendPoint(99, "response object parsing exception");
                        }
                    }
                }
            });
        }
    }


    @Deprecated
    public void s2sGetAndSpendPoint(s2sGetAndSpendPointListener listener) {
    }

    /**
     * Works like handleS2sSpendPoint, but success also requires a "spend_vc_ad_list" field, passed
     * to the listener as a string. If that field is absent, an otherwise good reply becomes the
     * code 99 parse failure.
     */
    private void handleS2sGetAndSpendPoint(final PolarisAdBaseRequest.ResponseObject response) {
        if (!PolarisAdConnection.getInstance().isInitialized()) {
            PolarisAdLog.e(TAG, "==================================================");
            PolarisAdLog.e(TAG, "handleS2sGetAndSpendPoint() SDK is not initialized");
            PolarisAdLog.e(TAG, "==================================================");
        } else if (mS2sGetAndSpendPointListener == null) {
            PolarisAdLog.e(TAG, "handleS2sGetAndSpendPoint() mGetSpendPointS2sListener is null");
        } else {
            PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (response == null) {
                        PolarisAdLog.e(TAG, "handleS2sGetAndSpendPoint() response object is null");
                        mS2sGetAndSpendPointListener.onFailedToS2sGetAndSpendPoint(99, "response object is null");
                    } else if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        PolarisAdLog.e(TAG, "handleS2sGetAndSpendPoint() network connection failed | http error code:" + response.getResponseCode());
                        mS2sGetAndSpendPointListener.onFailedToS2sGetAndSpendPoint(response.getResponseCode(), "network connection failed");
                    } else {
                        try {
                            JSONObject jResponse = new JSONObject(response.getResponseBody());
                            JSONObject errObject = jResponse.getJSONObject("error");
                            int errorCode = errObject.getInt("code");
                            String errorMsg = errObject.getString("msg");

                            if (errorCode != 0) {
                                PolarisAdLog.e(TAG, "handleS2sGetAndSpendPoint() errorCode:" + errorCode + " errorMsg:" + errorMsg);
                                mS2sGetAndSpendPointListener.onFailedToS2sGetAndSpendPoint(errorCode, errorMsg);
                            } else {
                                long point = jResponse.getLong("vc");
                                String result = jResponse.getString("spend_vc_ad_list");
                                PolarisAdLog.i(TAG, "handleS2sGetAndSpendPoint() remainPoint:" + point);
                                PolarisAdLog.i(TAG, "handleS2sGetAndSpendPoint() result:" + result);
                                s2sSavePreferencePoints(point);
                                mS2sGetAndSpendPointListener.onS2sGetAndSpendPoint(point, result);
                            }
                        } catch (JSONException e) {
                            PolarisAdLog.e(TAG, "handleS2sGetAndSpendPoint() response object parsing exception: " + e.getMessage());
                            mS2sGetAndSpendPointListener.onFailedToS2sGetAndSpendPoint(99, "response object parsing exception");
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the s2s balance cache from the same preferences file as the regular balance, using its
     * own key and defaulting to EMPTY_VIRTUAL_CURRENCY.
     */
    private static long s2sGetPreferencePoints() {
        return PolarisAdInternalCore.getInstance().getApplicationContext().getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE).getLong("preference_s2s_virtual_currency", PolarisAdConstant.EMPTY_VIRTUAL_CURRENCY);
    }

    /**
     * Writes the s2s balance with a synchronous commit; in the shown code, only the s2s handlers
     * call it.
     */
    private static void s2sSavePreferencePoints(long point) {
        SharedPreferences settings = PolarisAdInternalCore.getInstance().getApplicationContext().getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("preference_s2s_virtual_currency", point);
        editor.commit();
    }

    /**
     * Callbacks for an s2s balance fetch; earnedPoint is 0 when no earlier s2s balance has been
     * cached or the balance did not grow.
     */
    public interface s2sGetPointListener {
        void onS2sGetPoint(long totalPoint, long earnedPoint);

        void onFailedToS2sGetPoint(int errorCode, String errorMsg);
    }

    /**
     * remainPoint is the balance the server reports after the deduction, which is also what gets
     * cached.
     */
    public interface s2sSpendPointListener {
        void onS2sSpendPoint(long remainPoint);

        void onFailedToS2sSpendPoint(int errorCode, String errorMsg);
    }

    /**
     * result is the "spend_vc_ad_list" text from the response, passed through without any parsing
     * here.
     */
    public interface s2sGetAndSpendPointListener {
        void onS2sGetAndSpendPoint(long remainPoint, String result);

        void onFailedToS2sGetAndSpendPoint(int errorCode, String errorMsg);
    }

    /**
     * name is the server's "name" field, and earnedPoint follows the cached-baseline rule in
     * handleGetPoint. A failure carries a server code, an HTTP status or 99.
     */
    public interface PolarisAdGetPointListener {
        void onGetPoint(String name, long totalPoint, long earnedPoint);

        void onFailedToGetPoint(int errorCode, String errorMsg);
    }

    /**
     * Besides server codes, HTTP statuses and 99, a failure may carry POINT_INVALID_ERROR, which
     * is raised before any request when point is not positive.
     */
    public interface PolarisAdSpendPointListener {
        void onSpendPoint(String name, long remainPoint);

        void onFailedToSpendPoint(int errorCode, String errorMsg);
    }
}
