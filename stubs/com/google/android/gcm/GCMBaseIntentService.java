package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the old GCM client library's base service (com.google.android.gcm, served nowhere here).
 * On its worker thread it hands registration intents to onRegistered (keeping the id for
 * GCMRegistrar.getRegistrationId), unregistration to onUnregistered, errors to onError and pushes
 * (c2dm RECEIVE, extras title/msg) to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			if (intent.getStringExtra("error") != null) {
				onError(this, intent.getStringExtra("error"));
			} else if (unregistered != null) {
				GCMRegistrar.prefs(this).edit().remove(GCMRegistrar.PROPERTY_REG_ID).commit();
				onUnregistered(this, unregistered);
			} else {
				GCMRegistrar.prefs(this).edit().putString(GCMRegistrar.PROPERTY_REG_ID, regId).commit();
				onRegistered(this, regId);
			}
		}
	}

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
