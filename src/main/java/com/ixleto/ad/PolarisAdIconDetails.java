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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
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
 * 아이콘 광고를 보여주는 Activity 입니다.
 */
public class PolarisAdIconDetails extends Activity implements PolarisAdPhoneStateReceiver.CallingAdCompleteListener {
	// log tag
	private static final String TAG = PolarisAdIconDetails.class.getName();
	// server communication protocol
	private static final String COMM_PROTOCOL_TYPE = "https";
	
	// WebLink에 대한 Webview
	private WebView mWebView;
	// ProgressBar 
	private ProgressBar mProgressBar;
	// Loading 메시지
	private TextView mLoadingText;
    // 전화 상태 action 에 대한 broadcastReceiver
    private PolarisAdPhoneStateReceiver mPhoneStateReceiver;
    // 광고 정보를 가져 올 api 전체 url
	private String mFeaturedUrl;
	// Intent로 받은 Ad Id
	public static final String EXTRA_AD_ID = "extra_ad_id";
	// 아이콘 클릭 했는지 확인
	public static final String EXTRA_IS_ICON_CLICK = "is_icon_click";
	// 아이콘 Ad Id
	private String mAdId;

	/**
	 * The lint suppression covers the setJavaScriptEnabled(true) call below, which lets the loaded
	 * page run its scripts.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 넘어 온 인자
		mAdId = getIntent().getStringExtra(EXTRA_AD_ID);
		// A missing ad id ends the activity before any view or receiver is set up, so
		// mPhoneStateReceiver stays null and onDestroy skips unregistering.
		if (mAdId == null) {
			PolarisAdLog.e(TAG, "mAdId is null");
			finish();
			return;
		}
		
		PolarisAdLog.i(TAG, "onCreate() mAdId=" + mAdId);
		
        // 화면을 Landscape or Portrait 로 고정.
		PolarisAd.setScreenOrientation(this);
		
		// TitleBar 제거 - requestWindowFeature() 는 setContentView() 전에 해줘야함
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// StatusBar 제거
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Every view in this activity is built in code, and none is inflated from a layout.
		mWebView = new WebView(this);
		// 자바 스크립트 사용
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 페이지 처리 Client 등록
		mWebView.setWebViewClient(new FeaturedWebViewClient());
		// WebChromeClient
		// 자바 스크립트 에서의 Alert, Confirm 등을 이쪽에서 처리 하기 위함
		mWebView.setWebChromeClient(new FeaturedWebChromeClient());
		// ScrollBar 제거
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		/* 배경 투명 */
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		
        // 로딩 프로그레스바 무한반복 애니메이션 ID
        int loadingAnimationID = getResources().getIdentifier("polarisad_loading_drawable_animation", "anim", getPackageName());
        
        // 프로그래스바
        final int id_progressbar = 777;
        // The id given to the progress bar at 112 only has to be unique inside baseLayout, because
        // the loading text uses it as the anchor for its BELOW rule.
        RelativeLayout.LayoutParams progressBarlayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressBarlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		mProgressBar = new ProgressBar(getApplicationContext());
		mProgressBar.setLayoutParams(progressBarlayoutParams);
		mProgressBar.setIndeterminateDrawable(getResources().getDrawable(loadingAnimationID));
		mProgressBar.setId(id_progressbar);
		
		// 로딩 텍스트
		RelativeLayout.LayoutParams loadingTextlayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingTextlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// CENTER_IN_PARENT together with BELOW puts the text horizontally centred just under the
		// spinner.
		loadingTextlayoutParams.addRule(RelativeLayout.BELOW, id_progressbar);
		
		mLoadingText = new TextView(getApplicationContext());
		mLoadingText.setText("Loading..");
		mLoadingText.setTextSize(15.0f);
		mLoadingText.setTextColor(Color.rgb(120, 120, 120));
		mLoadingText.setTypeface(null, Typeface.BOLD);
		mLoadingText.setSingleLine();
		mLoadingText.setLayoutParams(loadingTextlayoutParams);
		mLoadingText.setPadding(0, 21, 0, 0);

        // RelativeLayout 을 기본 배경 생성
		RelativeLayout baseLayout = new RelativeLayout(getApplicationContext());
		baseLayout.setBackgroundColor(Color.rgb(68, 69, 73));
		// RelativeLayout draws its children in the order they are added. The text sits at the
		// bottom, the WebView covers it, and the spinner is on top. The WebView's transparent
		// background lets the text show through until the page paints.
		baseLayout.addView(mLoadingText);
		baseLayout.addView(mWebView, 
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		baseLayout.addView(mProgressBar);
		setContentView(baseLayout);
		
        // 전화 상태 변화에 대한 broadcastReceiver 등록
        IntentFilter filter = new IntentFilter();
        // Both call actions go to the same receiver, so it can follow an outgoing call from
        // dialing to hang-up.
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        
        // The receiver is a single shared instance, and each new activity replaces its completion
        // listener with itself.
        mPhoneStateReceiver = PolarisAdPhoneStateReceiver.getInstance();
        mPhoneStateReceiver.setCallingAdCompleteListener(this);
        
        registerReceiver(mPhoneStateReceiver, filter);
        
        // The receiver is already registered at this point, so finishing on invalid parameters
        // still reaches onDestroy, which unregisters it.
        JSONObject mandatory = PolarisAdInternalCore.getInstance().getMandatoryParam();
		// 넘어 온 필수 파라미터 검사
		if (!PolarisAdInternalCore.isValidMandatoryParam(mandatory)) {
			PolarisAdLog.w(TAG, "mandatory param is invalid");
			finish();
			return;
		}

        // The flag is false when the launching Intent does not carry the extra.
        boolean isIconClick = getIntent().getBooleanExtra(EXTRA_IS_ICON_CLICK, false);

        // request param 세팅
		try {
			mandatory.put("ad_id",mAdId);
            mandatory.put("icon_click", isIconClick);
			// encoding
			String enc = PolarisAdUtil.escapeUrlString(mandatory);
			// url setting
			if (COMM_PROTOCOL_TYPE.equals("https")) {
				// COMM_PROTOCOL_TYPE is fixed to "https", so this HTTPS branch is the one that
				// sets the URL.
				mFeaturedUrl = PolarisAdBaseRequest.HTTPS_URL_PREFIX + "/api/featured_view" + "?" + enc;
			} else {
				mFeaturedUrl = PolarisAdBaseRequest.HTTP_URL_PREFIX + "/api/featured_view" + "?" + enc;
			}
		} catch (JSONException e) {
			PolarisAdLog.e(TAG, "request param setting failed: " + e.getMessage());
			return;
		}

		// url null 체크
		if (mFeaturedUrl == null) {
			PolarisAdLog.e(TAG, "url parameter is null");
			finish();
			return;
		}
		
		PolarisAdLog.d(TAG, "[URL]:"+ mFeaturedUrl);
		
		// Loading starts here, and the page-start and page-finish callbacks below show and hide
		// the spinner.
		mWebView.loadUrl(mFeaturedUrl);
	}
	
    /**
     * This only passes the change on to the base class; the platform calls it in place of
     * recreating the activity only for changes the manifest declares.
     */
    @Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}
    
    /**
     * 백버튼 처리
     */
    @Override
	public void onBackPressed() {
    	// 백버튼 클릭시 webView 의 close tag 를 true 로 설정하여 넘어 오면 종료
		if (mWebView != null && mWebView.getUrl() != null) {
			// The decision comes from the page that is showing now. For example, a URL ending in
			// ?back_close=TRUE finishes the activity at once, whatever the WebView history holds.
			Uri uri = Uri.parse(mWebView.getUrl());
			String closeFlag = uri.getQueryParameter("back_close");
			if (closeFlag != null && closeFlag.compareToIgnoreCase("True") == 0) {
				finish();
			} else if (mWebView.canGoBack()) {
				// With no close flag, Back walks the WebView history first and falls through to
				// the default Back behaviour only when there is none.
				mWebView.goBack();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
        // 해제.
        if (mPhoneStateReceiver != null) {
        	// This pairs with the registerReceiver call in onCreate.
        	unregisterReceiver(mPhoneStateReceiver);
        }
        
        super.onDestroy();
	}
	
	/**
	 * ChromeClient
	 * 자바 스크립트 에서의 Alert, Confirm 등을 이쪽에서 처리 하기 위함
	 */
	private class FeaturedWebChromeClient extends WebChromeClient {
		/**
		 * Passing the call to the base class returns false, so the WebView shows its own default
		 * alert dialog.
		 */
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}
	
	/**
	 * WebView Client
	 * 페이지 처리를 위함
	 */
	private class FeaturedWebViewClient extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			// bringToFront moves the spinner to the end of the layout's child list so it draws
			// above the WebView while a page loads.
			mProgressBar.bringToFront();
		}

		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		
		@SuppressWarnings("deprecation")
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			PolarisAdLog.e(TAG, "onReceivedError() errorCode:"+  errorCode +" description:"+ description +" failingUrl:"+ failingUrl);
			// The error is only logged, and the WebView keeps its default error handling.
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		/**
		 * Returning true means the WebView will not load the URL. Returning false lets it load the
		 * URL itself.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			PolarisAdLog.i(TAG, "shouldOverrideUrlLoading() callback");
			PolarisAdLog.d(TAG, "[URL]:"+ url);

			if (url.equals("newad://close")) {
				finish();
				return true;
			}
			
			if (url.equals("newad://back")) {
				onBackPressed();
				return true;
			}
			
			if (url.equals("newad://offerwall")) {
				PolarisAd.showOfferwall();
				finish();
				return true;
			}
			
			// 웹 링크 처리.
			if (url.contains("_newad_redirect_")) {
				// This value stays 0 when the URL starts with neither the port nor the non-port
				// prefix, and the check at 297 then rejects the URL.
				int pathPrefixLength = 0;
				// url identifier 로 시작하는 경우 길이 저장
				if (COMM_PROTOCOL_TYPE.equals("https")) {
					if (url.startsWith(PolarisAdBaseRequest.HTTPS_URL_PREFIX)) {
						pathPrefixLength = PolarisAdBaseRequest.HTTPS_URL_PREFIX.length();
					} else if (url.startsWith(PolarisAdBaseRequest.HTTPS_URL_PREFIX_NONPORT)) {
						pathPrefixLength = PolarisAdBaseRequest.HTTPS_URL_PREFIX_NONPORT.length();
					}
				} else if (COMM_PROTOCOL_TYPE.equals("http")) {
					if (url.startsWith(PolarisAdBaseRequest.HTTP_URL_PREFIX)) {
						pathPrefixLength = PolarisAdBaseRequest.HTTP_URL_PREFIX.length();
					} else if (url.startsWith(PolarisAdBaseRequest.HTTP_URL_PREFIX_NONPORT)) {
						pathPrefixLength = PolarisAdBaseRequest.HTTP_URL_PREFIX_NONPORT.length();
					}
				} else {
					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() url prefix length is zero");
					return true;
				}
				// 광고 서버 url 로 시작하지 않는 경우 처리하지 않는다.
				if (pathPrefixLength == 0) {
					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() url prefix length is zero");
					return true;
				}
				// 디코딩할 url String 얻는다.
				pathPrefixLength += 1; // 그 다음 '/' 포함하도록 한글자 더한다.
				// Everything after the prefix and one separator character is treated as
				// URL-encoded JSON. For example, prefix + "/%7B%22link_type%22%3A%22cpi%22%7D"
				// becomes {"link_type":"cpi"} after decoding.
				String linkObjectEncodingString = url.substring(pathPrefixLength);
				
				try {
					// URLDecoder also turns each '+' into a space, so a literal plus sign in the
					// JSON must arrive encoded as %2B.
					linkObjectEncodingString = URLDecoder.decode(linkObjectEncodingString, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() UnsupportedEncodingException:"+ e.getMessage());
					return true;
				}

				String linkType = null;
				String videoUrl = null;
				String storeUrl = null;
				String actionUrl = null;
				String adId = null;
				String callingTelNum = null;
				String callDuration = null;

				try {
					JSONObject linkObject = new JSONObject(linkObjectEncodingString);
					// link_type is required, because getString throws when the key is missing and
					// that counts as a parse failure. The keys checked with has() are optional and
					// stay null when absent.
					linkType = linkObject.getString("link_type");
					if (linkObject.has("store_url")) {
						storeUrl = linkObject.getString("store_url");
					}
					if (linkObject.has("video_url")) {
						videoUrl = linkObject.getString("video_url");
					}
					if (linkObject.has("landing_url")) {
						actionUrl = linkObject.getString("landing_url");
					}
					if (linkObject.has("ad_id")) {
						adId = linkObject.getString("ad_id");
					}
					if (linkObject.has("tel_num")) {
						callingTelNum = linkObject.getString("tel_num");
					}
					if (linkObject.has("call_time")) {
						callDuration = linkObject.getString("call_time");
					}

				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() link object parsing exception: "+ e.getMessage());
					return true;
				}
				
				if (linkType == null) {
					return true;
				}

				// CPV - video
				if (linkType.equals("cpv")) {
					// A cpv link needs only video_url; adId may be null and is passed on as a null
					// extra.
					if (videoUrl == null) {
						PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() video url is invalid!");
						return true;
					}

					// This activity finishes right after the video activity starts, so Back from
					// the video does not come back here.
					Intent intent = new Intent(getApplicationContext(), PolarisAdVideoView.class);
					intent.putExtra("extra_video_url", videoUrl); // Intent 로 넘어 온 video url 전달
					intent.putExtra("extra_ad_id", adId); // Intent 로 넘어 온 ad id 를 처리 하기 위해 전달
					startActivity(intent);
					finish();
				} 
				// CPI - 설치
				else if (linkType.equals("cpi")) {
					// cpi and cpa_install both open store_url. openBrowser finishes this activity
					// only when the view Intent starts.
					openBrowser(storeUrl);
				}
				// CPA Install - 설치
				else if (linkType.equals("cpa_install")) {
					openBrowser(storeUrl);
				}
				// CPA Action - 행동 유발
				else if (linkType.equals("cpa_action")) {
					openBrowser(actionUrl);
				}
				// Calling
				else if (linkType.equals("cpa_calling")) {
					// When parameters are missing, the link is only logged, and the true returned
					// at 418 still keeps the WebView from loading it.
					if (adId == null || callingTelNum == null || callDuration == null) {
						// 인자 이상
						PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() calling cpa param is invalid");
					} else {
						// 1. phone state receiver 가 등록되어 있는지 확인
						if (mPhoneStateReceiver == null) {
							// 등록되지 않았다는 것은 뭔가 이상한 것
							PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() phone state receiver is null");
						} else {
							// 2. 전화 광고 셋팅
							mPhoneStateReceiver.setCallingAd(adId, callingTelNum, callDuration);
							// 3. 전화 걸기
				        	StringBuilder sb = new StringBuilder();
				        	// The receiver is armed with the ad id, number and required duration
				        	// before the dialer opens, so the broadcasts from the call that
				        	// follows can be matched and end in onCallingAdComplete.
				        	sb.append("tel:").append(callingTelNum);
				    		// ACTION_DIAL only fills in the number in the dialer, so the user must
				    		// start the call, and no call permission is needed.
				    		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(sb.toString()));
				    		startActivity(intent);
						}
					}
				}
				// Video Calling
				else if (linkType.equals("cpa_video_calling")) {
					// Video calling also needs video_url, and it hands the number and duration to
					// the video activity instead of dialing from here.
					if (adId == null || callingTelNum == null || callDuration == null || videoUrl == null) {
						// 인자 이상
						PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() video calling cpa param is invalid");
					} else {
						// video view 호출
						Intent intent = new Intent(getApplicationContext(), PolarisAdVideoView.class);
						intent.putExtra("extra_video_url", videoUrl);
						intent.putExtra("extra_ad_id", adId);
						intent.putExtra("extra_tel_num", callingTelNum);
						intent.putExtra("extra_call_duration", callDuration);
						startActivity(intent);
						finish();
					}
				}
				// 알 수 없는 link type 은 WebView 가 처리
				else {
					// An unknown link type lets the WebView load the redirect URL as a normal
					// page.
					return false;
				}

				return true;
			}

			return false;
		}
	}
	
	/**
	 * 브라우저 열기, 행동 유발 광고 같은 경우
	 * @param url 액션 url 
	 */
	private void openBrowser(String url) {
		// A null URL or a failed start, such as no app that can handle the URI, is logged and
		// leaves this activity open. Only a successful start finishes it.
		if (url == null) {
			PolarisAdLog.e(TAG, "openBrowser() open url is null ");
		} else {
			PolarisAdLog.i(TAG, "openBrowser() open new browser");
			PolarisAdLog.d(TAG, "[URL]"+ url);
			Intent intent = null;
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				PolarisAdLog.e(TAG, "openBrowser() link url is invalid: "+ e.getMessage());
				return;
			}
			
			finish();
		}
	}
	
	/**
	 * 전화 광고가 정상적으로 종료 된 후 불리는 콜백.
	 */
	@Override
	public void onCallingAdComplete(final String adId, final String phoneNumber, final String callDuration) {
		// The work moves to a new thread, so the delay and the call-log query do not block whoever
		// invoked this callback.
		PolarisAdLog.d(TAG, "onCallingAdComplete(adId:"+ adId +", phoneNumber:"+ phoneNumber +", callDuration:"+ callDuration +")");
		
		// 1. CallLog 에 저장 이후 확인 하기 위해 잠시 기다린다.
		// 2. 전화 광고 결과 확인.
		Thread backgroundThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupted sleep is only logged, and the query still runs afterwards.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					PolarisAdLog.e(TAG, "onCallingAdComplete() interrupted exception: "+ e.getMessage());
				}
				
				// cursor 를 획득한다.
		        Cursor callLogCursor = PolarisAdUtil.getCallLogCursor(getApplicationContext(), phoneNumber, callDuration);
		        
		        try {
			        // Success means the cursor for this number and duration has at least one row.
			        // The loop only logs each row and decides nothing.
			        if(callLogCursor.moveToFirst() && callLogCursor.getCount() > 0){
						while(!callLogCursor.isAfterLast()) {
							long id = callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls._ID));
							int type = callLogCursor.getInt(callLogCursor.getColumnIndex(CallLog.Calls.TYPE));
							String number = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.NUMBER));
							String calldate = PolarisAdUtil.getTimeToString(callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls.DATE)));
							long duration = callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls.DURATION));

							Log.d(TAG,"---------------------------");
							Log.d(TAG,"[_ID]: " + id);
							Log.d(TAG,"[TYPE]: " + type);
							Log.d(TAG,"[NUMBER]: " + number);
							Log.d(TAG,"[DATE]: " + calldate);
							Log.d(TAG,"[DURATION]: " + duration);
							
							callLogCursor.moveToNext();
						}
						
						// 광고 성공 시
						// 3. notifyAdComplete() API 호출
						// - notify ad completion
						PolarisAd.notifyAdComplete(adId, new PolarisAdNotifyAdCompleteListener() {
							@Override
							public void onNotifyAdComplete(String adId) {
								PolarisAdLog.i(TAG, "onCallingAdComplete() ["+ adId +"] notifyAdComplete success");
								
								// 성공 했으니까 webView 를 reloading 시켜준다.
								mWebView.reload();
							}

							@Override
							public void onFailedToNotifyAdComplete(String adId, int errorCode, String errorMessage) {
								PolarisAdLog.e(TAG, "onCallingAdComplete() ["+ adId +"] notifyAdComplete failed"
										+" | errorCode: "+ errorCode +" errorMessage:"+ errorMessage);
							}
						});
			        } else {
			        	// 광고 실패
			        	PolarisAdLog.w(TAG, "onCallingAdComplete() calling time is not enough");
			        }
		        } catch (Exception e) {
		        	PolarisAdLog.e(TAG, "onCallingAdComplete() cursor parsing exception: "+ e.getMessage());
		        } finally {
			        // The cursor is closed on every path, including the failure branch and any
			        // exception raised while reading rows.
			        callLogCursor.close();
		        }
			}
		});
		// The thread is started and not joined, so this callback returns at once.
		backgroundThread.start();
	}
}
