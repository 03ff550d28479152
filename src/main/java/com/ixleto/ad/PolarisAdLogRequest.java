/*
 * Uploads a log text to a log server as a multipart/form-data POST. init reads the text and the
 * request path from the JSON parameter, and may replace the shared host and port with values saved
 * in the preferences. request opens the connection, writes two form parts (a generated file name
 * and the log text) and reads the reply. Its finally block turns the status code and reply into
 * mResponseObject and then releases the streams and the connection.
 */
package com.ixleto.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class PolarisAdLogRequest extends PolarisAdBaseRequest {
	
	private final static String TAG = PolarisAdLogRequest.class.getName();

	/**
	 * Static, so a preference override made by one instance's init applies to every later request
	 * of this class.
	 */
	private static String LOG_HOST = "pattern.logserver.example";
	private static int HTTP_CONTENTS_PORT = 80;

	protected static final int DEFAULT_RETRY_COUNT = 0;
	
	private static final String BOUNDARY = "----------ThIs_Is_tHe_bouNdaRY_$";
	/**
	 * The boundary in this header must match the delimiter lines that request writes, or the
	 * server cannot split the parts.
	 */
	protected static final String ContentType = "multipart/form-data;boundary=" + BOUNDARY;

	private String mContentToUpload;

	public PolarisAdLogRequest(JSONObject param, int retryCount) {
		super(param, retryCount);
	}
	
	public PolarisAdLogRequest(JSONObject param) {
		super(param);
	}

	@Override
	protected void init(JSONObject param) {
		super.init(param);
		
		// With a null parameter both fields stay unset, and request then stops at its null-content
		// check.
		if (param != null) {
			try {
				// A log server stored in the preferences overrides the default host and port
				SharedPreferences settings = PolarisAdInternalCore.getInstance().getApplicationContext().getSharedPreferences(
						"com.ixleto.ad.preference", Context.MODE_PRIVATE);
				String domain = settings.getString("preference_log_domain", null);
				int port = settings.getInt("preference_log_port", 80);
				if (domain != null) {
					LOG_HOST = domain;
					HTTP_CONTENTS_PORT = port;
				}
				
				// If logContent is missing, the JSONException skips the next line as well, so mUrl
				// keeps whatever the base class gave it.
				mContentToUpload = param.getString("logContent");		
				mUrl = param.getString("url");				
			}
			catch (JSONException je) {
				PolarisAdLog.e(TAG, "===============================================");
				PolarisAdLog.e(TAG, "parameter parsing exception: "+ je.getMessage());
				PolarisAdLog.e(TAG, "===============================================");
			}
		
			PolarisAdLog.d(TAG, "[CONTENT]:" + mContentToUpload);			
		}
	}

	@Override
	protected boolean request() {
		HttpURLConnection conn = null;
		ByteArrayInputStream bais = null;
		DataOutputStream outStream = null;
		BufferedReader reader = null;
		String result = null;

		// 99 is the status recorded when no positive response code can be read.
		int statusCode = 99;

		try {
			// mUrl becomes only the path of the URL; scheme, host and port come from this class.
			URL url = new URL("http", LOG_HOST, HTTP_CONTENTS_PORT, mUrl); 
			PolarisAdLog.i(TAG, "[Override URL]:" + url.toString());
			conn = (HttpURLConnection)url.openConnection();
			if (conn == null) {
				PolarisAdLog.e(TAG, "HttpConnection object is null!");
				return false;
			}
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", ContentType);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false); 		
			conn.setConnectTimeout(DEFAULT_TIMEOUT);
			conn.setReadTimeout(DEFAULT_TIMEOUT);

			if (mContentToUpload == null) {
				PolarisAdLog.e(TAG, "content to upload is null");
				conn = null; // not connected yet, so the finally block sends nothing
				return false;
			}
			// getBytes uses the platform default charset, while the reply is read as UTF-8.
			bais = new ByteArrayInputStream(mContentToUpload.getBytes());
			outStream = new DataOutputStream(conn.getOutputStream());
			int bytesAvailable = bais.available();
			int maxBufferSize = 1024;
			// The content is copied in chunks of at most 1024 bytes; 2500 bytes go out as 1024,
			// 1024 and 452, after which available is 0, the zero-length read returns 0 and the
			// loop ends.
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] fileData = new byte[bufferSize];
			// The device id plus the current milliseconds gives a per-upload name used in both
			// parts.
			String fileName = PolarisAdInternalCore.getInstance().getDeviceId() + String.valueOf(System.currentTimeMillis()) + ".txt";


			outStream.writeBytes("--" + BOUNDARY + "\r\n");
			// The first part, named body, carries the file name as its plain value.
			outStream.writeBytes("Content-Disposition: form-data; name=\"body\"\r\n\r\n"+fileName); 
			outStream.writeBytes("\r\n");

			outStream.writeBytes("--" + BOUNDARY + "\r\n");
			// The second part carries the log text as a file attachment under the same name.
			outStream.writeBytes("Content-Disposition: form-data; name=\"filename1\";filename=\""+fileName+"\""+"\r\n");
			outStream.writeBytes("\r\n"); 

			int bytesRead = bais.read(fileData, 0, bufferSize);			
			while(bytesRead > 0) {
				outStream.write(fileData, 0, bufferSize);
				bytesAvailable = bais.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = bais.read(fileData, 0, bufferSize);
			}

			outStream.writeBytes("\r\n"); 
			outStream.writeBytes("--" + BOUNDARY + "--\r\n");
			bais.close();
			bais = null;

			outStream.flush(); 
			StringBuilder sb = new StringBuilder();
			String sBuffer;
			// getInputStream sends the request and waits for the reply; an error status makes it
			// throw, so the catch returns false while finally still records the code.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));

			while((sBuffer = reader.readLine()) != null){
				sb.append(sBuffer);
			}
			reader.close();
			reader = null;
			outStream.close();
			outStream = null;


			result = sb.toString();
			return true;
		}
		catch (Exception ex) {
			PolarisAdLog.e(TAG, "request() Exception: " + ex.getMessage());
			return false;
		}
		finally {
			if(conn != null) {
				try {
					
					// The finally block runs on every exit, including the early returns and
					// exceptions. With a connection set up it builds mResponseObject, keeping 99
					// whenever the server gives no positive status code.
					statusCode = conn.getResponseCode();
					if (statusCode <= 0) {
						statusCode = 99;
					}
					// The reply body passes through convertErrorCode before it is stored with the
					// status.
					result = convertErrorCode(result);					
					mResponseObject = new ResponseObject(statusCode, result);
				}
				catch (IOException ex) {
					PolarisAdLog.e(TAG, "request() IOException: " + ex.getMessage());
					// The status is either 99 or the code read before the failure.
					mResponseObject = new ResponseObject(statusCode, result);					
				}
				conn.disconnect();
			}

			if (bais != null) {
				try {
					bais.close();
				}
				catch (IOException e) {
					
				}
			}

			if (outStream != null) {
				try {
					outStream.close();
				}
				catch (IOException e) {
					
				}
			}

			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException e) {
					
				}
			}
		}
	}

}
