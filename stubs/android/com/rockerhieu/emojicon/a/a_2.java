/*
 * Stand-in for the emojicon library (served by no registry here): one emoji, held as plain
 * Unicode text that the platform's TextView draws.
 */
package com.rockerhieu.emojicon.a;

public class a_2 {
	private final String emoji;

	public a_2(String emoji) {
		this.emoji = emoji;
	}

	public final String a() {
		return emoji;
	}
}
