package sk.minotra;

import static org.junit.Assert.*;
import static sk.minotra.Emu.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsAndReachesMenu() throws Exception {
		start();
		toMainMenu(true);
	}
}
