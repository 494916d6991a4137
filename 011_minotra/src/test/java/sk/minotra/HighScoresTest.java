package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.online.net.Account;
import sk.minotra.online.net.Request;
import sk.minotra.ui.EditField;
import sk.minotra.ui.Group;
import sk.minotra.ui.KeyButton;
import sk.minotra.ui.Label;

/**
 * Job 7: the high scores: an own score logs in (registering its name), a wrong password is
 * refused, and sync takes the shared board from the score server's stand-in.
 */
public class HighScoresTest {
	private static String status() {
		return (String) ((Label) canvas.findLayer(1501).findById(5)).getValue();
	}

	private static Account selected() {
		return (Account) ((Group) canvas.findLayer(1501).findById(1)).getFocused().getTag();
	}

	/** Taps the key of the on-screen keyboard that shows this value. */
	private static void tapKey(String value) throws Exception {
		Group keys = (Group) top().findById(1);
		for (int i = 0; i < keys.getChildren().size(); i++) {
			KeyButton k = (KeyButton) keys.getChildren().elementAt(i);
			if (value.equals(k.getValue())) {
				final int x = k.getBounds().centerX(), y = k.getBounds().centerY();
				ui(() -> canvas.pointerReleased(x, y));
				return;
			}
		}
		throw new AssertionError("no key " + value);
	}

	private static void password(int... digits) throws Exception {
		waitTop(6);
		key(DOWN);
		assertEquals(10, top().getFocused().getId());
		for (int i = 0; i < digits.length; i++) {
			digit(digits[i]);
			key(RIGHT);
		}
		key(DOWN);
		key(DOWN);
		assertEquals(11, top().getFocused().getId());
		key(FIRE);
	}

	@BeforeClass
	public static void fileRecordStoresInAFreshHome() {
		File home = new File("target/home-scores-" + System.currentTimeMillis());
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
	}

	@Test
	public void loginRegisterAndSync() throws Exception {
		start("file");
		toMainMenu();
		Request server = new Request();
		server.register("ann", "secret");
		server.submitScore(server.getId("ann"), 9000);
		Sudoku.network.submitScore("me", 5000);
		Sudoku.network.submitScore("ann", 3000);

		pick(208);
		waitTop(1501);
		waitFor("the list", () -> top().findById(1) != null);
		assertEquals("Log in", status());

		// a new name is registered and logged in
		key(RIGHT_SOFT);
		waitTop(6);
		assertEquals("me", ((EditField) top().findById(9)).getText());
		// the password typed on the on-screen keyboard
		key(DOWN);
		key(FIRE);
		waitTop(13);
		// the keypad types into the editor's field too
		digit(7);
		assertEquals("p", ((EditField) top().findById(10)).getText());
		tapKey("del");
		tapKey("p");
		tapKey("w");
		tapKey("OK");
		waitTop(6);
		assertEquals("pw", ((EditField) top().findById(10)).getText());
		key(DOWN);
		key(DOWN);
		key(FIRE);
		waitTop(1501);
		Account me = Sudoku.network.get(0);
		assertEquals(server.getId("me"), me.id);
		assertEquals("pw", me.password);
		assertEquals(0, server.checkLogin("me", "pw"));
		assertEquals("Sync", status());

		// a known name with a wrong password is refused
		key(DOWN);
		assertEquals("ann", selected().name);
		key(RIGHT_SOFT);
		password(2);
		waitTop(17);
		key(FIRE);
		waitTop(6);
		key(UP);
		assertEquals(12, top().getFocused().getId());
		key(FIRE);
		waitTop(1501);
		assertEquals(-1, Sudoku.network.get(1).id);

		// sync sends the own score and takes the shared board
		key(UP);
		assertEquals("Sync", status());
		key(RIGHT_SOFT);
		waitFor("the synced table", () -> Sudoku.network.size() == 3 && top().getId() == 1501);
		assertEquals(5000, server.getScore(server.getId("me")));
		Account first = Sudoku.network.get(0);
		assertEquals("ann", first.name);
		assertEquals(9000, first.score);
		assertFalse(first.enabled);
		assertEquals(2, Sudoku.network.get(1).rank);
		assertEquals("me", Sudoku.network.get(1).name);
		assertEquals(-1, Sudoku.network.get(2).id);

		key(LEFT_SOFT);
		waitTop(201);

		// after a restart the server still knows the account, and sync works again
		pick(211);
		waitTop(503);
		key(LEFT_SOFT);
		waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != Sudoku.instance);
		restart();
		toMainMenu();
		pick(208);
		waitTop(1501);
		waitFor("the list", () -> top().findById(1) != null);
		key(DOWN);
		assertEquals("Sync", status());
		key(RIGHT_SOFT);
		waitTop(1501);
		assertEquals(9000, Sudoku.network.get(0).score);
		assertEquals("me", Sudoku.network.get(1).name);
	}
}
