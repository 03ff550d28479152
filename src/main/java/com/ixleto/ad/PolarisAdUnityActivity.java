/*
 * Bridges Unity script calls to the Polaris ad SDK through static methods, and reports each SDK
 * result back to Unity as a string. Either init overload stores the application context, the
 * callback object name, the credentials and, in the five-argument form, the orientation. It then
 * calls initialize, which posts the SDK setup and the creation of the icon and banner views to the
 * UI thread. Each listener writes its result into the shared mCallBackMsg and sends it with
 * UnityPlayer.UnitySendMessage to the object named by mCallBackClass, under a method name that
 * matches the callback; failures send "code|message". Icon and banner are placed by padding two
 * full-screen FrameLayouts, using a screen size read again on each placement, so init must run
 * before the icon and banner methods, which otherwise log and do nothing.
 */
package com.ixleto.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.ixleto.ad.PolarisAd.ScreenOrientation;
import com.ixleto.ad.PolarisAdCross.PolarisAdClickListener;
import com.ixleto.ad.PolarisAdFeatured.PolarisAdAllianceMediaAdLoadingListener;
import com.ixleto.ad.PolarisAdFeatured.PolarisAdFeaturedAdLoadingListener;
import com.ixleto.ad.PolarisAdFeatured.PolarisAdFeaturedInterfaceListener;
import com.ixleto.ad.PolarisAdIcon.PolarisAdIconImageUrlRequestListener;
import com.ixleto.ad.PolarisAdOfferwall.PolarisAdOfferwallAdCountListener;
import com.ixleto.ad.PolarisAdUserPattern.IapResult;
import com.ixleto.ad.PolarisAdUserPattern.PolarisAdUserPatternSendIapListener;
import com.ixleto.ad.PolarisAdUserPattern.PolarisAdUserPatternUploadListener;
import com.ixleto.ad.PolarisAdVirtualCurrency.PolarisAdGetPointListener;
import com.ixleto.ad.PolarisAdVirtualCurrency.PolarisAdSpendPointListener;
import com.unity3d.player.UnityPlayer;

public class PolarisAdUnityActivity
{
	private static final String TAG = PolarisAdUnityActivity.class.getName();
	
	/**
	 * Banner placement modes accepted by setBannerCoordinates: 0 to 2 are the top row and 3 to 5
	 * the bottom row, and the range check there relies on TOP_LEFT being the lowest value and
	 * BOTTOM_RIGHT the highest.
	 */
	private final static int BANNER_TOP_LEFT = 0;
	private final static int BANNER_TOP_CENTER = 1;
	private final static int BANNER_TOP_RIGHT = 2;
	private final static int BANNER_BOTTOM_LEFT = 3;
	private final static int BANNER_BOTTOM_CENTER = 4;
	private final static int BANNER_BOTTOM_RIGHT = 5;

	/**
	 * Holds the application context rather than the activity; it is used for screen metrics,
	 * orientation, SDK setup and creating views.
	 */
	static Context mContext;
	/**
	 * Starts as SENSOR and is changed only by the five-argument init, so the four-argument init
	 * keeps whatever an earlier call set.
	 */
	static ScreenOrientation mScreenOrientation = ScreenOrientation.SENSOR;
	/**
	 * Passed as the first argument of every UnitySendMessage call, so it must name the Unity
	 * object that defines the callback methods.
	 */
	static String mCallBackClass;
	/**
	 * Shared by all callbacks: each one overwrites it just before sending, so it holds only the
	 * most recent message.
	 */
	static String mCallBackMsg = "";

	static String mAppID;
	static String mSecretKey;

	/**
	 * Icon size used to keep the icon on screen; set from mIcon during setup and replaced by
	 * setIconSize.
	 */
	static int mIconWidth;
	static int mIconHeight;
	/**
	 * Last icon top-left position after clamping, in pixels, applied as the left and top padding
	 * of mIconlayout.
	 */
	private static int mIconX;
	private static int mIconY;
	private static int mBannerX;
	private static int mBannerY;
	/**
	 * Screen size in pixels, refreshed by readScreenSize before each placement so it follows
	 * rotation.
	 */
	private static int mLcdWidth;
	private static int mLcdHeight;
	/**
	 * Both layouts fill the content area; each holds one ad view, which is moved by padding the
	 * layout's left and top edges.
	 */
	static FrameLayout mIconlayout = null;
	static FrameLayout mBannlayout = null;
	static PolarisAdIcon mIcon = null;
	static PolarisAdBanner mBanner = null;

	static void callBackMsg(String msg)
	{
		mCallBackMsg = msg;
	}

	/**
	 * A null activity only logs, so no field is set and every later call finds the views null.
	 */
	public static void init(Activity unityActivity, String callbackClass, String appID, String secretKey)
	{
		if (unityActivity == null) {
			PolarisAdLog.e(TAG, "init() unity activity is null");
		} else{
			mContext = unityActivity.getApplicationContext();
			mCallBackClass = callbackClass;
			mAppID = appID;
			mSecretKey = secretKey;

			initialize(unityActivity);
		}
	}

	/**
	 * Maps screenMode as 1 to LANDSCAPE and 2 to PORTRAIT; any other value, such as 0 or 3,
	 * selects SENSOR.
	 */
	public static void init(Activity unityActivity, String callbackClass, String appID, String secretKey, int screenMode)
	{
		if (unityActivity == null) {
			PolarisAdLog.e(TAG, "init() unity activity is null");
		} else{
			mContext = unityActivity.getApplicationContext();
			mCallBackClass = callbackClass;
			mAppID = appID;
			mSecretKey = secretKey;

			if (screenMode == 1) {
				mScreenOrientation = ScreenOrientation.LANDSCAPE;
			} else if( screenMode == 2){
				mScreenOrientation = ScreenOrientation.PORTRAIT;
			} else{
				mScreenOrientation = ScreenOrientation.SENSOR;
			}

			initialize(unityActivity);
		}
	}

	/** Reads the screen size in pixels into mLcdWidth and mLcdHeight. */
	private static void readScreenSize()
	{
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mLcdWidth = dm.widthPixels;
		mLcdHeight = dm.heightPixels;
	}

	/**
	 * A null context or an empty callback class logs and returns before any view is built, so the
	 * icon and banner methods later find their fields null.
	 */
	@SuppressLint("NewApi")
	private static void initialize(final Activity unityActivity)
	{
		if (mContext == null) {
			PolarisAdLog.e(TAG, "initialize() unity context is null");
		} else if(mCallBackClass == null || mCallBackClass.isEmpty()) {
			PolarisAdLog.e(TAG, "initialize() callback class is null");
		} else{

			// Screen size is read here and again by each call that places the icon or the banner,
			// so a rotation since init is followed, as isLandscapeMode() follows it.
			readScreenSize();
			// The SDK and the ad views are set up on the UI thread, over the Unity content view
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// A successful initialize sends an empty message; a failure sends, for
					// example, "101|message".
					PolarisAdInitializeListener initializeListener = new PolarisAdInitializeListener() {
						@Override
						public void onInitializeSuccess() {
							callBackMsg("");
							UnityPlayer.UnitySendMessage(mCallBackClass, "onInitializeSuccess", mCallBackMsg);
						}

						@Override
						public void onFailedToInitialize(int errorCode, String errorMsg) {
							callBackMsg(errorCode + "|" + errorMsg);
							UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToInitialize", mCallBackMsg);
						}
					};

					// The SDK is initialized before the views are built, within the same UI-thread
					// task.
					PolarisAd.initialize(mContext, mAppID, mSecretKey, mScreenOrientation, initializeListener);

					// The layouts, icon and banner are assigned only when this posted task runs,
					// so calls made right after init can still find them null.
					mIconlayout = new FrameLayout(mContext);
					mBannlayout = new FrameLayout(mContext);

					// The banner layout is added first and the icon layout second, so the icon
					// layer sits above the banner where they overlap.
					unityActivity.addContentView(mBannlayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					unityActivity.addContentView(mIconlayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

					PolarisAdIcon.PolarisAdIconRequestListener iconRequestListener = new PolarisAdIcon.PolarisAdIconRequestListener() {
						@Override
						public void onReceiveIconAd() {
							callBackMsg("");
							UnityPlayer.UnitySendMessage(mCallBackClass, "onReceiveIconAd", mCallBackMsg);
						}

						@Override
						public void onFailedToReceiveIconAd(int errorCode, String errorMsg) {
							callBackMsg(errorCode + "|" + errorMsg);
							UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToReceiveIconAd", mCallBackMsg);
						}
					};

					mIcon = new PolarisAdIcon(mContext);
					mIcon.setIconRequestListener(iconRequestListener);

					// The icon size is read before setIconCoordinates(0, 0) because that call
					// clamps the position with mIconWidth and mIconHeight.
					mIconHeight = mIcon.getIconHeight();
					mIconWidth = mIcon.getIconWidth();
					setIconCoordinates(0, 0);

					PolarisAdBanner.PolarisAdBannerRequestListener bannerRequestListener = new PolarisAdBanner.PolarisAdBannerRequestListener() {
						@Override
						public void onReceiveBannerAd() {
							callBackMsg("");
							UnityPlayer.UnitySendMessage(mCallBackClass, "onReceiveBannerAd", mCallBackMsg);
						}

						@Override
						public void onFailedToReceiveBannerAd(int errorCode, String errorMsg) {
							callBackMsg(errorCode + "|" + errorMsg);
							UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToReceiveBannerAd", mCallBackMsg);
						}
					};
					
					mBanner = new PolarisAdBanner(mContext);
					mBanner.setBannerRequestListener(bannerRequestListener);

					// Bottom-center is the default placement; mBanner must already exist here
					// because the placement reads its width and height.
					setBannerCoordinates(BANNER_BOTTOM_CENTER);
					mBannlayout.addView(mBanner);
					mIconlayout.addView(mIcon);
				}
			});
		}
	}

	/**
	 * Returns null when the activity is null; otherwise it returns the key the SDK derives from
	 * the application context.
	 */
	public static String getDeviceKey(Activity unityActivity)
	{
		if (unityActivity == null) {
			PolarisAdLog.e(TAG, "getDeviceKey() - unity activity is null");
			return null;
		}
		Context context = unityActivity.getApplicationContext();
		return PolarisAd.getDeviceKey(context);
	}

	/**
	 * A null or empty id only logs, so Unity gets no callback; a failure message carries the id
	 * first, as "id|code|message".
	 */
	public static void notifyAdComplete(String adID)
	{
		if(adID == null || adID.isEmpty()){
			PolarisAdLog.e(TAG, "notifyAdComplete() - adId is null");
		} else {
			PolarisAdNotifyAdCompleteListener notifyAdCompleteListener = new PolarisAdNotifyAdCompleteListener() {
				@Override
				public void onNotifyAdComplete(String adId) {
					callBackMsg(adId);
					UnityPlayer.UnitySendMessage(mCallBackClass, "onNotifyAdComplete", mCallBackMsg);
				}

				@Override
				public void onFailedToNotifyAdComplete(String adId, int errorCode, String errorMsg) {
					callBackMsg(adId + "|" + errorCode + "|" + errorMsg);
					UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToNotifyAdComplete", mCallBackMsg);
				}
			};
			PolarisAd.notifyAdComplete(adID, notifyAdCompleteListener);
		}
	}
	
	/**
	 * The index is passed on unchecked and echoed back, alone on success and as
	 * "index|code|message" on failure.
	 */
	public static void notifyFunnelComplete(int funnelIndex)
	{
		PolarisAdNotifyFunnelCompleteListener notifyFunnelCompleteListener = new PolarisAdNotifyFunnelCompleteListener() {

			@Override
			public void onNotifyFunnelComplete(int funnelIndex) {
				callBackMsg(String.valueOf(funnelIndex));
				UnityPlayer.UnitySendMessage(mCallBackClass, "onNotifyFunnelComplete", mCallBackMsg);				
			}

			@Override
			public void onFailedToNotifyFunnelComplete(int funnelIndex, int errorCode, String errorMsg) {
				callBackMsg(funnelIndex + "|" + errorCode + "|" + errorMsg);	
				UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToNotifyFunnelComplete", mCallBackMsg);
			}
		};
		
		PolarisAd.notifyFunnelComplete(funnelIndex, notifyFunnelCompleteListener);
	}

	/**
	 * The count is sent as a decimal string, for example "3".
	 */
	public static void getOfferwallAdCount()
	{
		PolarisAdOfferwallAdCountListener offerwallAdCountListener = new PolarisAdOfferwallAdCountListener() {
			@Override
			public void onOfferwallAdCount(int adCount) {
				callBackMsg(Integer.toString(adCount));
				UnityPlayer.UnitySendMessage(mCallBackClass, "onOfferwallAdCount", mCallBackMsg);
			}

			@Override
			public void onFailedToOfferwallAdCount(int errorCode, String errorMsg) {
				callBackMsg(errorCode + "|" + errorMsg);
				UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToOfferwallAdCount", mCallBackMsg);
			}
		};

		PolarisAd.getOfferwallAdCount(offerwallAdCountListener);
	}
	
	/**
	 * Calls the SDK directly without checking whether init has run.
	 */
	public static void showOfferwall()
	{
		PolarisAd.showOfferwall();
	}
	
	/**
	 * Unity receives the literal text "true" or "false" under onLoadFeaturedAd.
	 */
	public static void loadFeaturedAd()
	{
		PolarisAdFeaturedAdLoadingListener featuredAdLoadingListener = new PolarisAdFeaturedAdLoadingListener() {
			
			@Override
			public void onLoadFeaturedAd(boolean ret) {
				if(ret == true) {
					callBackMsg("true");
				} else {
					callBackMsg("false");
				}
				UnityPlayer.UnitySendMessage(mCallBackClass, "onLoadFeaturedAd", mCallBackMsg);
				
			}
		};
		PolarisAd.loadFeaturedAd(featuredAdLoadingListener);
	}	

	/**
	 * Works like loadFeaturedAd, but reports under onLoadAllianceMediaAd.
	 */
	public static void loadAllianceMediaAd()
	{
		PolarisAdAllianceMediaAdLoadingListener allianceMediaAdLoadingListener = new PolarisAdAllianceMediaAdLoadingListener() {
			
			@Override
			public void onLoadAllianceMediaAd(boolean ret) {
				if(ret == true) {
					callBackMsg("true");
				} else {
					callBackMsg("false");
				}
				UnityPlayer.UnitySendMessage(mCallBackClass, "onLoadAllianceMediaAd", mCallBackMsg);
				
			}
		};
		PolarisAd.loadAllianceMediaAd(allianceMediaAdLoadingListener);
	}	

	/**
	 * The listener is built on the calling thread, and the show call is posted to the UI thread
	 * with the activity passed in by the caller rather than the stored application context.
	 */
	public static void showFeaturedAd(final Activity unityActivity)
	{
		
		final PolarisAdFeaturedInterfaceListener featuredInterfaceListener = new PolarisAdFeaturedInterfaceListener() {			
			@Override
			public void onDismissPolarisAdFeatured() {
				callBackMsg("");
				UnityPlayer.UnitySendMessage(mCallBackClass, "onDismissPolarisAdFeatured", mCallBackMsg);	
			}
			
			@Override
			public void onShowPolarisAdFeatured() {
				callBackMsg("");
				UnityPlayer.UnitySendMessage(mCallBackClass, "onShowPolarisAdFeatured", mCallBackMsg);	
			}
		};
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PolarisAd.showFeaturedAd(unityActivity, featuredInterfaceListener);
			}
		});
	}	
	
	/**
	 * Each icon operation checks mIcon on the calling thread and then posts the SDK call to the UI
	 * thread.
	 */
	public static void requestIconAd()
	{	
		if (mIcon == null) {
			PolarisAdLog.e(TAG, "requestIconAd() - mIcon is null");		
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {			
					mIcon.requestIconAd();
				}
			});
		}
	}

	/**
	 * The listener is created inside the posted task; on success the URL string is sent unchanged
	 * as the message.
	 */
	public static void requestIconImageUrl()
	{		
		if (mIcon == null) {
			PolarisAdLog.e(TAG, "requestIconImageUrl() - mIcon is null");
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {				
					PolarisAdIconImageUrlRequestListener imageUrlRequestListener = new PolarisAdIconImageUrlRequestListener() {

						@Override
						public void onReceiveIconImageUrl(String imageUrl) {
							callBackMsg(imageUrl);
							UnityPlayer.UnitySendMessage(mCallBackClass, "onReceiveIconImageUrl", mCallBackMsg);
						}

						@Override
						public void onFailedToReceiveIconImageUrl(int errorCode, String errorMsg) {
							callBackMsg(errorCode + "|" + errorMsg);
							UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToReceiveIconImageUrl", mCallBackMsg);
						}
					};
					mIcon.requestIconImageUrl(imageUrlRequestListener);
				}
			});
		}
	}

	public static void onClickIconAd()
	{		
		if (mIcon == null) {
			PolarisAdLog.e(TAG, "onClickIconAd() - mIcon is null");
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mIcon.onClickIconAd();
				}
			});
		}
	}

	/**
	 * Negative coordinates are rejected, and values that would push the icon past the right or
	 * bottom edge are pulled back. For example, on a screen 1080 wide with a 150-pixel icon, x =
	 * 1000 gives 1150 > 1080, so x becomes 930.
	 */
	public static void setIconCoordinates(int x, int y)
	{
		if(x < 0 || y < 0){
			PolarisAdLog.e(TAG, "setIconCoordinates() - coordinates is invalid");
		} else if (mIconlayout == null) {
			PolarisAdLog.e(TAG, "setIconCoordinates() - mIconlayout is null");
		} else {
			mIconX = x;
			mIconY = y;
			readScreenSize();

			// Keep the icon inside the screen
			if(mLcdWidth < (mIconX + mIconWidth)){
				mIconX = mLcdWidth - mIconWidth;
			}
			if(mLcdHeight < (mIconY + mIconHeight)){
				mIconY = mLcdHeight - mIconHeight;
			}

			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The posted task reads the static fields when it runs, so if several calls
					// arrive before it runs, the last stored position is the one applied.
					mIconlayout.setPadding(mIconX, mIconY, 0, 0);
				}
			});
		}
	}

	/**
	 * Both sides must be at least PolarisAdIcon.DEFAULT_ICON_SIZE. The stored position is
	 * re-clamped against the new size, so an icon at x = 930 on a 1080 screen grown to 200 wide
	 * moves to x = 880.
	 */
	public static void setIconSize(int width, int height)
	{
		if(width < PolarisAdIcon.DEFAULT_ICON_SIZE || height < PolarisAdIcon.DEFAULT_ICON_SIZE){
			PolarisAdLog.e(TAG, "setIconSize() - icon size is invalid");
		} else if (mIcon == null) {
			PolarisAdLog.e(TAG, "setIconSize() - mIcon is null");
		} else {

			mIconWidth = width;
			mIconHeight = height;
			readScreenSize();

			if(mLcdWidth < (mIconX + mIconWidth)){
				mIconX = mLcdWidth - mIconWidth;
			}
			if(mLcdHeight < (mIconY + mIconHeight)){
				mIconY = mLcdHeight - mIconHeight;
			}

			// On the UI thread, setIconCoordinates validates and clamps again and posts its
			// padding, which runs immediately there, before the image is resized.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setIconCoordinates(mIconX, mIconY);	
					mIcon.setImageSize(mIconWidth, mIconHeight);	
				}
			});
		}
	}

	/**
	 * Hiding goes through the icon's own hide method, while the banner methods below switch view
	 * visibility instead.
	 */
	public static void iconHide()
	{		
		if (mIcon == null) {
			PolarisAdLog.e(TAG, "iconHide() - mIcon is null");
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {			
					mIcon.hide(true);
				}
			});
		}
	}

	public static void iconShow()
	{		
		if (mIcon == null) {
			PolarisAdLog.e(TAG, "iconShow() - mIcon is null");
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {				
					mIcon.show();
				}
			});
		}
	}

	public static void requestBannerAd()
	{		
		if (mBanner == null) {
			PolarisAdLog.e(TAG, "requestBannerAd() - mBanner is null");
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {				
					mBanner.requestBannerAd();
				}
			});
		}
	}

	/**
	 * Modes outside 0 to 5 are rejected. In portrait, the center and right modes keep x at 0, so
	 * only the top or bottom choice has effect. In landscape, centering a 640-wide banner on a
	 * 1920-wide screen gives x = (1920 - 640) / 2 = 640, and the bottom row puts y at screen
	 * height minus banner height, for example 1080 - 100 = 980.
	 */
	public static void setBannerCoordinates(int mode)
	{
		if(mode < BANNER_TOP_LEFT || mode > BANNER_BOTTOM_RIGHT){
			PolarisAdLog.e(TAG, "setBannerCoordinates() - banner mode is invalid");
		} else if (mContext == null) {
			PolarisAdLog.e(TAG, "setBannerCoordinates() - unity context is null");
		} else if (mBannlayout == null) {
			PolarisAdLog.e(TAG, "setBannerCoordinates() - mBannlayout is null");
		} else {
			readScreenSize();

			switch(mode){
				case BANNER_TOP_LEFT:
					mBannerX = 0;
					mBannerY = 0;
					break;	
				case BANNER_TOP_CENTER:
					if(isLandscapeMode() == true){
						mBannerX = (mLcdWidth - mBanner.getBannerWidth()) / 2;
						mBannerY = 0;
					} else {
						mBannerX = 0;
						mBannerY = 0;
					}				
					break;
				case BANNER_TOP_RIGHT:
					if(isLandscapeMode() == true){
						mBannerX = mLcdWidth - mBanner.getBannerWidth();
						mBannerY = 0;
					} else {
						mBannerX = 0;
						mBannerY = 0;
					}				
					break;
				case BANNER_BOTTOM_LEFT:
					mBannerX = 0;
					mBannerY = mLcdHeight - mBanner.getBannerHeight();
					break;
				case BANNER_BOTTOM_CENTER:
					if(isLandscapeMode() == true){
						mBannerX = (mLcdWidth - mBanner.getBannerWidth()) / 2;
						mBannerY = mLcdHeight - mBanner.getBannerHeight();
					} else {
						mBannerX = 0;
						mBannerY = mLcdHeight - mBanner.getBannerHeight();
					}				
					break;
				case BANNER_BOTTOM_RIGHT:
					if(isLandscapeMode() == true){
						mBannerX = mLcdWidth - mBanner.getBannerWidth();
						mBannerY = mLcdHeight - mBanner.getBannerHeight();
					} else {
						mBannerX = 0;
						mBannerY = mLcdHeight - mBanner.getBannerHeight();
					}				
					break;		
				// Never reached, because the range check above admits only the six handled modes.
				default:
					break;
			}

			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBannlayout.setPadding(mBannerX, mBannerY, 0, 0);
				}
			});

		}
	}

	/**
	 * Reads the current configuration each time, so the result follows the device's orientation at
	 * the moment of the call.
	 */
	@SuppressLint("NewApi")
	private static boolean isLandscapeMode()
	{
		Configuration configuration = mContext.getResources().getConfiguration();
		return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE; 
	}

	/**
	 * GONE takes the banner out of layout; bannerShow restores it with VISIBLE, and its position
	 * padding stays as it was.
	 */
	public static void bannerHide()
	{
		if (mBanner == null) {
			PolarisAdLog.e(TAG, "bannerHide() - mBanner is null");
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBanner.setVisibility(View.GONE);
				}
			});
		}
	}

	public static void bannerShow()
	{
		if (mBanner == null) {
			PolarisAdLog.e(TAG, "bannerShow() - mBanner is null");
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBanner.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Success sends "name|point|earnedPoint", for example "gold|120|20"; failure sends
	 * "code|message".
	 */
	public static void getVirtualCurrency()
	{
		final PolarisAdGetPointListener getPointListener = new PolarisAdGetPointListener() {
			
			@Override
			public void onFailedToGetPoint(int errorCode, String errorMsg) {
				callBackMsg(errorCode + "|" + errorMsg);
				UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToGetPoint", mCallBackMsg);
			}
			
			@Override
			public void onGetPoint(String currencyName, long point, long earnedPoint) {
				callBackMsg(currencyName + "|" + point + "|" + earnedPoint);
				UnityPlayer.UnitySendMessage(mCallBackClass, "onGetPoint", mCallBackMsg);
				
			}
		};
		
		PolarisAdVirtualCurrency.getInstance().getPoint(getPointListener);
	}
	
	/**
	 * The amount is passed to the SDK unchecked; success reports the currency name and the point
	 * value the SDK returns.
	 */
	public static void spendVirtualCurrency(long spendPoint)
	{
		final PolarisAdSpendPointListener spendPointListener = new PolarisAdSpendPointListener() {
			@Override
			public void onSpendPoint(String currencyName, long point) {
				callBackMsg(currencyName + "|" + point);
				UnityPlayer.UnitySendMessage(mCallBackClass, "onSpendPoint", mCallBackMsg);
			}

			@Override
			public void onFailedToSpendPoint(int errorCode, String errorMsg) {
				callBackMsg(errorCode + "|" + errorMsg);
				UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToSpendPoint", mCallBackMsg);
			}
		};
		
		PolarisAdVirtualCurrency.getInstance().spendPoint(spendPoint, spendPointListener);
	}

	/**
	 * Returns the SDK's boolean unchanged, with no callback to Unity.
	 */
	public static boolean writeTagLog(String id, String tagName, String tag1, String tag2, String tag3)
	{
		return PolarisAdUserPattern.writeTagLog(id, tagName, tag1, tag2, tag3);
	}

	/**
	 * An iapResult of 0 maps to PURCHASE, and any other value, including negatives, maps to CALL.
	 */
	public static boolean writeIapLog(String id, int iapResult, String goods, String currency, float price)
	{
		IapResult result;
		if (iapResult == 0) {
			result = IapResult.PURCHASE;
		} else {
			result = IapResult.CALL;
		}
		return PolarisAdUserPattern.writeIapLog(id, result, goods,  currency, price);
	}

	/**
	 * Uses the same mapping as writeIapLog, but reports the outcome through a Unity callback
	 * instead of a return value.
	 */
	public static void sendIapLog(String id, int iapResult, float price)
	{
		IapResult result;
		if (iapResult == 0) {
			result = IapResult.PURCHASE;
		} else {
			result = IapResult.CALL;
		}
		
		PolarisAdUserPatternSendIapListener sendIapListener = new PolarisAdUserPatternSendIapListener() {
			@Override
			public void onSendIapSuccess() {
				callBackMsg("");
				UnityPlayer.UnitySendMessage(mCallBackClass, "onSendIapSuccess", mCallBackMsg);
			}

			@Override
			public void onFailedToSendIap(int errorCode, String errorMsg) {
				callBackMsg(errorCode + "|" + errorMsg);
				UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToSendIap", mCallBackMsg);
			}
		};
		PolarisAdUserPattern.sendIapLog(id, result, price, sendIapListener);
	}

	/**
	 * Session start and end go straight to PolarisAdUserPattern; only the end returns the SDK's
	 * boolean.
	 */
	public static void startSessionLog()
	{
		PolarisAdUserPattern.startSessionLog();
	}

	public static boolean endSessionLog()
	{
		return PolarisAdUserPattern.endSessionLog();
	}

	/**
	 * The upload result reaches Unity as onUpload with an empty message, or as onFailedToUpload
	 * with "code|message".
	 */
	public static void uploadPatternLog()
	{
		PolarisAdUserPattern.uploadPatternLog(new PolarisAdUserPatternUploadListener() {

			@Override
			public void onUpload() {
				callBackMsg("");
				UnityPlayer.UnitySendMessage(mCallBackClass, "onUpload", mCallBackMsg);
			}

			@Override
			public void onFailedToUpload(int errorCode, String errorMsg) {
				callBackMsg(errorCode + "|" + errorMsg);
				UnityPlayer.UnitySendMessage(mCallBackClass, "onFailedToUpload", mCallBackMsg);
			}
		});
	}

	/**
	 * The level is passed to PolarisAdLog unchanged, with no range check here.
	 */
	public static void setLogLevel(int level)
	{
		PolarisAdLog.setLogLevel(level);
	}

	/**
	 * Returns the string form of whatever PolarisAdCross.getParam() returns.
	 */
	public static String getParam()
	{
		return PolarisAdCross.getParam().toString();
	}
	/**
	 * A null or empty param only logs; otherwise the click is sent to PolarisAdCross, and its
	 * result reaches Unity as onNotifyAdClick or onFailedToNotifyAdClick.
	 */
	public static void onClickAd(String param){
		if (param == null || param.isEmpty()) {
			PolarisAdLog.e(TAG, "onClickAd() - adIdList is null");
		} else {
			 PolarisAdClickListener adClickListener = new PolarisAdClickListener(){
			       @Override
			       public void onNotifyAdClick(String param) {
			    	   callBackMsg(param);
			    	   UnityPlayer.UnitySendMessage(mCallBackClass,"onNotifyAdClick",mCallBackMsg);
			       }
			       @Override
			       public void onFailedToNotifyAdClick(int code,String message) {
			    	   callBackMsg(code + "|" + message);
			    	   UnityPlayer.UnitySendMessage(mCallBackClass,"onFailedToNotifyAdClick",mCallBackMsg);    
			       }
		      };
			PolarisAdCross.onClickAd(param,adClickListener);
		}
	}
}
