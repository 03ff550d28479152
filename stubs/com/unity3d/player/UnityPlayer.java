/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer, the Unity engine's Android host, which cannot be
 * had here; it is not that class. It holds only what PolarisAdUnityActivity uses: the game's activity in
 * currentActivity (set by the host, here the example or a test), and UnitySendMessage, which prints each
 * message a script would receive and keeps it in messages as "object.method payload".
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

	public static Activity currentActivity;

	/** Every message sent, oldest first: "object.method payload". */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String object, String method, String payload) {
		String message = object + "." + method + " " + payload;
		System.out.println("UnitySendMessage " + message);
		messages.add(message);
	}
}
