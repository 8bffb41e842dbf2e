/*
 * Stand-in for the emojicon library (served by no registry here): one emoji, held as plain
 * Unicode text that the platform's TextView draws.
 */
package com.rockerhieu.emojicon.emoji;

public class Emojicon {
	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public final String getEmoji() {
		return emoji;
	}
}
