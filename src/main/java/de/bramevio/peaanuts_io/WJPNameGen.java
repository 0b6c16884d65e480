/*
 * Builds and parses timestamp names of the form yyyy-MM-dd-HHmm_t, where t is the tenth of a
 * minute, and averages a set of such names. getwjpname formats a ZonedDateTime into a name, and
 * parsewjpname splits a name back into six integers. An instance sums parsed names through add;
 * average then divides the sums by count and turns the fractional parts into a valid name through
 * rectify_downup and rectify_up. reset clears the sums between batches.
 */
package de.bramevio.peaanuts_io;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class WJPNameGen {
	/**
	 * Start (inclusive) and end (exclusive) character offsets of year, month, day, hour, minute
	 * and tenth inside a 17-character name.
	 */
	private static int wjppos[][] = {{0,4},{5,7},{8,10},{11,13},{13,15},{16,17}};
	/**
	 * These caches belong to each instance, as count does.
	 */
	private int[] datetimecache = new int[6];
	/**
	 * Results of the last rectify_up, which average's format call reads.
	 */
	private int[] datetimecacheavg = new int[6];
	/**
	 * Per-field means. They are recomputed from the sums on each average call, so the in-place
	 * changes made by rectify_downup don't build up over repeated calls.
	 */
	private float[] datetimecache_f = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
	private int count;
	public static final int wjpstrlen = 17;
	/**
	 * Days per month, indexed by month number 1 to 12, with February as 28; index 0 is unused.
	 */
	private static final int[] dof = {0, 31, 28, 31, 30, 31, 31, 30, 31, 30, 31, 30, 31};
	private static final String wjpformatstring = "yyyy-MM-dd-HHmm"; 
	private static final String ldtformatstring = "yyyy-MM-dd-HH:mm:ss";
	private static final DateTimeFormatter wjpformatter = DateTimeFormatter.ofPattern(wjpformatstring);
	private static final DateTimeFormatter ldtformatter = DateTimeFormatter.ofPattern(ldtformatstring);
	
	/**
	 * 
	 * @param tstamp
	 * @return WJPName as String
	 */
	static String getwjpname(ZonedDateTime tstamp) {
		int sec = tstamp.getSecond();
		float nf = tstamp.getNano()/1e9f;
		nf = nf + (float)sec; 
		nf = nf/60.0f;
		// Seconds within the minute become tenths of a minute, rounded: 45.3 s gives 0.755, and
		// 7.55 + 0.5 = 8.05, so the name ends in "_8".
		int s_of_m_fraction = (int) (nf*10.0+0.5);
		String wjpn;
		String secfrac;
		// The rounding reaches 10 only from about 57 s on; 58 s gives 0.967*10 + 0.5 = 10.17.
		if (s_of_m_fraction >= 10) {
			// round up rolls over to next minute
			s_of_m_fraction = 0;
			ZonedDateTime dt = tstamp.plusMinutes(1);
			secfrac = "_0";
			wjpn = dt.format(wjpformatter) + secfrac;
		} else {
			secfrac = String.format("_%d", s_of_m_fraction);
			wjpn = tstamp.format(wjpformatter) + secfrac;
		}
		return wjpn;
	}
	
	static String getlocaldatename(LocalDateTime tstamp) {
		return tstamp.format(ldtformatter);
	}
	
	public static int getwjpstrlen() {
		return wjpstrlen;
	}

	/**
	 * Returns false when a separator is out of place or a field is not a number. datetime receives
	 * year, month, day, hour, minute and tenth in that order, and it may be partly filled when
	 * parsing fails.
	 */
	public static boolean parsewjpname(String wjpn, int[] datetime) {
	    if ((wjpn.charAt(4) != '-') || (wjpn.charAt(7) != '-') ||
	    	(wjpn.charAt(10) != '-') || (wjpn.charAt(15) != '_')
	    )
	    {
	    	return false;
	    }
	    
	    // try to parse WJPName, return false if parsing went bad
	    try {
	    	for (int i = 0; i < 6; i++) {
	    		datetime[i] = Integer.parseInt(wjpn.substring(wjppos[i][0], wjppos[i][1]));
	    	}
	    } catch (NumberFormatException x) {
	    	return false;
	    }
		
		return true;
	}
	
	public void reset() {
		for (int i = 0; i < 6; i++) {
			datetimecache[i] = 0;
		}
		count = 0;
	}
	
	public boolean add(String wjpn) {
	    // Parsing into a scratch array keeps the sums untouched when a name is rejected.
	    int[] dtt = new int[6];
	    if (parsewjpname(wjpn, dtt)) {
	    	for (int i = 0; i < 6; i++) {
				datetimecache[i] += dtt[i];
			}
			count++;
			return true;
	    }
	    
	    return false;
	}
	
	/**
	 * Fields are averaged separately. rectify_downup pushes fractions into smaller units, and
	 * rectify_up carries overflow back up. Returns null if no name was added.
	 */
	public String average() {
		if (count == 0) return null;
		float cf = count;
		for (int i = 0; i < 6; i++) {
			datetimecache_f[i] = ((float)datetimecache[i])/cf;
		}
		
		rectify_downup();
		
		return String.format("%d-%02d-%02d-%02d%02d_%d",
			datetimecacheavg[0],
			datetimecacheavg[1],
			datetimecacheavg[2],
			datetimecacheavg[3],
			datetimecacheavg[4],
			datetimecacheavg[5]);
	}

	private void rectify_downup() {
		int[] tt = new int[6];
		// Each step keeps the whole part and moves the remainder one unit down: the month fraction
		// times that month's days, the day fraction times 24, the hour fraction times 60 and the
		// minute fraction times 10 tenths. Only the tenths are rounded. Example: months 1 and 2
		// average to 1.5, so the month is 1 and 15.5 days are added to the day mean.
		tt[0] = (int) datetimecache_f[0];
		int month = (int)datetimecache_f[1];
		float rem = datetimecache_f[1] - month;
		tt[1] = month;
		if (rem > 0.0f) {
			// spread the fractional month over the days of this month
			datetimecache_f[2] += rem*(float)dof[month];
		}
		int day = (int)datetimecache_f[2];
		tt[2] = day; // rectify_up carries days past the month's end into the next month
		rem = datetimecache_f[2] - (float)day;
		if (rem > 0.0f) {
			datetimecache_f[3] += rem*24.0f;
		}
		tt[3] = (int) (datetimecache_f[3]);
		rem = datetimecache_f[3] - (float)tt[3];
		if (rem > 0.0f) {
			datetimecache_f[4] += rem*60.0f;
		}
		tt[4] = (int) datetimecache_f[4];
		rem = datetimecache_f[4] - (float)tt[4];
		if (rem > 0.0f) {
			datetimecache_f[5] += rem*10.0f;
		}
		tt[5] = (int) (datetimecache_f[5]+0.5f);
		rectify_up(tt, dof[month]);
	}
	

	
	private void rectify_up(int[] tt, int daysInMonth) {
		// Carries run from tenths up to years. 10 tenths become 0 plus one more minute. Day 32 in
		// a 31-day month gives a carry of 31/31 = 1 and day 31 % 31 + 1 = 1. Month 13 becomes
		// month 1 plus one more year.
		int carry = tt[5] / 10;
		datetimecacheavg[5] = tt[5] % 10;
		tt[4] += carry; 
		carry = tt[4] / 60;
		datetimecacheavg[4] = tt[4] % 60;
		tt[3] += carry; 
		carry = tt[3] / 24;
		datetimecacheavg[3] = tt[3] % 24;
		tt[2] += carry;
		// day and month are 1-based
		carry = (tt[2] - 1) / daysInMonth;
		datetimecacheavg[2] = (tt[2] - 1) % daysInMonth + 1;
		tt[1] += carry; 
		carry = (tt[1] - 1) / 12;
		datetimecacheavg[1] = (tt[1] - 1) % 12 + 1;
		tt[0] += carry;
		datetimecacheavg[0] = tt[0];
	}
	
}
