/*
 * Acts as one shared receiver that follows phone call state to detect when a call placed for a
 * calling ad ends. The offerwall stores the pending ad with setCallingAd and registers itself as
 * listener. onReceive moves IDLE to OFFHOOK when a call goes off-hook from idle, or IDLE to
 * RINGING for incoming calls, so answering one (which stays RINGING) is not counted as dialing.
 * Returning to IDLE from OFFHOOK with a number stored hands the stored ad id, number and duration
 * to the listener; every IDLE broadcast resets the state.
 */
package com.ixleto.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

class PolarisAdPhoneStateReceiver extends BroadcastReceiver {
	private static final String TAG = PolarisAdPhoneStateReceiver.class.getName();
	
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile PolarisAdPhoneStateReceiver mInstance;
	private CallingAdCompleteListener mCallingAdCompleteListener;

	private enum State {
		IDLE,
		RINGING,
		OFFHOOK
	}

	private State mState = State.IDLE;
	
	private String mPhoneNumber;
	private String mCallDuration;
	private String mAdId;

	private PolarisAdPhoneStateReceiver() {
		
	}
	
	public static PolarisAdPhoneStateReceiver getInstance() {
		if (mInstance == null) {
			synchronized (PolarisAdPhoneStateReceiver.class) {
				if (mInstance == null) {
					mInstance = new PolarisAdPhoneStateReceiver();
				}
			}
		}
		return mInstance;
	}

	public interface CallingAdCompleteListener {
		void onCallingAdComplete(String adId, String phoneNumber, String callDuration);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();	    
		
		if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			String stateExtra = extras.getString(TelephonyManager.EXTRA_STATE);
			
			if (stateExtra.equals(TelephonyManager.EXTRA_STATE_IDLE)) {	// 전화가 끊어졌을때
				PolarisAdLog.d(TAG, "[EXTRA STATE IDLE]");
				
				if (mState == State.OFFHOOK) {	// Off-Hook 상태 후에 돌아왔을 때 (= 전화가 끊어졌을때)
					// The stored ad is not cleared after reporting, so each later outgoing call
					// that ends repeats the callback until setCallingAd replaces the values.
					if (mPhoneNumber != null) {
						PolarisAdLog.i(TAG, "[CHECK CALL TIME]");
						if (mCallingAdCompleteListener != null) {
							mCallingAdCompleteListener.onCallingAdComplete(mAdId, mPhoneNumber, mCallDuration);
						}
					}
				}

				mState = State.IDLE;
			} else if (stateExtra.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {	// 통화 중 상태가 되었을때
				PolarisAdLog.d(TAG, "[EXTRA STATE OFFHOOK]");
				
				if (mState == State.IDLE) {	// Idle 상태 후에 Off-Hook 상태가 된 것이라면 (= 전화를 걸었다면)
					mState = State.OFFHOOK;
				}
			} else if (stateExtra.equals(TelephonyManager.EXTRA_STATE_RINGING)) {	// 전화가 걸려왔을때
				PolarisAdLog.d(TAG, "[EXTRA STATE RINGING] : " + extras.getString("incoming_number"));
				
				if (mState == State.IDLE) {	// 걸려온 전화를 받아도 Off-Hook 이 되므로, 건 전화와 구별한다
					mState = State.RINGING;
				}
			}
		}
	}
	
	/**
	 * Must be called before the dialer opens, so the values are in place when the hang-up
	 * broadcast arrives.
	 */
	public void setCallingAd(String adId, String phoneNumber, String callDuration) {
		mAdId = adId;
		mPhoneNumber = phoneNumber;
		mCallDuration = callDuration;
	}

	public void setCallingAdCompleteListener(CallingAdCompleteListener callingAdCompleteListener) {
		mCallingAdCompleteListener = callingAdCompleteListener;
	}
}
