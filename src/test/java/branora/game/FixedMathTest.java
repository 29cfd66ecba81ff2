/*
 * Checks FixedMath's 16.16 integer arithmetic: conversion, products, quotients, rounding and the
 * sine that folds every quadrant back onto the first.
 */
package branora.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 16.16 fixed point: products, quotients and the folded sine the track curve is built on. */
public class FixedMathTest {
	/**
	 * Half of one is 0x8000 in 16.16.
	 */
	private static final int HALF = FixedMath.one / 2;

	@Test
	public void multiplyAndDivide() {
		assertEquals(FixedMath.fromInt(6), FixedMath.multiply(FixedMath.fromInt(3), FixedMath.fromInt(2)));
		assertEquals(FixedMath.fromInt(-6), FixedMath.multiply(FixedMath.fromInt(-3), FixedMath.fromInt(2)));
		// the 64-bit product keeps 300 * 300 from overflowing before the shift
		assertEquals(FixedMath.fromInt(90000), FixedMath.multiply(FixedMath.fromInt(300), FixedMath.fromInt(300)));
		// Dividing 1 by 4 gives exactly a quarter of one.
		assertEquals(FixedMath.one / 4, FixedMath.divide(FixedMath.fromInt(1), FixedMath.fromInt(4)));
		assertEquals(FixedMath.fromInt(-3), FixedMath.divide(FixedMath.fromInt(6), FixedMath.fromInt(-2)));
		// toInt of minus a half gives -1, so it rounds down rather than toward zero.
		assertEquals(-1, FixedMath.toInt(-HALF));
	}

	@Test(expected = ArithmeticException.class)
	public void divideByZeroThrows() {
		// A zero divisor must throw ArithmeticException.
		FixedMath.divide(FixedMath.one, 0);
	}

	@Test
	public void sineFoldsEachQuadrant() {
		// Each angle lies in a different quadrant: sin(pi - x) = sin x, sin(pi + x) = -sin x and
		// sin(2pi - x) = -sin x. The 200-unit margin is about 0.003.
		int sixth = FixedMath.pi / 6;
		assertEquals(0, FixedMath.sine(0));
		assertEquals(FixedMath.one, FixedMath.sine(FixedMath.halfPi), 200);
		assertEquals(HALF, FixedMath.sine(sixth), 200);
		assertEquals(HALF, FixedMath.sine(FixedMath.pi - sixth), 200);
		assertEquals(-HALF, FixedMath.sine(FixedMath.pi + sixth), 200);
		assertEquals(-HALF, FixedMath.sine(2 * FixedMath.pi - sixth), 200);
	}
}
