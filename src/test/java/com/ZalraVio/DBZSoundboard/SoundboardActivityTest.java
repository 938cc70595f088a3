/*
 * Robolectric tests for SoundboardActivity. Each test gets a freshly launched activity from
 * launch(), then checks one of four things: the sound buttons laid out in columns, playback
 * through the shadow media player, the market search intent, or saving a sound. The two save tests
 * share saveFromMenu, which drives the long-press menu and then checks the copied bytes, the
 * media-scanner broadcast and the single MediaStore insert.
 */
package com.ZalraVio.DBZSoundboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundboardActivityTest {
	
	private SoundboardActivity activity;
	
	@Before
	public void launch() {
		// setup() drives the activity through create, start and resume, so its views and columns
		// exist before any test runs.
		activity = Robolectric.buildActivity(SoundboardActivity.class).setup().get();
	}
	
	/**
	 * The arguments alternate label and file name, so the expected button count is half their
	 * length. For example, "Hello", "01Hello.ogg", "Goodbye", "03Goodbye.ogg" expects two buttons.
	 * Each child must be a SoundButton, or the cast fails.
	 */
	private void assertColumn(int id, String... labelsAndFiles) {
		LinearLayout column = activity.findViewById(id);
		assertEquals(labelsAndFiles.length / 2, column.getChildCount());
		for (int i = 0; i < column.getChildCount(); i++) {
			SoundButton button = (SoundButton) column.getChildAt(i);
			assertEquals(labelsAndFiles[2 * i], button.getText().toString());
			assertEquals(labelsAndFiles[2 * i + 1], button.getFile());
		}
	}
	
	@Test
	public void launchMakesTwoColumnsOnANormalScreen() {
		// On a normal screen the sounds alternate between two columns: the first and third go left
		// and the second goes right. The middle column stays hidden.
		assertColumn(R.id.linearleft, "Hello", "01Hello.ogg", "Goodbye", "03Goodbye.ogg");
		assertColumn(R.id.linearright, "Power", "02Power.ogg");
		assertEquals(View.GONE, activity.findViewById(R.id.linearmiddle).getVisibility());
		assertSame(activity.typeface, ((Button) activity.findViewById(R.id.market)).getTypeface());
	}
	
	@Test
	@Config(qualifiers = "xlarge")
	public void launchMakesThreeColumnsOnAnXlargeScreen() {
		// On an xlarge screen there are three columns, and each of the three sounds lands in its
		// own column in order.
		assertColumn(R.id.linearleft, "Hello", "01Hello.ogg");
		assertColumn(R.id.linearmiddle, "Power", "02Power.ogg");
		assertColumn(R.id.linearright, "Goodbye", "03Goodbye.ogg");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearmiddle).getVisibility());
	}
	
	@Test
	public void tapPlaysTheSoundAndReleasesThePlayerOnCompletion() {
		// Every source reports a 500 ms length with no preparation delay, so playback can finish
		// within the one-second idle below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(500, 0));
		((LinearLayout) activity.findViewById(R.id.linearright)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.STARTED, shadowOf(activity.mp).getState());
		
		// Advancing past the 500 ms length fires completion, and the activity's listener is
		// expected to release the player, which leaves it in END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(State.END, shadowOf(activity.mp).getState());
	}
	
	@Test
	public void marketTapSearchesTheMarket() {
		activity.findViewById(R.id.market).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=SampleStudio sound board", intent.getDataString());
	}
	
	private void saveFromMenu(int column, String file, int entry, String folder) throws Exception {
		File target = new File(folder, file);
		// Removing any copy left by an earlier run keeps the byte comparison from passing on a
		// stale file.
		target.delete();
		((LinearLayout) activity.findViewById(column)).getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, 0);
		
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/sound", file)), Files.readAllBytes(target.toPath()));
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		// Only the latest broadcast is checked, because the save is expected to send the scan
		// request last.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + target, scan.getDataString());
		List<InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		assertEquals(1, inserts.size());
		assertEquals(target.getPath(), inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
	}
	
	@Test
	public void saveAsRingtoneFromTheMenu() throws Exception {
		saveFromMenu(R.id.linearright, "02Power.ogg", 0, "/sdcard/media/audio/ringtones");
	}
	
	@Test
	public void saveTheFirstSoundAsNotificationFromTheMenu() throws Exception {
		saveFromMenu(R.id.linearleft, "01Hello.ogg", 1, "/sdcard/media/audio/notifications");
	}
	
	@Test
	public void saveOfAMissingSoundWritesNothing() {
		// The true flag targets the ringtones folder, as the next line shows. A sound with no
		// asset must return false, create no file and make no insert.
		assertFalse(activity.saveas("99Missing.ogg", true));
		assertFalse(new File("/sdcard/media/audio/ringtones/99Missing.ogg").exists());
		assertEquals(0, shadowOf(activity.getContentResolver()).getInsertStatements().size());
	}
}
