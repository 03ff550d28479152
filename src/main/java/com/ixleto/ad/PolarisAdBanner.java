package com.ixleto.ad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 배너광고 클래스.<br>
 * 화면에 표시 시 context의 resources에서 orientation 정보를 가져와서<br>
 * 세로방향 기준의 화면 width를 광고의 width로 사용한다.<br>
 * 기본으로 배너광고 자동 갱신이 구현되어 있다.(표시된 화면에서만 갱신 요청을 한다.)<br>
 * 자동 갱신주기를 변경할 수 있다.
 */
public class PolarisAdBanner extends RelativeLayout {

	private static final String TAG = PolarisAdBanner.class.getName();
	// 타이머 관련정보
	private static final long DEFAULT_REFRESH_TIME = 20000;
	/**
	 * Retry interval used while the banner is not shown, and after a click. The regular refresh
	 * period is mRefreshTime, 20 s by default.
	 */
	private static final long DEFAULT_RESUME_TIME = 10000;

	// 배너광고 광고타입
	private enum AD_TYPE {
		/** 정의되지 않음 */
		NONE,
		/** App설치형 광고 */
		CPI,
		/** Action 유도형 광고*/
		CPA,
		/** 동영상 재생형 광고*/
		CPV,
	}

	/**
	 * 배너광고 호출에 대한 callback 리스너.
	 */
	public interface PolarisAdBannerRequestListener {
		void onReceiveBannerAd();
		void onFailedToReceiveBannerAd(int errorCode, String errorMsg);
	}

	private PolarisAdBannerRequestListener mListener;

	private ImageView mBannerView;
	private Bitmap mBitmap = null;
	private int mBannerWidth, mBannerHeight;
	// 광고 정보
	private AD_TYPE mAdType = AD_TYPE.NONE;
	private String mAdId = null;
	private String mAppStoreUrl = null;
	private String mCPIStoreType = null;
	private String mVideoUrl = null;

	// Timer
	private long mRefreshTime = DEFAULT_REFRESH_TIME;
	private Timer mRefreshTimer, mResumeTimer;
	private boolean mUpdateOneTime = false;
	private boolean mRefreshOnAttach = false;

	public PolarisAdBanner(Context context) {
		super(context);
		init(context);
	}

	public PolarisAdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PolarisAdBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 배너광고 초기화
	 * @param context the Context the view is running in
	 */
	private void init(Context context) {
		// With a null context no image view is created and the banner size stays 0x0.
		if(context == null) {
			return;
		}
		mBannerView = new ImageView(context);
		// mBannerView를 화면에 가운데 위치시키기 위해 작성하였습니다.
		mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.addView(mBannerView);
		// Display Metrics 가져오기
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		initBannerSize(wm);
	}

	/**
	 * 배너광고 width-height 지정.<br>
	 * width 대비 height 비율(0.2453125)로 height를 자동 계산함.
	 * @param wm WindowManager
	 */
	private void initBannerSize(WindowManager wm) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(outMetrics);

		int widthScreen = 0;
		// 디바이스 Orientation에 따라 세로방향 기준의 width를 widthScreen에 할당
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape, heightPixels is the portrait width, so the banner gets the same size
			// in either orientation.
			widthScreen = outMetrics.heightPixels;
		} else {
			widthScreen = outMetrics.widthPixels;
		}
		// 광고 배너의 width-height 값 세팅
		mBannerWidth = widthScreen;
		// For example, a 1080 px width gives (int)264.9375 = 264 px height, since the cast
		// truncates.
		mBannerHeight = (int)(widthScreen * 0.2453125);
	}

	/**
	 * 배너 width 정보 제공.
	 * @return int 배너광고의 width
	 */
	public int getBannerWidth() {
		return mBannerWidth;
	}

	/**
	 * 배너 height 정보 제공.
	 * @return int 배너광고의 height
	 */
	public int getBannerHeight() {
		return mBannerHeight;
	}

	public void requestBannerAd() {
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "======================");
			PolarisAdLog.e(TAG, "SDK is not initialized");
			PolarisAdLog.e(TAG, "======================");
			return;
		}
		// A pending refresh is cancelled so that a manual or click-triggered request does not
		// leave a second timer that would issue a duplicate request.
		stopRefreshTimer();
		// The request blocks, so it runs off the caller's thread. Every listener callback is
		// posted through PolarisAdInternalCore's handler.
		new Thread(new Runnable() {
			public void run() {
				JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				JSONObject param = new JSONObject();
				try {
					// 오늘 첫 배너 요청인지 여부
					boolean daily_first = PolarisAdUtil.isChangedDaily("BANNER");
					argParam.put("daily_first", daily_first);
					param.put("url", "/api/banner");
					param.put("method", "GET");
					param.put("argument", argParam);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "requestBannerAd() request param setting failed: " + e.getMessage());
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if(mListener != null) mListener.onFailedToReceiveBannerAd(99, "request param setting failed");
						}
					});
					return;
				}
				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				PolarisAdBaseRequest.ResponseObject responseObj = br.excute();
				handleResponse(responseObj);
			}
		}).start();
	}

	/**
	 * 배너광고 request callback interface 설정.
	 * @param listener BannerRequestListener interface
	 */
	public void setBannerRequestListener(PolarisAdBannerRequestListener listener) {
		mListener = listener;
	}

	/**
	 * 배너광고 자동 갱신주기 지정.<br>
	 * 기본 갱신주기를 사용하고자 할 경우 설정하지 않고 default를 사용하면 된다.
	 * @param milliSec 배너를 자동 갱신 하는 주기 (1/1000 초)
	 */
	public void setRefreshTime(long milliSec) {
		mRefreshTime = milliSec;
	}

	/**
	 * 배너광고 갱신 timer 종료.
	 */
	private void stopRefreshTimer() {
		if(mRefreshTimer != null) {
			mRefreshTimer.cancel();
			mRefreshTimer = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The refresh stopped when the view left its window starts again.
		if(mRefreshOnAttach) {
			mRefreshOnAttach = false;
			mRefreshTimer = new Timer();
			mRefreshTimer.schedule(new RefreshTimer(), mRefreshTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Off its window the view's timers are cancelled, so they neither retry nor keep the view.
		mRefreshOnAttach = mRefreshTimer != null || mResumeTimer != null;
		stopRefreshTimer();
		if(mResumeTimer != null) {
			mResumeTimer.cancel();
			mResumeTimer = null;
		}
	}

	/**
	 * 서버 response 처리.
	 * @param resp 서버로 부터의 response 데이터
	 */
	private void handleResponse(PolarisAdBaseRequest.ResponseObject resp) {
		// A null response or a non-200 code also reaches the refresh scheduling at the end, so a
		// failed request is tried again after the refresh period.
		if (resp == null) {
			PolarisAdLog.e(TAG, "handleResponse() response object is null");
			PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
				public void run() {
					if(mListener != null) mListener.onFailedToReceiveBannerAd(99, "response object is null");
				}
			});
		} else if (resp.getResponseCode() != HttpURLConnection.HTTP_OK) {
			PolarisAdLog.e(TAG, "handleResponse() network connection failed | http error code:" + resp.getResponseCode());
			PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
				public void run() {
					if(mListener != null) mListener.onFailedToReceiveBannerAd(99, "network connection failed");
				}
			});
		} else {
			PolarisAdUtil.updateDailyStamp("BANNER");
			try {
				final JSONObject jResponse = new JSONObject(resp.getResponseBody());
				final JSONObject errObject = jResponse.getJSONObject("error");
				final int errorCode = errObject.getInt("code");
				final String errorMsg = errObject.getString("msg");
				if(errorCode != 0) {
					PolarisAdLog.e(TAG, "handleResponse() errorCode:" + errorCode + " errorMsg:" + errorMsg);
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if(mListener != null) mListener.onFailedToReceiveBannerAd(errorCode, errorMsg);
						}
					});
					// A click-triggered request clears the flag instead of scheduling. The click's
					// ResumeTimer restarts the cycle.
					scheduleRefresh();
					return;
				}
				// 배너 이미지 다운로드
				final Bitmap img = downloadImg(jResponse.getString("banner_url"));
				if(img == null) {
					PolarisAdLog.e(TAG, "handleResponse() download banner image is null");
					PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
						public void run() {
							if(mListener != null) mListener.onFailedToReceiveBannerAd(PolarisAdError.BITMAP_DOWNLOAD_FAILED, "download banner image is null");
						}
					});
					scheduleRefresh();
					return;
				}

				// 광고 타입 및 클릭시 처리를 위한 광고 정보 설정
				String adType = jResponse.getString("type");
				// An unknown type leaves mAdType as it was from the previous response.
				if("I".equals(adType)) {
					mAdType = AD_TYPE.CPI;
				} else if("A".equals(adType)) {
					mAdType = AD_TYPE.CPA;
				} else if("V".equals(adType)) {
					mAdType = AD_TYPE.CPV;
				}

				mAdId = jResponse.getString("ad_id");
				// The optional fields are reset so that values from a previous ad are not carried
				// into this one.
				mAppStoreUrl = null;
				mCPIStoreType = null;
				mVideoUrl = null;

				if(jResponse.has("store_url")) {
					mAppStoreUrl = jResponse.getString("store_url");
				}
				if(jResponse.has("store_type")) {
					mCPIStoreType = jResponse.getString("store_type");
				}
				if(jResponse.has("video_url")) {
					mVideoUrl = jResponse.getString("video_url");
				}

				// The view is updated inside the posted runnable. The old bitmap is detached from
				// the view before it is recycled, so the view never draws a recycled bitmap.
				PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
					public void run() {
						Bitmap scaledImg = null;
						// 광고이미지 width와 배너영역 width가 다른 경우에만 진행
						if(mBannerWidth != img.getWidth()) {
							scaledImg = Bitmap.createScaledBitmap(img, mBannerWidth, mBannerHeight, true);
							img.recycle();
						}
						if(mBitmap != null) {
							mBannerView.setImageBitmap(null);
							mBitmap.recycle();
						}
						if(scaledImg != null) {
							mBitmap = scaledImg;
						} else {
							mBitmap = img;
						}
						mBannerView.setImageBitmap(mBitmap);
						PolarisAdLog.i(TAG, "handleResponse() banner ad receive");
						if(mListener != null) mListener.onReceiveBannerAd();
						mBannerView.setOnClickListener(new BannerClickListener());
					}
				});
			} catch (JSONException e) {
				PolarisAdLog.e(TAG, "handleResponse() response object parsing exception: " + e.getMessage());
				PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
					public void run() {
						if(mListener != null) mListener.onFailedToReceiveBannerAd(99, "response object parsing exception");
					}
				});
			}
		}
		// This is reached after success, a JSON parse failure, a null response and a non-200 code.
		// Each reschedules unless the request came from a click.
		scheduleRefresh();
	}

	/**
	 * Schedules the next refresh, unless the request came from a click: that one only clears the
	 * flag, and the click's ResumeTimer restarts the cycle.
	 */
	private void scheduleRefresh() {
		if(mUpdateOneTime) {
			mUpdateOneTime = false;
		} else {
			mRefreshTimer = new Timer();
			mRefreshTimer.schedule(new RefreshTimer(), mRefreshTime);
		}
	}

	/**
	 * 이미지 다운로드.
	 * @param _url 다운로드 URL
	 * @return Bitmap 다운로드 이미지
	 */
	static Bitmap downloadImg(String _url) {
		PolarisAdLog.d(TAG, "downloadImg() url = " + _url);
		Bitmap img = null;
		InputStream in = null;
		try {
			URL url = new URL(_url);
			HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
			urlcon.setDoInput(true);
			urlcon.connect();
			in = urlcon.getInputStream();
			// decodeStream yields null for data it cannot decode. All exceptions are caught, so
			// the caller only ever sees a Bitmap or null.
			img = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			PolarisAdLog.e(TAG, "downloadImg() Exception: " + e.getMessage());
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					PolarisAdLog.e(TAG, "getStaticIcon() IOException:" + e.getMessage());
				}
			}
		}
		return img;
	}

	/**
	 * 새로고침 시점 관련 process.
	 */
	private class RefreshTimer extends TimerTask {
		public void run() {
			// When the banner is hidden, the check is retried every 10 s through ResumeTimer
			// instead of waiting a full refresh period. Off its window (a response that came after
			// the view left it), the refresh waits for onAttachedToWindow instead.
			if(PolarisAdBanner.this.isShown()) {
				PolarisAdLog.i(TAG, "refreshing banner ad...");
				requestBannerAd();
			} else if(PolarisAdBanner.this.getWindowToken() != null) {
				mResumeTimer = new Timer();
				mResumeTimer.schedule(new ResumeTimer(), DEFAULT_RESUME_TIME);
			} else {
				mRefreshOnAttach = true;
			}
		}
	}

	/**
	 * 새로고침 시 화면에 표시되지 않은 경우에 대한 재처리.
	 */
	private class ResumeTimer extends TimerTask {
		public void run() {
			// Each Timer is cancelled after it fires, because a java.util.Timer keeps its thread
			// alive until cancelled.
			if(mResumeTimer != null) {
				mResumeTimer.cancel();
				mResumeTimer = null;
			}
			if(PolarisAdBanner.this.isShown()) {
				requestBannerAd();
			} else {
				mResumeTimer = new Timer();
				mResumeTimer.schedule(new ResumeTimer(), DEFAULT_RESUME_TIME);
			}
		}
	}

	/**
	 * 배너광고 클릭 이벤트 처리
	 */
	private class BannerClickListener implements OnClickListener {

		/**
		 * 배너광고 클릭시 타입별 설정정보에 따라 Offerwall 관련 화면 표시
		 */
		@Override
		public void onClick(View v) {
			// 배너광고 클릭시 offerwall 관련 화면 표시
			Context context = PolarisAdInternalCore.getInstance().getApplicationContext();
			Intent intent = new Intent(context, PolarisAdOfferwall.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle extras = new Bundle();
			extras.putString("ad_id", mAdId);
			// For NONE, only ad_id is passed and no ad_type extra is added.
			if(mAdType == AD_TYPE.CPI) {
				extras.putString("ad_type", "CPI");
				extras.putString("store_url", mAppStoreUrl);
				extras.putString("store_type", mCPIStoreType);
			} else if(mAdType == AD_TYPE.CPV) {
				extras.putString("ad_type", "CPV");
				extras.putString("video_url", mVideoUrl);
			} else if(mAdType == AD_TYPE.CPA) {
				extras.putString("ad_type", "CPA");
			}
			intent.putExtras(extras);
			context.startActivity(intent);

			// 새 배너광고를 한 번 요청하고, 일정 시간 후 다시 갱신
			mUpdateOneTime = true;
			requestBannerAd();
			mResumeTimer = new Timer();
			mResumeTimer.schedule(new ResumeTimer(), DEFAULT_RESUME_TIME);
		}
	}

}
