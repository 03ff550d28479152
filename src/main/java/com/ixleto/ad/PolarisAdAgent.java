/*
 * Static entry points that hand off to the PolarisAdConnection singleton: initialize starts the
 * connection with a user ID, and deviceKeyRegister forwards its parameters only once the internal
 * core reports ready.
 */
package com.ixleto.ad;

import android.content.Context;

import org.json.JSONObject;

public class PolarisAdAgent {

	private static final String TAG = PolarisAdAgent.class.getName();

	/**
	 * Callback pair for deviceKeyRegister; neither is called when the core is not ready, because
	 * that case only logs and returns.
	 */
	public interface DeviceKeyRegisterListener {
		void deviceKeyRegisterResult(boolean result, String message);
		void onFailedToDeviceKeyRegister(int errorCode, String errorMsg);
	}

	public static void initialize(Context context, String userId, String appId
			, String secretKey
			, final PolarisAdInitializeListener listener) {
		// Unlike PolarisAd.initialize, this call also passes a user ID.
		PolarisAdConnection.getInstance().requestConnection(context, userId, appId, secretKey, listener);
	}

	public static void deviceKeyRegister(final JSONObject params
			, final DeviceKeyRegisterListener listener) {
		if(!PolarisAdConnection.getInstance().isInternalCoreReady()) {
			PolarisAdLog.e(TAG, "==========================================");
			PolarisAdLog.e(TAG, "deviceKeyRegister() SDK is not initialized");
			PolarisAdLog.e(TAG, "==========================================");
			return;
		}
		PolarisAdConnection.getInstance().deviceKeyRegister(params, listener);
	}
}
