/*
 * Shows a full-screen WebView that loads either the offerwall list or a banner-click page, built
 * from the core's mandatory parameters plus any intent extras. It turns special URLs that the page
 * navigates to into native actions. onCreate builds the layout, registers the shared phone-state
 * receiver and picks the page to load. OfferwallWebViewClient handles the close, back and
 * offerwall schemes, and "_newad_redirect_" links whose path carries URL-encoded JSON describing
 * the ad kind. For calling ads the receiver stores the ad before the dialer opens, and
 * onCallingAdComplete later checks the call log on a background thread and reports completion,
 * reloading the page on success.
 */
package com.ixleto.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polaris Ad offerwall acitivity
 *
 */
public class PolarisAdOfferwall extends Activity implements PolarisAdPhoneStateReceiver.CallingAdCompleteListener {
	private static final String TAG = PolarisAdOfferwall.class.getName();
	/**
	 * Read by onCreate and shouldOverrideUrlLoading to choose between the HTTPS and HTTP prefixes;
	 * with its value "https" the HTTPS prefixes are the ones used.
	 */
	private static final String COMM_PROTOCOL_TYPE = "https";
	
	/**
	 * The interface that receives the count of offerwall ads.
	 */
	public interface PolarisAdOfferwallAdCountListener {
		/**
		 * Called when offerwall ads count is successful.
		 * 
		 * @param adCount
		 *            The count of offerwall ads
		 */
		public void onOfferwallAdCount(int adCount);

		/**
		 * Calls when offerwall ads count is failed.
		 * 
		 * @param errorCode
		 *            error code
		 * @param errorMessage
		 *            error message
		 */
		public void onFailedToOfferwallAdCount(int errorCode, String errorMessage);
	}

	/**
	 * Intent extra keys read in onCreate. Any extras bundle switches the activity into banner
	 * mode, and these values go to the banner_click endpoint: CPI reads the store url and type,
	 * CPV reads the video url.
	 */
	public static final String EXTRA_AD_TYPE = "ad_type";
	public static final String EXTRA_AD_ID = "ad_id";
	public static final String EXTRA_STORE_URL = "store_url";
	public static final String EXTRA_STORE_TYPE = "store_type";
	public static final String EXTRA_VIDEO_URL = "video_url";
	
	/**
	 * Lets onResume skip reloading on the resume that follows onCreate, where the page was just
	 * loaded. Later resumes, such as returning from the browser, dialer or video view, reload the
	 * WebView.
	 */
	private boolean mFirstResume = true;
	/**
	 * True when the activity started with extras. Then a successful browser or video launch, or
	 * the offerwall link, also finishes this activity; in offerwall mode the activity stays
	 * underneath.
	 */
	private boolean mBannerHandling;

	private String mUrlPrefix;
	private String mOffersUrl;
	
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private TextView mLoadingText;
	/**
	 * The process-wide singleton receiver; onCreate registers it and makes this activity its
	 * listener, and onDestroy unregisters it.
	 */
	private PolarisAdPhoneStateReceiver mPhoneStateReceiver;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PolarisAdLog.i(TAG, "onCreate()");

		PolarisAd.setScreenOrientation(this);
		
		// requestWindowFeature has to run before setContentView further down, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mWebView = new WebView(PolarisAdOfferwall.this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new OfferwallWebViewClient());
		mWebView.setWebChromeClient(new OfferwallWebChromeClient());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		// Page scripts reach the bridge under the name "NewADJavascriptBridge"; this only works
		// because JavaScript was enabled above.
		PolarisAdJavascriptBridge adJavascriptBridge = new PolarisAdJavascriptBridge(mWebView);
		mWebView.addJavascriptInterface(adJavascriptBridge, "NewADJavascriptBridge");
		
		// Fixed view id so the loading text can be placed below the progress bar with a
		// RelativeLayout BELOW rule.
		final int PROGRESS_BAR_ID = 777;
		
		// Looks the animation up by name at runtime, so the host app must supply an anim resource
		// with this name; otherwise getIdentifier returns 0.
		int loadingAnimResId = getResources().getIdentifier("polarisad_loading_drawable_animation", "anim", getPackageName());
		
		RelativeLayout.LayoutParams progressBarlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		mProgressBar = new ProgressBar(getApplicationContext());
		mProgressBar.setLayoutParams(progressBarlayoutParams);
		mProgressBar.setIndeterminateDrawable(getResources().getDrawable(loadingAnimResId));
		mProgressBar.setId(PROGRESS_BAR_ID);
		
		RelativeLayout.LayoutParams loadingTextlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingTextlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingTextlayoutParams.addRule(RelativeLayout.BELOW, PROGRESS_BAR_ID);
		
		mLoadingText = new TextView(getApplicationContext());
		mLoadingText.setText("Loading...");
		mLoadingText.setTextSize(15.0f);
		mLoadingText.setTextColor(Color.rgb(120, 120, 120));
		mLoadingText.setTypeface(null, Typeface.BOLD);
		mLoadingText.setSingleLine();
		mLoadingText.setLayoutParams(loadingTextlayoutParams);
		mLoadingText.setPadding(0, 21, 0, 0);
		
		// Child order sets drawing order: the loading text sits at the bottom, the transparent
		// WebView covers it so the text shows until the page paints, and the progress bar is on
		// top.
		RelativeLayout offwerwallLayout = new RelativeLayout(getApplicationContext());
		offwerwallLayout.setBackgroundColor(Color.rgb(68, 69, 73));
		offwerwallLayout.addView(mLoadingText);
		offwerwallLayout.addView(mWebView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		offwerwallLayout.addView(mProgressBar);
		setContentView(offwerwallLayout);
		
	    // Phone state changes and outgoing calls are what the receiver needs to follow a call
	    // dialed for a calling ad.
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
	    intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
	    // The receiver is registered before the mandatory-parameter check, so even when that check
	    // finishes the activity, onDestroy still finds mPhoneStateReceiver set and unregisters it.
	    mPhoneStateReceiver = PolarisAdPhoneStateReceiver.getInstance();
	    mPhoneStateReceiver.setCallingAdCompleteListener(this);
	    registerReceiver(mPhoneStateReceiver, intentFilter);
	    
		JSONObject mandatoryParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
		// Invalid mandatory parameters close the activity without loading any page.
		if (PolarisAdInternalCore.isValidMandatoryParam(mandatoryParam) == false) {
			PolarisAdLog.w(TAG, "mandatory param is invalid");
			finish();
			return;
		}

		Bundle extra = getIntent().getExtras();
		
		try {
			mUrlPrefix = COMM_PROTOCOL_TYPE.equals("https") ? PolarisAdBaseRequest.HTTPS_URL_PREFIX : PolarisAdBaseRequest.HTTP_URL_PREFIX;
			
			// No extras means the plain offerwall: the first page of up to 10 offers starting at
			// index 0, sent as escaped query parameters to /api/offerwall.
			if (extra == null) {
				mBannerHandling = false;

				mandatoryParam.put("start", 0);
				mandatoryParam.put("limit", 10);

				String escapedParamString = PolarisAdUtil.escapeUrlString(mandatoryParam);
				mOffersUrl = mUrlPrefix + "/api/offerwall" + "?" + escapedParamString;
			} else {
				// Banner path: ad_id plus type-specific fields; an ad type other than CPI or CPV
				// adds only ad_id. A missing extra reads as null, and JSONObject.put with a null
				// value removes the key instead of storing it.
				mBannerHandling = true;
				
				String adType = extra.getString(EXTRA_AD_TYPE);
				String adId = extra.getString(EXTRA_AD_ID);
				
				mandatoryParam.put("ad_id", adId);
				if ("CPI".equals(adType)) {
					String storeUrl = extra.getString(EXTRA_STORE_URL);
					String storeType = extra.getString(EXTRA_STORE_TYPE);
					
					mandatoryParam.put("store_url", storeUrl);
					mandatoryParam.put("store_type", storeType);
				} else if ("CPV".equals(adType)) {
					String videoUrl = extra.getString(EXTRA_VIDEO_URL);
					
					mandatoryParam.put("video_url", videoUrl);
				}
				String escapedParamString = PolarisAdUtil.escapeUrlString(mandatoryParam);
				mOffersUrl = mUrlPrefix + "/api/banner_click" + "?" + escapedParamString;
			}

			PolarisAdLog.d(TAG, "[URL]:" + mOffersUrl);
			mWebView.loadUrl(mOffersUrl);
		} catch (JSONException e) {
			PolarisAdLog.e(TAG, "request param setting failed: " + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mFirstResume == true) {
			mFirstResume = false;
		} else {
			mWebView.reload();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Without a current URL, default back handling finishes the activity.
		if (mWebView == null || mWebView.getUrl() == null) {
			super.onBackPressed();
		} else {
			Uri url = Uri.parse(mWebView.getUrl());
			String backClose = url.getQueryParameter("back_close");

			// The page can ask to be closed on back by carrying back_close=true (any letter case)
			// in its own URL. Otherwise back walks the WebView history and, once that is
			// exhausted, falls through to the default.
			if (backClose != null && backClose.compareToIgnoreCase("True") == 0) {
				finish();
			} else if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mPhoneStateReceiver != null) {
			unregisterReceiver(mPhoneStateReceiver);
		}
		
		super.onDestroy();
	}

	private class OfferwallWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	private class OfferwallWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// bringToFront keeps the spinner above the WebView on every page load, reloads
			// included.
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.bringToFront();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			PolarisAdLog.e(TAG, "onReceivedError() errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Returning true stops the WebView from loading the URL itself. Ordinary URLs return false
		 * and navigate normally.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			PolarisAdLog.i(TAG, "shouldOverrideUrlLoading() callback");
			PolarisAdLog.d(TAG, "[URL]:" + url);
			boolean result = false;

			if (url.equals("newad://close")) {
				finish();
				result = true;
			} else if (url.equals("newad://back")) {
				// Routed through onBackPressed so the back_close and history rules apply here too.
				onBackPressed();
				result = true;
			} else if (url.equals("newad://offerwall")) {
				// In banner mode this activity is replaced by a fresh offerwall; in offerwall mode
				// the link acts like back.
				if (mBannerHandling == true) {
					finish();
					PolarisAd.showOfferwall();
				} else {
					onBackPressed();
				}
				result = true;
			} else if (url.startsWith("tstore://")) {
				openBrowser(url);
				result = true;
			} else if (url.contains("_newad_redirect_")) {
				int prefixLength = 0;
				if (COMM_PROTOCOL_TYPE.equals("https")) {
					if (url.startsWith(PolarisAdBaseRequest.HTTPS_URL_PREFIX))
						prefixLength = PolarisAdBaseRequest.HTTPS_URL_PREFIX.length();
					else if (url.startsWith(PolarisAdBaseRequest.HTTPS_URL_PREFIX_NONPORT))
						prefixLength = PolarisAdBaseRequest.HTTPS_URL_PREFIX_NONPORT.length();
				} else if (COMM_PROTOCOL_TYPE.equals("http")) {
					if (url.startsWith(PolarisAdBaseRequest.HTTP_URL_PREFIX))
						prefixLength = PolarisAdBaseRequest.HTTP_URL_PREFIX.length();
					else if (url.startsWith(PolarisAdBaseRequest.HTTP_URL_PREFIX_NONPORT))
						prefixLength = PolarisAdBaseRequest.HTTP_URL_PREFIX_NONPORT.length();
				} else {
					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() url prefix length is zero");
					return true;
				}
			
				if (prefixLength == 0) {
					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() url prefix length is zero");
					return true;
				}
			
				// The +1 skips the single character that follows the prefix.
				url = url.substring(prefixLength + 1);
				
				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() UnsupportedEncodingException:" + e.getMessage());
					return true;
				}
				
				String linkType = null;
				String storeUrl = null;
				String videoUrl = null;
				String landingUrl = null;
				String adId = null;
				String telNum = null;
				String callDuration = null;
				
				try {
					JSONObject linkObj = new JSONObject(url);
					
					linkType = linkObj.getString("link_type");
					if (linkObj.has("store_url")) {
						storeUrl = linkObj.getString("store_url");
					}
					if (linkObj.has("video_url")) {
						videoUrl = linkObj.getString("video_url");
					}
					if (linkObj.has("landing_url")) {
						landingUrl = linkObj.getString("landing_url");
					}
					if (linkObj.has("ad_id")) {
						adId = linkObj.getString("ad_id");
					}
					if (linkObj.has("tel_num")) {
						telNum = linkObj.getString("tel_num");
					}
					if (linkObj.has("call_time")) {
						callDuration = linkObj.getString("call_time");
					}
					
					if (linkType == null) {
						return true;
					}
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() link object parsing exception: " + e.getMessage());
					return true;
				}
				
				// Every known link type returns true even when its required field is absent, so
				// the WebView never loads the redirect URL itself. An unknown link_type leaves
				// result false, and the WebView then loads the URL.
				if (linkType.equals("cpv")) {
					if (videoUrl == null) {
						PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() cpv video url is invalid");
					} else {
						Intent intent = new Intent(getApplicationContext(), PolarisAdVideoView.class);
						intent.putExtra("extra_video_url", videoUrl);
						intent.putExtra("extra_ad_id", adId);
						startActivity(intent);
						
						if (mBannerHandling == true) {
							finish();
						}
					}
					result = true;
				} else if (linkType.equals("cpi")) {
					// cpi and cpa_install both open store_url; openBrowser only logs when that
					// field was absent.
					openBrowser(storeUrl);
					result = true;
				} else if (linkType.equals("cpa_install")) {
					openBrowser(storeUrl);
					result = true;
				} else if (linkType.equals("cpa_action")) {
					openBrowser(landingUrl);
					result = true;
				} else if (linkType.equals("cpa_calling")) {
					// Calling ad: the receiver stores the ad first, so the hang-up that follows an
					// off-hook reports these values back to onCallingAdComplete. ACTION_DIAL only
					// prefills the number, and the user still has to place the call.
					if (adId == null || telNum == null || callDuration == null) {
						PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() calling cpa param is invalid");
					} else if (mPhoneStateReceiver == null) {
						PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() phone state receiver is null");
					} else {
						mPhoneStateReceiver.setCallingAd(adId, telNum, callDuration);
						
						StringBuilder builder = new StringBuilder();
						builder.append("tel:").append(telNum);
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(builder.toString()));
						startActivity(intent);
					}
					result = true;
				} else if (linkType.equals("cpa_video_calling")) {
					// Video calling hands the number and duration to the video view together with
					// the video, and this method does not dial.
					if (adId == null || telNum == null || callDuration == null || videoUrl == null) {
						PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() video calling cpa param is invalid");
					} else {
						Intent intent = new Intent(getApplicationContext(), PolarisAdVideoView.class);
						intent.putExtra("extra_video_url", videoUrl);
						intent.putExtra("extra_ad_id", adId);
						intent.putExtra("extra_tel_num", telNum);
						intent.putExtra("extra_call_duration", callDuration);
						startActivity(intent);
						
						if (mBannerHandling == true) {
							finish();
						}
					}
					result = true;
				}
			}

			return result;
		}
	}

	/**
	 * A null URL is only logged. If starting the activity throws, for example when no app handles
	 * the URI, the activity stays open even in banner mode; banner mode finishes only after a
	 * successful launch.
	 */
	private void openBrowser(String url) {
		if (url == null) {
			PolarisAdLog.e(TAG, "openBrowser() open url is null");
			return;
		}
		
		PolarisAdLog.i(TAG, "openBrowser() open new browser");
		PolarisAdLog.d(TAG, "[URL]" + url);

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			PolarisAdLog.e(TAG, "openBrowser() link url is invalid: " + e.getMessage());
			return;
		}

		if (mBannerHandling == true) {
			finish();
		}
	}
	
	@Override
	public void onCallingAdComplete(final String adId, final String phoneNumber, final String callDuration) {
		PolarisAdLog.d(TAG, "onCallingAdComplete(adId:" + adId + ", phoneNumber:" + phoneNumber + ", callDuration:" + callDuration + ")");
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// waiting for inserting call log to call log database
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					PolarisAdLog.e(TAG, "onCallingAdComplete() interrupted exception: " + e.getMessage());
				}
				
				Cursor cursor = PolarisAdUtil.getCallLogCursor(getApplicationContext(), phoneNumber, callDuration);
				
				try {
					// moveToFirst returns false on an empty cursor, so both checks cover the case
					// of no matching calls.
					if (cursor.moveToFirst() == false || cursor.getCount() <= 0) {
						// not enough calling time

						PolarisAdLog.w(TAG, "onCallingAdComplete() calling time is not enough");
					} else {
						int columnIndex_id = 0;
						int columnIndex_type = 0;
						int columnIndex_number = 0;
						int columnIndex_date = 0;
						int columnIndex_duration = 0;
						
						long call_info_id = 0;
						int call_info_type = 0;
						String call_info_number = null;
						String call_info_date = null;
						long call_info_duration = 0;

						// Column indexes are looked up again for each row; the loop only logs and
						// does not choose among rows.
						while (!cursor.isAfterLast()) {
							// read each column of the current row by column name
							columnIndex_id       = cursor.getColumnIndex(CallLog.Calls._ID);
							columnIndex_type     = cursor.getColumnIndex(CallLog.Calls.TYPE);
							columnIndex_number   = cursor.getColumnIndex(CallLog.Calls.NUMBER);
							columnIndex_date     = cursor.getColumnIndex(CallLog.Calls.DATE);
							columnIndex_duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
							
							call_info_id        = cursor.getLong(columnIndex_id);
							call_info_type      = cursor.getInt(columnIndex_type);
							call_info_number    = cursor.getString(columnIndex_number);
							call_info_date      = PolarisAdUtil.getTimeToString(cursor.getLong(columnIndex_date));
							call_info_duration  = cursor.getLong(columnIndex_duration);

							Log.d(TAG, "---------------------------");
							Log.d(TAG, "[_ID]: " + call_info_id);
							Log.d(TAG, "[TYPE]: " + call_info_type);	// 1 : IN, 2 : OUT, 3 : MISSED CALL
							Log.d(TAG, "[NUMBER]: " + call_info_number);
							Log.d(TAG, "[DATE]: " + call_info_date);
							Log.d(TAG, "[DURATION]: " + call_info_duration);
							
							// move cursor
							cursor.moveToNext();
						}
						
						// notify ad complete
						PolarisAd.notifyAdComplete(adId, new PolarisAdNotifyAdCompleteListener() {
							
							@Override
							public void onNotifyAdComplete(String adId) {
								PolarisAdLog.i(TAG, "onCallingAdComplete() [" + adId + "] notifyAdComplete success");
								mWebView.reload();
							}
							
							@Override
							public void onFailedToNotifyAdComplete(String adId, int errorCode, String errorMsg) {
								PolarisAdLog.e(TAG, "onCallingAdComplete() [" + adId + "] notifyAdComplete failed | errorCode: " + errorCode + " errorMessage:" + errorMsg);
							}
						});
					}
				} catch (Exception e) {
					PolarisAdLog.e(TAG, "onCallingAdComplete() cursor parsing exception: " + e.getMessage());
				} finally {
					// close cursor
					cursor.close();
				}
			}
		}).start();
	}
}
