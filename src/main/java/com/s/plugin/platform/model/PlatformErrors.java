package com.s.plugin.platform.model;

/**
 * An error from the channel's SDK: a "login" or a "pay" failure, with the SDK's message.
 */
public class PlatformErrors {

	public final String type;
	public final String message;

	/**
	 * Private, so type is only "login" or "pay", set through the two factories below.
	 */
	private PlatformErrors(String type, String message) {
		this.type = type;
		this.message = message;
	}

	public static PlatformErrors loginError(String message) {
		return new PlatformErrors("login", message);
	}

	public static PlatformErrors payError(String message) {
		return new PlatformErrors("pay", message);
	}

	/**
	 * Gives e.g. "pay error: unpaid"; tests compare this text.
	 */
	@Override
	public String toString() {
		return type + " error: " + message;
	}
}
