package de.bramevio.peaanuts_base;

//---------------------------------------------------
//helper for barycenter calculation with two mass weights
public class Barycent {
	/**
	 * Masses restart at 1, not 0, so evaluate never divides by zero. With no inserts every result
	 * is 0.
	 */
	public void reset() {totmasses[0] = totmasses[1] = 1; bccoords[0] = bccoords[1] = bccoords[2] = bccoords[3] = 0;}
	/**
	 * x * rm is multiplied as int before it is added, so the product must fit in int range.
	 */
	public void insert(int x, int y, int rm, int bm) {bccoords[0] += x * rm; bccoords[1] += y * rm; bccoords[2] += x * bm; bccoords[3] += y * bm; totmasses[0] += rm; totmasses[1] += bm;}

	/**
	 * Results are truncated toward zero: insert(10, 20, 3, 0) after reset gives ret[0] = 30 / 4 =
	 * 7.
	 */
	public void evaluate(int[] ret) {ret[0] = (int) (bccoords[0] / totmasses[0]); ret[1] = (int) (bccoords[1] / totmasses[0]); ret[2] = (int) (bccoords[2] / totmasses[1]); ret[3] = (int) (bccoords[3] / totmasses[1]);} 
	//ret[] must hold 4 values: x, y weighted by rm, then x, y weighted by bm
	float[] bccoords = {0, 0, 0, 0};  //x * rm, y * rm, x * bm, y * bm
	float[] totmasses = {1, 1}; //sum rm, sum bm
}
