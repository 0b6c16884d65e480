/*
 * Int error-group codes kept in an enum that has no constants; each is the previous plus one, so
 * IO through INFO are 0 to 5 and ERRGRP_MAX is 6, the number of groups.
 */
package de.bramevio.peaanuts_admin;

public enum Eerr_grp
{

    ;

    public final static int     ERRGRP_IO          = 0;
    public final static int     ERRGRP_ACCUM       = ERRGRP_IO + 1;
    public final static int     ERRGRP_PP          = ERRGRP_ACCUM + 1;
    public final static int     ERRGRP_XX          = ERRGRP_PP + 1;
    public final static int     ERRGRP_YY          = ERRGRP_XX + 1;
    public final static int     ERRGRP_INFO        = ERRGRP_YY + 1;
    public final static int     ERRGRP_MAX         = ERRGRP_INFO + 1;
}
