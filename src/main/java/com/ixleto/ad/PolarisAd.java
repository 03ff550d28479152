package com.ixleto.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PolarisAd {

	private static final String TAG = PolarisAd.class.getName();
	/**
	 * Static, so one orientation setting applies to every ad screen in the process. It stays
	 * SENSOR until the initialize overload that takes an orientation is called.
	 */
	private static ScreenOrientation mScreenState = ScreenOrientation.SENSOR;
	/**
	 * Holds the listener from the latest showFeaturedAd call. A dialog chain started earlier
	 * reports to whichever listener was stored last.
	 */
	private static PolarisAdFeatured.PolarisAdFeaturedInterfaceListener mFeaturedInterfaceListener = null;

	/** 화면방향 설정상태. */
	public enum ScreenOrientation {
		/** 센서방향 */
		SENSOR,
		/** 가로방향 */
		LANDSCAPE,
		/** 세로방향 */
		PORTRAIT
	}

	/**
	 * 폴라리스 광고 설정상태 초기화.<br>
	 * 광고 서비스 요청을 하기 전에 설정상태 초기화를 하여야 한다.
	 * @param context App의 주 Activity Context
	 * @param productId 앱 ID
	 * @param apiKey 시크릿 키
	 * @param screenOrientation 광고 화면에 적용할 화면방향 설정상태.
	 * @param listener initialize 요청에 대한 callback interface.
	 */
	public static void initialize(Context context, String productId, String apiKey,
			ScreenOrientation screenOrientation, PolarisAdInitializeListener listener) {
		// Stored unconditionally, before the connection result is known. A null value is kept as
		// is, and the switch in setScreenOrientation would then throw NullPointerException.
		mScreenState = screenOrientation;
		PolarisAdConnection.getInstance().requestConnection(context, productId, apiKey, listener);
	}

	/**
	 * 폴라리스 광고 설정상태 초기화.<br>
	 * 광고 서비스 요청을 하기 전에 설정상태 초기화를 하여야 한다.
	 * @param context App의 주 Activity Context
	 * @param productId 앱 ID
	 * @param apiKey 시크릿 키
	 * @param listener initialize 요청에 대한 callback interface.
	 */
	public static void initialize(Context context, String productId, String apiKey,
			PolarisAdInitializeListener listener) {
		// This overload keeps the orientation from an earlier call, which is SENSOR if none was
		// made.
		PolarisAdConnection.getInstance().requestConnection(context, productId, apiKey, listener);
	}

	/**
	 * 화면방향 설정상태에 따른 setRequestedOrientation
	 */
	static void setScreenOrientation(Activity activity) {
		// LANDSCAPE maps to sensor landscape, so either landscape side is allowed. PORTRAIT is
		// locked to normal portrait only.
		switch(mScreenState) {
		case SENSOR:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case LANDSCAPE:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case PORTRAIT:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}

	/**
	 * 단말기 별 고유키 제공
	 * @param context App의 주 Activity Context
	 * @return String 값으로 해당 단말에 대한 고유 값을 반환한다.
	 */
	public static String getDeviceKey(Context context) {
		return PolarisAdUtil.getDeviceId(context);
	}

	/**
	 * 보상형 광고 완료 통보 요청에 대한 Callback Listener
	 */
	public interface s2sNotifyAdCompleteListener {
		/**
		 * 보상형 광고 완료 건에 대해 서버간 보상완료 통보 성공 callback<br>
		 * @param uniqueKey 광고완료시 전달된 ad_unique_key 값.
		 */
		void onS2sNotifyAdComplete(String uniqueKey);
		/**
		 * 보상형 광고 완료 건에 대해 서버간 보상완료 통보 실패 callback<br>
		 * @param uniqueKey 광고완료시 전달된 ad_unique_key 값.
		 * @param errorCode 에러코드
		 * @param errorMsg 에러상세
		 */
		void onFailedToS2sNotifyAdComplete(String uniqueKey, int errorCode, String errorMsg);
	}

	/**
	 * 보상형 광고 완료 통보 (사용하지 않음, 아무 처리도 하지 않는다)
	 * @param uniqueKey 광고완료시 전달된 ad_unique_key 값.
	 * @param listener s2sNotifyAdCompleteListener에 대한 callback
	 */
	@Deprecated
	public static void s2sNotifyAdComplete(String uniqueKey, s2sNotifyAdCompleteListener listener) {
	}

	/**
	 * 광고 완료 통보
	 * @param uniqueKey 광고 ID
	 * @param listener notifyAdComplete() 처리에 대한 callback
	 */
	public static void notifyAdComplete(String uniqueKey, PolarisAdNotifyAdCompleteListener listener) {
		// Before initialization the call is dropped with only a log entry, and the listener is
		// never invoked. The other entry points below follow the same rule.
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "=========================================");
			PolarisAdLog.e(TAG, "notifyAdComplete() SDK is not initialized");
			PolarisAdLog.e(TAG, "=========================================");
			return;
		}
		PolarisAdConnection.getInstance().notifyAdComplete(uniqueKey, listener);
	}

	/**
	 * 퍼널전환광고 완료 통보
	 * @param funnelIndex 퍼널전환광고 완료 통보시 요청된 Funnel Index
	 * @param listener 퍼널전환광고 완료 통보에 대한 callback
	 */
	public static void notifyFunnelComplete(int funnelIndex, PolarisAdNotifyFunnelCompleteListener listener) {
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "=============================================");
			PolarisAdLog.e(TAG, "notifyFunnelComplete() SDK is not initialized");
			PolarisAdLog.e(TAG, "=============================================");
			return;
		}
		PolarisAdConnection.getInstance().notifyFunnelComplete(funnelIndex, listener);
	}

	/**
	 *  참여가능한 Offerwall 광고 개수 조회
	 *
	 * @param listener Offerwall 광고 개수 조회 결과 callback interface.
	 */
	public static void getOfferwallAdCount(PolarisAdOfferwall.PolarisAdOfferwallAdCountListener listener) {
		// Unlike the other entry points, this one checks isInternalCoreReady rather than
		// isInitialized.
		if(!PolarisAdConnection.getInstance().isInternalCoreReady()) {
			PolarisAdLog.e(TAG, "============================================");
			PolarisAdLog.e(TAG, "getOfferwallAdCount() SDK is not initialized");
			PolarisAdLog.e(TAG, "============================================");
			return;
		}
		PolarisAdConnection.getInstance().getOfferwallAdCount(listener);
	}

	/**
	 * Offerwall 실행<br>
	 * PolarisAdOfferwall 액티비티를 실행한다.
	 */
	public static void showOfferwall() {
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "======================================");
			PolarisAdLog.e(TAG, "showOfferwall() SDK is not initialized");
			PolarisAdLog.e(TAG, "======================================");
			return;
		}
		// An application context is used here, not an Activity, so FLAG_ACTIVITY_NEW_TASK is
		// required to start the activity.
		Context context = PolarisAdInternalCore.getInstance().getApplicationContext();
		Intent intent = new Intent(context, PolarisAdOfferwall.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 유도형 광고 Preloading 요청<br>
	 * 유도형 광고 Preloading Data 요청하고 성공 여부를 별도의 Listener를 통해 Callback 받는다.
	 * @param listener Preloading 요청 결과에 대한 callback
	 */
	public static void loadFeaturedAd(PolarisAdFeatured.PolarisAdFeaturedAdLoadingListener listener) {
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "=======================================");
			PolarisAdLog.e(TAG, "loadFeaturedAd() SDK is not initialized");
			PolarisAdLog.e(TAG, "=======================================");
			return;
		}
		PolarisAdConnection.getInstance().loadFeaturedAd(listener);
	}

	/**
	 * 제휴미디어 유도형 광고 Preloading 요청
	 * @param listener 제휴미디어 유도형 광고 Preloading 요청 결과에 대한 callback
	 */
	public static void loadAllianceMediaAd(PolarisAdFeatured.PolarisAdAllianceMediaAdLoadingListener listener) {
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "============================================");
			PolarisAdLog.e(TAG, "loadAllianceMediaAd() SDK is not initialized");
			PolarisAdLog.e(TAG, "============================================");
			return;
		}
		PolarisAdConnection.getInstance().loadAllianceMediaAd(listener);
	}

	/**
	 * 유도형 광고 표시 요청
	 * @param activity App의 주 Activity Context
	 * @param listener 유도형 광고 표시 및 종료에 대한 callback
	 */
	public static void showFeaturedAd(Activity activity, PolarisAdFeatured.PolarisAdFeaturedInterfaceListener listener) {
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "=======================================");
			PolarisAdLog.e(TAG, "showFeaturedAd() SDK is not initialized");
			PolarisAdLog.e(TAG, "=======================================");
		} else {
			// adIdList, which is JSON array text, takes priority over the single adId. At least
			// one of them must be non-null.
			String adId = PolarisAdConnection.getInstance().getLoadedAdId();
			String adIdList = PolarisAdConnection.getInstance().getLoadedAdIdList();
			if(adIdList == null && adId == null) {
				PolarisAdLog.e(TAG, "============");
				PolarisAdLog.e(TAG, "adId is null");
				PolarisAdLog.e(TAG, "============");
			} else {
				// This is set before parsing. If the parse fails, the listener stays stored but no
				// dialog is shown and no callback fires.
				mFeaturedInterfaceListener = listener;
				try {
					JSONArray adJsonArray = null;
					// For example, adId "a1" with no list becomes ["a1"]. A list of two IDs
					// becomes two dialogs shown one after another.
					if(adIdList == null) {
						adJsonArray = new JSONArray();
						adJsonArray.put(adId);
					} else {
						adJsonArray = new JSONArray(adIdList);
					}
					ArrayList<String> adIdArrayList = new ArrayList<String>();
					for(int index = 0; index < adJsonArray.length(); index++) {
						adIdArrayList.add(adJsonArray.getString(index));
					}

					showFeaturedDialog(activity, adIdArrayList, 0);

				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "showFeaturedAd() JSONException: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * 광고 ID 목록의 index 번째 유도형 광고를 표시하고, 닫히면 다음 광고를 표시한다.
	 */
	private static void showFeaturedDialog(final Activity activity, final ArrayList<String> adIdArrayList, final int index) {
		// Dialogs are chained: each dismissal opens the next, so only one is visible at a time.
		// onShow reports only for index 0 and onDismiss only after the last one. With 3 IDs the
		// listener therefore gets one show and one dismiss.
		final int increaseIndex = index + 1;
		PolarisAdFeatured dialog = new PolarisAdFeatured(activity, adIdArrayList.get(index));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // transparent background
		dialog.setCanceledOnTouchOutside(false); // outside touch false
		dialog.setOnShowListener(new DialogInterface.OnShowListener(){
			public void onShow(DialogInterface arg0) {
				if(index == 0) {
					if(mFeaturedInterfaceListener != null) mFeaturedInterfaceListener.onShowPolarisAdFeatured();
				}
			}
		});
		// Dismiss Listener Setting
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if(increaseIndex < adIdArrayList.size()) {
					showFeaturedDialog(activity, adIdArrayList, increaseIndex);
				} else {
					if(mFeaturedInterfaceListener != null) mFeaturedInterfaceListener.onDismissPolarisAdFeatured();
				}
			}
		});
		dialog.show();
	}
}
