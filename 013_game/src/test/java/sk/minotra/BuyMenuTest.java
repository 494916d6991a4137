/*
 * Starts the flyer from a JAD with a buy link, then checks that the menu gains an item and opens
 * its screen.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: the Buy item appears when the JAD enables it. */
public class BuyMenuTest {
    @Test
    public void buyItemShowsWhenTheJadEnablesIt() throws Exception {
        Flyer flyer = Flyer.start("src/test/resources/buy.jad", "memory");
        flyer.toMenu();
        assertEquals(5, flyer.getInt("menuItemCount"));
        assertEquals("http://localhost/buy", flyer.get("buyUrl"));
        // Up (50) then fire (53) reach state 13: menu screen, substate 3.
        flyer.key(50);
        flyer.key(53);
        assertEquals(13, flyer.state());
        flyer.key(-7);
        assertEquals(10, flyer.state());
    }
}
