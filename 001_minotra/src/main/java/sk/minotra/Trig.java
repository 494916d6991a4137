package sk.minotra;

/**
 * Angles in whole degrees (0-90) for the flying cards and chips. CLDC has no asin, so the angle
 * is searched with Math.sin.
 */
public final class Trig {

    /**
     * The angle whose sine is opposite / hypotenuse; 0 when the hypotenuse is 0.
     */
    public static int angleOf(int opposite, int hypotenuse) {
        if (hypotenuse <= 0)
            return 0;
        double ratio = (double) opposite / hypotenuse;
        int angle = 0;
        while (angle < 90 && Math.sin(Math.toRadians(angle + 0.5)) < ratio)
            angle++;
        return angle;
    }

    /** The step along the angle's adjacent side (cosine) for a move of length len. */
    public static int stepX(int angle, int length) {
        return (int) Math.floor(length * Math.cos(Math.toRadians(angle)) + 0.5);
    }

    /** The step along the angle's opposite side (sine) for a move of length len. */
    public static int stepY(int angle, int length) {
        return (int) Math.floor(length * Math.sin(Math.toRadians(angle)) + 0.5);
    }
}
