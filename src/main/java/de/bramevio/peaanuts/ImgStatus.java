/*
 * Keeps per-image status counters, a two-slot buffered flag and a stack count, plus a start
 * instant; reset clears these and restarts timing, recordframetime derives frame midpoints from
 * it, getelapsedseconds measures against it.
 */
package de.bramevio.peaanuts;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public class ImgStatus {
	public ImgStatus() {
		reset();
	} // c'tor
	
	/**
	 * Also restarts the clock, so a later recordframetime measures from this call.
	 */
	void reset() {
		ondisplay_ppflags = 0;
		ondisplay	= 0;
		pp_pending 	= 0;
		stacking 	= 0;
		stacking_bufndx = 0;
		pp_accomplished_ppflags = 0;
		pp_accomplished = 0;
		imgbuffered[1] = 0;
		imgbuffered[0] = 0;
		last_stackcount_f = (float)1.0;
		tstart = Instant.now();
	} // reset

	public void recordframetime() {
		tend = Instant.now();
		lttmp = LocalDateTime.now();
		// midpoint between start and end, once as UT and once as local time
		long nanosec = Duration.between(tstart, tend).toNanos();
		// Half the interval, e.g. 4 s gives a midpoint 2 s after tstart.
		nanosec /= 2L;
		Instant tmid = tstart.plusNanos(nanosec);
		midpoint_ut = ZonedDateTime.ofInstant(tmid, ZoneOffset.UTC);
		// The local midpoint is stepped back from the local end time by the same half, not
		// converted from tmid.
		midpoint_lt = lttmp.minusNanos(nanosec);
	} // recordframetime

	public long getelapsedseconds() {
		long sec = Duration.between(tstart, Instant.now()).toNanos();
		// Integer division truncates, so 2.9 s yields 2; last_nsec keeps this same whole-second
		// value.
		sec /= 1000000000L;
		last_nsec = sec;
		return(sec);
	} // getelapsedseconds

	public void resetstarttime() {
		tstart = Instant.now();
	} // resetstarttime
	
	public void setstackcount(int stc) {
		last_stackcount = stc;
		// Keeps a float copy beside the int count; reset sets the float to 1.
		last_stackcount_f = last_stackcount;
	}	 // setstackcount
	
	int stacking;
	int pp_pending;
	int ondisplay;

	int ondisplay_ppflags;
	int stacking_bufndx;
	
	int [] imgbuffered = new int[2];	
	int pp_accomplished;
	int pp_accomplished_ppflags;
	float last_stackcount_f;
	int last_stackcount;
	long last_nsec;
	Instant tstart;
	Instant tend;
	ZonedDateTime midpoint_ut;
	LocalDateTime midpoint_lt;
	LocalDateTime lttmp;
}
