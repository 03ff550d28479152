/*
 * Shows one icon ad as a RelativeLayout that holds a single ImageView, and reports each result to
 * a listener. Both public request methods go through request(), which starts a new thread for each
 * call. That thread sends a GET to /api/icon and passes the reply to handleResponse. A good reply
 * stores the ad id. It then either posts the icon URL to the URL listener, or downloads the image
 * and posts a main-thread task that swaps the bitmap and enables clicks. Every failure goes
 * through fail(), and urlOnly picks which listener hears about it. onClickIconAd needs a reply
 * that has already set mAdId.
 */
package com.ixleto.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 아이콘광고 클래스.<br>
 * /api/icon 으로 받은 icon_url 이미지를 getIconWidth() x getIconHeight() 크기로 표시하고,<br>
 * 클릭시 PolarisAdIconDetails 화면을 연다.
 */
public class PolarisAdIcon extends RelativeLayout {

	private static final String TAG = PolarisAdIcon.class.getName();
	/**
	 * Default icon side in pixels, the smallest size the Unity bridge accepts in setIconSize.
	 */
	static final int DEFAULT_ICON_SIZE = 72;

	/**
	 * 아이콘광고 호출에 대한 callback 리스너.
	 */
	public interface PolarisAdIconRequestListener {
		void onReceiveIconAd();
		void onFailedToReceiveIconAd(int errorCode, String errorMsg);
	}

	/**
	 * 아이콘 이미지 URL 호출에 대한 callback 리스너.
	 */
	public interface PolarisAdIconImageUrlRequestListener {
		void onReceiveIconImageUrl(String imageUrl);
		void onFailedToReceiveIconImageUrl(int errorCode, String errorMsg);
	}

	private PolarisAdIconRequestListener mListener;
	/**
	 * Only requestIconImageUrl sets this field, so a newer URL request replaces the listener that
	 * an earlier, still running request will report to.
	 */
	private PolarisAdIconImageUrlRequestListener mImageUrlListener;

	private ImageView mIconView;
	/**
	 * This is the bitmap currently shown. It is recycled on the main thread only when a new image
	 * replaces it.
	 */
	private Bitmap mBitmap = null;
	private int mIconWidth = DEFAULT_ICON_SIZE, mIconHeight = DEFAULT_ICON_SIZE;
	// 광고 정보
	private String mAdId = null;

	public PolarisAdIcon(Context context) {
		super(context);
		mIconView = new ImageView(context);
		mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY stretches the image to these params, which start at 72x72 from DEFAULT_ICON_SIZE.
		this.addView(mIconView, new RelativeLayout.LayoutParams(mIconWidth, mIconHeight));
	}

	public int getIconWidth() {
		return mIconWidth;
	}

	public int getIconHeight() {
		return mIconHeight;
	}

	/**
	 * 아이콘 표시 크기 지정.
	 */
	public void setImageSize(int width, int height) {
		mIconWidth = width;
		mIconHeight = height;
		// This replaces only the ImageView's params, so setImageSize(100, 50) stretches the next
		// and current images to 100x50.
		mIconView.setLayoutParams(new RelativeLayout.LayoutParams(mIconWidth, mIconHeight));
	}

	/**
	 * 아이콘광고 request callback interface 설정.
	 */
	public void setIconRequestListener(PolarisAdIconRequestListener listener) {
		mListener = listener;
	}

	/**
	 * 아이콘광고를 요청하고 이미지를 받아 표시한다.
	 */
	public void requestIconAd() {
		request(false);
	}

	/**
	 * 아이콘광고를 요청하고 이미지 대신 이미지 URL을 전달한다.
	 */
	public void requestIconImageUrl(PolarisAdIconImageUrlRequestListener listener) {
		mImageUrlListener = listener;
		request(true);
	}

	/**
	 * @param hideGone true면 GONE, false면 INVISIBLE
	 */
	public void hide(boolean hideGone) {
		setVisibility(hideGone ? View.GONE : View.INVISIBLE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * 아이콘광고 클릭 처리: 받은 광고의 상세화면을 연다.
	 */
	public void onClickIconAd() {
		// mAdId stays null until a reply with error code 0 has been handled. The URL-only path
		// sets it too.
		if(mAdId == null) {
			PolarisAdLog.e(TAG, "onClickIconAd() icon ad is not received");
			return;
		}
		Context context = PolarisAdInternalCore.getInstance().getApplicationContext();
		Intent intent = new Intent(context, PolarisAdIconDetails.class);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(PolarisAdIconDetails.EXTRA_AD_ID, mAdId);
		intent.putExtra(PolarisAdIconDetails.EXTRA_IS_ICON_CLICK, true);
		context.startActivity(intent);
	}

	private void request(final boolean urlOnly) {
		// When the connection is not initialized, this returns without calling any listener, so
		// the caller gets no callback.
		if(!PolarisAdConnection.getInstance().isInitialized()) {
			PolarisAdLog.e(TAG, "======================");
			PolarisAdLog.e(TAG, "SDK is not initialized");
			PolarisAdLog.e(TAG, "======================");
			return;
		}
		// Each call runs its own thread, so overlapping requests may finish in either order, and
		// the last one to finish sets mAdId and the bitmap.
		new Thread(new Runnable() {
			public void run() {
				JSONObject argParam = PolarisAdInternalCore.getInstance().getMandatoryParam();
				JSONObject param = new JSONObject();
				try {
					// 오늘 첫 아이콘 요청인지 여부
					argParam.put("daily_first", PolarisAdUtil.isChangedDaily("ICON"));
					param.put("url", "/api/icon");
					param.put("method", "GET");
					param.put("argument", argParam);
				} catch (JSONException e) {
					PolarisAdLog.e(TAG, "request() request param setting failed: " + e.getMessage());
					// Code 99 marks failures raised in this class, as opposed to HTTP or server
					// codes.
					fail(urlOnly, 99, "request param setting failed");
					return;
				}
				PolarisAdBaseRequest br = new PolarisAdBaseRequest(param);
				handleResponse(br.excute(), urlOnly);
			}
		}).start();
	}

	/**
	 * 서버 response 처리. 실패는 요청한 쪽의 listener로 전달한다.
	 */
	private void handleResponse(PolarisAdBaseRequest.ResponseObject resp, final boolean urlOnly) {
		if (resp == null) {
			PolarisAdLog.e(TAG, "handleResponse() response object is null");
			fail(urlOnly, 99, "response object is null");
			return;
		}
		if (resp.getResponseCode() != HttpURLConnection.HTTP_OK) {
			PolarisAdLog.e(TAG, "handleResponse() network connection failed | http error code:" + resp.getResponseCode());
			// The HTTP status becomes the error code; for example, a 404 reply reaches the
			// listener as errorCode 404.
			fail(urlOnly, resp.getResponseCode(), "network connection failed");
			return;
		}
		// The daily stamp is updated after any HTTP 200, even when the body later carries an error
		// or fails to parse.
		PolarisAdUtil.updateDailyStamp("ICON");
		try {
			JSONObject jResponse = new JSONObject(resp.getResponseBody());
			// A body without "error", "code" or "msg" throws here and ends in the catch with code
			// 99.
			JSONObject errObject = jResponse.getJSONObject("error");
			int errorCode = errObject.getInt("code");
			String errorMsg = errObject.getString("msg");
			if(errorCode != 0) {
				PolarisAdLog.e(TAG, "handleResponse() errorCode:" + errorCode + " errorMsg:" + errorMsg);
				fail(urlOnly, errorCode, errorMsg);
				return;
			}
			// icon_url is read before ad_id, so a reply missing either one leaves mAdId unchanged
			// and fails with 99.
			final String iconUrl = jResponse.getString("icon_url");
			mAdId = jResponse.getString("ad_id");
			if(urlOnly) {
				PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
					public void run() {
						if(mImageUrlListener != null) mImageUrlListener.onReceiveIconImageUrl(iconUrl);
					}
				});
				return;
			}
			// 아이콘 이미지 다운로드
			final Bitmap img = PolarisAdBanner.downloadImg(iconUrl);
			if(img == null) {
				PolarisAdLog.e(TAG, "handleResponse() download icon image is null");
				fail(false, PolarisAdError.BITMAP_DOWNLOAD_FAILED, "download icon image is null");
				return;
			}
			PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
				public void run() {
					if(mBitmap != null) {
						// The view lets go of the old bitmap before it is recycled, so it never
						// draws a recycled one.
						mIconView.setImageBitmap(null);
						mBitmap.recycle();
					}
					mBitmap = img;
					mIconView.setImageBitmap(mBitmap);
					// Clicks are enabled only once an image has been shown.
					mIconView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onClickIconAd();
						}
					});
					PolarisAdLog.i(TAG, "handleResponse() icon ad receive");
					if(mListener != null) mListener.onReceiveIconAd();
				}
			});
		} catch (JSONException e) {
			PolarisAdLog.e(TAG, "handleResponse() response object parsing exception: " + e.getMessage());
			fail(urlOnly, 99, "response object parsing exception");
		}
	}

	/**
	 * Callbacks run on the handler's thread, not the worker. A null listener for the chosen path
	 * drops the result silently.
	 */
	private void fail(final boolean urlOnly, final int errorCode, final String errorMsg) {
		PolarisAdInternalCore.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if(urlOnly) {
					if(mImageUrlListener != null) mImageUrlListener.onFailedToReceiveIconImageUrl(errorCode, errorMsg);
				} else {
					if(mListener != null) mListener.onFailedToReceiveIconAd(errorCode, errorMsg);
				}
			}
		});
	}
}
