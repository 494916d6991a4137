package sk.minotra;

/**
 * The loader thread behind GameImages.startLoading. The mode picks the work: 0 loads splash image
 * idx, 1 drops it, 2 loads the c-sheets, 3 drops them, 4 and 5 are the empty hooks, 6 loads the
 * g-sheets, 7 drops them, 8 sets the flag marker and 9 clears it. The loader slot is freed
 * afterwards even when a load fails, so the next startLoading can start.
 */
final class AssetLoader implements Runnable {
  private final GameImages parent;
  private final int mode;
  private final int idx;

  AssetLoader(GameImages parent, int mode, int idx) {
    this.parent = parent;
    this.mode = mode;
    this.idx = idx;
  }

  public void run() {
    try {
      switch (mode) {
        case 0:
          GameImages.loadBackground(parent, idx);
          break;
        case 1:
          GameImages.unloadBackground(parent);
          break;
        case 2:
          GameImages.loadCells(parent);
          break;
        case 3:
          GameImages.unloadCells(parent);
          break;
        case 4:
          GameImages.onLoadPlaceholder(parent);
          break;
        case 5:
          GameImages.onUnloadPlaceholder(parent);
          break;
        case 6:
          GameImages.loadGameImages(parent);
          break;
        case 7:
          GameImages.unloadGameImages(parent);
          break;
        case 8:
          GameImages.markFlagLoaded(parent, idx);
          break;
        case 9:
          GameImages.clearFlag(parent);
          break;
      }
    } catch (Exception e) {
      System.out.println(e.toString());
    } finally {
      GameImages.clearLoader(parent, this);
    }
  }
}
