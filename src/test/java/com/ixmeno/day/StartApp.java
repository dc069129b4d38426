/*
 * Launches LoginActivity under Robolectric as a runnable check of the first screen. A password
 * given as a system property is written to the store before the activity is built, so the activity
 * finds it. The main looper is then drained, so posted fragment work has run before the window is
 * walked for texts and drawn into a bitmap.
 */
package com.ixmeno.day;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmeno.day.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: launches LoginActivity under Robolectric, prints the texts of the screen it shows
 * and saves it to target/start.png. With -Dpassword=… that password is stored first.
 * Run: mvn -B -q test -Dtest=StartApp [-Dpassword=secret]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String password = System.getProperty("password");
		if (password != null) {
			// commit writes synchronously, so the value is in place when the activity reads the
			// store.
			RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.KEY_PASSWORD_STORE,
					Context.MODE_PRIVATE).edit().putString(LoginActivity.KEY_PASSWORD, password).commit();
		}
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		// Without this, fragments added by posted transactions would not yet be in the view tree.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			// Empty fields print their hint in brackets; with no hint this prints [null].
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
