/*
 * Creates one shared request queue on first use.
 */
package me.elverex.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app.
 */
public class MyVolley {
	private static RequestQueue sRequestQueue;

	/**
	 * Synchronized so two first calls cannot build two queues; the application context keeps no
	 * activity alive.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sRequestQueue;
	}
}
