package sk.minotra.util;

import java.util.Random;

/**
 * Utility class for Random calculations
 * 
 */
public final class MathUtil {
	private static Random rng = new Random();

	/**
	 * Returns a non-negative random integer below the given bound.
	 * @param maxValue upper bound for the integer number, exclusive
	 * @return next random integer
	 */
	public static final int nextInt(int maxValue){
		if(maxValue == 1){
			return 0;
		} else{
			// Gives 0 to maxValue-1 for positive maxValue; zero throws ArithmeticException.
			return Math.abs(rng.nextInt()%maxValue);
		}
	}

	/** Returns 0 or 1. */
	public static final int nextBit(){
		return rng.nextInt() & 1;
	}

	/** Returns a random integer from -maxValue to maxValue. */
	public static final int nextSigned(int maxValue){
		return nextInt(2 * maxValue + 1) - maxValue;
	}
}
