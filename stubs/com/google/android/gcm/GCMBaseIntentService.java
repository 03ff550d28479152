// Stand-in for the old GCM client library's base service, which cannot be had here; it is not that class.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * On its worker thread it hands registration intents to onRegistered (keeping the id for
 * GCMRegistrar.getRegistrationId) and pushes (c2dm RECEIVE, extras title/msg) to onMessage;
 * GCMRegistrar sends no errors or unregistrations, so onError and onUnregistered are never called.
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
			GCMRegistrar.prefs(this).edit().putString(GCMRegistrar.PROPERTY_REG_ID, regId).commit();
			onRegistered(this, regId);
		}
	}

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
