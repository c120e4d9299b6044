package com.fenleno.residegather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import jzdj.RegistrationServer;

/** Drives the app as a user does: started from its launcher, through its views. */
public final class AppDriver {

	/** The stand-in's port, chosen once a run and read by the app at its first request. */
	public static final int PORT = port();

	private static int port() {
		String url = System.getProperty("residegather.baseUrl");
		if (url == null) {
			try (ServerSocket socket = new ServerSocket(0)) {
				url = "http://127.0.0.1:" + socket.getLocalPort();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("residegather.baseUrl", url);
		}
		return Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
	}

	public static RegistrationServer startServer() throws IOException {
		return new RegistrationServer(PORT);
	}

	public static Activity launch() throws ClassNotFoundException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
	}

	/** Clicks the view and opens the activity that it starts, which must be of the given class. */
	public static <T extends Activity> T open(Activity from, int id, Class<T> next) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static Object tag(Activity activity, int id) {
		return activity.findViewById(id).getTag();
	}

	/** Runs the main looper until done holds, for work that the app does on other threads. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
