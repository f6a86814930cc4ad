package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine: it prints each message sent to a Unity object and keeps it,
 * as "object.method(text)", in messages.
 */
public class UnityPlayer {
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String object, String method, String text) {
		String message = object + "." + method + "(" + text + ")";
		System.out.println("UnitySendMessage " + message);
		messages.add(message);
	}
}
