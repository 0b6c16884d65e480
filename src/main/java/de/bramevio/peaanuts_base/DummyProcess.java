/*
 * Runnable whose run only sums 0..999 into a discarded local.
 */
package de.bramevio.peaanuts_base;

public class DummyProcess implements Runnable {
	public void run() {
		int sum = 0;
	for(int i = 0; i < 1000; i++) {
		sum = sum + i;
		}
	}
}
