/*
 * Converts between integer presence codes and Smack's Presence.Mode and Presence objects.
 * toPresenceMode maps the five mode codes to modes, and toPresenceCode reads a received presence's
 * type and mode back into codes.
 */
package com.renvivan.constant;

import org.jivesoftware.smack.packet.Presence;

/**
 * 定义网络的各种状态。
 */
public final class PresenceUtils {
	public static final int PRESENCE_INVALID = -100;
	public static final int PRESENCE_AVAILABLE = 100;
	public static final int PRESENCE_XA = 200;
	public static final int PRESENCE_AWAY = 300;
	public static final int PRESENCE_DND = 400;
	public static final int PRESENCE_ONLINE = 500;
	public static final int PRESENCE_CHAT = 600;
	
	private PresenceUtils() {
		
	}
	
	/**
	 * PRESENCE_AVAILABLE, PRESENCE_INVALID and any unlisted code return null, so callers must
	 * handle a missing mode.
	 */
	public static Presence.Mode toPresenceMode(int presenceCode) {
		switch (presenceCode) {
		case PRESENCE_ONLINE:
			return Presence.Mode.available;
		case PRESENCE_AWAY:
			return Presence.Mode.away;
		case PRESENCE_CHAT:
			return Presence.Mode.chat;
		case PRESENCE_DND:
			return Presence.Mode.dnd;
		case PRESENCE_XA:
			return Presence.Mode.xa;
		}
		return null;
	}
	
	public static int toPresenceCode(Presence presence) {
		if (presence.getType().equals(Presence.Type.unavailable)) {
			return PRESENCE_AVAILABLE;
		}
		Presence.Mode mode = presence.getMode();
		// A presence with no mode is reported as PRESENCE_ONLINE, the same as Mode.available.
		if (mode == null) {
			return PRESENCE_ONLINE;
		}
		switch (mode) {
		case available:
			return PRESENCE_ONLINE;
		case away:
			return PRESENCE_AWAY;
		case chat:
			return PRESENCE_CHAT;
		case dnd:
			return PRESENCE_DND;
		case xa:
			return PRESENCE_XA;
		default:
			return PRESENCE_AVAILABLE;
		}
	}
}
