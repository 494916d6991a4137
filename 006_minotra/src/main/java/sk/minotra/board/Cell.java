package sk.minotra.board;

import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameAssets;

/**
 * One board tile. type: 0 empty, 1 plain base, 2 start, 3 goal, 4 line, 5 turn. Sides are 0 up,
 * 1 right, 2 down, 3 left. Start, goal and line tiles have exit = dir and entry on the opposite
 * side; a goal is entered only through entry. Turns join the sides {2,1}, {2,3}, {0,3}, {0,1} for
 * dir 0..3. Empty and base tiles have no sides (-1).
 */
public final class Cell {
   private static final int[] turnEntry = new int[]{2, 2, 0, 0};
   private static final int[] turnExit = new int[]{1, 3, 3, 1};
   public int id;
   public int type;
   public int entry = -1;
   public int exit = -1;
   public int row;
   public int col;
   public boolean movable;
   public Sprite sprite;

   /**
    * gridSize picks the art set (_4 or _5). The art tables hold only one of each mirrored pair
    * (start left, goal left, turns down-left and up-left), so those four are mirrored here.
    */
   public Cell(int id, int type, int dir, boolean movable, int gridSize) {
      this.id = id;
      this.type = type;
      this.movable = movable;
      if(type == 2 || type == 3 || type == 4) {
         this.exit = dir;
         this.entry = (dir + 2) % 4;
      } else if(type == 5) {
         this.entry = turnEntry[dir];
         this.exit = turnExit[dir];
      }

      this.sprite = GameAssets.createTileSprite(type, dir, movable, gridSize);
      boolean mirrored = type == 2 && dir == 3 || type == 3 && dir == 1 || type == 5 && (dir == 1 || dir == 2);
      if(mirrored && this.sprite != null) {
         this.sprite.setTransform(Sprite.TRANS_MIRROR);
      }
   }
}
