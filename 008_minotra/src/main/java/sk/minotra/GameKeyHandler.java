package sk.minotra;

import javax.microedition.lcdui.Canvas;

import sk.minotra.ui.BaseScreen;
import sk.minotra.ui.GameHost;
import sk.minotra.ui.Keys;

/**
 * Key handler for one cell of the answer grid, placed by cell index.
 */
public final class GameKeyHandler extends BaseScreen {
    private int cell;

    public GameKeyHandler(GameHost host, int cell) {
        super(host, true);
        this.cell = cell;
    }

    // Moves the focus over a grid of two columns and three rows.
    public final boolean handleKey(short type, int keyCode, int action) {
        // Events of type 1 are passed on unconsumed.
        if (type == 1) {
            return false;
        }
        if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            // cell runs from 0 to 5 in rows of two. Cells 0-3 can move down and 2-5
            // up, odd cells move left and even cells right. Two steps skip a whole row.
            if (this.cell < 4) {
                this.getSelection().next();
                this.getSelection().next();
            }

            // Direction keys are consumed even at a grid edge, where nothing moves.
            return true;
        }
        if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            if (this.cell > 1) {
                this.getSelection().previous();
                this.getSelection().previous();
            }

            return true;
        }
        if (action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            if (this.cell % 2 > 0) {
                this.getSelection().previous();
            }

            return true;
        }
        if (action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            if (this.cell % 2 < 1) {
                this.getSelection().next();
            }

            return true;
        }

        if (this.isActive() && this.getFocused() != null && (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == Keys.selectKeyCode)) {

            this.activate(this.getFocused(), (short) 0);

            return true;
        }
        return false;
    }
}
