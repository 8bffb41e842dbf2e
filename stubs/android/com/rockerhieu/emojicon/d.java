/*
 * Stand-in for the emojicon library (served by no registry here): the activity that hosts the
 * picker j hears of a tapped emoji through this interface.
 */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.a.a_2;

public interface d {
	void a(a_2 emojicon);
}
