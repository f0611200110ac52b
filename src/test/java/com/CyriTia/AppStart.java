package com.CyriTia;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on the host: what a launcher and the system do. It starts the backend
 * stand-in, launches LomoWelcomeActivity, follows it into the screen it starts and saves a
 * picture of each screen under target/screens/. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.setUp();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.CyriTia", LomoWelcomeActivity.class.getName());
		Activity welcome = Robolectric.buildActivity(LomoWelcomeActivity.class, launch).setup().get();
		Host.png(welcome, "1_welcome");
		Activity camera = Host.follow(welcome, 30000);
		Host.png(camera, "2_" + camera.getClass().getSimpleName());
		System.out.println("started " + camera.getClass().getName());
	}
}
