/*
 * Runs each submitted task at once on a new, unpooled thread.
 */
package de.bramevio.peaanuts_postproc;

import java.util.concurrent.Executor;

public class P_executor implements Executor{
	public P_executor() {}
	public void execute(Runnable r) { 
		new Thread(r).start(); 
	}
}
