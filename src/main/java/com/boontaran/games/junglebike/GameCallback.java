/*
 * Declares every call the game core makes into its Android host.
 */
package com.boontaran.games.junglebike;

/** What the game asks of its host: numbered messages, analytics events and screens. */
public interface GameCallback {
	void sendMessage(int id);

	void sendEvent(String name);

	void trackScreen(String name);
}
