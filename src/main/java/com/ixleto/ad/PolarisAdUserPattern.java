/*
 * Records tag, in-app-purchase and session events as comma-separated key:value lines appended to
 * log files, and sends them to a server. writeTagLog and writeIapLog both turn a PatternLog into
 * one line through makePatternLog and append it to a single pattern file; startSessionLog and
 * endSessionLog bracket a session whose start and end times become one line in a session file.
 * uploadPatternLog renames the existing log files, builds a JSON body from stored logs through
 * makeListObject and makeSessionObject, posts it on a new thread and deletes the renamed files
 * only when the server answers with error 0. sendIapLog posts one purchase record straight to the
 * server instead of writing it to disk. Results reach listeners as runnables posted to the handler
 * from PolarisAdInternalCore, and all public methods except startSessionLog first check that
 * PolarisAdConnection is initialized.
 */
package com.ixleto.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.net.HttpURLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 로그 수집 및 Iap 정보 전달을 위한 기능을 제공한다.
 *
 */
public class PolarisAdUserPattern {
	static final String TAG = PolarisAdUserPattern.class.getName();
	/**
	 * Separates the key:value pairs of one log line; convertSafeChar turns commas inside values
	 * into apostrophes so a line splits back into exactly its pairs.
	 */
	private static final String LOG_SPLITE_STR = ",";
	/**
	 * Written in place of a null or blank value, and used by the readers when a pair has nothing
	 * after its colon.
	 */
	private static final String EMPTY_STRING = "-";
	/**
	 * These file names are chosen on first write and then kept for the life of the process. Every
	 * later write is appended to the same file, which an upload renames, so the next write starts
	 * it anew.
	 */
	private static String mPatternLogFileName = null;
	private static String mSessionLogFileName = null;
	/**
	 * Set by startSessionLog from PolarisAdUtil.getTimeToString; each later start overwrites it.
	 */
	private static String mSessionStartTime;
	private static String mSessionEndTime;
	/**
	 * True while no session is open; startSessionLog clears it and endSessionLog sets it, so an
	 * end without a matching start writes nothing and returns false.
	 */
	private static boolean mSessionTimerStop = true;
	
	/**
	 * Holds the listener of the latest sendIapLog call that passed the initialization check; each
	 * posted callback reads this field when it runs, not the listener passed to its own call.
	 */
	static PolarisAdUserPatternSendIapListener mUserPatternSendIapListener;
	
	/***
	 * IAP의 성공 또는 이탈 여부를 나타낸다.
	 *
	 */
	public enum IapResult {
		/** 성공 */
		PURCHASE,
		/** 이탈 */
		CALL
	}
	
	/** 
	 * 해당 Tag의 기록이 있는 Tag 발생할 때마다 그 기록을 생성한다.
	 * @param tagName Tag명 (Essential)
	 * @param tagResult Tag결과 (Optional)
	 * @param tag1 1차 구분되는 Tag (Essential)
	 * @param tag2 2차 구분되는 Tag (Optional)
	 * @param tag3 3차 구분되는 Tag (Optional)
	 * @return [tag1 or tagName] parameter값이 null이거나 공백일 경우 false
	 */
	public static boolean writeTagLog(String tagName, String tagResult, String tag1, String tag2, String tag3) {

		// Checks run in this order and the first failure decides the false result: initialization,
		// storage, folder, then tag1, then tagName.
		boolean isSuccess = true;
		
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "====================================");
			PolarisAdLog.e(TAG, "writeTagLog() SDK is not initialized");
			PolarisAdLog.e(TAG, "====================================");
			isSuccess = false;
		}
		else if(!PolarisAdUtil.isAvailableSdcard()) {
			PolarisAdLog.e(TAG, "writeTagLog() sdcard not mounted");
			isSuccess = false;
		} else {
			
			// The folder is looked up on every call, but the file name below is built only once,
			// so the folder seen on the first successful write is the one used afterwards.
			String patternLogFolderPath = PolarisAdStorage.getPatternLogFolderPath();
			if(patternLogFolderPath == null) {
				PolarisAdLog.e(TAG, "writeTagLog() patternLog folder not found");
				isSuccess = false;
			} else {
				// trim() makes whitespace-only values count as missing, so "   " is rejected just
				// like null.
				if(tag1 == null || tag1.trim().equals("")) {
					PolarisAdLog.e(TAG, "writeTagLog() tag1 is essential value");
					isSuccess = false;
				}
				else if(tagName == null || tagName.trim().equals("")) {
					PolarisAdLog.e(TAG, "writeTagLog() tagName is essential parameter value");
					isSuccess = false;
				} else {
				
					PatternLog patternLog = null;
					// Tag records leave both IAP fields null; makePatternLog writes them as "-".
					patternLog = new PatternLog(tag1, tag2, tag3, tagName, tagResult, null, null);
					String logStr = makePatternLog(patternLog);
					if(logStr == null)
						isSuccess = false;
					else
					{
						// The name is the current time in milliseconds plus ".dat", and the field
						// is shared with writeIapLog, so tag and IAP lines go to the same file.
						if(mPatternLogFileName == null)
							mPatternLogFileName = patternLogFolderPath + "/" + System.currentTimeMillis() + ".dat";
						
						// The result of writeFile becomes the return value, so a failed write also
						// gives false.
						isSuccess = PolarisAdStorage.writeFile(mPatternLogFileName, logStr, true);
					}				
				}
			}
		}
		
		return isSuccess;
	}
	
	/***
	 * 구매 내역 기록을 위해 책정된 가격과 아이템명, 이벤트 등을 기록한다.
	 * @param iapName 구매 아이템명
	 * @param iapResult Iap 성공 또는 이탈 여부
	 * @param tag1 1차 구분되는 Tag
	 * @param tag2 2차 구분되는 Tag
	 * @param iapPrice 가격
	 * @return [tag1 or iapName] parameter값이 null이거나 공백일 경우, iapPrice가 0보다 작을 경우 false
	 */
	public static boolean writeIapLog(String iapName, IapResult iapResult, String tag1, String tag2, float iapPrice) {
		
		boolean isSuccess = true;
		
		// Same checks in the same order as writeTagLog, with iapName in place of tagName and a
		// price check added last.
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "====================================");
			PolarisAdLog.e(TAG, "writeIapLog() SDK is not initialized");
			PolarisAdLog.e(TAG, "====================================");
			isSuccess = false;
		}
		else if(!PolarisAdUtil.isAvailableSdcard()) {
			PolarisAdLog.e(TAG, "writeIapLog() sdcard not mounted");
			isSuccess = false;
		} else {
			
			String patternLogFolderPath = PolarisAdStorage.getPatternLogFolderPath();
			if(patternLogFolderPath == null) {
				PolarisAdLog.e(TAG, "writeIapLog() patternLog folder not found");
				isSuccess = false;
			} else {
				if(tag1 == null || tag1.trim().equals("")) {
					PolarisAdLog.e(TAG, "writeIapLog() tag1 is essential value");
					isSuccess = false;
				}
				else if(iapName == null || iapName.trim().equals("")) {
					PolarisAdLog.e(TAG, "writeIapLog() iapName is essential parameter value");
					isSuccess = false;
				} else if(iapPrice < 0) {
					PolarisAdLog.e(TAG, "writeIapLog() iapPrice is essential parameter value. must be greater than or equal to 0.");
					isSuccess = false;
				}
				else {
					// The price travels in the Tag3 slot as Float.toString text, e.g. 1200f
					// becomes "1200.0" and 0.5f becomes "0.5".
					String tag3 = Float.toString(iapPrice);
					PatternLog patternLog = null;
					// IAP records leave tagName and tagResult null, which makePatternLog writes as
					// "-".
					patternLog = new PatternLog(tag1, tag2, tag3, null, null, iapName, iapResult);
					String logStr = makePatternLog(patternLog);
					if(logStr == null)
						isSuccess = false;
					else
					{
						if(mPatternLogFileName == null)
							mPatternLogFileName = patternLogFolderPath + "/" + System.currentTimeMillis() + ".dat";
						
						isSuccess = PolarisAdStorage.writeFile(mPatternLogFileName, logStr, true);
					}
				}
			}
		}
		
		return isSuccess;
	}
	
	/***
	 * 구매 정보를 서버로 전달할때 사용되는 callback interface
	 *
	 */
	public interface PolarisAdUserPatternSendIapListener {
		/***
		 * sendIapLog()를 사용해서 구매정보를 서버로 전달할 때 전송 성공시 호출되는 callback
		 */
		public void onSendIapSuccess();
		
		/***
		 * sendIapLog()를 사용해서 구매정보를 서버로 전달할 때 전송 실패시 호출되는 callback
		 * @param errorCode 오류 코드
		 * @param errorMessage 오류 메시지
		 */
		public void onFailedToSendIap(int errorCode, String errorMessage);
	}
	
	/***
	 * 구매 정보를 서버로 전달한다. 전송은 별도 thread에서 이루어지며 결과는 listener로 전달된다.
	 * @param iapName 구매 아이템명
	 * @param iapResult Iap 성공 또는 이탈 여부
	 * @param iapPrice 가격
	 * @param listener 전송 성공과 실패 이벤트를 받을 수 있는 Listener
	 */
	public static void sendIapLog(final String iapName, final IapResult iapResult, final float iapPrice, final PolarisAdUserPatternSendIapListener listener) {
		
		// When not initialized nothing is stored and no listener is called, so the caller gets no
		// callback at all.
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "===================================");
			PolarisAdLog.e(TAG, "sendIapLog() SDK is not initialized");
			PolarisAdLog.e(TAG, "===================================");
		} else {

			// Stored before validation, so the validation failures below also report through this
			// field.
			mUserPatternSendIapListener = listener;
			
			if(iapName == null || iapName.trim().equals("")) {
				PolarisAdLog.e(TAG, "sendIapLog() iapName is essential parameter value");
				// Input errors are posted to the handler rather than reported directly, so the
				// listener always runs on the handler's thread; code 99 marks errors found on the
				// device.
				PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
		            @Override
		            public void run() {
		            	if(mUserPatternSendIapListener != null)
			            	mUserPatternSendIapListener.onFailedToSendIap(99, "iapName is essential parameter value");
		            }
		         });
			} else if(iapPrice < 0) {
				PolarisAdLog.e(TAG, "sendIapLog() iapPrice is essential parameter value. must be greater than or equal to 0.");
				PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
		            @Override
		            public void run() {
		            	if(mUserPatternSendIapListener != null)
			            	mUserPatternSendIapListener.onFailedToSendIap(99, "iapPrice is essential parameter value. must be greater than or equal to 0.");
		            }
		         });
			} else {
				// Any value other than PURCHASE, null included, is sent as "C".
				final String iapResultCode = (iapResult == IapResult.PURCHASE) ? "P" : "C";
				
				Thread th = new Thread(new Runnable() {

				    @Override
				    public void run() {
				    	PolarisAdBaseRequest.ResponseObject response; 
				    	
				    	// The request arguments are the mandatory parameters plus the three iap_
				    	// fields; the name passes through convertSafeChar, so "Gold:10,A" is sent
				    	// as "Gold->10'A".
				    	JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				    	JSONObject param = new JSONObject();

				    	try {
					    	argParam.put("iap_name", convertSafeChar(iapName));
					    	argParam.put("iap_result", iapResultCode);
					    	argParam.put("iap_price", Float.toString(iapPrice));		    	

					    	
				    		param.put("url", "/api/iap_log");
				    		param.put("method", "POST");
				    		param.put("argument", argParam);
						} catch (JSONException e) {
							PolarisAdLog.e(TAG, "sendIapLog() request param setting failed: " + e.getMessage());
							PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
					            @Override
					            public void run() {
					            	if(mUserPatternSendIapListener != null)
						            	mUserPatternSendIapListener.onFailedToSendIap(99, "request param setting failed");
					            }
					         });
							// Returns without sending; the failure has already been posted to the
							// listener.
							return;
						}
				    	
				    	PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				    	// excute() blocks this worker thread; its response, which may be null, is
				    	// handed off so the listener is called on the handler.
				    	response = br.excute();
				    	
				    	handleSendIapLogResponse(response);
				    }
				});
			 
				th.start();
			}			
		}
	}	// end of sendIapLog()
	
	/**
	 * Turns a sendIapLog response into one listener call on the handler: null gives 99, a non-200
	 * status passes the status as the code, and a 200 body must look like
	 * {"error":{"code":int,"msg":string}}, where code 0 means success and any other code is passed
	 * on with its msg. A body that is not JSON or lacks these keys gives 99.
	 */
	static void handleSendIapLogResponse(final PolarisAdBaseRequest.ResponseObject response) {
		// handler is needed to manage the callbacks safely
    	PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
            	if(response == null) {
            		PolarisAdLog.e(TAG, "handleSendIapLogResponse() response object is null");
            		if(mUserPatternSendIapListener != null)
            			mUserPatternSendIapListener.onFailedToSendIap(99, "response object is null");
            	}
            	else {
	            	if(response.getResponseCode() != HttpURLConnection.HTTP_OK) {
	            		PolarisAdLog.e(TAG, "handleSendIapLogResponse() network connection failed | http error code:" + response.getResponseCode());
		            	if(mUserPatternSendIapListener != null) {
		            		mUserPatternSendIapListener.onFailedToSendIap(response.getResponseCode(), "network connection failed");
		            	}
	            	} else {
	            		JSONObject jResponse;
	            		int errorCode;
	            		String errorMsg;
	            		try {
							jResponse = new JSONObject(response.getResponseBody());
							JSONObject errObject = jResponse.getJSONObject("error");
		            		errorCode = errObject.getInt("code");
		    	        	errorMsg = errObject.getString("msg");
		    	        	if(errorCode != 0) {
		    	        		PolarisAdLog.e(TAG, "handleSendIapLogResponse() errorCode:" + errorCode + " | errorMsg:" + errorMsg);
		    	        		if(mUserPatternSendIapListener != null)
		    	        			mUserPatternSendIapListener.onFailedToSendIap(errorCode, errorMsg);
		    	        	} else {
		    	        		PolarisAdLog.i(TAG, "/api/iap_log success");
		    	        		if(mUserPatternSendIapListener != null)
		    	        			mUserPatternSendIapListener.onSendIapSuccess();
		    	        	}
						} catch (JSONException e) {
							PolarisAdLog.e(TAG, "handleSendIapLogResponse() response object parsing exception: " + e.getMessage());
		            		if(mUserPatternSendIapListener != null)
		            			mUserPatternSendIapListener.onFailedToSendIap(99, "response object parsing exception");
						}
	            	}
            	}
            }
         });    			
	}
	
	/**
	 * Builds one line with fixed keys in fixed order, Date, Tag1, Tag2, Tag3, TagName, TagResult,
	 * IapName, IapResult, AppVersion, AppId, each as key:value, joined by commas and ended by
	 * CRLF. For a tag call with tag1 "menu" and only tagName "open", the values from Tag1 to
	 * IapResult are menu, -, -, open, -, -, -. Date is today as yyyyMMdd in the device's default
	 * time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	private static String makePatternLog(PatternLog log) {
		StringBuilder sb = new StringBuilder();
		// Values are made safe before the blank checks, so a value holding ':' or ',' cannot break
		// the key:value split later.
		String tagName = convertSafeChar(log.getTagName());
		String tagResult = convertSafeChar(log.getTagResult());
		String tag1 = convertSafeChar(log.getTag1());
		String tag2 = convertSafeChar(log.getTag2());
		String tag3 = convertSafeChar(log.getTag3());
		String iapName = convertSafeChar(log.getIapName());
		String iapResult = null;
		String date = null;
		IapResult ir = log.getIapResult();
		// Only IAP records carry a result; for tag records it stays null and is written as "-".
		if(ir != null) {
			if(ir == IapResult.PURCHASE)
				iapResult = "P";
			else
				iapResult = "C";
		}
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		date = sdf.format(new Timestamp(cal.getTime().getTime()));
	
		
		sb.append("Date").append(":").append(date).append(LOG_SPLITE_STR);
		// Tag1 has no blank check here because both writers reject a blank tag1 before calling.
		sb.append("Tag1").append(":").append(tag1).append(LOG_SPLITE_STR);
		if(tag2 == null || tag2.trim().equals("")) {
			tag2 = EMPTY_STRING;
		}
		sb.append("Tag2").append(":").append(tag2).append(LOG_SPLITE_STR);
		if(tag3 == null || tag3.trim().equals("")) {
			tag3 = EMPTY_STRING;
		}
		sb.append("Tag3").append(":").append(tag3).append(LOG_SPLITE_STR);
		if(tagName == null || tagName.trim().equals("")) {
			tagName = EMPTY_STRING;
		}
		sb.append("TagName").append(":").append(tagName).append(LOG_SPLITE_STR);
		if(tagResult == null || tagResult.trim().equals("")) {
			tagResult = EMPTY_STRING;
		}
		sb.append("TagResult").append(":").append(tagResult).append(LOG_SPLITE_STR);
		if(iapName == null || iapName.trim().equals("")) {
			iapName = EMPTY_STRING;
		}
		sb.append("IapName").append(":").append(iapName).append(LOG_SPLITE_STR);
		if(iapResult == null || iapResult.trim().equals("")) {
			iapResult = EMPTY_STRING;
		}
		sb.append("IapResult").append(":").append(iapResult).append(LOG_SPLITE_STR);
		// AppVersion and AppId are appended as returned, without passing through convertSafeChar.
		sb.append("AppVersion").append(":").append(PolarisAdUtil.getAppVersionName()).append(LOG_SPLITE_STR);
		sb.append("AppId").append(":").append(PolarisAdInternalCore.getInstance().getAppId()).append("\r\n");
		
		return sb.toString();
	}
	
	/***
	 * 사용자와 어플리케이션의 상호작용에 대해서 기록을 시작한다.
	 */
	public static void startSessionLog() {
		
		// No initialization check here; a second start before an end just moves the start time
		// forward.
		mSessionTimerStop = false;
		
		Calendar cal = Calendar.getInstance();
		mSessionStartTime = PolarisAdUtil.getTimeToString(cal.getTime().getTime());
	}
	
	/***
	 * 사용자와 어플리케이션의 상호작용에 대해서 기록을 종료한다. 상호작용 기록의 내용은 시작한 Timer로 시작하여 종료시간까지의 값을 가진다.
	 * @return SDK시작하지 않았거나, 측정한 Timer 값이 없을경우 false
	 */
	public static boolean endSessionLog() {
		// Stays false on every path that does not reach writeFile.
		boolean isSuccess = false;
		
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "======================================");
			PolarisAdLog.e(TAG, "endSessionLog() SDK is not initialized");
			PolarisAdLog.e(TAG, "======================================");
		}
		else {
			// Only an open session is written, so calling end twice writes one line.
			if(!mSessionTimerStop) {
				Calendar cal = Calendar.getInstance();
				mSessionEndTime = PolarisAdUtil.getTimeToString(cal.getTime().getTime());
				// The session is closed before the storage checks, so when storage or the folder
				// is missing this session's times are dropped rather than kept for a later end.
				mSessionTimerStop = true;
				
				if(!PolarisAdUtil.isAvailableSdcard())
					PolarisAdLog.e(TAG, "endSessionLog() sdcard not mounted");
				else {
					String sessionLogPath = PolarisAdStorage.getSessionLogFolderPath();
					if(sessionLogPath == null)
					{
						PolarisAdLog.e(TAG, "endSessionLog() sessionLog folder not found");
					} else {
						String logStr = makeSessionLog(mSessionStartTime, mSessionEndTime);
						if(logStr == null)
							isSuccess = false;
						else
						{
							// Built once per process, in the same way as the pattern file name.
							if(mSessionLogFileName == null)
								mSessionLogFileName = sessionLogPath + "/" + System.currentTimeMillis() + ".dat";
							
							isSuccess = PolarisAdStorage.writeFile(mSessionLogFileName, logStr, true);
						}
					}
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * Builds "Start:<start>,End:<end>,AppVersion:<version>,AppId:<id>" ended by CRLF; both times
	 * pass through convertSafeChar, so any ':' in them is stored as "->" and restored by
	 * makeSessionObject.
	 */
	private static String makeSessionLog(String startTime, String endTime) {
		StringBuilder sb = new StringBuilder();
		
		String safeCharStartTime = convertSafeChar(startTime);
		String safeCharEndTime = convertSafeChar(endTime);
		sb.append("Start").append(":").append(safeCharStartTime).append(LOG_SPLITE_STR);
		sb.append("End").append(":").append(safeCharEndTime).append(LOG_SPLITE_STR);

		sb.append("AppVersion").append(":").append(PolarisAdUtil.getAppVersionName()).append(LOG_SPLITE_STR);
		sb.append("AppId").append(":").append(PolarisAdInternalCore.getInstance().getAppId()).append("\r\n");
		
		return sb.toString();
	}
	
	/***
	 * 사용자 패턴 정보를 서버로 전달할때 사용되는 callback interface
	 *
	 */
	public interface PolarisAdUserPatternUploadListener {
		/***
		 * uploadPatternLog()를 사용해서 로그를 서버로 전달할 때 전송 성공시 호출되는 callback
		 */
		public void onUpload();
		
		/***
		 * uploadPatternLog()를 사용해서 로그를 서버로 전달할 때 전송 실패시 호출되는 callback
		 * @param errorCode 오류 코드
		 * @param message 오류 메시지
		 */
		public void onFailedToUpload(int errorCode, String message);
	}
	
	/***
	 * tag와 iap에 대한 기록을 Polaris 서버로 전달한다. 즉, 로그 파일 기록이 이루어지고 있다면 주기적으로 호출해 주어야 한다.
	 * 내부적으로 수집하고 있는 로그를 process하고 성공 시 로그 기록을 polaris 서버에 전달한다. UploadListener를 등록할 수 있으며
	 * 성공 시 등록했던 로그기록들을 삭제한다.
	 * @param listener UploadPatternLog에 대해 성공과 실패 이벤트를 받을 수 있는 Listener
	 */
	public static void uploadPatternLog(final PolarisAdUserPatternUploadListener listener)
	{
		// Without initialization no listener is called.
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "=========================================");
			PolarisAdLog.e(TAG, "uploadPatternLog() SDK is not initialized");
			PolarisAdLog.e(TAG, "=========================================");
		} else {
			// Each upload reports to its own listener, as does the re-upload made on error 22.
			if(!PolarisAdUtil.isAvailableSdcard())
			{
				PolarisAdLog.e(TAG, "uploadPatternLog() sdcard not mounted");
            	// The listener runs on the handler, with 99 for this device-side error.
            	PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {	    
		            @Override
		            public void run() {
		            	if(listener != null)
		            		listener.onFailedToUpload(99, "sdcard not mounted");
		            }
	            });
			} else {
				// Both arrays are read from storage on the calling thread, before the request
				// thread starts. Only log content present at this point is sent: the log files are
				// first renamed to names of their own (a file a failed upload renamed keeps its
				// name), so later writes start new files, and only these are deleted after a success.
				final ArrayList<File> sentLogFiles = new ArrayList<File>();
				for (String folder : new String[] { PolarisAdStorage.getPatternLogFolderPath(), PolarisAdStorage.getSessionLogFolderPath() }) {
					File[] files = new File(folder).listFiles();
					for (int i = 0; files != null && i < files.length; i++) {
						// A file such as 123.dat becomes 123.dat.<nanoTime>.sent; only files whose
						// rename returns true are recorded for deletion after a success.
						File sentLogFile = files[i].getName().endsWith(".sent") ? files[i] : new File(files[i].getPath() + "." + System.nanoTime() + ".sent");
						if (files[i].renameTo(sentLogFile)) sentLogFiles.add(sentLogFile);
					}
				}
				// Each reader returns an empty array, never null, when storage holds no logs, so
				// the body is then {"list":[],"session":[]} and is still sent.
				JSONArray listLog = makeListObject();
				JSONArray sessionLog = makeSessionObject();
				JSONObject uploadLog = new JSONObject();
				try {
					uploadLog.put("list", listLog);
					uploadLog.put("session", sessionLog);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "uploadPatternLog() upload log object setting failed: " + e.getMessage());
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			            @Override
			            public void run() {
			            	if(listener != null)
				            	listener.onFailedToUpload(99, "upload log object setting failed");
			            }
			         });
				}

				// The body becomes text here on the calling thread and is sent as the logContent
				// value of the request.
				final String contentToUpload = uploadLog.toString();
				
				Thread th = new Thread(new Runnable() {

				    @Override
				    public void run() {
				    	PolarisAdBaseRequest request;
				    	
				    	final PolarisAdBaseRequest.ResponseObject response; 
				    	
				    	JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				    	JSONObject param = new JSONObject();
				    	
				    	try {
				    		// The request path is the app id itself, e.g. "/myapp" for app id
				    		// myapp.
				    		param.put("url", "/"+PolarisAdInternalCore.getInstance().getAppId());
				    		param.put("method", "POST");
				    		param.put("argument", argParam);
				    		param.put("logContent", contentToUpload);
						} catch (JSONException e) {
							PolarisAdLog.e(TAG, "uploadPatternLog() request param setting failed: " + e.getMessage());
							PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
					            @Override
					            public void run() {
					            	if(listener != null)
					            		listener.onFailedToUpload(99, "request param setting failed");
					            }
					         });
							return;
						}
				    	
				    	// PolarisAdLogRequest is used here in place of the PolarisAdBaseRequest
				    	// that sendIapLog uses.
				    	request = new PolarisAdLogRequest(param);
				    	response = request.excute();
				    	
				    	// handler is needed to manage the callbacks safely
		            	PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
				            @Override
				            public void run() {
				            	if(response == null) {
				            		PolarisAdLog.e(TAG, "uploadPatternLog() response object is null");
				            		if(listener != null) {
				                		listener.onFailedToUpload(99, "response object is null");
				            		}
				            	}
				            	else {
					            	if(response.getResponseCode() != HttpURLConnection.HTTP_OK) {
					            		PolarisAdLog.e(TAG, "uploadPatternLog() network connection failed | http error code:" + response.getResponseCode());
					            		if(listener != null) {
					                		listener.onFailedToUpload(response.getResponseCode(), "network connection failed");
					            		}
					            	} else {
					            		JSONObject jResponse;
					            		int errorCode;
					            		try {
											jResponse = new JSONObject(response.getResponseBody());
						    	        	// Unlike the sendIapLog reply, this body carries error
						    	        	// as a plain integer at the top level, e.g.
						    	        	// {"error":0}.
						    	        	errorCode = jResponse.getInt("error");
						    	        	
						    	        	if(errorCode != 0) {
						    	        		// change server
							    	        	if(errorCode == PolarisAdError.SERVER_REDIRECT) {
							    	        		PolarisAdLog.d(TAG, "uploadPatternLog() change server info");
							    	        		// On SERVER_REDIRECT the new domain and port are
							    	        		// stored and the upload restarts from the handler
							    	        		// with the same listener; this round calls the
							    	        		// listener neither way, and its renamed files are
							    	        		// left for the new round, which keeps their .sent
							    	        		// names.
							    	        		JSONObject locationObject = jResponse.getJSONObject("location");
							    	        		if(locationObject != null) {
							    	        			String domain = locationObject.getString("domain");
							    	        			int port = locationObject.getInt("port");
							    	        			
							    		    			// commit() writes synchronously, so the new server
							    		    			// info is stored before the re-upload reads it.
							    		    			SharedPreferences settings = PolarisAdInternalCore.getInstance().getApplicationContext().getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE);
							    	        			SharedPreferences.Editor editor = settings.edit();
							    	        			editor.putString("preference_log_domain", domain);
							    	        			editor.putInt("preference_log_port", port);
							    	        			editor.commit();
							    	        			
								    	        		// for re-upload
									    	        	uploadPatternLog(listener);							    	        			
							    	        		}
							    	        	} else {
						    	        			// Any other nonzero code is passed to the listener
						    	        			// as it is, and the renamed files stay on storage
						    	        			// for the next upload.
						    	        			PolarisAdLog.e(TAG, "uploadPatternLog() errorCode:" + errorCode);
				    	        					if(listener != null) {
				    	        						listener.onFailedToUpload(errorCode, "failed to upload user pattern log");
				    	        					}
							    	        	}
						    	        	} else {
						    	        		// On success, the log files that were sent are deleted.
						    	        		for (File sentLogFile : sentLogFiles)
						    	        			PolarisAdStorage.deleteFile(sentLogFile.getPath());
						    	        		// onUpload runs only after deletion of every sent
						    	        		// file has been attempted.
						    	        		PolarisAdLog.i(TAG, "uploadPatternLog() success");
				    	        				if(listener != null)
				    	        					listener.onUpload();
						    	        	}
										} catch (JSONException e) {
											// A body that is not JSON or has no integer error
											// gives 99, and the renamed files are kept.
											PolarisAdLog.e(TAG, "uploadPatternLog() response object parsing exception: " + e.getMessage());
					    	        		if(listener != null)
					    	        			listener.onFailedToUpload(99, "response object parsing exception");
										}
					            	}
				            	}
				            }
				         });    			
				    }
				});
			 
				th.start();
			}
		}
	} // end of uploadPatternLog()
	
	/**
	 * Turns each stored pattern line into one JSON object: the map key is split at commas into
	 * pairs and each pair at ':', and the map value becomes Count. For the key "Tag1:menu,Tag2:-"
	 * with value 3 the object is {"Tag1":"menu","Tag2":"-","Count":3}, so each distinct line
	 * appears once with its count.
	 */
	private static JSONArray makeListObject() {
		HashMap<String, Integer> hashMap = PolarisAdStorage.loadPatternLogFile();
		JSONArray logArrary = new JSONArray();

		if(hashMap != null && hashMap.size() >= 1) {
			Iterator<Map.Entry<String, Integer>> iter = hashMap.entrySet().iterator();
			try{
				while(iter.hasNext()) {
					JSONObject jsonObj = new JSONObject();
					Map.Entry<String, Integer> entry = iter.next();
			   
					String str = entry.getKey();
					int count = entry.getValue();
			   
					String[] logs = str.split(LOG_SPLITE_STR);
					for(int i=0; i<logs.length; i++) {
				    	String[] keyVal = logs[i].split(":");
				    	// A pair with more than one ':' is dropped; a pair with nothing after ':',
				    	// such as "Tag2:", splits to one part because split drops trailing empty
				    	// strings, and gets "-".
				    	if(keyVal.length<=0 || keyVal.length>2) {
				    	} else {
				    	   	String tempVal;
				    	   	if(keyVal.length == 1)
				    	   		tempVal = EMPTY_STRING;
				    	   	else
				    	    	tempVal = keyVal[1];	    	   	
				    	    	
				    		PolarisAdLog.d(TAG, "makeListObject() key: " + keyVal[0] + " | val: " + tempVal);
				    	    jsonObj.put(keyVal[0], tempVal);
				    	}
					}
					
					jsonObj.put("Count", count);
			   		logArrary.put(jsonObj);
				}
			} catch(JSONException e) {
				PolarisAdLog.e(TAG, "makeListObject() JSONException: " + e.getMessage());
			}		   		
		}
		
		return logArrary;		
	}
	
	/**
	 * Turns each stored session line into one JSON object of its key:value pairs, with the same
	 * pair rules as makeListObject and no Count; values go through recoverSafeChar, so a stored
	 * "->" is sent back as ':'.
	 */
	private static JSONArray makeSessionObject() {
		ArrayList<String> sessionLogList = PolarisAdStorage.loadSessionLogFile();
		JSONArray logArrary = new JSONArray();
		
		if(sessionLogList != null && sessionLogList.size() >= 1) {
			try{
				int lineCnt = 0;
				while(lineCnt < sessionLogList.size())
				{
					JSONObject jsonObj = new JSONObject();
					String[] logs = sessionLogList.get(lineCnt++).split(LOG_SPLITE_STR);
					for(int i=0; i<logs.length; i++)
					{
				    	String[] keyVal = logs[i].split(":");
				    	if(keyVal.length<=0 || keyVal.length>2) {
				    	} else {
				    	   	String recoverKeyVal;
				    	   	if(keyVal.length == 1)
				    	   		recoverKeyVal = EMPTY_STRING;
				    	   	else
				    	   		recoverKeyVal = recoverSafeChar(keyVal[1]);	    	   	
				    	    	
				    		PolarisAdLog.d(TAG, "makeSessionObject() key: " + keyVal[0] + " | val: " + recoverKeyVal);
				    	    jsonObj.put(keyVal[0], recoverKeyVal);
				    	}
					}
					
			   		logArrary.put(jsonObj);
				}
			} catch(JSONException e) {
				PolarisAdLog.e(TAG, "makeSessionObject() JSONException: " + e.getMessage());
			}
		}

		return logArrary;
	}
	
	/**
	 * Replaces ':' with "->" and ',' with "'" so a value cannot add extra pairs to a line; "a:b,c"
	 * becomes "a->b'c" and null comes back as null. replaceAll takes a regex, but neither
	 * character is special in one.
	 */
	static String convertSafeChar(String str) {
		if(str==null)
			return str;
		if(str.contains(":")) {
			str = str.replaceAll(":", "->");
		}

		if(str.contains(",")) {
			str = str.replaceAll(",", "'");
		}		
		return str;
	}
	
	/**
	 * Reverses convertSafeChar, turning "a->b'c" back into "a:b,c"; a value that already held "->"
	 * or "'" before conversion also comes back with ':' or ','.
	 */
	private static String recoverSafeChar(String str) {
		if(str==null)
			return str;
		if(str.contains("->")) {
			str = str.replaceAll("->", ":");
		}
		
		if(str.contains("'")) {
			str = str.replaceAll("'", ",");
		}		
		return str;
	}
	
	/**
	 * Immutable holder that carries one record's fields from a writer to makePatternLog; tag
	 * records fill tagName and tagResult, IAP records fill iapName and iapResult, and the other
	 * pair stays null.
	 */
	private static class PatternLog {
		private String tag1;
		private String tag2;
		private String tag3;
		private String tagName;
		private String tagResult;
		private String iapName;
		private IapResult iapResult;
		
		public PatternLog(String tag1, String tag2, String tag3, String tagName, String tagResult, String iapName, IapResult iapResult) {
			this.tag1 = tag1;
			this.tag2 = tag2;
			this.tag3 = tag3;
			this.tagName = tagName;
			this.tagResult = tagResult;
			this.iapName = iapName;
			this.iapResult = iapResult;
		}
		
		public String getTag1() {
			return tag1;
		}
		public String getTag2() {
			return tag2;
		}
		public String getTag3() {
			return tag3;
		}
		public String getTagName() {
			return tagName;
		}
		public String getTagResult() {
			return tagResult;
		}
		public String getIapName() {
			return iapName;
		}
		public IapResult getIapResult() {
			return iapResult;
		}
	}
}
