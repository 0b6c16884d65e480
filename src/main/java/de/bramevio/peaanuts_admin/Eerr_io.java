/*
 * Int I/O error codes HOMEDIR = 0, PROFCONF = 1 and IMGSAVING = 2, each one above the previous,
 * with IOERR_MAX = 3 counting them; the enum has no constants.
 */
package de.bramevio.peaanuts_admin;

public enum Eerr_io
{

    ;

    public final static int     IOERR_HOMEDIR      = 0;
    public final static int     IOERR_PROFCONF     = IOERR_HOMEDIR + 1;
    public final static int     IOERR_IMGSAVING    = IOERR_PROFCONF + 1;
    public final static int     IOERR_MAX          = IOERR_IMGSAVING + 1;
}
