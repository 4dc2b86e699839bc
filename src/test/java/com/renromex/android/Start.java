package com.renromex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renromex.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the app from its launcher under Robolectric against the backend
 * stand-in, prints the screen that shows and its texts, and writes target/start.png.
 * mvn test -Dtest=Start [-Dreturning=true]. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		app.launch(Boolean.getBoolean("returning"));
		app.waitFor(() -> !(app.top() instanceof SplashActivity), 10000);
		app.run(Long.getLong("wait", 2000));
		Activity screen = app.screen();
		System.out.println("Screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
		System.out.println("Texts: " + app.visibleTexts());
		if (app.top() != null) {
			View decor = app.top().getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		}
	}
}
