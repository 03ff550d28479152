package com.ixleto.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PolarisAdVideoView extends Activity implements PolarisAdPhoneStateReceiver.CallingAdCompleteListener {
    /**
     * Intent extra keys read by init. The ad id and video URL must be non-empty, and a non-null
     * telephone number switches on the calling-ad flow.
     */
    public static final String EXTRA_AD_ID = "extra_ad_id";
    public static final String EXTRA_VIDEO_URL = "extra_video_url";
    public static final String EXTRA_TEL_NUM = "extra_tel_num";
    public static final String EXTRA_CALL_DURATION = "extra_call_duration";
    /**
     * Marker text. A link that contains it has the marker removed, and the rest of the link is
     * opened with an ACTION_VIEW intent.
     */
    private static final String USER_BUTTON_TAG = "_____NEWAD_CPV_COMPLETE_USER_BTN_____";
    private static final String TAG = PolarisAdVideoView.class.getName();
    private static final String COMM_PROTOCOL_TYPE = "https";
    private RelativeLayout mBaseLayout;
    private ProgressBar mProgressBar;
    private TextView mLoadingText;
    /**
     * Playback position in milliseconds, saved by onPause and by the back-button dialog. onResume
     * seeks only when it is above 0, and it is reset to 0 before switching to the web page.
     */
    private int mSeekTime = 0;
    private WebView mWebView;
    /**
     * Set to true once the web page replaces the video. onBackPressed uses it to choose between
     * web history navigation and the stop-watching dialog.
     */
    private boolean mIsActivateWebview;
    /**
     * Set to true while the back-button dialog is open, so onResume does not restart playback
     * behind the dialog.
     */
    private boolean mIsShowingDialog = false;
    /**
     * Set to true by init when a telephone number extra is present. It selects the calling
     * completion page and skips the completion report when the video ends.
     */
    private boolean mIsCallingVideoAd = false;
    private MediaController mMediaController;
    private VideoView mVideoView;
    private String mAdId;
    private String mVideoUrl;
    private String mTelNumber;
    private String mCallDuration;
    private String mWebViewUrl;
    private PolarisAdPhoneStateReceiver mPhoneStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PolarisAdLog.i(TAG, "onCreate()");

        // to make full screen, a request for no title display is required
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The animation is looked up by name at runtime, so the host app's resources must contain
        // an anim resource with this name.
        int loadingDrawableAnimation = getResources().getIdentifier("polarisad_loading_drawable_animation", "anim" , getPackageName());

        RelativeLayout.LayoutParams progressBarlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mProgressBar = new ProgressBar(getApplicationContext());
        mProgressBar.setLayoutParams(progressBarlayoutParams);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(loadingDrawableAnimation));
        // The loading text uses this id to place itself below the progress bar.
        mProgressBar.setId(777);

        // tLoadingText textView parameters
        RelativeLayout.LayoutParams loadingTextlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingTextlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingTextlayoutParams.addRule(RelativeLayout.BELOW, 777);

        // define tLoadingText textView
        mLoadingText = new TextView(getApplicationContext());
        mLoadingText.setText("Loading..");
        mLoadingText.setTextSize(15);
        mLoadingText.setTextColor(Color.rgb(120, 120, 120));
        mLoadingText.setTypeface(null, Typeface.BOLD);
        mLoadingText.setSingleLine();
        mLoadingText.setLayoutParams(loadingTextlayoutParams);
        mLoadingText.setPadding(0, 21, 0, 0);

        // Base layout
        mBaseLayout = new RelativeLayout(getApplicationContext());

        setContentView(mBaseLayout);

        // The receiver listens for phone state changes and outgoing calls. This activity is set as
        // its completion listener so a finished calling ad can be reported here.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);

        mPhoneStateReceiver = PolarisAdPhoneStateReceiver.getInstance();
        mPhoneStateReceiver.setCallingAdCompleteListener(this);
        // Registered here and unregistered in onDestroy.
        registerReceiver(mPhoneStateReceiver, filter);

        // init runs last because it may call finish() when the extras or mandatory parameters are
        // invalid.
        init();
    }

    /**
     * Also runs again when a cpv redirect link rewrites the intent extras, so it must rebuild
     * every value from the intent each time.
     */
    private void init() {
        mAdId = getIntent().getStringExtra(EXTRA_AD_ID);
        mVideoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        mTelNumber = getIntent().getStringExtra(EXTRA_TEL_NUM);
        mCallDuration = getIntent().getStringExtra(EXTRA_CALL_DURATION);

        // A missing or empty ad id or video URL ends the activity before any view is added.
        if (mAdId == null || "".equals(mAdId) || mVideoUrl == null || "".equals(mVideoUrl)) {
            PolarisAdLog.e(TAG, "unable to play video because parameters are invalid");
            finish();
            return;
        }

        // Only null counts as absent, so an empty number still selects the calling flow. This line
        // never sets the flag back to false, so the cpv redirect path clears it itself before
        // calling init again.
        if (mTelNumber != null) {
            mIsCallingVideoAd = true;
        }

        JSONObject paramObj = PolarisAdInternalCore.getInstance().getMandatoryParam();
        if (!PolarisAdInternalCore.isValidMandatoryParam(paramObj)) {
            PolarisAdLog.w(TAG, "mandatory param is invalid");
            finish();
            return;
        }

        // If adding the ad id fails, the method returns without finishing, and no video is
        // started.
        try {
            paramObj.put("ad_id", mAdId);
        } catch (JSONException e) {
            PolarisAdLog.e(TAG, "request param setting failed: " + e.getMessage());
            return;
        }

        // The escaped parameters become the query string. For example, a calling ad produces
        // HTTPS_URL_PREFIX + "/api/cpa_calling_video_complete_view?" + the parameters, and any
        // other ad uses "/api/video_complete_view".
        String encodingParams = PolarisAdUtil.escapeUrlString(paramObj);
        if (COMM_PROTOCOL_TYPE.equals("https")) {
            if (mIsCallingVideoAd) {
                mWebViewUrl = PolarisAdBaseRequest.HTTPS_URL_PREFIX + "/api/cpa_calling_video_complete_view" + "?" + encodingParams;
            } else {
                mWebViewUrl = PolarisAdBaseRequest.HTTPS_URL_PREFIX + "/api/video_complete_view" + "?" + encodingParams;
            }
        } else {
            if (mIsCallingVideoAd) {
                mWebViewUrl = PolarisAdBaseRequest.HTTP_URL_PREFIX + "/api/cpa_calling_video_complete_view" + "?" + encodingParams;
            } else {
                mWebViewUrl = PolarisAdBaseRequest.HTTP_URL_PREFIX + "/api/video_complete_view" + "?" + encodingParams;
            }
        }

        initVideoView();
    }

    private void initVideoView() {

        mIsActivateWebview = false;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        PolarisAdLog.d(TAG,"[VIDEO URL]:"+mVideoUrl);

        Uri video = Uri.parse(mVideoUrl);
        // The custom controller hides the pause, fast-forward and rewind buttons and undoes seeks
        // made by the user.
        mMediaController = new IGADMediaController(this);

        mVideoView = new VideoView(this);
        mVideoView.setLayoutParams(layoutParams);
        mVideoView.setVideoURI(video);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The spinner stays over the video until the media is ready to play.
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mProgressBar.setVisibility(View.VISIBLE);

                // A calling ad is not reported at this point. Its completion is reported in
                // onCallingAdComplete, after the call log shows a qualifying call.
                if (mIsCallingVideoAd) {
                    initWebView();
                } else {
                    PolarisAd.notifyAdComplete(mAdId, new PolarisAdNotifyAdCompleteListener() {
                        @Override
                        public void onNotifyAdComplete(String adId) {
                            PolarisAdLog.i(TAG, "onCompletion() [" + adId + "] notifyAdComplete success");
                            mProgressBar.setVisibility(View.VISIBLE);
                            mSeekTime = 0;
                            initWebView();
                        }
                        @Override
                        public void onFailedToNotifyAdComplete(String adId, int errorCode, String errorMessage) {
                            PolarisAdLog.e(TAG, "onCompletion() [" + adId + "] notifyAdComplete failed | errorCode: " + errorCode + " errorMessage:" + errorMessage);

                            // An ad that was already rewarded is handled like a success, so a
                            // replayed video still leads to the completion page.
                            if (errorCode == PolarisAdError.REQUESTED_AD_ID_ALREADY_REWARDED) {
                                mProgressBar.setVisibility(View.VISIBLE);
                                mSeekTime = 0;
                                initWebView();
                            } else {
                                mProgressBar.setVisibility(View.INVISIBLE);

                                // For any other error, the user sees a network-unavailable
                                // message, and its confirm button closes the activity.
                                AlertDialog dialog = new AlertDialog.Builder(PolarisAdVideoView.this)
                                        .setMessage("네트워크를 일시적으로 이용 할 수 없습니다. 나중에 다시 시도해 주세요.")
                                        .setPositiveButton("확인", new AlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).create();
                                dialog.show();
                            }
                        }
                    });
                }
            }
        });

        // The order of addView matters: the loading text sits under the video, and the progress
        // bar is added last so it is drawn on top.
        mBaseLayout.removeAllViews();
        mBaseLayout.setBackgroundColor(Color.BLACK);
        mBaseLayout.addView(mLoadingText);
        mBaseLayout.addView(mVideoView);
        mBaseLayout.addView(mProgressBar);

        mVideoView.requestFocus();
        mVideoView.start();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        mIsActivateWebview = true;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new VideoViewWebViewClient());
        mWebView.setWebChromeClient(new VideoViewWebChromeClient());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayoutParams(layoutParams);

        // Replaces the video with the web page and uses a gray background instead of black.
        mBaseLayout.removeAllViews();
        mBaseLayout.setBackgroundColor(Color.rgb(68, 69, 73));
        mBaseLayout.addView(mLoadingText);
        mBaseLayout.addView(mWebView);
        mBaseLayout.addView(mProgressBar);

        PolarisAdLog.d(TAG,"[URL]:"+mWebViewUrl);
        mWebView.loadUrl(mWebViewUrl);

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Resumes only when a position was saved. While the back-button dialog is open, resuming
        // is skipped, and the dialog's cancel paths restart the video themselves.
        if (mSeekTime > 0) {
            PolarisAdLog.d(TAG, "onResume() seekTime: "+mSeekTime);

            if (!mIsShowingDialog) {
                mVideoView.seekTo(mSeekTime);
                mVideoView.start();
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // The position is saved only if the video was playing, so a paused or finished video is
        // not restarted by onResume.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mSeekTime = mVideoView.getCurrentPosition();
            PolarisAdLog.d(TAG, "onPause() seekTime: "+mSeekTime);
        }
    }

    @Override
    protected void onDestroy() {

        // Pairs with the registration in onCreate.
        if (mPhoneStateReceiver != null) {
            unregisterReceiver(mPhoneStateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // On the web page, a back_close query parameter equal to "true" in any letter case closes
        // the activity. For example, ".../view?back_close=True" finishes it, and otherwise the
        // WebView history is used before the default back behavior.
        if (mIsActivateWebview) {

            if (mWebView == null || mWebView.getUrl() == null) {
                super.onBackPressed();
                return;
            }

            String backClose = Uri.parse(mWebView.getUrl()).getQueryParameter("back_close");
            if (backClose != null && backClose.compareToIgnoreCase("True") == 0) {
                finish();
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        } else {

            // While the video plays, back pauses it, saves the position and asks the user to
            // confirm, because stopping early means no reward. The confirm button closes the
            // activity, and both cancel paths resume the video.
            if (mVideoView  != null ) {
                if (mVideoView.isPlaying()) {

                    mVideoView.pause();
                    mSeekTime = mVideoView.getCurrentPosition();

                    AlertDialog dialog = new AlertDialog.Builder(PolarisAdVideoView.this)
                            .setMessage("영상 시청을 멈추시면 보상을 받으실 수 없습니다. 정말 종료하시겠습니까?")
                            .setPositiveButton("확인", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNegativeButton("취소", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Playback restarts and then jumps to the position saved when
                                    // the dialog opened.
                                    mVideoView.start();
                                    mVideoView.seekTo(mSeekTime);
                                    mIsShowingDialog = false;
                                }
                            }).create();
                    // Dismissing the dialog with back or an outside tap behaves like the cancel
                    // button, so playback is never left paused.
                    dialog.setOnCancelListener(new Dialog.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            mVideoView.start();
                            mVideoView.seekTo(mSeekTime);
                            mIsShowingDialog = false;
                        }
                    });
                    dialog.show();
                    // The flag is set after show(), and both cancel paths clear it again.
                    mIsShowingDialog = true;
                    
                } else {                
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Opens a link in an external app. A null URL is only logged, and any failure to start an
     * activity is logged rather than thrown.
     */
    private void openBrowser(String url){
        if (url == null) {
            PolarisAdLog.e(TAG, "openBrowser() open url is null");
            return;
        }

        PolarisAdLog.i(TAG, "openBrowser() open new browser");
        PolarisAdLog.d(TAG, "[URL]"+url);

        try{
            Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            PolarisAdLog.e(TAG, "openBrowser() link url is invalid: " + e.getMessage());
        }
    }

    /**
     * Called by the phone state receiver after a calling ad's call ends. On a background thread,
     * it waits, queries the call log for the number and minimum duration, and reports completion
     * only if at least one matching row exists. On success it reloads the page so the page can
     * show the reward.
     */
    @Override
    public void onCallingAdComplete(final String adId, final String phoneNumber, final String callDuration) {
        PolarisAdLog.d(TAG, "onCallingAdComplete(adId:"+adId+", phoneNumber:"+phoneNumber+", callDuration:"+callDuration+")");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pause gives the system time to write the finished call to the call log
                    // before it is queried.
                    Thread.sleep(1000); // a delay for getting call log
                } catch (InterruptedException e) {
                    PolarisAdLog.e(TAG, "onCallingAdComplete() interrupted exception: "+e.getMessage());
                }

                Cursor callCursor = PolarisAdUtil.getCallLogCursor(getApplicationContext(), phoneNumber, callDuration);

                try {
                    // The rows are only logged. The report depends only on whether the cursor
                    // holds at least one row.
                    if (callCursor.moveToFirst() && callCursor.getCount() > 0) {
                        while (!callCursor.isAfterLast()) {

                            long _id = callCursor.getLong(callCursor.getColumnIndex(CallLog.Calls._ID));
                            int callType = callCursor.getInt(callCursor.getColumnIndex(CallLog.Calls.TYPE));
                            String number = callCursor.getString(callCursor.getColumnIndex(CallLog.Calls.NUMBER));
                            String time = PolarisAdUtil.getTimeToString(callCursor.getLong(callCursor.getColumnIndex(CallLog.Calls.DATE)));
                            long duration = callCursor.getLong(callCursor.getColumnIndex(CallLog.Calls.DURATION));

                            Log.d(TAG, "---------------------------");
                            Log.d(TAG, "[_ID]: " + _id);
                            Log.d(TAG, "[TYPE]: " + callType);
                            Log.d(TAG, "[NUMBER]: " + number);
                            Log.d(TAG, "[DATE]: " + time);
                            Log.d(TAG, "[DURATION]: " + duration);

                            callCursor.moveToNext();
                        }

                        PolarisAd.notifyAdComplete(adId, new PolarisAdNotifyAdCompleteListener() {
                            @Override
                            public void onNotifyAdComplete(String adId) {
                                PolarisAdLog.i(TAG, "onCallingAdComplete() [" + adId + "] notifyAdComplete success");
                                mWebView.reload();
                            }
                            @Override
                            public void onFailedToNotifyAdComplete(String adId, int errorCode, String errorMessage) {
                                PolarisAdLog.e(TAG, "onCallingAdComplete() [" + adId + "] notifyAdComplete failed | errorCode: " + errorCode + " errorMessage:" + errorMessage);
                            }
                        });
                    } else {
                        // With no matching row, nothing is reported and the page is left as it is.
                        PolarisAdLog.w(TAG, "onCallingAdComplete() calling time is not enough");
                    }
                } catch(Exception e) {
                    PolarisAdLog.e(TAG, "onCallingAdComplete() cursor parsing exception: "+e.getMessage());
                } finally {
                    // The cursor is closed on every path, including after a parsing exception.
                    callCursor.close();
                }
            }
        }).start();
    }

    /**
     * Shows the spinner while a page loads and hides it when loading finishes, and it intercepts
     * custom links before the WebView loads them.
     */
    private class VideoViewWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url,Bitmap favicon){
    	mProgressBar.setVisibility(View.VISIBLE);
        // The spinner is brought to the front so it stays visible over the WebView during page
        // loads.
        mProgressBar.bringToFront();
	}

    @Override
    public void onPageFinished(WebView view, String url){
    	mProgressBar.setVisibility(View.INVISIBLE);
	}

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        PolarisAdLog.e(TAG, "onReceivedError() errorCode:"+errorCode+" description:"+description+" failingUrl:"+failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        PolarisAdLog.i(TAG, "shouldOverrideUrlLoading() callback");
        PolarisAdLog.d(TAG, "[URL]:"+url);
        if (url.equals("newad://close")) {
            finish();
            return true;
        }

        else if (url.contains("newad://back")) {
            // 백버튼 눌린것과 같은 코드 넣어주시면 됩니다
            onBackPressed();
            return true;
        }

        else if (url.contains("newad://offerwall")) {
            //오퍼월 액티비티로 넘어갑니다.
            PolarisAd.showOfferwall();
            finish();
            return true;
        }

        else if (url.contains("newad://video_replay")) {
            //영상만 다시 보여줍니다.
            initVideoView();
            return true;
        }

        else if (url.contains("newad://calling")) {
            // A call needs the ad id, number and duration. They are stored in the receiver so it
            // can match the later call, and ACTION_DIAL only opens the dialer with the number
            // filled in, without placing the call.
            if (mAdId == null || mTelNumber == null || mCallDuration == null) {
                PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() calling cpa param is invalid");
                return true;
            } else {

                if (mPhoneStateReceiver == null) {
                    PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() phone state receiver is null");
                    return true;
                }

                mPhoneStateReceiver.setCallingAd(mAdId, mTelNumber, mCallDuration);

                StringBuilder sb = new StringBuilder();
                sb.append("tel:").append(mTelNumber);

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(sb.toString()));
                startActivity(intent);
            }
            return true;
        }

        else if (url.contains(USER_BUTTON_TAG)) {
            // replaceAll treats the marker as a regular expression, but the marker holds only
            // letters and underscores, so it is matched literally.
            url = url.replaceAll(USER_BUTTON_TAG,"");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }

        else if (url.contains("_newad_redirect_")) {

            // The server prefix and the one character after it are removed, and the rest is
            // URL-decoded and parsed as JSON. If neither prefix matches, the length stays 0 and
            // only the first character is dropped.
            int urlPrefixLength = 0;
            if (COMM_PROTOCOL_TYPE.equals("https")) {
                if (url.startsWith(PolarisAdBaseRequest.HTTPS_URL_PREFIX))
                    urlPrefixLength = PolarisAdBaseRequest.HTTPS_URL_PREFIX.length();
                else if (url.startsWith(PolarisAdBaseRequest.HTTPS_URL_PREFIX_NONPORT))
                    urlPrefixLength = PolarisAdBaseRequest.HTTPS_URL_PREFIX_NONPORT.length();

            } else if (COMM_PROTOCOL_TYPE.equals("http")) {
                if (url.startsWith(PolarisAdBaseRequest.HTTP_URL_PREFIX))
                    urlPrefixLength = PolarisAdBaseRequest.HTTP_URL_PREFIX.length();
                else if (url.startsWith(PolarisAdBaseRequest.HTTP_URL_PREFIX_NONPORT))
                    urlPrefixLength = PolarisAdBaseRequest.HTTP_URL_PREFIX_NONPORT.length();

            } else {
                PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() url prefix length is zero");
                return true;
            }
            url = url.substring(urlPrefixLength + 1);
            String decodeUrl;
            try
            {
                decodeUrl = URLDecoder.decode(url, "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
                PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() UnsupportedEncodingException:" + e.getMessage());
                return true;
            }

            String linkType = null;
            String storeUrl = null;
            String videoUrl = null;
            String landingUrl = null;
            String adID = null;

            try {
                JSONObject jObject = new JSONObject(decodeUrl);

                // getString throws when link_type is missing, and the catch below then ends
                // handling with true. The other keys are optional.
                linkType = jObject.getString("link_type");

                if (jObject.has("store_url")) {
                    storeUrl = jObject.getString("store_url");
                }
                if (jObject.has("video_url")) {
                    videoUrl = jObject.getString("video_url");
                }
                if (jObject.has("landing_url")) {
                    landingUrl = jObject.getString("landing_url");
                }
                if (jObject.has("ad_id")) {
                    adID = jObject.getString("ad_id");
                }

                if (linkType == null) {
                    return true;
                }
            } catch (JSONException e) {
                PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() link object parsing exception: " + e.getMessage());
                return true;
            }

            // A cpv link replaces the ad id and video URL in the intent, removes the calling
            // extras and runs init again. This rebuilds the completion URL and starts the new
            // video.
            if (linkType.equals("cpv")) {
                if (videoUrl == null) {
                    PolarisAdLog.e(TAG, "shouldOverrideUrlLoading() video url is invalid");
                    return true;
                } else {
                    getIntent().putExtra(EXTRA_VIDEO_URL, videoUrl);
                    getIntent().putExtra(EXTRA_AD_ID, adID);
                    getIntent().removeExtra(EXTRA_TEL_NUM);
                    getIntent().removeExtra(EXTRA_CALL_DURATION);
                    mIsCallingVideoAd = false;
                    init();
                    return true;
                }
            } else if (linkType.equals("cpi")) {
                openBrowser(storeUrl);
                return true;
            } else if (linkType.equals("cpa_install")) {
                openBrowser(storeUrl);
                return true;
            } else if (linkType.equals("cpa_action")) {
                openBrowser(landingUrl);
                return true;
            } else if (linkType.equals("cpa_calling")) {
                PolarisAdLog.w(TAG, "shouldOverrideUrlLoading() REDIRECTION_URL_CPA_CALLING");
                return true;
            } else if (linkType.equals("cpa_video_calling")) {
                PolarisAdLog.w(TAG, "shouldOverrideUrlLoading() REDIRECTION_URL_CPA_VIDEO_CALLING");
                return true;
            }
            return false;
        }
        return false;
    }
    }

    /**
     * Passes JavaScript alerts to the default handling.
     */
    private class VideoViewWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * seekPos holds the last progress value set by playback. When the user drags the bar, it is
     * set back to that value, so the user cannot seek.
     */
    private class IGADMediaController extends MediaController {
        private int seekPos = 0;

        public IGADMediaController(Context context) {
            super(context);
        }

        @Override
        public void setAnchorView( View view ) {
            super.setAnchorView(view);

            // Framework view ids are looked up by name in the android package. Any view that is
            // not found is left alone.
            int id = getResources().getIdentifier("mediacontroller_progress", "id", "android");
            SeekBar progress = (SeekBar)findViewById(id);

            if (progress != null)
            {
                progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        // For example, if playback set the bar to 40 and the user drags it to 80,
                        // it is set back to 40.
                        if (fromUser) {
                            seekBar.setProgress(seekPos);
                        } else {
                            seekPos = progress;
                        }
                    }
                });
            }

            // The pause, fast-forward and rewind buttons are hidden, so the controller only shows
            // the progress bar.
            id = getResources().getIdentifier("pause", "id", "android");
            View ib = findViewById(id);
            if (ib != null) {
                ib.setVisibility(View.GONE);
            }
            id = getResources().getIdentifier("ffwd", "id", "android");
            ib = findViewById(id);
            if (ib != null) {
                ib.setVisibility(View.GONE);
            }
            id = getResources().getIdentifier("rew", "id", "android");
            ib = findViewById(id);
            if (ib != null) {
                ib.setVisibility(View.GONE);
            }
        }
    }
}
