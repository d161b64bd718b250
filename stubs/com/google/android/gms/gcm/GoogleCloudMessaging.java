/*
 * STAND-IN, not Google's library: Google Cloud Messaging (play-services-gcm) is not served by any
 * registry and its messaging server can't be had here. This plain stand-in has only the members
 * the WhoIsIn app calls, so that its code builds and runs; it registers with no server.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * @return a registration id made from the app's package and the sender ids
	 * @throws IOException when no sender id is given
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("No sender id");
		}
		String source = context.getPackageName() + ":" + String.join(",", senderIds);
		return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * @return the intent's message_type extra, or MESSAGE_TYPE_MESSAGE when it has none
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
