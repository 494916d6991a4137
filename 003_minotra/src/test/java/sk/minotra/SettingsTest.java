package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Fast.*;

import org.junit.Test;

import sk.minotra.gui.MenuList;

/** Sound volume with preview, vibration on/off; back discards, OK saves. */
public class SettingsTest {
	private static int selected() {
		return ((MenuList) find(top().getId() == 601 ? ((MenuList) top().getItems().firstElement()).getId() : 102))
				.getSelectedItem().getId();
	}

	@Test
	public void volumeAndVibrationBackDiscardsOkSaves() throws Exception {
		start();
		toMenu(true);
		keys(RIGHT, FIRE);
		assertEquals(101, topId());
		assertEquals(103, selected());

		// the volume list opens on the live level (50%) and previews each level it moves to
		keys(FIRE);
		assertEquals(604, ((MenuList) top().getItems().firstElement()).getId());
		assertEquals(612, selected());
		keys(UP);
		assertEquals(25, SoundManager.instance.getVolume(0));
		keys(FIRE);
		assertEquals(101, topId());
		keys(LEFT_SOFT);
		assertEquals(20000, topId());
		assertEquals(50, SoundManager.instance.getVolume(0));
		assertEquals(50, SoundManager.instance.volume);

		// 75% and vibration off, then OK: both stores hold them
		keys(RIGHT, FIRE, FIRE, DOWN, FIRE);
		keys(DOWN, FIRE);
		assertEquals(611, selected());
		keys(UP);
		keys(FIRE);
		assertFalse(Vibrator.isEnabled());
		keys(RIGHT_SOFT);
		assertEquals(20000, topId());
		SoundManager.instance.volume = 0;
		Vibrator.setEnabled(true);
		assertTrue(SoundManager.instance.getStore().load());
		assertEquals(75, SoundManager.instance.volume);
		assertTrue(new Vibrator().getStore().load());
		assertFalse(Vibrator.isEnabled());

		// vibration on, then back: the stored "off" comes back
		keys(RIGHT, FIRE, DOWN, FIRE, DOWN, FIRE);
		assertTrue(Vibrator.isEnabled());
		keys(LEFT_SOFT);
		assertFalse(Vibrator.isEnabled());

		// the volume OFF, then back: the music comes back at the stored level
		keys(RIGHT, FIRE, FIRE, UP, UP, UP);
		assertEquals(0, SoundManager.instance.getVolume(0));
		keys(FIRE, LEFT_SOFT);
		assertEquals(75, SoundManager.instance.getVolume(0));
	}
}
