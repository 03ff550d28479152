package com.ixleto.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixleto.ad.PolarisAdBaseRequest.ResponseObject;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keep the server connection information.<br>
 * <br>
 * Through this Class, Device Key Register, Initialize the session with the server, 
 * Offerwall AdCount, Featured Ad, Ad Completed and other information can be obtained or updated.
 *
 * @see PolarisAdInternalCore
 * @see PolarisAdSession
 * @see PolarisAd
 * @see PolarisAdOfferwall
 * @see PolarisAdFeatured
 * @see PolarisAdAgent
 * @see PolarisAdCross
 */
class PolarisAdConnection {

	private static final String TAG = PolarisAdConnection.class.getName();
	/**
	 * Volatile is needed for the double-checked locking in getInstance(); without it another
	 * thread could see a reference to an instance that is not fully built.
	 */
	private static volatile PolarisAdConnection mInstance;
	
	/**
	 * Set the Listener to receive the onClickAd() result.
	 */
	private PolarisAdCross.PolarisAdClickListener mAdClickListener;
	
	/**
	 * Request notifyAdComplete() activity.
	 */
	private String mAdCompleteItem;
	/**
	 * Rebuilt for every notifyAdComplete() call and always holds exactly the one id given, sent as
	 * ad_complete_list.
	 */
	private JSONArray mAdCompleteJsonArray;
	
	/**
	 * Set the Listener to receive the notifyAdComplete() result.
	 */
	private PolarisAdNotifyAdCompleteListener mAdCompleteListener;

	/**
	 * Set the Listener to receive the getOfferwallAdCount() result.
	 */
	private PolarisAdOfferwall.PolarisAdOfferwallAdCountListener mOfferwallAdCountListener;
	
	/**
	 * Set the Listener to receive the loadFeaturedAd() result.
	 */
	private PolarisAdFeatured.PolarisAdFeaturedAdLoadingListener mFeaturedAdLoadingListener;
	
	/**
	 * Set the Listener to receive the loadAllianceMediaAd() result.
	 */
	private PolarisAdFeatured.PolarisAdAllianceMediaAdLoadingListener mAllianceMediaAdLoadingListener;
	
	/**
	 * Hold the AdId and AdId list of the result of loadFeaturedAd() / loadAllianceMediaAd().
	 */
	private String mLoadedAdId;
	/**
	 * Shared by loadFeaturedAd() and loadAllianceMediaAd(). Each call clears both fields, and only
	 * a successful response sets them.
	 */
	private String mLoadedAdIdList;
	
	/**
	 * Set the Listener to receive the deviceKeyRegister() response result.
	 */
	private PolarisAdAgent.DeviceKeyRegisterListener mDeviceKeyRegisterListener;

	/**
	 * Set the Listener to receive the getCrossPromotionAdList() result.
	 */
	private PolarisAdCross.CrossPromotionAdListListener mCrossPromotionAdListListener;
	
	/**
	 * Check if PolarisAdInternalCore is ready
	 */
	private boolean mInternalCoreReady = false;
	
	private String mS2sCompleteAdId;
	
	private PolarisAd.s2sNotifyAdCompleteListener mS2sNotifyAdCompleteListener;
    

	private PolarisAdConnection() {}
	
	/**
	 * Gets the singleton {@link PolarisAdConnection} instance.
	 *
	 * @return the {@link PolarisAdConnection} instance
	 */
	public static PolarisAdConnection getInstance() {
		// The first check avoids taking the lock once the instance exists. The second check,
		// inside the lock, stops two threads that both saw null from creating two instances.
		if (mInstance == null) {
			synchronized (PolarisAdConnection.class) {
				if (mInstance == null) {
					mInstance = new PolarisAdConnection();
				}
			}
		}

		return mInstance;
	}
	
 
    /**
     * Gets a value to show PolarisAdInternalCore is ready.
     *
     * @return true (Internal core is ready to call various API) / false (Internal core is not ready to call various API)
     */
	public boolean isInternalCoreReady() {
		// Set only by requestConnection(). It holds the result of the last core init attempt.
		return mInternalCoreReady;
	}
	
	
    /**
     * Gets a value to show that PolarisSDK 's session is initialized.
     *
     * @return true (Session is initialized) / false (Session is not initialized)
     */
	public boolean isInitialized() {
		// The session is queried only after the internal core is ready. Before that, this returns
		// false without touching the session.
		return mInternalCoreReady ? PolarisAdSession.getInstance().isValidSession() : false; 
	}
	
	/**
     * Create an internal processing unit and initialize a session for the server connection.
     *
     * @param applicationContext 	The application context
     * @param appId 				The app ID
     * @param secretKey 			The secret key
     * @param listener				The listener to get the session initialization result
     */
	public void requestConnection(Context applicationContext, String appId, String secretKey, final PolarisAdInitializeListener listener) {
		// The session is started only when the core initializes. If core init returns false,
		// nothing further is done here and isInternalCoreReady() stays false.
		mInternalCoreReady = PolarisAdInternalCore.getInstance().init(applicationContext, appId, secretKey, listener);		
		if (mInternalCoreReady) {
			// Session init runs on its own thread so the caller is not blocked. This method
			// returns before the session is ready, and the result arrives only through the
			// listener.
			new Thread(new Runnable() {
				public void run() {
					PolarisAdSession.getInstance().init(listener);
				}
			}).start();
		} 
	}
	
	/**
     * Create an internal processing unit and initialize a session for the server connection.
     *
     * @param applicationContext 	The application context
     * @param userId 				The user ID
     * @param appId 				The app ID
     * @param secretKey 			The secret key
     * @param listener				The listener to get the session initialization result
     */
	public void requestConnection(Context applicationContext, String userId, String appId, String secretKey, final PolarisAdInitializeListener listener) {
		// Same flow as the overload without a user ID. Only the core init call differs.
		mInternalCoreReady = PolarisAdInternalCore.getInstance().init(applicationContext, userId, appId, secretKey, listener);
		
		if (mInternalCoreReady) {
			new Thread(new Runnable() {
				public void run() {
					PolarisAdSession.getInstance().init(listener);
				}
			}).start();
		} 
	}

	/**
     * Notify the server when the advertisement is clicked.<br>
     * <br>
     * Call the Polaris server API for the /api/cp_ad_click.
     * <br>
     * The result is returned through the PolarisAdCross.PolarisAdClickListener.
     */
	public void onClickAd(final String adIdList, PolarisAdCross.PolarisAdClickListener listener) {
		// Each request sends its own id list, but only one listener is kept. The handler reads the
		// listener field when it runs, so if a second call is made before the first response, both
		// results go to the listener stored last.
		mAdClickListener = listener;
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				JSONObject param = new JSONObject();
				
				try {
					// The id list is sent as the single string the caller passed. It is not split
					// or checked here.
					argParam.put("ad_click_list", adIdList);
					
					param.put("url", "/api/cp_ad_click");
					param.put("method", "GET");
					param.put("argument", argParam);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "onClickAd() request param setting failed: " + e.getMessage());
					
					/* Return result using the listener */ 
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if (mAdClickListener != null) {
								 // The code 99 marks failures that come from neither an HTTP
								 // status nor the server's error object, such as request building,
								 // a null response or JSON parsing.
								 mAdClickListener.onFailedToNotifyAdClick(99, "request param setting failed");
							}
						}
					});
					
					return;
				}
				
				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				
				// This call blocks until the request finishes, which is why every request runs on
				// a new worker thread instead of the caller's.
				final ResponseObject response = br.excute();
				handleOnClickAdResponse(response);
			}
		}).start();
	}
	
	/**
	 * Result handling function for the onClickAd()
	 *  
	 * @param response Response data from Polaris server
	 */
	private void handleOnClickAdResponse(final ResponseObject response) {
		// Every listener callback in this class is posted to the core's handler, so none of them
		// runs on the worker thread that made the request.
		PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if (response == null) {
					PolarisAdLog.e(TAG, "handleOnClickAdResponse() response object is null");
					
					/* Return result using the listener */
					if (mAdClickListener != null) {
						 mAdClickListener.onFailedToNotifyAdClick(99, "response object is null");
					}
					
					return;
				}
				
				if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
					PolarisAdLog.e(TAG, "handleOnClickAdResponse() network connection failed | http error code:" + response.getResponseCode());
					
					/* Return result using the listener */
					if (mAdClickListener != null) {
						// The HTTP status is passed as the error code here. Listener codes can
						// therefore be an HTTP status, a server error code or 99.
						mAdClickListener.onFailedToNotifyAdClick(response.getResponseCode(), "network connection failed");
					}
					
					return;
				}
				
				try {
					JSONObject jResponse = new JSONObject(response.getResponseBody());
					
					// A body without an error object, or with one lacking code or msg, throws
					// JSONException and is reported as a parsing failure with code 99.
					JSONObject errObject = jResponse.getJSONObject("error");
					int errorCode = errObject.getInt("code");
					String errorMsg = errObject.getString("msg");
					
					// Error code 0 means success. Any other value goes to the listener along with
					// the server's message.
					if (errorCode != 0) {					
						PolarisAdLog.e(TAG, "handleOnClickAdResponse() errorCode:" + errorCode + " | errorMsg:" + errorMsg);
						
						/* Return result using the listener */
						if (mAdClickListener != null) {
							 mAdClickListener.onFailedToNotifyAdClick(errorCode, errorMsg);
						}
						
						return;
					}
					
					String jsonResult = "";
					// A missing or JSON-null ad_list_result is reported as an empty string rather
					// than as a failure.
					if (!jResponse.isNull("ad_list_result")) {
						jsonResult = jResponse.getString("ad_list_result");
					}
					
					PolarisAdLog.i(TAG, "/api/cp_ad_click success");
					PolarisAdLog.d(TAG, "handleOnClickAdResponse() result: " + jsonResult);
					
					/* Return result using the listener */
					if (mAdClickListener != null) {
						 mAdClickListener.onNotifyAdClick(jsonResult);
					}				}
				catch (JSONException e) {
					PolarisAdLog.e(TAG, "handleOnClickAdResponse() response object parsing exception: " + e.getMessage());
					
					/* Return result using the listener */
					if (mAdClickListener != null) {
						 mAdClickListener.onFailedToNotifyAdClick(99, "response object parsing exception");
					}
				}
			}
		});
		
	}
	
	/**
     * Notify the server when the advertisement is completed.<br>
     * <br>
     * Call the Polaris server API for the /api/ad_complete.
     * <br>
     * The result is returned through the PolarisAdNotifyAdCompleteListener.
     */
	public void notifyAdComplete(String adId, PolarisAdNotifyAdCompleteListener listener) {
		// Only one completion is tracked at a time. The handlers read mAdCompleteItem and the
		// listener when they run, so a later call changes which id and listener an earlier
		// response is reported with.
		mAdCompleteItem = adId;
		mAdCompleteListener = listener;
		mAdCompleteJsonArray = new JSONArray();
		mAdCompleteJsonArray.put(mAdCompleteItem);
		// The worker sends the list made by this call, even if a later call replaces the field.
		final JSONArray adCompleteList = mAdCompleteJsonArray;

		new Thread(new Runnable() {			
			@Override
			public void run() {
				if (adCompleteList.length() < 1) {
					PolarisAdLog.e(TAG, "notifyAdComplete() ad id is not exist");
					
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							/* Return result using the listener */
							if (mAdCompleteListener != null) {
								 mAdCompleteListener.onFailedToNotifyAdComplete("", 99, "ad id is not exist");
							}
						}
					});
					
					return;
				}
				
				JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				JSONObject param = new JSONObject();
				
				try {
					// Sent as a one-element array so the server receives a list field even for a
					// single completion.
					argParam.put("ad_complete_list", adCompleteList);
					
					param.put("url", "/api/ad_complete");
					param.put("method", "POST");
					param.put("argument", argParam);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "notifyAdComplete() request param setting failed: " + e.getMessage());
					
					/* Return result using the listener */ 
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if (mAdCompleteListener != null) {
								 mAdCompleteListener.onFailedToNotifyAdComplete(mAdCompleteItem, 99, "request param setting failed");
							}
						}
					});

					return;
				}

				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				
				final ResponseObject response = br.excute();
				handleAdCompleteResponse(response);
			}
		}).start();
	}
	
	/**
	 * Result handling function for the notifyAdComplete()
	 *  
	 * @param response Response data from Polaris server
	 */
	private void handleAdCompleteResponse(final ResponseObject response) {
		PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if (response == null) {
					PolarisAdLog.e(TAG, "handleAdCompleteResponse() response object is null");
					
					/* Return result using the listener */
					if (mAdCompleteListener != null) {
						 mAdCompleteListener.onFailedToNotifyAdComplete(mAdCompleteItem, 99, "response object is null");
					}

					return;
				}
				
				if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
					PolarisAdLog.e(TAG, "handleAdCompleteResponse() network connection failed | http error code:" + response.getResponseCode());
					
					/* Return result using the listener */
					if (mAdCompleteListener != null) {
						mAdCompleteListener.onFailedToNotifyAdComplete(mAdCompleteItem, response.getResponseCode(), "network connection failed");
					}

					return;
				}
				
				try {
					JSONObject jResponse = new JSONObject(response.getResponseBody());
					
					JSONObject errObject = jResponse.getJSONObject("error");
					int errorCode = errObject.getInt("code");
					String errorMsg = errObject.getString("msg");
					
					String notifyAdId;
					if (jResponse.isNull("ad_id")) {
						// If the response has no ad_id, the id sent in the request is reported
						// instead, so the listener always receives an id.
						notifyAdId = mAdCompleteItem;
					} else {
						notifyAdId = jResponse.getString("ad_id");
					}
					
					if (errorCode != 0) {					
						PolarisAdLog.e(TAG, "handleAdCompleteResponse() errorCode:" + errorCode + " | errorMsg:" + errorMsg);
						
						/* Return result using the listener */
						if (mAdCompleteListener != null) {
							 mAdCompleteListener.onFailedToNotifyAdComplete(notifyAdId, errorCode, errorMsg);
						}

						return;
					}
					
					PolarisAdLog.i(TAG, "/api/ad_complete success");
					
					/* Return result using the listener */
					if (mAdCompleteListener != null) {
						 mAdCompleteListener.onNotifyAdComplete(notifyAdId);
					}
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "handleAdCompleteResponse() response object parsing exception: " + e.getMessage());
					
					/* Return result using the listener */
					if (mAdCompleteListener != null) {
						 mAdCompleteListener.onFailedToNotifyAdComplete(mAdCompleteItem, 99, "response object parsing exception");
					}
				}
			}
		});
		
	}
	
	/**
     * Notify the server when the funnel is completed.<br>
     * <br>
     * Call the Polaris server API for the /api/funnel_complete.
     * <br>
     * The result is returned through the PolarisAdNotifyFunnelCompleteListener.
     */
	public void notifyFunnelComplete(final int funnelIndex, final PolarisAdNotifyFunnelCompleteListener listener) {
		// The index, mask and listener stay with this call, so a second call made before this
		// one's response changes neither what is sent nor what is stored and reported.
		// The file and key must match those used when the mask is stored after a successful
		// response.
		SharedPreferences settings = PolarisAdInternalCore.getInstance().getApplicationContext().getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE);
		// The mask is read on the calling thread before the worker starts, and the bit test runs
		// on the worker. A missing preference reads as 0, so every index is open.
		final int funnelIndexMask = settings.getInt("preference_funnel_index", 0);

		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Each funnel index owns one bit of the stored mask, so an index reported once is
				// refused here without any request. Example: a mask of 5 (binary 101) marks
				// indices 0 and 2 as done; index 1 tests 5 & 2 = 0 and goes ahead, while index 2
				// tests 5 & 4 = 4 and stops. Java uses only the low five bits of a shift count, so
				// indices 0 to 31 get distinct bits and 33 shares the bit of 1.
				if ((funnelIndexMask & (1 << funnelIndex)) != 0) {
					PolarisAdLog.e(TAG, "notifyFunnelComplete() funnel index is already completed");
					
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							/* Return result using the listener */
							if (listener != null) {
								 listener.onFailedToNotifyFunnelComplete(funnelIndex, 99, "funnel index is already completed");
							}
						}
					});

					return;
				}
				
				JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				JSONObject param = new JSONObject();
				
				try {
					argParam.put("funnel_index", funnelIndex);
					
					param.put("url", "/api/funnel_complete");
					param.put("method", "POST");
					param.put("argument", argParam);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "notifyFunnelComplete() request param setting failed: " + e.getMessage());
					
					/* Return result using the listener */ 
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if (listener != null) {
								 listener.onFailedToNotifyFunnelComplete(funnelIndex, 99, "request param setting failed");
							}
						}
					});

					return;
				}

				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				
				final ResponseObject response = br.excute();
				handleFunnelCompleteResponse(response, funnelIndex, listener);
			}
		}).start();
	}
	
	/**
	 * Result handling function for the notifyFunnelComplete()
	 *  
	 * @param response Response data from Polaris server
	 */
	private void handleFunnelCompleteResponse(final ResponseObject response, final int requestedIndex, final PolarisAdNotifyFunnelCompleteListener listener) {
		PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if (response == null) {
					PolarisAdLog.e(TAG, "handleFunnelCompleteResponse() response object is null");
					
					/* Return result using the listener */
					if (listener != null) {
						 listener.onFailedToNotifyFunnelComplete(requestedIndex, 99, "response object is null");
					}

					return;
				}
				
				if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
					PolarisAdLog.e(TAG, "handleFunnelCompleteResponse() network connection failed | http error code:" + response.getResponseCode());
					
					/* Return result using the listener */
					if (listener != null) {
						listener.onFailedToNotifyFunnelComplete(requestedIndex, response.getResponseCode(), "network connection failed");
					}

					return;
				}
				
				try {
					JSONObject jResponse = new JSONObject(response.getResponseBody());
					
					JSONObject errObject = jResponse.getJSONObject("error");
					int errorCode = errObject.getInt("code");
					String errorMsg = errObject.getString("msg");
					
					int funnelIndex;
					if (jResponse.isNull("funnel_index")) {
						// If the response has no funnel_index, the requested index is reported
						// instead. The success callback may carry the echoed index, but the stored
						// bit always uses the requested one.
						funnelIndex = requestedIndex;
					} else {
						funnelIndex = jResponse.getInt("funnel_index");
					}
					
					if (errorCode != 0) {					
						PolarisAdLog.e(TAG, "handleFunnelCompleteResponse() errorCode:" + errorCode + " | errorMsg:" + errorMsg);
						
						/* Return result using the listener */
						if (listener != null) {
							 listener.onFailedToNotifyFunnelComplete(funnelIndex, errorCode, errorMsg);
						}

						return;
					}
					
					/* Store the funnel index mask */
					SharedPreferences settings = PolarisAdInternalCore.getInstance().getApplicationContext().getSharedPreferences("com.ixleto.ad.preference", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// The new bit comes from the requested index, not from the funnel_index the
					// server echoed, and it is ORed into the mask stored now, which keeps the bits
					// of completions that answered since this call was made.
					// Example: a stored mask of 5 and index 1 give 5 | 2 = 7, so index 1 is
					// refused from then on.
					editor.putInt("preference_funnel_index", settings.getInt("preference_funnel_index", 0) | (1 << requestedIndex));
					// The bit is stored only after the server reports error code 0. A network,
					// server or parsing failure leaves the index open, so it can be sent again.
					editor.commit();
					
					PolarisAdLog.i(TAG, "/api/funnel_complete success");
					
					/* Return result using the listener */
					if (listener != null) {
						 listener.onNotifyFunnelComplete(funnelIndex);
					}
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "handleFunnelCompleteResponse() response object parsing exception: " + e.getMessage());
					
					/* Return result using the listener */
					if (listener != null) {
						 listener.onFailedToNotifyFunnelComplete(requestedIndex, 99, "response object parsing exception");
					}
				}
			}
		});
		
	}
	
	/**
     * Request the server the ads count that can be exposed on the offerwall.<br>
     * <br>
     * Call the Polaris server API for the /api/get_offerwall_ad_count.
     * <br>
     * The result is returned through the PolarisAdOfferwallAdCountListener.
     */
	public void getOfferwallAdCount(PolarisAdOfferwall.PolarisAdOfferwallAdCountListener listener) {
		mOfferwallAdCountListener = listener;		
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				JSONObject param = new JSONObject();
				
				try {
					param.put("url", "/api/get_offerwall_ad_count");
					param.put("method", "GET");
					param.put("argument", argParam);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "getOfferwallAdCount() request param setting failed: " + e.getMessage());
					
					/* Return result using the listener */ 
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if (mOfferwallAdCountListener != null) {
		          				mOfferwallAdCountListener.onFailedToOfferwallAdCount(99, "request param setting failed");
							}
						}
					});
					
					return;
				}
				
				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				
				final ResponseObject response = br.excute();
				handleOfferwallAdCountResponse(response);
			}
		}).start();
	}
	
	/**
	 * Result handling function for the getOfferwallAdCount()
	 *  
	 * @param response Response data from Polaris server
	 */
	private void handleOfferwallAdCountResponse(final ResponseObject response) {
		PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if (response == null) {
					PolarisAdLog.e(TAG, "handleOfferwallAdCountResponse() response object is null");
					
					/* Return result using the listener */
					if (mOfferwallAdCountListener != null) {
						mOfferwallAdCountListener.onFailedToOfferwallAdCount(99, "response object is null");
					}
					
					return;
				}
				
				if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
					PolarisAdLog.e(TAG, "handleOfferwallAdCountResponse() network connection failed | http error code:" + response.getResponseCode());
					
					/* Return result using the listener */
					if (mOfferwallAdCountListener != null) {
						mOfferwallAdCountListener.onFailedToOfferwallAdCount(response.getResponseCode(), "network connection failed");
					}
					
					return;
				}
				
				try {
					JSONObject jResponse = new JSONObject(response.getResponseBody());
					
					JSONObject errObject = jResponse.getJSONObject("error");
					int errorCode = errObject.getInt("code");
					String errorMsg = errObject.getString("msg");
					
					if (errorCode != 0) {					
						PolarisAdLog.e(TAG, "handleOfferwallAdCountResponse() errorCode:" + errorCode + " | errorMsg:" + errorMsg);
						
						/* Return result using the listener */
						if (mOfferwallAdCountListener != null) {
							mOfferwallAdCountListener.onFailedToOfferwallAdCount(errorCode, errorMsg);
						}
						
						return;
					}
					
					// A missing or non-numeric count fails parsing and is reported with code 99,
					// even when the error code is 0.
					int offerwallAdCount = jResponse.getInt("count");
					
					PolarisAdLog.i(TAG, "/api/get_offerwall_ad_count success");
					PolarisAdLog.d(TAG, "handleOfferwallAdCountResponse() offerwallAdCount: " + offerwallAdCount);
					
					/* Return result using the listener */
					if (mOfferwallAdCountListener != null) {
						 mOfferwallAdCountListener.onOfferwallAdCount(offerwallAdCount);
					}
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "handleOfferwallAdCountResponse() response object parsing exception: " + e.getMessage());
					
					/* Return result using the listener */
					if (mOfferwallAdCountListener != null) {
						mOfferwallAdCountListener.onFailedToOfferwallAdCount(99, "response object parsing exception");
					}
				}
			}
		});
	}
	
	/**
     * Request the server the featured ads that can be exposed on the ad viewers.<br>
     * <br>
     * Call the Polaris server API for the /api/featured_ad.
     * <br>
     * The result is returned through the PolarisAdFeaturedAdLoadingListener.
     */
	public void loadFeaturedAd(PolarisAdFeatured.PolarisAdFeaturedAdLoadingListener listener) {
		mFeaturedAdLoadingListener = listener;
		// Both ids are cleared when the call is made, on the calling thread, so getLoadedAdId()
		// returns null until this request succeeds. A response that lacks either key leaves that
		// value null.
		mLoadedAdId = null;
		mLoadedAdIdList = null;
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				JSONObject param = new JSONObject();
				
				try {
					// Computed before the stamp is updated in the response handler, so daily_first
					// stays true for every request made that day until one response parses.
					boolean dailyFirstAd = PolarisAdUtil.isChangedDaily("FEATURED");
					
					argParam.put("daily_first", dailyFirstAd);
					
					param.put("url", "/api/featured_ad");
					param.put("method", "GET");
					param.put("argument", argParam);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "loadFeaturedAd() request param setting failed: " + e.getMessage());
					
					/* Return result using the listener */ 
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if (mFeaturedAdLoadingListener != null) {
								// Featured loading reports only success or failure. No error code
								// or message reaches this listener.
								mFeaturedAdLoadingListener.onLoadFeaturedAd(false);
							}
						}
					});
					
					return;
				}
				
				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				
				final ResponseObject response = br.excute();
				handleFeatuedAdResponse(response);
			}
		}).start();
	}
	
	/**
	 * Result handling function for the loadFeaturedAd()
	 *  
	 * @param response Response data from Polaris server
	 */
	private void handleFeatuedAdResponse(final ResponseObject response) {
		PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if (response == null) {
					PolarisAdLog.e(TAG, "handleFeatuedAdResponse() response object is null");
					
					/* Return result using the listener */
					if (mFeaturedAdLoadingListener != null) {
						mFeaturedAdLoadingListener.onLoadFeaturedAd(false);
					}
					
					return;
				}
				
				if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
					PolarisAdLog.e(TAG, "handleFeatuedAdResponse() network connection failed | http error code:" + response.getResponseCode());
					
					/* Return result using the listener */
					if (mFeaturedAdLoadingListener != null) {
						mFeaturedAdLoadingListener.onLoadFeaturedAd(false);
					}
					
					return;
				}
				
				try {
					JSONObject jResponse = new JSONObject(response.getResponseBody());
					
					JSONObject errObject = jResponse.getJSONObject("error");
					int errorCode = errObject.getInt("code");
					String errorMsg = errObject.getString("msg");
					
					// The daily stamp is updated as soon as the error object parses, before the
					// error code is checked. A server error therefore still counts as the day's
					// first request. A network failure or a body without an error object leaves
					// the stamp unchanged.
					PolarisAdUtil.updateDailyStamp("FEATURED");
					
					if (errorCode != 0) {					
						PolarisAdLog.e(TAG, "handleFeatuedAdResponse() errorCode:" + errorCode + " | errorMsg:" + errorMsg);
						
						/* Return result using the listener */
						if (mFeaturedAdLoadingListener != null) {
							mFeaturedAdLoadingListener.onLoadFeaturedAd(false);
						}
						
						return;
					}
					
					// Each id is set only when its key is present and not JSON-null, so a
					// successful response may still leave either value null.
					if (!jResponse.isNull("ad_id")) {
						mLoadedAdId = jResponse.getString("ad_id");
					}
					
					if (!jResponse.isNull("ad_id_list")) {
						mLoadedAdIdList = jResponse.getString("ad_id_list");
					}
					
					PolarisAdLog.i(TAG, "/api/featured_ad success");
					PolarisAdLog.d(TAG, "handleFeatuedAdResponse() mLoadedAdId: " + mLoadedAdId);
					PolarisAdLog.d(TAG, "handleFeatuedAdResponse() mLoadedAdIdList: " + mLoadedAdIdList);
					
					/* Return result using the listener */
					if (mFeaturedAdLoadingListener != null) {
						mFeaturedAdLoadingListener.onLoadFeaturedAd(true);
					}
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "handleFeatuedAdResponse() response object parsing exception: " + e.getMessage());
					
					/* Return result using the listener */
					if (mFeaturedAdLoadingListener != null) {
						mFeaturedAdLoadingListener.onLoadFeaturedAd(false);
					}
				}
			}
		});
	}
	
	/**
     * Request the server the alliance featured ads that can be exposed on the ad viewers.<br>
     * <br>
     * Call the Polaris server API for the /api/ama_featured_ad.
     * <br>
     * The result is returned through the PolarisAdAllianceMediaAdLoadingListener.
     */
	public void loadAllianceMediaAd(PolarisAdFeatured.PolarisAdAllianceMediaAdLoadingListener listener) {
		mAllianceMediaAdLoadingListener = listener;
		// The featured and alliance loaders share these two fields. Whichever response arrives
		// last decides what getLoadedAdId() and getLoadedAdIdList() return.
		mLoadedAdId = null;
		mLoadedAdIdList = null;
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				JSONObject param = new JSONObject();
				
				try {
					param.put("url", "/api/ama_featured_ad");
					param.put("method", "GET");
					param.put("argument", argParam);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "loadAllianceMediaAd() request param setting failed: " + e.getMessage());
					
					/* Return result using the listener */ 
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if (mAllianceMediaAdLoadingListener != null) {
								// Like the featured listener, the alliance listener receives only
								// a boolean, with no error details.
								mAllianceMediaAdLoadingListener.onLoadAllianceMediaAd(false);
							}
						}
					});
					
					return;
				}
				
				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				
				final ResponseObject response = br.excute();
				handleAllianceMediaAdResponse(response);
			}
		}).start();
	}
	
	/**
	 * Result handling function for the loadAllianceMediaAd()
	 *  
	 * @param response Response data from Polaris server
	 */
	private void handleAllianceMediaAdResponse(final ResponseObject response) {
		PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if (response == null) {
					PolarisAdLog.e(TAG, "handleAllianceMediaAdResponse() response object is null");
					
					/* Return result using the listener */
					if (mAllianceMediaAdLoadingListener != null) {
						mAllianceMediaAdLoadingListener.onLoadAllianceMediaAd(false);
					}
					
					return;
				}
				
				if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
					PolarisAdLog.e(TAG, "handleAllianceMediaAdResponse() network connection failed | http error code:" + response.getResponseCode());
					
					/* Return result using the listener */
					if (mAllianceMediaAdLoadingListener != null) {
						mAllianceMediaAdLoadingListener.onLoadAllianceMediaAd(false);
					}
					
					return;
				}
				
				try {
					JSONObject jResponse = new JSONObject(response.getResponseBody());
					
					JSONObject errObject = jResponse.getJSONObject("error");
					int errorCode = errObject.getInt("code");
					String errorMsg = errObject.getString("msg");
					
					if (errorCode != 0) {					
						PolarisAdLog.e(TAG, "handleAllianceMediaAdResponse() errorCode:" + errorCode + " | errorMsg:" + errorMsg);
						
						/* Return result using the listener */
						if (mAllianceMediaAdLoadingListener != null) {
							mAllianceMediaAdLoadingListener.onLoadAllianceMediaAd(false);
						}
						
						return;
					}
					
					if (!jResponse.isNull("ad_id")) {
						mLoadedAdId = jResponse.getString("ad_id");
					}
					
					if (!jResponse.isNull("ad_id_list")) {
						mLoadedAdIdList = jResponse.getString("ad_id_list");
					}
					
					PolarisAdLog.i(TAG, "/api/ama_featured_ad success");
					PolarisAdLog.d(TAG, "handleAllianceMediaAdResponse() mLoadedAdId: " + mLoadedAdId);
					PolarisAdLog.d(TAG, "handleAllianceMediaAdResponse() mLoadedAdIdList: " + mLoadedAdIdList);
					
					/* Return result using the listener */
					if (mAllianceMediaAdLoadingListener != null) {
						mAllianceMediaAdLoadingListener.onLoadAllianceMediaAd(true);
					}
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "handleAllianceMediaAdResponse() response object parsing exception: " + e.getMessage());
					
					/* Return result using the listener */
					if (mAllianceMediaAdLoadingListener != null) {
						mAllianceMediaAdLoadingListener.onLoadAllianceMediaAd(false);
					}
				}
			}
		});
	}
	
	/**
	 * Get the loaded ad id from the loadFeaturedAd() / loadAllianceMediaAd()
	 *
	 * @return loaded ad id
	 */
	public String getLoadedAdId() {
		// Returns null until a load succeeds, and also after a newer load call has cleared the
		// value.
		return mLoadedAdId;
	}
	
	/**
	 * Get the loaded ad id list from the loadFeaturedAd() / loadAllianceMediaAd()
	 *
	 * @return loaded ad id list
	 */
	public String getLoadedAdIdList() {
		return mLoadedAdIdList;
	}
	
	/**
     * Request the server to update the device KEY.<br>
     * <br>
     * The request is sent with the given param.
     * <br>
     * The result is returned through the DeviceKeyRegisterListener.
     */
	public void deviceKeyRegister(final JSONObject param, PolarisAdAgent.DeviceKeyRegisterListener listener) {
		mDeviceKeyRegisterListener = listener;
		
		new Thread(new Runnable() {
			public void run() {
				// The param is sent as given, so the caller must supply the url, method and
				// argument entries that the other requests here build themselves.
				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				
				final ResponseObject response = br.excute();
				handleDeviceKeyRegisterResponse(response);
			}
		}).start();
	}
	
	/**
	 * Result handling function for the deviceKeyRegister()
	 *  
	 * @param response Response data from Polaris server
	 */
	private void handleDeviceKeyRegisterResponse(final ResponseObject response) {
		PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if (response == null) {
					PolarisAdLog.e(TAG, "handleDeviceKeyRegisterResponse() response object is null");
					
					/* Return result using the listener */
					if (mDeviceKeyRegisterListener != null) {
						mDeviceKeyRegisterListener.onFailedToDeviceKeyRegister(99, "response object is null");
					}
					
					return;
				}
				
				if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
					PolarisAdLog.e(TAG, "handleDeviceKeyRegisterResponse() network connection failed | http error code:" + response.getResponseCode());
					
					/* Return result using the listener */
					if (mDeviceKeyRegisterListener != null) {
						mDeviceKeyRegisterListener.onFailedToDeviceKeyRegister(response.getResponseCode(), "network connection failed");
					}
					
					return;
				}
				
				try {
					JSONObject jResponse = new JSONObject(response.getResponseBody());
					
					JSONObject errObject = jResponse.getJSONObject("error");
					int errorCode = errObject.getInt("code");
					String errorMsg = errObject.getString("msg");
					
					if (errorCode != 0) {					
						PolarisAdLog.e(TAG, "handleDeviceKeyRegisterResponse() errorCode:" + errorCode + " | errorMsg:" + errorMsg);
						
						/* Return result using the listener */
						if (mDeviceKeyRegisterListener != null) {
							mDeviceKeyRegisterListener.onFailedToDeviceKeyRegister(errorCode, errorMsg);
						}
						
						return;
					}
					
					// A missing result key fails parsing and is reported with code 99 instead of a
					// false result.
					boolean result = jResponse.getBoolean("result");
					String resultMsg = "";
					
					// result_msg is read only when result is false. A false result that lacks
					// result_msg throws and is reported as a parsing failure. A true result always
					// gives an empty message.
					if (!result) {
						resultMsg = jResponse.getString("result_msg");
					}
					
					PolarisAdLog.i(TAG, "/crosspromotion/get_notice_ad_list success");
					PolarisAdLog.d(TAG, "handleDeviceKeyRegisterResponse() [" + result + "]" + resultMsg);
					
					/* Return result using the listener */
					if (mDeviceKeyRegisterListener != null) {
						mDeviceKeyRegisterListener.deviceKeyRegisterResult(result, resultMsg);
					}
				}
				catch (JSONException e) {
					PolarisAdLog.e(TAG, "handleDeviceKeyRegisterResponse() response object parsing exception: " + e.getMessage());
					
					/* Return result using the listener */
					if (mDeviceKeyRegisterListener != null) {
						mDeviceKeyRegisterListener.onFailedToDeviceKeyRegister(99, "response object parsing exception");
					}
				}
			}
		});
	}
	
	/**
     * Request the server the cross promotion ad list.<br>
     * <br>
     * Call the Polaris server API for the /crosspromotion/get_notice_ad_list.
     * <br>
     * The result is returned through the CrossPromotionAdListListener.
     */
	public void getCrossPromotionAdList(final JSONObject argParam, PolarisAdCross.CrossPromotionAdListListener listener) {
		mCrossPromotionAdListListener = listener;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The caller's argParam is sent unchanged. The core's mandatory parameters are not
				// added here, unlike the other requests in this class.
				JSONObject param = new JSONObject();
				
				try {
					param.put("url", "/crosspromotion/get_notice_ad_list");
					param.put("method", "GET");
					param.put("argument", argParam);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "getCrossPromotionAdList() request param setting failed: " + e.getMessage());
					
					/* Return result using the listener */ 
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if (mCrossPromotionAdListListener != null) {
		          				mCrossPromotionAdListListener.onFailedToCrossPromotionAdList(99, "request param setting failed");
							}
						}
					});
					
					return;
				}
				
				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				
				final ResponseObject response = br.excute();
				handleCrossPromotionAdListResponse(response);
			}
		}).start();
	}
	
	/**
	 * Result handling function for the getCrossPromotionAdList()
	 *  
	 * @param response Response data from Polaris server
	 */
	private void handleCrossPromotionAdListResponse(final ResponseObject response) {
		PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if (response == null) {
					PolarisAdLog.e(TAG, "handleCrossPromotionAdListResponse() response object is null");
					
					/* Return result using the listener */
					if (mCrossPromotionAdListListener != null) {
						mCrossPromotionAdListListener.onFailedToCrossPromotionAdList(99, "response object is null");
					}
					
					return;
				}
				
				if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
					PolarisAdLog.e(TAG, "handleCrossPromotionAdListResponse() network connection failed | http error code:" + response.getResponseCode());
					
					/* Return result using the listener */
					if (mCrossPromotionAdListListener != null) {
						mCrossPromotionAdListListener.onFailedToCrossPromotionAdList(response.getResponseCode(), "network connection failed");
					}
					
					return;
				}
				
				try {
					JSONObject jResponse = new JSONObject(response.getResponseBody());
					
					JSONObject errObject = jResponse.getJSONObject("error");
					int errorCode = errObject.getInt("code");
					String errorMsg = errObject.getString("msg");
					
					if (errorCode != 0) {					
						PolarisAdLog.e(TAG, "handleCrossPromotionAdListResponse() errorCode:" + errorCode + " | errorMsg:" + errorMsg);
						
						/* Return result using the listener */
						if (mCrossPromotionAdListListener != null) {
							mCrossPromotionAdListListener.onFailedToCrossPromotionAdList(errorCode, errorMsg);
						}
						
						return;
					}
					
					// A missing result key fails parsing and is reported with code 99. The value
					// reaches the listener as JSON text, not as a parsed array.
					String jsonArray = jResponse.getString("result");
					
					PolarisAdLog.i(TAG, "/crosspromotion/get_notice_ad_list success");
					PolarisAdLog.d(TAG, "handleCrossPromotionAdListResponse() jsonArray: " + jsonArray);
					
					/* Return result using the listener */
					if (mCrossPromotionAdListListener != null) {
							mCrossPromotionAdListListener.onCrossPromotionAdList(jsonArray);
					}
				}
				catch (JSONException e) {
					PolarisAdLog.e(TAG, "handleCrossPromotionAdListResponse() response object parsing exception: " + e.getMessage());
					
					/* Return result using the listener */
					if (mCrossPromotionAdListListener != null) {
						mCrossPromotionAdListListener.onFailedToCrossPromotionAdList(99, "response object parsing exception");
					}
				}
			}
		});
	}
	
	/**
     * Notify the server when the advertisement is completed.<br>
     * <br>
     * Call the Polaris server API for the /reward/s2s_test/action_complete.
     * <br>
     * The result is returned through the s2sNotifyAdCompleteListener.
     */
	public void s2sNotifyAdComplete(String adId, PolarisAd.s2sNotifyAdCompleteListener listener) {
		// The handler reads mS2sCompleteAdId when it runs. A later call before the response
		// changes the id and listener that the earlier result is reported with.
		mS2sCompleteAdId = adId;
		mS2sNotifyAdCompleteListener = listener;
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				JSONObject param = new JSONObject();
				
				try {
					argParam.put("ad_id", mS2sCompleteAdId);
					// This request also sends the core's device ID as device_key, together with
					// the mandatory parameters.
					argParam.put("device_key", PolarisAdInternalCore.getInstance().getDeviceId());
					
					param.put("url", "/reward/s2s_test/action_complete");
					param.put("method", "POST");
					param.put("argument", argParam);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "s2sNotifyAdComplete() request param setting failed: " + e.getMessage());
					
					/* Return result using the listener */ 
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if (mS2sNotifyAdCompleteListener != null) {
								 mS2sNotifyAdCompleteListener.onFailedToS2sNotifyAdComplete(mS2sCompleteAdId, 99, "request param setting failed");
							}
						}
					});
					
					return;
				}

				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				
				final ResponseObject response = br.excute();
				handleS2sAdCompleteResponse(response);
			}
		}).start();
	}
	
	/**
	 * Result handling function for the s2sNotifyAdComplete()
	 *  
	 * @param response Response data from Polaris server
	 */
	private void handleS2sAdCompleteResponse(final ResponseObject response) {
		PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if (response == null) {
					PolarisAdLog.e(TAG, "handleS2sAdCompleteResponse() response object is null");
					
					/* Return result using the listener */
					if (mS2sNotifyAdCompleteListener != null) {
						 mS2sNotifyAdCompleteListener.onFailedToS2sNotifyAdComplete(mS2sCompleteAdId, 99, "response object is null");
					}

					return;
				}
				
				if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
					PolarisAdLog.e(TAG, "handleS2sAdCompleteResponse() network connection failed | http error code:" + response.getResponseCode());
					
					/* Return result using the listener */
					if (mS2sNotifyAdCompleteListener != null) {
						mS2sNotifyAdCompleteListener.onFailedToS2sNotifyAdComplete(mS2sCompleteAdId, response.getResponseCode(), "network connection failed");
					}

					return;
				}
				
				try {
					JSONObject jResponse = new JSONObject(response.getResponseBody());
					
					JSONObject errObject = jResponse.getJSONObject("error");
					int errorCode = errObject.getInt("code");
					String errorMsg = errObject.getString("msg");
					
					if (errorCode != 0) {					
						PolarisAdLog.e(TAG, "handleS2sAdCompleteResponse() errorCode:" + errorCode + " | errorMsg:" + errorMsg);
						
						/* Return result using the listener */
						if (mS2sNotifyAdCompleteListener != null) {
							 mS2sNotifyAdCompleteListener.onFailedToS2sNotifyAdComplete(mS2sCompleteAdId, errorCode, errorMsg);
						}

						return;
					}
					
					PolarisAdLog.i(TAG, "reward/s2s_test/action_complete success");
					
					/* Return result using the listener */
					if (mS2sNotifyAdCompleteListener != null) {
						 mS2sNotifyAdCompleteListener.onS2sNotifyAdComplete(mS2sCompleteAdId);
					}
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "handleS2sAdCompleteResponse() response object parsing exception: " + e.getMessage());
					
					/* Return result using the listener */
					if (mS2sNotifyAdCompleteListener != null) {
						 mS2sNotifyAdCompleteListener.onFailedToS2sNotifyAdComplete(mS2sCompleteAdId, 99, "response object parsing exception");
					}
				}
			}
		});
		
	}
	
}
