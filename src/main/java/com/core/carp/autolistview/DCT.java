/*
 * Holds seven shared double constants, C1 through C7, read through this interface.
 */
package com.core.carp.autolistview;

/*
 * DCT Coefficients:
 */
public interface DCT {
	double C1 = 0.98078528;
	double C2 = 0.923879532;
	double C3 = 0.831469612;
	double C4 = 0.707106781;
	double C5 = 0.555570233;
	double C6 = 0.382683432;
	double C7 = 0.195090322;

}
