/*
 * Integer-only math in 16.16 fixed point, where one is 65536, used for the track's perspective and
 * curve arithmetic. Products and quotients go through long so that intermediate values keep their
 * precision, and sine comes from a polynomial after folding the angle.
 */
package branora.game;

public class FixedMath
{	
    public static final int pi = 205887;
    public static final int halfPi = 102943;
    public static final int euler = 178145;
    public static final int one = 65536;

    private static final int sineCoefA = 498;
    private static final int sineCoefB = 10882;
    private static final int sineCoefC = 2328;
    private static final int sineCoefD = 32551;
    private static final int sineCoefE = 13323;
    private static final int sineCoefF = 20810;
    private static final int sineCoefG = -1228;
    private static final int sineCoefH = 4866;
    private static final int sineCoefI = 13901;
    private static final int halfPiApprox = 102939;

    private static int[] reciprocalTable = {
        26573, 14624, 7719, 3973, 2017, 1016, 510, 256, 128, 64,
        32, 16, 8, 4, 2, 1, 0, 0, 0
    };
    
    private static int[] angleTable = {
        0, 45426, 90852, 136278, 181704, 227130, 272557, 317983, 363409,
        408835, 454261, 499687, 545113, 590539, 635965, 681391, 726817
    };
    public static int scratchA, scratchB;
	
    // convert to integer
    public static int toInt(int a)
    {
        // Arithmetic shift floors, so toInt(-32768) is -1, not 0.
        return a >> 16;
    }
	
    // convert to fixed point
    public static int fromInt(int a)
    {
        return a << 16;
    }
	
    // multiply
    public static int multiply(int a, int b)
    {
        // Example: multiply(fromInt(3), 32768) = 98304, which is 1.5.
        return (int)(((long)a * (long)b) >> 16);
    }
	
    // divide
    public static int divide(int a, int b)
    {
        // a is shifted by 32 before dividing and the result back by 16, a net scale of one:
        // divide(one, fromInt(4)) = 16384. b of zero throws.
        return (int)((((long)a << 32) / (long)b) >> 16);
    }
	
	public static int sine(int a)
	{
		int sgn = 1;
		
		// Folds inputs back into 0..halfPi, flipping the sign past pi. Negative inputs are
		// not folded.
		if(a > halfPi && a <= pi)
		{
			a = pi - a;
		}
		else if(a > pi && a <= 308830)
		{
			a -= pi;
			sgn = -1;
		}
		else if(a > 308830)
		{
			a = 411774 - a;
			sgn = -1;
		}
		// Computes a·(1 − B·a² + A·a⁴), with A and B stored in 16.16.
		int sq = multiply(a, a);
		int val = multiply(sineCoefA, sq);
		val -= sineCoefB;
		val = multiply(val, sq) + one;
		val = multiply(val, a);
		val *= sgn;
		
		return val;
	}
	
}
