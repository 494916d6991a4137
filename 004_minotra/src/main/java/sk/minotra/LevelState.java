/*
 * Keeps per-level best scores, the unlock rule, progress toward a level target and a randomly
 * drifting camera offset. bestScores and the camera are static, so they are shared across
 * instances. startLevel must run before progress, completion or camera calls, since it sets the
 * target, the counters and the drift range. Only bestScores is persisted, as MAX_LEVELS ints in
 * index order.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.config.Persistable;
import sk.minotra.ui.ScreenInfo;

// Game state
public final class LevelState implements Persistable {
    
    public static final int MAX_LEVELS = 20;
    
    /**
     * -2 marks a locked level, -1 an open level with no score, and 0 to 100 a best progress
     * percentage.
     */
    public static int bestScores[] = new int[MAX_LEVELS];
    
    private int levelIndex;
    private int remaining;
	private int progress;
    private int viewWidth;
    private int viewHeight;
	public static  int cameraX;
	public static int cameraY;
	
	private int driftRange;
    private int driftInterval;
    private int driftLimit; 
    private int tickX;
    private int tickY;
    private int driftDx;
    private int driftDy; 
	
	/**
	 * Maps a percentage to stars: 60 gives 1, 70 gives 2, 90 gives 3, and 50 or less gives 0.
	 */
	public static int starRating(int _score) {
		if (_score > 82) {
			return 3;
		}
		if (_score > 66) {
			return 2;
		}
		if (_score > 50) {
			return 1;
		}
		return 0;
	}
	
	
    public LevelState() {
        initScores();
    }

    public final void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }
	
	
    private static void initScores() {
			bestScores[0] = -1; // -1 pre otvoreny level
			for (int i = 1; i < MAX_LEVELS; ++i) {
				bestScores[i] = -2;
			}
	}
	
	public final void startLevel(int _level) {

	    cameraX =0;
	    cameraY = 0;
	    progress= 0;
	    
	    levelIndex = _level;
		// remaining starts at the target and drops by one per consume call; the level is complete
		// at 0.
		remaining = getTarget();
		driftInterval = _level;
		driftLimit = _level * 2;
		tickX = 0;
		tickY = 0;
		driftDx = 0;
		driftDy = 0;

		// Drift range grows by one every five levels: level 0 gives 0, levels 1-5 give 1, and
		// level 19 gives 23/5 = 4, then it is scaled to screen height.
		driftRange = _level == 0 ? 0: (_level + 4) / 5;
	    driftRange = (ScreenInfo.height << 9) / 320 * driftRange >> 9;

	    
	}

	/**
*
* @return Index of the highest unlocked level, or 0 when none is found.
*/
	public static int highestUnlocked() {
        // Scans from the top, so it returns the highest index that is not -2.
        for (int i = MAX_LEVELS - 1; i >= 0; --i) {
            if (bestScores[i] != -2) {
                return i;
            }
        }
        return 0;
    }
	
	public final int getProgress(){
		// Level 5 has target 150, so a progress of 90 yields 60.
		return progress * 100 / getTarget();
	}
	
	public final void updateBest() {
		if(getProgress() > bestScores[levelIndex]) {
			bestScores[levelIndex] = getProgress();
		}
		
		// A best score above 50 unlocks the next level, but only if it is still locked, so an
		// existing score is never overwritten.
		if(bestScores[levelIndex] > 50 ){
			if(levelIndex + 1 < MAX_LEVELS){
				if(bestScores[levelIndex + 1] == -2 ){
					bestScores[levelIndex + 1] = -1;
				}
			}
		}
		
	}
	
	
	public final boolean isComplete() {
		if(remaining <= 0){
			return true;
		}
		return false;
	}
	
	public final int getTarget(){
		
		// levelIndex/20 stays 0 for every index below MAX_LEVELS, so the target is 100 + 10 per
		// level.
		return 100 + levelIndex * 10 + levelIndex/20 * 10;
	}
	
	public final void updateCamera(){
	
	    // Same re-roll rule as in step: a forced re-roll after driftLimit ticks, or a 1-in-2
	    // chance after driftInterval ticks.
	    if ((tickX > driftLimit) || (tickX > driftInterval) && (Rand.roll(2) == 0)) {
	    	driftDx = Rand.range(driftRange + 1);
	        tickX = 0;
	    }

	    if ((tickY > driftLimit) || (tickY > driftInterval) && (Rand.roll(2) == 0)) {
	    	driftDy = Rand.range(driftRange + 1);
	        tickY = 0;
	    }

	    cameraX += driftDx;
		tickX++;

		cameraY += driftDy;
		tickY++;
		

		// spoj hranice levelu s hranicami kresliacej plochy
		if (cameraX >= (viewWidth - ScreenInfo.width)/2 ) {
			// Clamps the camera to half the size difference between the view and the screen on
			// each side, and resets the tick toward a new drift.
			cameraX = (viewWidth - ScreenInfo.width)/2;
			tickX = driftLimit;
		}
		if (cameraX <= (ScreenInfo.width - viewWidth)/2 ) {
			cameraX = (ScreenInfo.width - viewWidth)/2;
			tickX = driftLimit;
		}

		if (cameraY >= (viewHeight	 - ScreenInfo.height)/2 ) {
			cameraY = (viewHeight	 - ScreenInfo.height)/2;
			tickY = driftLimit;
		}

		if (cameraY <= (ScreenInfo.height	 - viewHeight)/2 ) { 
			cameraY = (ScreenInfo.height - viewHeight)/2;
			tickY = driftLimit;
		}
		
	}

	public final void addProgress(int _add) {
		progress += _add;
	}
	
	public final void consume(int _cons) {
		// Ignores the argument and always subtracts exactly one.
		remaining--;
	}

	public final int getRemaining() {
		return remaining;
	}
	
    /**
     * Load persistent data
     * @param in The persistent data stream.
     * @throws IOException IOException
     */
	public final void readFrom(DataInputStream in) throws IOException {
        // Reads the values in the same order as writeTo and writeDefault.
        for (int i = 0; i < MAX_LEVELS; ++i) {
            bestScores[i] = in.readInt();
        }
    }
    
	
	/**
     * Store persistent data
     * @param out The persistent data stream.
     * @throws IOException IOException
     */
	public final void writeTo(DataOutputStream out) throws IOException {
        for (int i = 0; i < MAX_LEVELS; ++i) {
            out.writeInt(bestScores[i]);
        }
    }


    /**
     * Save default persistent data
     * @param out The persistent data stream.
     * @param defaultLang Unused.
     * @throws IOException IOException
     */
    public final void writeDefault(DataOutputStream out, String defaultLang) throws IOException {
    	// Writes the same layout as initScores: level 0 open, the rest locked.
    	out.writeInt(-1); // level 0 open
		for (int i = 1; i < MAX_LEVELS; ++i) {
            out.writeInt(-2);
        }
    }
}
