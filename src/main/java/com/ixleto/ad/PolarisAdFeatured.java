package com.ixleto.ad;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PolarisAd Featured Ad Class
 *
 */
public class PolarisAdFeatured extends Dialog implements PolarisAdPhoneStateReceiver.CallingAdCompleteListener {
	/** Featured AD Id */
	public static final String EXTRA_AD_ID = "extra_ad_id";
	/** Featured Icon Click */
	public static final String EXTRA_IS_ICON_CLICK = "is_icon_click";
	/** Featured ScreenOrientation Setting */
	public static final String EXTRA_SET_SCREEN_ORIENTATION = "set_screen_orientation";
	/** Log TAG */
	private static final String TAG = PolarisAdFeatured.class.getName();
	/** Server communication protocol */
	private static final String COMM_PROTOCOL_TYPE = "https";
	/** Featured Layout ID */
	private static final int FEATURED_LAYOUT_ID = 777;

	/** Featured Layout Border Pixel */
	private static final int FEATURED_LAYOUT_BORDER_LOW_PIXEL = 5;
	/** Featured Layout Border Pixel */
	private static final int FEATURED_LAYOUT_BORDER_HEIGHT_PIXEL = 10;

	/** Featured Layout Min Padding Pixel */
	private static final int FEATURED_LAYOUT_MIN_PADDING_LOW_PIXEL = 35;
	/** Featured Layout Min Padding Pixel  */
	private static final int FEATURED_LAYOUT_MIN_PADDING_HEIGHT_PIXEL = 70;
	/** Featured Layout Max Padding Pixel */
	private static final int FEATURED_LAYOUT_MAX_PADDING_LOW_PIXEL = 47;
	/** Featured Layout Max Padding Pixel */
	private static final int FEATURED_LAYOUT_MAX_PADDING_HEIGHT_PIXEL = 94;
	/** Featured Layout Major Axis Ratio */
	private static final int FEATURED_LAYOUT_MAJOR_AXIS_RATIO = 3;
	/** Featured Layout Minor Axis Ratio */
	private static final int FEATURED_LAYOUT_MINOR_AXIS_RATIO = 2;
	/** Featured Layout Safe Axis Major Axis Ratio */
	private static final int FEATURED_LAYOUT_SAFETY_MAJOR_AXIS_RATIO = 4;
	/** Featured Layout Safe Axis Minor Axis Ratio */
	private static final int FEATURED_LAYOUT_SAFETY_MINOR_AXIS_RATIO = 3;
	/** Featured Layout Safe Axis Non Padding Pixel */
	private static final int FEATURED_LAYOUT_SAFETY_PIXEL = 720;
	/** Featured Layout Border Safe Axis Non Border Pixel */
	private static final int FEATURED_LAYOUT_BORDER_SAFETY_PIXEL = 480;

	/** Featured Close Button Pixel */
	private static final int FEATURED_CLOSE_BUTTON_MAJOR_AXIS_HEIGHT_PIXEL = 110;
	/** Featured Close Button Pixel */
	private static final int FEATURED_CLOSE_BUTTON_MINOR_AXIS_HEIGHT_PIXEL = 50;
	/** Featured Close Button Pixel */
	private static final int FEATURED_CLOSE_BUTTON_MAJOR_AXIS_LOW_PIXEL = 55;
	/** Featured Close Button Pixel */
	private static final int FEATURED_CLOSE_BUTTON_MINOR_AXIS_LOW_PIXEL = 25;

	/** Featured Layout Safe Axis Non Close Button Pixel */
	private static final int FEATRUED_CLOSE_BUTTON_SAFETY_PIXEL = 480;

	/** Context */
	private Context mContext;
	/** Featured WebView */
	private WebView mWebView;
	/** Featured AD Unique ID */
	private String mAdId;
	/** Featured Close Button Width */
	private int mFeaturedCloseBtnWidth;
	/** Featured Close Button Height */
	private int mFeaturedCloseBtnHeight;
	/** Featured Layout Width Size */
	private int mFeaturedWidth;
	/** Featured Layout Height Size */
	private int mFeaturedHeight;
	/** Featured Layout Size BorderWidth */
	private int mFeaturedLayoutBorder;
	/** PhoneStateReceiver */
	private PolarisAdPhoneStateReceiver mPhoneStateReceiver;
	/** Featured URL */
	private String mFeaturedUrl;
	/** Lcd Width Size */
	private int mLcdWidth;
	/** Lcd Height Size */
	private int mLcdHeight;
	/** Featured Displays Orientations */
	private int mOrientation;

	/**
	 * Featured WebViewClient Class
	 */
	private class FeaturedWebViewClient extends WebViewClient {
	       
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    }
		
		@Override
	    public void onPageFinished(WebView view, String url) {
	    }
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Load errors are only logged; the dialog is not dismissed and stays open over
			// whatever the WebView shows for the failed page.
			PolarisAdLog.e(TAG, "onReceivedError() errorCode:" + errorCode +
					" description:" + description + " failingUrl:" + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Returning true stops the WebView from loading the URL itself. Links that match no case,
		 * and redirect links whose link_type is unknown, return false and load inside the dialog
		 * like ordinary pages.
		 */
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	    	PolarisAdLog.i(TAG, "shouldOverrideUrlLoading() callback");
	    	PolarisAdLog.d(TAG, "[URL]:" + url);
	    	
	    	boolean bOverrideUrl = false;
	    	
	    	/* Close Button Callback */
	    	if (url.equals("newad://close")) {
	    		dismiss();
	    		bOverrideUrl = true;
	    	/* Back Button Callback */
	    	} else if (url.equals("newad://back")) {
	    		// Runs the same logic as the hardware back key, so the page's back link honours
	    		// back_close, WebView history and receiver release exactly as a key press would.
	    		onBackPressed();
	    		bOverrideUrl = true;
	    	/* Offerwall View Callback */
	    	} else if (url.equals("newad://offerwall")) {
	    		// The offerwall is opened first, then this dialog is dismissed, which releases the
	    		// receiver through onStop.
	    		PolarisAd.showOfferwall();
	    		dismiss();
	    		bOverrideUrl = true;
	    	} else if (url.contains("_newad_redirect_") == true) {
	    		int nIndex = 0;
	    		// The prefix length decides where the payload starts; the longer prefix with a
	    		// port is tested before the one without, and a URL matching neither leaves nIndex
	    		// at 0.
	    		if (COMM_PROTOCOL_TYPE.equals("https") == true) {
	    			nIndex = 0;
	    			
	    			if (url.startsWith(PolarisAdBaseRequest.HTTPS_URL_PREFIX) == true) {
	    				nIndex = PolarisAdBaseRequest.HTTPS_URL_PREFIX.length();
	    			} else if (url.startsWith(PolarisAdBaseRequest.HTTPS_URL_PREFIX_NONPORT) == true) {
	    				nIndex = PolarisAdBaseRequest.HTTPS_URL_PREFIX_NONPORT.length();
	    			}
	    		} else if (COMM_PROTOCOL_TYPE.equals("http") == true) {
	    			nIndex = 0;
	    			if (url.startsWith(PolarisAdBaseRequest.HTTP_URL_PREFIX) == true) {
	    				nIndex = PolarisAdBaseRequest.HTTP_URL_PREFIX.length();
	    			} else if (url.startsWith(PolarisAdBaseRequest.HTTP_URL_PREFIX_NONPORT) == true) {
	    				nIndex = PolarisAdBaseRequest.HTTP_URL_PREFIX_NONPORT.length();
	    			}
	    		} else {
	    			PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() url prefix length is zero");
	    			
	    			return true;
	    		}
	    		
	    		// Skips the prefix and one more character, the separator before the payload; for a
	    		// prefix of 20 characters the payload is read from index 21 onward. With no prefix
	    		// matched, only the first character is skipped.
	    		String decodeJsonString = url.substring(nIndex + 1);
	    		
	    		try {
	    			// Turns percent-escapes back into characters so the remainder parses as JSON;
	    			// URLDecoder also turns each '+' into a space.
	    			decodeJsonString = URLDecoder.decode(decodeJsonString, "UTF-8");
	    		} catch(UnsupportedEncodingException e) {
					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() UnsupportedEncodingException:" + e.getMessage());
					
					return true;
				}
				
    			String linkType = null;
    			String storeUrl = null;
    			String videoUrl = null;
    			String landingUrl = null;
    			String adId = null;
    			String telNum = null;
    			String callTime = null;
    			
				// link_type is required, since getString throws JSONException when it is missing
				// and the link is then consumed with nothing done; every other key is optional and
				// stays null when absent.
				try {
					JSONObject jsonObj = new JSONObject(decodeJsonString);
    				linkType = jsonObj.getString("link_type");
    				
    				if (jsonObj.has("store_url") == true) {
   					storeUrl = jsonObj.getString("store_url");
    				}

    				if (jsonObj.has("video_url") == true) {
    					videoUrl = jsonObj.getString("video_url");
    				}
    				
    				if (jsonObj.has("landing_url") == true) {
    					landingUrl = jsonObj.getString("landing_url");
    				}

    				if (jsonObj.has("ad_id") == true) {
    					adId = jsonObj.getString("ad_id");
    				}

    				if (jsonObj.has("tel_num") == true) {
    					telNum = jsonObj.getString("tel_num");
    				}
    				
    				if (jsonObj.has("call_time") == true) {
    					callTime = jsonObj.getString("call_time");
    				}
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() link object parsing exception: " + e.getMessage());
					
					return true;
				}
    			
    			if (linkType == null) {
    				return true;
    			}

    			// A cpv link plays the video in PolarisAdVideoView; when video_url is missing only
    			// an error is logged, but the link is still consumed so the WebView does not load
    			// it.
    			if (linkType.equals("cpv") == true) {
    				if (videoUrl == null) {
        				PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() video url is invalid!");
    				} else {
    					Intent playActivityIntent = new Intent(mContext, PolarisAdVideoView.class);
    					playActivityIntent.putExtra("extra_video_url", videoUrl);
    					// adId may be null here, because this branch checks only video_url.
    					playActivityIntent.putExtra("extra_ad_id", adId);
        					
        				mContext.startActivity(playActivityIntent);
        				dismiss();
    				}
    				
    				bOverrideUrl = true;
    			} else if (linkType.equals("cpi") == true) {
    				openBrowser(storeUrl);
    				bOverrideUrl = true;
    			} else if (linkType.equals("cpa_install") == true) {
    				openBrowser(storeUrl);
    				bOverrideUrl = true;
    			} else if (linkType.equals("cpa_action") == true) {
    				openBrowser(landingUrl);
    				bOverrideUrl = true;
    			} else if (linkType.equals("cpa_calling") == true) {
    				// All three calling values must be present; if any is missing nothing is
    				// dialled, yet the link is still consumed.
    				if ((adId == null) || (telNum == null) || (callTime == null)) {
    					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() calling cpa param is invalid");
    				} else {
    					// The field is null once the close button, the back path or onStop has
    					// released the receiver, and then no call is set up.
    					if (mPhoneStateReceiver == null) {
    						PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() phone state receiver is null");
    					} else {
    						// The receiver is given the ad, number and required call time before
    						// the dialer opens, so the call that follows can be matched; this
    						// dialog was set as its listener when it was registered.
    						mPhoneStateReceiver.setCallingAd(adId, telNum, callTime);
    						
    						StringBuilder telUri = new StringBuilder();
    						telUri.append("tel:").append(telNum);
    						
    						// ACTION_DIAL only opens the dialer with the number filled in; the
    						// user still places the call, and the dialog stays open so the
    						// receiver stays registered.
    						Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri.toString()));
    						mContext.startActivity(dialIntent);
    					}
    				}
    				
    				bOverrideUrl = true;
    			} else if (linkType.equals("cpa_video_calling") == true) {
    				// Video calling needs video_url as well as the three calling values; all four
    				// go to the video activity as extras, and the dialog is then dismissed.
    				if ((adId == null) || (telNum == null) || (callTime == null) || (videoUrl == null)) {
    					PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() video calling cpa param is invalid");
    				} else {
    					Intent playActivityIntent = new Intent(mContext, PolarisAdVideoView.class);
						playActivityIntent.putExtra("extra_video_url", videoUrl);
						playActivityIntent.putExtra("extra_ad_id", adId);
						playActivityIntent.putExtra("extra_tel_num", telNum);
						playActivityIntent.putExtra("extra_call_duration", callTime);
							
						mContext.startActivity(playActivityIntent);
    					dismiss();
    				}
    				
    				bOverrideUrl = true;
    			} else {
    				/* Unknown linkType */
    				bOverrideUrl = false;
    			}
	    	}

			return bOverrideUrl;
	    }
	};

	/** 
	 * Featured WebChromeClient Class
	 */
	private class FeaturedWebChromeClient extends WebChromeClient {
		
		/**
		 * Alerts from the page get the default WebChromeClient handling.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	};
	
	/**
	 * Init Featured CloseButton Size
	 */
	private void featuredCloseBtnSizeInit() {
		// The screen's short side (width in portrait, height in landscape) picks the small or
		// large size set at 480 px. Portrait gives a wide, short button above the box; landscape
		// swaps the two values for a narrow, tall button beside it. For example a portrait screen
		// 1080 wide gives 110 by 50, and a landscape screen 480 high gives 25 by 55.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mLcdWidth <= FEATRUED_CLOSE_BUTTON_SAFETY_PIXEL) {
				mFeaturedCloseBtnWidth = FEATURED_CLOSE_BUTTON_MAJOR_AXIS_LOW_PIXEL;
				mFeaturedCloseBtnHeight = FEATURED_CLOSE_BUTTON_MINOR_AXIS_LOW_PIXEL;
			} else {
				mFeaturedCloseBtnWidth = FEATURED_CLOSE_BUTTON_MAJOR_AXIS_HEIGHT_PIXEL;
				mFeaturedCloseBtnHeight = FEATURED_CLOSE_BUTTON_MINOR_AXIS_HEIGHT_PIXEL;
			}
		} else {
			if (mLcdHeight <= FEATRUED_CLOSE_BUTTON_SAFETY_PIXEL) {
				mFeaturedCloseBtnWidth = FEATURED_CLOSE_BUTTON_MINOR_AXIS_LOW_PIXEL;
				mFeaturedCloseBtnHeight = FEATURED_CLOSE_BUTTON_MAJOR_AXIS_LOW_PIXEL;
			} else {
				mFeaturedCloseBtnWidth = FEATURED_CLOSE_BUTTON_MINOR_AXIS_HEIGHT_PIXEL;
				mFeaturedCloseBtnHeight = FEATURED_CLOSE_BUTTON_MAJOR_AXIS_HEIGHT_PIXEL;
			}
		}
	}
	
	/**
	 * Init Featured Layout Size
	 */
	private void featuredSizeInit() {
		// Padding is chosen from the aspect ratio and from whether the short side exceeds 720 px;
		// the box's short side is the screen's short side minus twice the padding, and its long
		// side is 3/2 of that, using integer division.
		int nPaddingPixel;

		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			/* Screens taller than 4:3 get the smaller padding. */
			if (mLcdHeight > ((mLcdWidth * FEATURED_LAYOUT_SAFETY_MAJOR_AXIS_RATIO) / FEATURED_LAYOUT_SAFETY_MINOR_AXIS_RATIO)) {
				if (mLcdWidth <= FEATURED_LAYOUT_SAFETY_PIXEL) {
					nPaddingPixel = FEATURED_LAYOUT_MIN_PADDING_LOW_PIXEL;
				} else {
					nPaddingPixel = FEATURED_LAYOUT_MIN_PADDING_HEIGHT_PIXEL;
				}
			} else {
				if (mLcdWidth <= FEATURED_LAYOUT_SAFETY_PIXEL) {
					nPaddingPixel = FEATURED_LAYOUT_MAX_PADDING_LOW_PIXEL;
				} else {
					nPaddingPixel = FEATURED_LAYOUT_MAX_PADDING_HEIGHT_PIXEL;
				}
			}
			
			// Worked example for a portrait 1080 by 1920 screen: 1920 is more than 1080*4/3 = 1440
			// and 1080 is more than 720, so padding is 70, width is 1080 - 140 = 940 and height is
			// 940*3/2 = 1410.
			mFeaturedWidth =  mLcdWidth - (nPaddingPixel * 2);
			mFeaturedHeight = (mFeaturedWidth * FEATURED_LAYOUT_MAJOR_AXIS_RATIO) / FEATURED_LAYOUT_MINOR_AXIS_RATIO;

			// Short sides of 480 px or less get a 5 px border, larger ones 10 px; the border
			// becomes the box's padding in the constructor.
			if (mLcdWidth <= FEATURED_LAYOUT_BORDER_SAFETY_PIXEL) {
				mFeaturedLayoutBorder = FEATURED_LAYOUT_BORDER_LOW_PIXEL;
			} else {
				mFeaturedLayoutBorder = FEATURED_LAYOUT_BORDER_HEIGHT_PIXEL;
			}
		} else {
			/* Screens wider than 4:3 get the smaller padding. */
			if (mLcdWidth > ((mLcdHeight * FEATURED_LAYOUT_SAFETY_MAJOR_AXIS_RATIO) / FEATURED_LAYOUT_SAFETY_MINOR_AXIS_RATIO)) {
				if (mLcdHeight <= FEATURED_LAYOUT_SAFETY_PIXEL) {
					nPaddingPixel = FEATURED_LAYOUT_MIN_PADDING_LOW_PIXEL;
				} else {
					nPaddingPixel = FEATURED_LAYOUT_MIN_PADDING_HEIGHT_PIXEL;
				}
			} else {
				if (mLcdHeight <= FEATURED_LAYOUT_SAFETY_PIXEL) {
					nPaddingPixel = FEATURED_LAYOUT_MAX_PADDING_LOW_PIXEL;
				} else {
					nPaddingPixel = FEATURED_LAYOUT_MAX_PADDING_HEIGHT_PIXEL;
				}
			}
			
			// For a landscape 1920 by 1080 screen the same steps give padding 70, height 940 and
			// width 1410, the portrait box turned on its side.
			mFeaturedHeight =  mLcdHeight - (nPaddingPixel * 2);
			mFeaturedWidth = (mFeaturedHeight * FEATURED_LAYOUT_MAJOR_AXIS_RATIO) / FEATURED_LAYOUT_MINOR_AXIS_RATIO;
			
			if (mLcdHeight <= FEATURED_LAYOUT_BORDER_SAFETY_PIXEL) {
				mFeaturedLayoutBorder = FEATURED_LAYOUT_BORDER_LOW_PIXEL;
			} else {
				mFeaturedLayoutBorder = FEATURED_LAYOUT_BORDER_HEIGHT_PIXEL;
			}
		}
		
		PolarisAdLog.d(TAG, "featuredSizeInit() mFeaturedWidth=" + mFeaturedWidth + " | mFeaturedHeight=" + mFeaturedHeight);
	}
	
    /**
     * Featured Ad Creator
     * @param context Context
     * @param adId Featured AD Unique ID
     */
	@SuppressLint("SetJavaScriptEnabled")
	public PolarisAdFeatured(Context context, String adId) {
        super(context);
    	
        // Android requires window features to be requested before any content is set, so this
        // comes before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // With a null adId only dismiss runs, leaving mContext, mWebView and the layout unset;
        // onStart's mContext check and onBackPressed's mWebView check both allow for such a
        // dialog.
        if (adId == null) {
        	PolarisAdLog.e(TAG, "mAdId is null");
        	
        	dismiss();
        } else {
        	mContext = context;
        	mAdId = adId;
        	// Orientation and pixel size are read once, here, and every size computed below
        	// derives from these three values.
        	mOrientation = mContext.getResources().getConfiguration().orientation;
        	mLcdWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        	mLcdHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        	
        	PolarisAdLog.i(TAG, "PolarisAdFeatured() mAdId=" + mAdId);
        	PolarisAdLog.d(TAG, "mOrientation=" + mOrientation + ", mLcdWidth=" + mLcdWidth + ", mLcdHeight=" + mLcdHeight);
        	
        	/* WebView Setting */
	    	mWebView = new WebView(mContext);
	        // Script must run for the ad page to work; its navigations to the special links are
	        // what drive this dialog through FeaturedWebViewClient.
	        mWebView.getSettings().setJavaScriptEnabled(true);
	        mWebView.setWebViewClient(new FeaturedWebViewClient());
	        mWebView.setWebChromeClient(new FeaturedWebChromeClient());
	        mWebView.setVerticalScrollBarEnabled(false);
	        mWebView.setHorizontalScrollBarEnabled(false);
	        // A transparent WebView lets the ad box's background drawable show wherever the page
	        // itself is transparent.
	        mWebView.setBackgroundColor(Color.TRANSPARENT);

	    	/* Featured CloseButton Setting */
	        featuredCloseBtnSizeInit();
	        
	    	RelativeLayout.LayoutParams featuredCloseBtnLayoutParams = new RelativeLayout.LayoutParams(mFeaturedCloseBtnWidth, mFeaturedCloseBtnHeight);
	    	if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
	    		// These rules refer to FEATURED_LAYOUT_ID, so the ad box must carry that id, set
	    		// below, and sit in the same RelativeLayout; portrait places the button above the
	    		// box at its right edge, landscape places it to the right of the box, level with
	    		// its top.
	    		featuredCloseBtnLayoutParams.addRule(RelativeLayout.ABOVE, FEATURED_LAYOUT_ID);
	    		featuredCloseBtnLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, FEATURED_LAYOUT_ID);
	    	} else {
	    		featuredCloseBtnLayoutParams.addRule(RelativeLayout.RIGHT_OF, FEATURED_LAYOUT_ID);
	    		featuredCloseBtnLayoutParams.addRule(RelativeLayout.ALIGN_TOP, FEATURED_LAYOUT_ID);
	    	}

	    	Button featuredCloseBtnLayout = new Button(mContext);
	    	featuredCloseBtnLayout.setLayoutParams(featuredCloseBtnLayoutParams);
	    	if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
	    		// Drawables are looked up by name at run time in the host app's package, so the
	    		// host must ship them; getIdentifier returns 0 for a missing name, which leaves no
	    		// background.
	    		int nCloseBtnId = mContext.getResources().getIdentifier("polarisad_featured_close_btn_port", "drawable", mContext.getPackageName());
	    		featuredCloseBtnLayout.setBackgroundResource(nCloseBtnId);
	    	} else {
	    		int nCloseBtnId = mContext.getResources().getIdentifier("polarisad_featured_close_btn_land", "drawable", mContext.getPackageName());
	    		featuredCloseBtnLayout.setBackgroundResource(nCloseBtnId);
	    	}
	    	featuredCloseBtnLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button releases the receiver itself and clears the field, so the onStop
					// that dismiss triggers skips a second unregister, which the platform would
					// reject with an exception.
					if (mPhoneStateReceiver != null) {
						mContext.unregisterReceiver(mPhoneStateReceiver);
						mPhoneStateReceiver = null;
					}
					
					dismiss();
				}
			});

	    	/* Init Ad Size*/
	        featuredSizeInit();
	        
	    	/* Featured Screen Layout Setting */
	    	RelativeLayout.LayoutParams featuredLayoutParams = new RelativeLayout.LayoutParams(mFeaturedWidth, mFeaturedHeight);
	        // The box is centred in the base layout, which leaves equal room on both sides along
	        // the axis where the button sits.
	        featuredLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        
	    	RelativeLayout featuredLayout = new RelativeLayout(mContext);
			featuredLayout.setId(FEATURED_LAYOUT_ID);
	        featuredLayout.setLayoutParams(featuredLayoutParams);
	    	if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
	    		int nBackgroundId = mContext.getResources().getIdentifier("polarisad_featured_background_port", "drawable", mContext.getPackageName());
	    		featuredLayout.setBackgroundResource(nBackgroundId);
	    	} else {
	    		int nBackgroundId = mContext.getResources().getIdentifier("polarisad_featured_background_land", "drawable", mContext.getPackageName());
	    		featuredLayout.setBackgroundResource(nBackgroundId);
	    	}
	    	// The border is applied as padding, so the WebView is inset and the background
	    	// drawable shows around it as a frame.
	    	featuredLayout.setPadding(mFeaturedLayoutBorder, mFeaturedLayoutBorder, mFeaturedLayoutBorder, mFeaturedLayoutBorder);
	    	featuredLayout.addView(mWebView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    	
	    	/* Base Screen Layout Setting */
	    	int nBaseWidth;
	    	int nBaseHeight;
	    	
	    	if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
	    		nBaseWidth = mFeaturedWidth;
	    		// The window is the box plus twice the button's size along the button's axis, so
	    		// the centred box has room for the button on one side and equal space on the
	    		// other; a 940 by 1410 portrait box with a 50 px button gives a 940 by 1510
	    		// window.
	    		nBaseHeight = mFeaturedHeight + (mFeaturedCloseBtnHeight * 2);
	    	} else {
	    		nBaseWidth = mFeaturedWidth + (mFeaturedCloseBtnWidth * 2);
	    		nBaseHeight = mFeaturedHeight;
	    	}
	    	
	    	RelativeLayout baseLayout = new RelativeLayout(mContext);
	    	baseLayout.setBackgroundColor(Color.TRANSPARENT);
	    	baseLayout.addView(featuredLayout);
	    	baseLayout.addView(featuredCloseBtnLayout);
	    	
	    	setContentView(baseLayout);
	    	// setLayout is called after setContentView and sizes the window in pixels, overriding
	    	// the dialog's default size.
	    	getWindow().setLayout(nBaseWidth, nBaseHeight);

	    	// Registered before the page loads, so a calling link from the page finds the receiver
	    	// in place.
	    	registerPhoneStateReceiver();
	    	
	    	/* Request ArgumentSetting */
	        JSONObject jsonParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
	        // An invalid mandatory parameter set dismisses the dialog before any URL is built or
	        // loaded.
	        if (PolarisAdInternalCore.isValidMandatoryParam(jsonParam) == false) {
	        	PolarisAdLog.w(TAG, "mandatory param is invalid");
	        	
	        	dismiss();
	        } else {
	        	try {
	        		// The ad id and an icon_click of false are added before the object is escaped
	        		// into the query string.
	        		jsonParam.put("ad_id", mAdId);
	        		jsonParam.put("icon_click", false);
	        		
	        		String param = PolarisAdUtil.escapeUrlString(jsonParam);
	        		
	                if (COMM_PROTOCOL_TYPE.equals("https") == true) {
	                    mFeaturedUrl = PolarisAdBaseRequest.HTTPS_URL_PREFIX + "/api/featured_view" + "?" + param;
	                } else {
	                    mFeaturedUrl = PolarisAdBaseRequest.HTTP_URL_PREFIX + "/api/featured_view" + "?" + param;
	                }
	        	} catch (JSONException e) {
	        		PolarisAdLog.e(TAG, "request param setting failed: " + e.getMessage());
	        		
	        		return;
	        	}
	        	
	        	/* Request Url Check */
	            if (mFeaturedUrl == null) {
	            	PolarisAdLog.e(TAG, "url parameter is null");
	            	
	            	dismiss();
	            } else {
	            	PolarisAdLog.d(TAG, "[URL]:" + mFeaturedUrl);
	            	
	            	// loadUrl starts loading without waiting; every later navigation of the page
	            	// passes through shouldOverrideUrlLoading.
	            	mWebView.loadUrl(mFeaturedUrl);
	            }
	        }
        }
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// A dialog shown again after onStop takes the receiver back, as the constructor did.
		if (mPhoneStateReceiver == null && mContext != null) {
			registerPhoneStateReceiver();
		}
	}
	
	/**
	 * Listens for phone-state changes and new outgoing calls using the receiver from getInstance,
	 * with this dialog as its listener. The constructor registers it, and onStart only does so
	 * after a release has cleared the field, so it is registered at most once between releases.
	 */
	private void registerPhoneStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		
		mPhoneStateReceiver = PolarisAdPhoneStateReceiver.getInstance();
		mPhoneStateReceiver.setCallingAdCompleteListener(this);
		
		mContext.registerReceiver(mPhoneStateReceiver, filter);
	}
	
	@Override
	protected void onStop() {
		// Every other way the dialog closes (the page's close, offerwall and video links, back_close)
		// releases the receiver here, so it does not outlive the dialog.
		if (mPhoneStateReceiver != null) {
			mContext.unregisterReceiver(mPhoneStateReceiver);
			mPhoneStateReceiver = null;
		}
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
    	// A dialog built with a null adId has no WebView, so the default back handling closes it.
    	if (mWebView == null) {
    		super.onBackPressed();
    	} else {
    		// With no URL loaded yet there is no back_close flag or history to consult, so the
    		// default handling closes the dialog.
    		String currentUrl = mWebView.getUrl();
    		if (currentUrl != null) {
    			Uri currentUri = Uri.parse(currentUrl);
    			
    			/* 'back_close' parameter check. */
    			String backCloseParam = currentUri.getQueryParameter("back_close");
    			// back_close is read from the current page's query and compared ignoring case; a
    			// page at ".../featured_view?back_close=TRUE" closes on one press without going
    			// back through its history.
    			if (backCloseParam != null && backCloseParam.compareToIgnoreCase("True") == 0) {
    				dismiss();
    			} else {
    		    	// Otherwise back steps through the WebView's history, and only when nothing is
    		    	// left does it release the receiver and run the default handling.
    		    	if (mWebView.canGoBack() == true) {
    		    		mWebView.goBack();
    		    	} else {
    		    		if (mPhoneStateReceiver != null) {
    		        		mContext.unregisterReceiver(mPhoneStateReceiver);
    		        		mPhoneStateReceiver = null;
    		        	}
    		    		
    		    		super.onBackPressed();
    		    	}
    			}
    		} else {
    			super.onBackPressed();
    		}
    	}
    }
	
	/**
	 * Open Browser
	 * @param url Open URL
	 */
	private void openBrowser(String url) {
		// A null URL is logged and the dialog stays open.
		if (url == null) {
			PolarisAdLog.e(TAG, "openBrowser() open url is null ");
			return;
		} else {
			PolarisAdLog.i(TAG, "openBrowser() open new browser");
			PolarisAdLog.d(TAG, "[URL]" + url);
		}
		
		Intent openIntent = null;
		
		try {
			// ACTION_VIEW lets the system pick an app for the URL; when none can handle it,
			// startActivity throws ActivityNotFoundException, which is caught here, and the dialog
			// stays open.
			openIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			mContext.startActivity(openIntent);
		} catch (Exception e) {
			PolarisAdLog.e(TAG, "openBrowser() link url is invalid: " + e.getMessage());
			
			return;
		}
		
		// Reached only after an activity was started, so the dialog closes only when the link
		// actually opened.
		dismiss();
	}
	
	/**
	 * onCalling Ad Complete Callback
	 */
	@Override
	public void onCallingAdComplete(final String adId, final String phoneNumber, final String callDuration) {
		// The work runs on a new thread, so the one-second sleep and the call-log query stay off
		// the caller's thread.
		PolarisAdLog.d(TAG, "onCallingAdComplete" + "(adId:" + adId + ", phoneNumber:" + phoneNumber + ", callDuration:" + callDuration + ")");
		
    	(new Thread(new Runnable() {
			@Override
			public void run() {
				/* Delay 1 Second */
		        try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					PolarisAdLog.e(TAG, "onCallingAdComplete() interrupted exception: " + e.getMessage());
				}
		        
		        /* Query Calling Logs */
		        Cursor callLogCursor = PolarisAdUtil.getCallLogCursor(mContext, phoneNumber, callDuration);
		        try {
		        	// getCount greater than zero is the success test; an empty cursor falls
		        	// through to the warning below.
		        	if (callLogCursor.moveToFirst() == true && callLogCursor.getCount() > 0) {
		    	        while (callLogCursor.isAfterLast() == false) {
		    	            long callIdx = callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls._ID));
		    				int calltype = callLogCursor.getInt(callLogCursor.getColumnIndex(CallLog.Calls.TYPE));
		    				String callNumber = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.NUMBER));
		    				String callDate = PolarisAdUtil.getTimeToString(callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls.DATE)));
		    				long callDuration = callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls.DURATION));
		    				
		    				Log.d(TAG, "---------------------------");
		    				Log.d(TAG, "[_ID]: " + callIdx);
		    			    Log.d(TAG, "[TYPE]: " + calltype);
		    			    Log.d(TAG, "[NUMBER]: " + callNumber);
		    			    Log.d(TAG, "[DATE]: " + callDate);
		    			    Log.d(TAG, "[DURATION]: " + callDuration);
		    			    
		    			    callLogCursor.moveToNext();
		    	        }

		    			// Completion is reported once however many rows matched; on success the
		    			// page is reloaded, on failure only an error is logged.
		    			PolarisAd.notifyAdComplete(adId, new PolarisAdNotifyAdCompleteListener() {
							
							@Override
							public void onNotifyAdComplete(String adId) {
								PolarisAdLog.i(TAG, "onCallingAdComplete() [" + adId + "] notifyAdComplete success");

								/* Calling Ad Success Callback */
		    			        mWebView.reload();
							}
							
							@Override
							public void onFailedToNotifyAdComplete(String adId, int errorCode, String errorMsg) {
								PolarisAdLog.e(TAG, "onCallingAdComplete() [" + adId
										+ "] notifyAdComplete failed | errorCode: " + errorCode + " errorMessage:" + errorMsg);
							}
						});
		    			 
		    			// Returning here skips the warning below, while the finally block still
		    			// closes the cursor.
		    			return;
		    	      }
		        	
		        	// Reached when no call-log row matched the number and duration.
		        	PolarisAdLog.w(TAG, "onCallingAdComplete() calling time is not enough");
		        } catch (Exception e) {
		        	PolarisAdLog.e(TAG, "onCallingAdComplete() cursor parsing exception: " + e.getMessage());
		        } finally {
		        	callLogCursor.close();
		        }
			}
		})).start();
	}

	public interface PolarisAdAllianceMediaAdLoadingListener {
		void onLoadAllianceMediaAd(boolean loaded);
	}

	public interface PolarisAdFeaturedAdLoadingListener {
		void onLoadFeaturedAd(boolean loaded);
	}

	public interface PolarisAdFeaturedInterfaceListener {
		void onDismissPolarisAdFeatured();

		void onShowPolarisAdFeatured();
	}
}
