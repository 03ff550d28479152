/*
 * Public entry points that check SDK initialization through PolarisAdConnection before going
 * further. getParam returns the mandatory parameters from PolarisAdInternalCore, and onClickAd
 * hands the click and its listener to PolarisAdConnection. When the SDK is not initialized they
 * only log, so getParam returns null and onClickAd calls no listener.
 */
package com.ixleto.ad;

import org.json.JSONObject;

public class PolarisAdCross {

    private static final String TAG = PolarisAdCross.class.getName();

    public static interface CrossPromotionAdListListener {
        public void onCrossPromotionAdList(String adList);
        public void onFailedToCrossPromotionAdList(int statusCode, String msg);
    }

    public static interface PolarisAdClickListener {
        public void onNotifyAdClick(String adListJson);
        public void onFailedToNotifyAdClick(int statusCode, String msg);
    }

    /**
     * get parameter API.
     *
     * @return parameter JSON object on success. on failure return null.
     */
    public static JSONObject getParam() {
        JSONObject json;
        if (PolarisAdConnection.getInstance().isInitialized() == false) {
            PolarisAdLog.e(TAG, "=================================");
            PolarisAdLog.e(TAG, "getParam() SDK is not initialized");
            PolarisAdLog.e(TAG, "=================================");
            json = null;
        } else {
            json = PolarisAdInternalCore.getInstance().getMandatoryParam();
        }
        return json;
    }

    /**
     * on ad click API.
     */
    public static void onClickAd(String adIdList,
        PolarisAdClickListener adClickListener) {
        if (PolarisAdConnection.getInstance().isInitialized() == false) {
            PolarisAdLog.e(TAG, "==================================");
            PolarisAdLog.e(TAG, "onClickAd() SDK is not initialized");
            PolarisAdLog.e(TAG, "==================================");
        } else {
            PolarisAdConnection.getInstance().onClickAd(adIdList,
                adClickListener);
        }
    }

    /**
     * The body is empty, so a call has no effect and neither listener method is invoked.
     */
    @Deprecated
    public static void getCrossPromotionAdList(JSONObject initParam,
        CrossPromotionAdListListener crossPromotionAdListListener) {
    }
}
