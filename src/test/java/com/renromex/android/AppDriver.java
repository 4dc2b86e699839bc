package com.renromex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renromex.android.activity.SplashActivity;
import com.renromex.android.utils.AFUtils;
import com.renromex.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android would under Robolectric: the manifest's application, the launcher activity,
 * then each activity that the app starts (the one below pauses and stops); a finished one is taken through
 * to its destruction, its result goes to the screen below, and that one comes back to the front. The
 * backend stand-in answers through the JVM proxy setting.
 */
public class AppDriver {

	private static BackendServer last;

	/** A fresh backend stand-in for this run, seeded anew from its data file. */
	public final BackendServer server;

	private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();

	public AppDriver() {
		if (last != null) {
			last.stop();
		}
		try {
			server = last = BackendServer.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Starts the launcher activity; a returning user finds the first run already recorded. */
	public Activity launch(boolean returning) {
		if (returning) {
			AFUtils.setIsFirstRun();
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		start(SplashActivity.class, intent, -1);
		return settle();
	}

	public <T extends Activity> T start(Class<T> type, Intent intent, int requestCode) {
		ActivityController<? extends Activity> below = running.isEmpty() ? null : running.get(running.size() - 1);
		boolean coverBelow = below != null && !below.get().isFinishing();
		if (coverBelow) {
			below.pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		if (coverBelow) {
			below.stop();
		}
		running.add(controller);
		requestCodes.add(requestCode);
		return controller.get();
	}

	/** Runs the main looper until the condition holds or the time is up; answers the condition. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			settle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets the app run for the given real time. */
	public void run(long millis) {
		waitFor(() -> false, millis);
	}

	/** Starts the activities asked for, destroys the finished ones, and answers the one in front. */
	@SuppressWarnings("unchecked")
	public Activity settle() {
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			ShadowActivity.IntentForResult next;
			Activity top = top();
			while (top != null && (next = shadowOf(top).getNextStartedActivityForResult()) != null) {
				try {
					Class<?> type = Class.forName(next.intent.getComponent().getClassName());
					if (Activity.class.isAssignableFrom(type)) {
						start((Class<Activity>) type, next.intent, next.requestCode);
						changed = true;
					}
				} catch (ClassNotFoundException | NullPointerException e) {
					// an outside activity (installer, browser): Android would leave the app
				}
			}
			for (int i = running.size() - 1; i >= 0; i--) {
				Activity a = running.get(i).get();
				if (a.isFinishing()) {
					boolean wasTop = i == running.size() - 1;
					ActivityController<? extends Activity> done = running.remove(i);
					int requestCode = requestCodes.remove(i);
					done.pause();
					ActivityController<? extends Activity> below = i > 0 ? running.get(i - 1) : null;
					if (below != null && requestCode >= 0) {
						shadowOf(below.get()).receiveResult(done.getIntent(), shadowOf(a).getResultCode(),
								shadowOf(a).getResultIntent());
					}
					if (wasTop && below != null && !below.get().isFinishing()) {
						below.restart().resume();
					}
					done.stop().destroy();
					changed = true;
				}
			}
			if (!changed) {
				break;
			}
		}
		return top();
	}

	/** The activity in front, or null once every screen has closed. */
	public Activity top() {
		return running.isEmpty() ? null : running.get(running.size() - 1).get();
	}

	/** The screen showing: the embedded tab in front when the top activity hosts tabs. */
	public Activity screen() {
		Activity top = top();
		if (top == null) {
			return null;
		}
		try {
			LocalActivityManager lam = ReflectionHelpers.getField(top, "mLocalActivityManager");
			if (lam != null && lam.getCurrentActivity() != null) {
				return lam.getCurrentActivity();
			}
		} catch (RuntimeException e) {
			// not a tab host
		}
		return top;
	}

	/** The texts that a user sees on the front screen, in layout order. */
	public List<String> visibleTexts() {
		List<String> texts = new ArrayList<>();
		if (top() != null) {
			collect(top().getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
