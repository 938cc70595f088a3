package com.ZalraVio.DBZSoundboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The start: launches SoundboardActivity as the launcher does and draws its window into
// target/soundboard.png. Run it with `mvn -q test -Dtest=SoundboardStart`.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundboardStart {
	
	@Test
	public void start() throws Exception {
		View window = Robolectric.buildActivity(SoundboardActivity.class).setup().get().getWindow().getDecorView();
		// After setup the decor view is laid out, so its size gives a bitmap covering the whole
		// window. Native graphics mode is needed for drawing to produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/soundboard.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
