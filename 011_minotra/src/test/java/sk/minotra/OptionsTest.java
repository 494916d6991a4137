/*
 * Opens the options screen and changes music, effects, vibration and cursor animation, each
 * through its own submenu. After each change it checks both the static field and the label shown
 * on layer 1301. Leaving with the right soft key writes the settings, which the test proves by
 * overwriting the fields and reloading "settings.conf". Leaving with the left soft key after a
 * change restores the stored volume.
 */
package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

import sk.minotra.storage.RecordStore;
import sk.minotra.ui.Menu;

/** Job 6: the options (music, effects, vibration, cursor animation) are saved, or reloaded on cancel. */
public class OptionsTest {
	/**
	 * The label text lives in the item's tag, not in a separate field.
	 */
	private static String label(int item) {
		return (String) canvas.findLayer(1301).findById(item).getTag();
	}

	@Test
	public void optionsSavedOrReloadedOnCancel() throws Exception {
		start();
		toMainMenu();
		pick(207);
		waitTop(1301);

		pick(1303);
		waitTop(1601);
		// The music submenu opens with 1612 focused; picking 1610 sets the volume to 50.
		assertEquals(1612, ((Menu) top().getFocused()).getSelectedItem().getId());
		pick(1610);
		waitTop(1301);
		assertEquals(50, SessionManager.musicVolume);
		assertEquals("Music: 50%", label(1303));

		pick(1304);
		waitTop(1603);
		pick(1608);
		waitTop(1301);
		assertFalse(SessionManager.soundEnabled);
		assertEquals("Effects: Off", label(1304));

		// The returned array is a counter that is read after the change; switching vibration on
		// vibrates once.
		int[] vibrations = countVibrations();
		pick(1305);
		waitTop(1605);
		pick(1607);
		waitTop(1301);
		assertTrue(SessionManager.vibrateEnabled);
		assertEquals(1, vibrations[0]);
		assertEquals("Vibration: On", label(1305));

		pick(1306);
		waitTop(1613);
		pick(1608);
		waitTop(1301);
		assertFalse(SudokuScreen.animating);
		assertEquals("Cursor: Off", label(1306));

		key(RIGHT_SOFT);
		waitTop(201);

		// what was saved is read back
		SessionManager.musicVolume = 100;
		// Each field is set opposite to what was saved, so only the load can bring back 50, off,
		// on and off.
		SessionManager.soundEnabled = true;
		SessionManager.vibrateEnabled = false;
		SudokuScreen.animating = true;
		assertTrue(new RecordStore("settings.conf", new MenuHandler(Sudoku.instance)).load());
		assertEquals(50, SessionManager.musicVolume);
		assertFalse(SessionManager.soundEnabled);
		assertTrue(SessionManager.vibrateEnabled);
		assertFalse(SudokuScreen.animating);

		// a change left with cancel is undone from the store
		pick(207);
		waitTop(1301);
		pick(1303);
		waitTop(1601);
		pick(1609);
		waitTop(1301);
		assertEquals(25, SessionManager.musicVolume);
		// The left soft key cancels here, and the stored 50 replaces the 25 chosen just before.
		key(LEFT_SOFT);
		waitTop(201);
		assertEquals(50, SessionManager.musicVolume);
	}
}
