/*
 * Int info codes numbered 0 to 2 by chaining each on the previous, with INFO_MAX = 3 as the count;
 * the enum itself declares no constants.
 */
package de.bramevio.peaanuts_admin;

public enum Eerr_info
{

    ;

    public final static int     INFO_LAYOUTCHANGE   = 0;
    public final static int     INFO_CLOSINGHINT    = INFO_LAYOUTCHANGE + 1;
    public final static int     INFO_YY             = INFO_CLOSINGHINT + 1;
    public final static int     INFO_MAX            = INFO_YY + 1;
}
