/*
 * Sends one HTTP request to the ad server for each instance and wraps the status and body in a
 * ResponseObject. The constructor's init reads the host and port from shared preferences and
 * rebuilds the static URL prefixes. It also rebuilds the two full URLs that may run before SDK
 * initialization, then parses the method, path and arguments from the given JSON. excute checks
 * initialization, then calls request up to retry-count-plus-one times, stopping at the first 200.
 * Host, ports and prefixes are static, so each new instance rewrites them for every other
 * instance.
 */
package com.ixleto.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class PolarisAdBaseRequest {
    private static final String TAG = PolarisAdBaseRequest.class.getName();

    private static final String SERVER_HTTPS_PROTOCOL = "https://";
    private static final String SERVER_HTTP_PROTOCOL = "http://";

    /**
     * Default host, replaced in init when a domain is stored in preferences; because it is static,
     * the replacement outlives the instance that set it.
     */
    private static String SERVER_HOST = "delivery.adserver.example";
    private static String SERVER_HTTPS_PORT = "443";
    /**
     * Computed once at class load from the default host and port; init recomputes only the pair
     * for the active protocol, so the other pair keeps its class-load value.
     */
    public static String HTTPS_URL_PREFIX_NONPORT = SERVER_HTTPS_PROTOCOL + SERVER_HOST;
    public static String HTTPS_URL_PREFIX = SERVER_HTTPS_PROTOCOL +
        SERVER_HOST + ":" + SERVER_HTTPS_PORT;


    private static String SERVER_HTTP_PORT = "8000";
    public static String HTTP_URL_PREFIX_NONPORT = SERVER_HTTP_PROTOCOL + SERVER_HOST;
    public static String HTTP_URL_PREFIX = SERVER_HTTP_PROTOCOL +
        SERVER_HOST + ":" + SERVER_HTTP_PORT;

    /**
     * Since Mode.TEST is false this is HTTPS, which selects the HTTPS branches in init and makes
     * the stored port replace the HTTPS port.
     */
    public static final String PROTOCOL_MODE = PolarisAdConstant.Mode.TEST ?
        PolarisAdConstant.HTTP : PolarisAdConstant.HTTPS;

    /**
     * Full URLs that excute lets through before SDK initialization; only init sets them, so they
     * stay null until a request is built from a non-null param.
     */
    private static String INIT_FULL_URL;

    private static String GET_OFFERWALL_AD_COUNT_FULL_URL;

    protected static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Milliseconds, applied by openConnection to both the connect and the read timeout.
     */
    protected static final int DEFAULT_TIMEOUT = 5000;
    /**
     * Counts retries after the first attempt, so the default allows three attempts in total.
     */
    protected static final int DEFAULT_RETRY_COUNT = 2;

    /**
     * Set only in init when param is non-null; otherwise it stays 0, which HttpURLConnection
     * treats as no timeout.
     */
    private int mTimeOut;
    private int mRetryCount = DEFAULT_RETRY_COUNT;
    /**
     * Overwritten by each attempt that opened a connection; excute returns what the last such
     * attempt stored, or null if none did.
     */
    protected ResponseObject mResponseObject;
    protected JSONObject mParam;
    protected String mMethod;
    protected String mUrl;

    public PolarisAdBaseRequest(JSONObject param) {
        init(param);
    }

    /**
     * A negative retryCount is raised to 0, which gives exactly one attempt.
     */
    public PolarisAdBaseRequest(JSONObject param, int retryCount) {
        mRetryCount = retryCount;
        if (mRetryCount < 0) { mRetryCount = 0; }
        init(param);
    }

    /**
     * With a null param nothing is set and mMethod stays null, so excute later returns null.
     */
    protected void init(JSONObject param) {
        if (param == null) {
            PolarisAdLog.e(TAG, "================================");
            PolarisAdLog.e(TAG, "request JsonObject param is null");
            PolarisAdLog.e(TAG, "================================");
        } else {
            SharedPreferences settings = PolarisAdInternalCore.getInstance().getApplicationContext()
                .getSharedPreferences(PolarisAdConstant.Preference.SHARED_PREFS_NAME,
                    Context.MODE_PRIVATE);
            final String domain = settings.getString(PolarisAdConstant.Preference.KEY_DOMAIN, null);
            // The port defaults to 443 even in HTTP mode, but it is applied only together with a
            // stored domain, because the check below needs both.
            final String port   = settings.getString(PolarisAdConstant.Preference.KEY_PORT, "443");
            PolarisAdLog.d(TAG, "[DOMAIN]:" + domain + " [PORT]:" + port);
            if ((domain != null) && (port != null)) {
                PolarisAdBaseRequest.SERVER_HOST = domain;
                if (PROTOCOL_MODE.equals(PolarisAdConstant.HTTPS)) {
                    PolarisAdBaseRequest.SERVER_HTTPS_PORT = port;
                } else {
                    PolarisAdBaseRequest.SERVER_HTTP_PORT = port;
                }
            }
            // Rebuilds the prefix and both full URLs from the possibly updated host and port; for
            // example, a stored port of 8443 makes the prefix end in :8443 and INIT_FULL_URL that
            // prefix followed by /api/initialize.
            if (PROTOCOL_MODE.equals(PolarisAdConstant.HTTPS)) {
                PolarisAdBaseRequest.HTTPS_URL_PREFIX_NONPORT = SERVER_HTTPS_PROTOCOL + SERVER_HOST;
                PolarisAdBaseRequest.HTTPS_URL_PREFIX = SERVER_HTTPS_PROTOCOL +
                    SERVER_HOST + ":" + PolarisAdBaseRequest.SERVER_HTTPS_PORT;
                PolarisAdBaseRequest.INIT_FULL_URL = PolarisAdBaseRequest.HTTPS_URL_PREFIX +
                    PolarisAdConstant.Api.INIT_URL;
                PolarisAdBaseRequest.GET_OFFERWALL_AD_COUNT_FULL_URL = PolarisAdBaseRequest.HTTPS_URL_PREFIX +
                    PolarisAdConstant.Api.GET_OFFERWALL_AD_COUNT;
            } else {
                PolarisAdBaseRequest.HTTP_URL_PREFIX_NONPORT = SERVER_HTTP_PROTOCOL + SERVER_HOST;
                PolarisAdBaseRequest.HTTP_URL_PREFIX = SERVER_HTTP_PROTOCOL +
                    SERVER_HOST + ":" + PolarisAdBaseRequest.SERVER_HTTP_PORT;
                PolarisAdBaseRequest.INIT_FULL_URL = PolarisAdBaseRequest.HTTP_URL_PREFIX +
                    PolarisAdConstant.Api.INIT_URL;
                PolarisAdBaseRequest.GET_OFFERWALL_AD_COUNT_FULL_URL = PolarisAdBaseRequest.HTTP_URL_PREFIX +
                    PolarisAdConstant.Api.GET_OFFERWALL_AD_COUNT;
            }

            // The three keys are read in order, and on a JSONException the fields read before the
            // failing key keep their values while the rest stay null; a missing url, for example,
            // leaves mParam and mMethod set but mUrl null.
            try {
                mParam  = param.getJSONObject(PolarisAdConstant.Request.ARGUMENT);
                mMethod = param.getString(PolarisAdConstant.Request.METHOD);
                String apiUrl  = param.getString(PolarisAdConstant.Request.URL);
                // The url value is joined directly after the port, so a path without a leading
                // slash would run into the port digits.
                if (PROTOCOL_MODE.equals(PolarisAdConstant.HTTPS)) {
                    mUrl = PolarisAdBaseRequest.HTTPS_URL_PREFIX + apiUrl;
                } else {
                    mUrl = PolarisAdBaseRequest.HTTP_URL_PREFIX + apiUrl;
                }
            } catch (JSONException jsonException) {
                PolarisAdLog.e(TAG, "===============================================");
                PolarisAdLog.e(TAG, "parameter parsing exception: " + jsonException.getMessage());
                PolarisAdLog.e(TAG, "===============================================");
            }

            PolarisAdLog.d(TAG, "[ARGUMENT]:" + mParam);
            PolarisAdLog.d(TAG, "[METHOD]:" + mMethod);
            PolarisAdLog.i(TAG, "[URL]:" + mUrl);

            mTimeOut = DEFAULT_TIMEOUT;
        }
    }

    /**
     * The condition groups as (mUrl is one of the two full URLs) OR SDK initialized, so initialize
     * and offerwall-count requests run before initialization. A non-200 status and an exception
     * are retried alike.
     */
    public ResponseObject excute() {
        if (mUrl != null && (mUrl.equals(INIT_FULL_URL) || mUrl.equals(GET_OFFERWALL_AD_COUNT_FULL_URL)) ||
            PolarisAdConnection.getInstance().isInitialized() == true) {
            if (mMethod != null) {
                boolean isSuccess = false;
                for (int i = 0; i < (mRetryCount + 1); i++) {
                    PolarisAdLog.d(TAG, "excute() try request[" + (i + 1) + "]");
                    isSuccess = request();
                    if (isSuccess == true) {
                        break;
                    }
                }
                // Returns the last stored response even when every attempt failed, so callers must
                // check getResponseCode; it is null only if no attempt opened a connection.
                return mResponseObject;
            } else {
                PolarisAdLog.e(TAG, "====================");
                PolarisAdLog.e(TAG, "Method param is null");
                PolarisAdLog.e(TAG, "====================");
                return null;
            }
        } else {
            PolarisAdLog.e(TAG, "======================");
            PolarisAdLog.e(TAG, "SDK is not initialized");
            PolarisAdLog.e(TAG, "======================");
            return null;
        }
    }

    /**
     * Returns true only for HTTP 200. Whenever a connection was opened, the finally block records
     * the status and body even after an exception, so a failed attempt still leaves a
     * ResponseObject with the real status and a null body.
     */
    protected boolean request() {
        HttpURLConnection conn = null;
        String responseBody = null;
        // 99 is kept when getResponseCode throws or reports a non-positive value.
        int responseCode = 99;
        boolean requestResult = false;

        final String encodedArg = PolarisAdUtil.escapeUrlString(mParam);
        if (encodedArg != null) {
            PolarisAdLog.d(TAG, "request() encoded arguments: " + encodedArg);
        }
        disableConnectionReuse();

        try {
            // GET and DELETE carry the encoded arguments as a query string, while POST and PUT
            // send them as a form-encoded body. Method names match case-insensitively and are
            // upper-cased in Locale.US, so a locale such as Turkish cannot change the letters.
            if (mMethod.equalsIgnoreCase(PolarisAdConstant.Request.METHOD_GET) ||
                mMethod.equalsIgnoreCase("DELETE")) {
                final StringBuilder uri = new StringBuilder(mUrl);
                if (encodedArg != null) {
                    uri.append("?").append(encodedArg);
                }
                URL url = new URL(uri.toString());
                conn = openConnection(url);
                if(conn == null) {
                    throw new Exception("connction is null");
                }
                conn.setRequestMethod(mMethod.toUpperCase(Locale.US));
                conn.setRequestProperty("Content-Type", "application/json; charset=" + DEFAULT_ENCODING);
            } else if (mMethod.equalsIgnoreCase(PolarisAdConstant.Request.METHOD_POST) ||
                mMethod.equalsIgnoreCase("PUT")) {
                URL url = new URL(mUrl);
                conn = openConnection(url);
                if(conn == null) {
                    throw new Exception("connection is null");
                }
                conn.setRequestMethod(mMethod.toUpperCase(Locale.US));
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + DEFAULT_ENCODING);
                // setDoOutput must come before getOutputStream. The body is written only when
                // there are arguments, and the stream is closed before the reply is read.
                conn.setDoOutput(true);
                if (encodedArg != null) {
                    OutputStream opstrm = conn.getOutputStream();
                    opstrm.write(encodedArg.getBytes(DEFAULT_ENCODING));
                    opstrm.flush();
                    opstrm.close();
                }
            } else {
                // Any other method returns false before a connection is opened, so this attempt
                // stores no ResponseObject.
                PolarisAdLog.e(TAG, "request() method param is not exist");
                return requestResult;
            }

            final StringBuilder response = new StringBuilder();
            // For error statuses HttpURLConnection throws here, so the catch logs it and the body
            // stays null while finally still records the status; lines are joined without
            // separators.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), DEFAULT_ENCODING));
            String buffer;
            while ((buffer = in.readLine()) != null) {
                response.append(buffer);
            }
            in.close();
            responseBody = response.toString();
        } catch (Exception exception) {
            PolarisAdLog.e(TAG, "request() Exception: " + exception.getMessage());
        } finally {
            if (conn != null) {
                try {
                    responseCode = conn.getResponseCode();
                    // getResponseCode returns -1 when the reply is not valid HTTP; such values are
                    // normalised to 99.
                    if (responseCode <= 0) {
                        responseCode = 99;
                    }
                    responseBody = convertErrorCode(responseBody);
                    mResponseObject = new ResponseObject(responseCode, responseBody);
                } catch (IOException ioe) {
                    PolarisAdLog.e(TAG, "request() IOException: " + ioe.getMessage());
                    mResponseObject = new ResponseObject(responseCode, responseBody);
                }
                conn.disconnect();
            }
        }

        if (responseCode == HttpURLConnection.HTTP_OK) {
            requestResult = true;
        }
        return requestResult;
    }

    /**
     * Sets the JVM-wide http.keepAlive property only on API levels below FROYO, and once set it
     * stays for the whole process.
     */
    private void disableConnectionReuse() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            PolarisAdLog.w(TAG, "Disable keep alive.");
            System.setProperty("http.keepAlive", "false");
       }
    }

    /**
     * Timeouts come from mTimeOut, and caching is off so that each attempt reaches the server.
     * Returns null only for a null url, which request turns into an exception and counts as a
     * failed attempt.
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection conn = null;
        if (url != null) {
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(mTimeOut);
            conn.setReadTimeout(mTimeOut);
            conn.setRequestProperty("Charset", DEFAULT_ENCODING);
            conn.setDoInput(true);
            conn.setUseCaches(false);
        }
        return conn;    // this maybe null.
    }

    /**
     * Multiplies error.code by ten when it is 100 or more, so 404 becomes 4040 while 99 stays 99.
     * The body is re-serialised whenever error.code exists, so key order or spacing may change.
     * Bodies that are not JSON, or have another shape, come back unchanged.
     */
    protected String convertErrorCode(String response) {
        if (response != null) {
            try {
                final JSONObject jResponse = new JSONObject(response);
                if (jResponse.has(PolarisAdConstant.Response.ERROR) == true) {
                    final JSONObject errObject = jResponse.getJSONObject(PolarisAdConstant.Response.ERROR);
                    if (errObject.has(PolarisAdConstant.Response.CODE) == true) {
                        int errorCode = errObject.getInt(PolarisAdConstant.Response.CODE);
                        if (errorCode >= 100) {
                            errObject.put(PolarisAdConstant.Response.CODE, errorCode * 10);
                        }
                        response = jResponse.toString();
                    }
                }
            } catch (JSONException ex) {
                // Nothing to do.
            }
        }
        return response;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the request that created it;
     * its fields do not change after construction.
     */
    public class ResponseObject {
        private String mResponseBody;
        private int mResponseCode;

        public ResponseObject(int responseCode, String responseBody) {
            mResponseCode = responseCode;
            mResponseBody = responseBody;
        }
        public int getResponseCode() {
            return mResponseCode;
        }
        public String getResponseBody() {
            return mResponseBody;
        }
    }
}
