/*
 * Checks FDCT.fDctTransform on one 8x8 block against a direct evaluation of the two-dimensional
 * DCT formula and checks that the input array is left unchanged.
 */
package com.core.carp.autolistview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FDCTTest {

	/** F(u,v) = C(u)C(v)/4 * sum f(x,y) cos((2x+1)u pi/16) cos((2y+1)v pi/16), C(0) = 1/sqrt(2). */
	private static double reference(double[][] f, int u, int v) {
		double sum = 0;
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				sum += f[x][y] * Math.cos((2 * x + 1) * u * Math.PI / 16)
						* Math.cos((2 * y + 1) * v * Math.PI / 16);
			}
		}
		// Scaling the zero frequency by 1/sqrt(2) in each direction keeps the transform
		// orthonormal.
		double cu = u == 0 ? 1 / Math.sqrt(2) : 1;
		double cv = v == 0 ? 1 / Math.sqrt(2) : 1;
		return cu * cv / 4 * sum;
	}

	@Test
	public void knownBlockGivesDctCoefficientsAndLeavesInputUnchanged() {
		double[][] block = new double[8][8];
		double[][] copy = new double[8][8];
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				// Mixed values from a fixed formula, shifted by 128 into -128..127, e.g. i = 1, j
				// = 2 gives 79 - 128 = -49.
				block[i][j] = (i * 31 + j * 17 + i * j * 7) % 256 - 128;
				copy[i][j] = block[i][j];
			}
		}

		double[][] out = FDCT.fDctTransform(block);

		for (int u = 0; u < 8; u++) {
			for (int v = 0; v < 8; v++) {
				// The 1e-5 tolerance allows for floating-point rounding between the two ways of
				// computing each coefficient.
				assertEquals("coefficient " + u + "," + v, reference(copy, u, v), out[u][v], 1e-5);
			}
			assertArrayEquals(copy[u], block[u], 0);
		}
	}
}
