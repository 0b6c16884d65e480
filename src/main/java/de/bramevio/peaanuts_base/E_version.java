/*
 * Enum with no values holding int version indices 0 to 6; VS_MAX = 7 counts them.
 */
package de.bramevio.peaanuts_base;

//version indices
public enum E_version {
	;
	public static final int VSpreWIP6 = 0,
							VS_WIP6   = 1,
							VS_WIP7   = 2,
							VS_WIP8   = 3,
							VS_WIP9   = 4,
							VS_WIP10  = 5,
							VS_WIP11  = 6,
							VS_MAX    = VS_WIP11 + 1;
}
