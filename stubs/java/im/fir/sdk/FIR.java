package im.fir.sdk;

import android.content.Context;

/**
 * Plain stand-in for the fir.im SDK (im.fir.sdk), not the SDK: it only remembers the application
 * context and reports nothing anywhere.
 */
public class FIR {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}
}
