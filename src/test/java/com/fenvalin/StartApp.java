/*
 * Opens the main screen against the test server and waits for the hot grid to fill, then waits 1.5
 * seconds more for its images. It then prints every visible, non-empty text in the window's view
 * tree and writes a PNG of the whole window. printTexts walks the tree itself, so a hidden parent
 * keeps all of its children out of the printout.
 */
package com.fenvalin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: opens MainActivity against the in-process stub server, prints the
 * texts the first screen shows and saves a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

	@Test
	public void start() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A grid with children is the first visible sign that the server's answer arrived; without
		// this wait the screenshot would show an empty grid.
		waitFor(() -> ((GridView) activity.findViewById(R.id.hot_gridview)).getChildCount() > 0);
		// Nothing signals when the grid's images finish loading, so waitFor serves as a clock
		// here: it passes 1500 ms after the grid filled.
		final long imagesLoaded = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > imagesLoaded);
		View root = activity.getWindow().getDecorView();
		System.out.println("== texts on the first screen ==");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target/ must already exist or this
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start-screen.png");
	}

	private static void printTexts(View view) {
		// Both INVISIBLE and GONE stop the walk here, so nothing inside a hidden group is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
