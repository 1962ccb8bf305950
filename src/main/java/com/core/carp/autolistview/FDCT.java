/*
 * Computes the two-dimensional forward DCT of an 8×8 block and returns the coefficients in a new
 * matrix. It copies the input, runs an 8-point one-dimensional transform over each row, and then
 * runs the same transform over each column of that row result. Each transform pairs mirrored
 * samples into sums and differences: the sums feed the even outputs and the differences feed the
 * odd ones. The constants C1 to C7 are inherited from the DCT interface.
 */
package com.core.carp.autolistview;

/**
 * 
 * @类别：快速图像处理 实现图片的快速处理算法
 * 
 *          正向DCT变换后的8*8系数矩阵，第一项是直流分量，剩下的是交流分量。
 */

public class FDCT implements DCT {
	/**
	 * 对输入的8*8矩阵进行FDCT变换（先按行、再按列），结果输出到新矩阵中，输入矩阵不变
	 * 
	 * @return 返回FDCT变换后的矩阵
	 */
	public static double[][] fDctTransform(double[][] src) {
		double Y0, Y1, Y2, Y3, Y4, Y5, Y6, Y7;

		double S07, S16, S25, S34, D07, D16, D25, D34;
		double S07_34, S16_25;
		double D07_34, D16_25;
		int i;
		double[][] fDct = new double[8][8];

		// Only the first 8×8 entries of src are read, and they are copied here, so src is never
		// written to.
		for (i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				fDct[i][j] = src[i][j];
		for (i = 0; i <= 7; i++) {
			S07 = fDct[i][0] + fDct[i][7];
			S16 = fDct[i][1] + fDct[i][6];
			S25 = fDct[i][2] + fDct[i][5];
			S34 = fDct[i][3] + fDct[i][4];

			S07_34 = S07 + S34;
			S16_25 = S16 + S25;

			D07 = fDct[i][0] - fDct[i][7];
			D16 = fDct[i][1] - fDct[i][6];
			D25 = fDct[i][2] - fDct[i][5];
			D34 = fDct[i][3] - fDct[i][4];

			// These are differences of the pair sums, not of raw samples, and they feed only the
			// even outputs Y2 and Y6.
			D07_34 = S07 - S34;
			D16_25 = S16 - S25;

			// Ck is cos(k*pi/16) (DCT), so C4 is cos(pi/4).
			Y0 = C4 * (S07_34 + S16_25);
			Y2 = C2 * D07_34 + C6 * D16_25;

			Y4 = C4 * (S07_34 - S16_25);
			Y6 = C6 * D07_34 - C2 * D16_25;

			Y1 = C1 * D07 + C3 * D16 + C5 * D25
					+ C7 * D34;

			Y3 = C3 * D07 - C7 * D16 - C1 * D25
					- C5 * D34;

			Y5 = C5 * D07 - C1 * D16 + C7 * D25
					+ C3 * D34;

			Y7 = C7 * D07 - C5 * D16 + C3 * D25
					- C1 * D34;

			// Scaling each pass by 0.5 normalizes the result. For an all-ones block, each row
			// gives 0.5·8·C4 ≈ 2.83 at index 0 and zeros elsewhere, and the column pass then gives
			// fDct[0][0] = 8 with every other coefficient 0.
			fDct[i][0] = 0.5 * Y0;
			fDct[i][1] = 0.5 * Y1;
			fDct[i][2] = 0.5 * Y2;
			fDct[i][3] = 0.5 * Y3;
			fDct[i][4] = 0.5 * Y4;
			fDct[i][5] = 0.5 * Y5;
			fDct[i][6] = 0.5 * Y6;
			fDct[i][7] = 0.5 * Y7;
		}
		// The column pass reads and overwrites the row-pass output in place, one column at a time.
		for (int j = 0; j <= 7; j++) {
			S07 = fDct[0][j] + fDct[7][j];
			S16 = fDct[1][j] + fDct[6][j];
			S25 = fDct[2][j] + fDct[5][j];
			S34 = fDct[3][j] + fDct[4][j];

			S07_34 = S07 + S34;
			S16_25 = S16 + S25;

			D07 = fDct[0][j] - fDct[7][j];
			D16 = fDct[1][j] - fDct[6][j];
			D25 = fDct[2][j] - fDct[5][j];
			D34 = fDct[3][j] - fDct[4][j];

			D07_34 = S07 - S34;
			D16_25 = S16 - S25;

			Y0 = C4 * (S07_34 + S16_25);
			Y2 = C2 * D07_34 + C6 * D16_25;

			Y4 = C4 * (S07_34 - S16_25);
			Y6 = C6 * D07_34 - C2 * D16_25;

			Y1 = C1 * D07 + C3 * D16 + C5 * D25
					+ C7 * D34;

			Y3 = C3 * D07 - C7 * D16 - C1 * D25
					- C5 * D34;

			Y5 = C5 * D07 - C1 * D16 + C7 * D25
					+ C3 * D34;

			Y7 = C7 * D07 - C5 * D16 + C3 * D25
					- C1 * D34;

			fDct[0][j] = 0.5 * Y0;
			fDct[1][j] = 0.5 * Y1;
			fDct[2][j] = 0.5 * Y2;
			fDct[3][j] = 0.5 * Y3;
			fDct[4][j] = 0.5 * Y4;
			fDct[5][j] = 0.5 * Y5;
			fDct[6][j] = 0.5 * Y6;
			fDct[7][j] = 0.5 * Y7;
		}

		return fDct;
	}
}
