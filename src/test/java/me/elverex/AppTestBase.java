package me.elverex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.user.UserInfoUtil;

/**
 * Runs the app under Robolectric against one backend stand-in shared by the whole run: the app's
 * classes copy the server address into static fields when they first load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static BackendServer sServer;

	protected static synchronized String serverUrl() {
		if (sServer == null) {
			sServer = BackendServer.start(0);
		}
		return sServer.url();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Points the app at the stand-in through its own setting, as MainActivity reads it. */
	@Before
	public void pointAppAtServer() {
		HttpServerUtil.saveServerUrl(context(), serverUrl());
		UserInfoUtil.FILE_NAME = ElverexConfig.sSaveUserFilename;
	}

	/** Lets background work run and its results reach the main looper, until done() holds. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets background work run and its results reach the main looper for the given time. */
	protected static void idleFor(long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
