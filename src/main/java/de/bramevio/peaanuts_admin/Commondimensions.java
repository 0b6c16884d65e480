/*
 * Shared AWT sizes for buttons (widths 120 down to 30, height 20) and value labels (widths 42 to
 * 60, height 18), plus a field height and a dialog left shift. Dimension has public mutable
 * fields, so changing one of these objects changes it for every user of the constant.
 */
package de.bramevio.peaanuts_admin;

import java.awt.Dimension;

public interface Commondimensions
{
    public final static Dimension ourbuttminsize_xl    = new Dimension( 120, 20 );
    public final static Dimension ourbuttminsize_l     = new Dimension( 100, 20 );
    public final static Dimension ourbuttminsize_s     = new Dimension( 70, 20 );
    public final static Dimension ourbuttminsize_xs    = new Dimension( 56, 20 );
    public final static Dimension ourbuttminsize_xxs   = new Dimension( 40, 20 );
    public final static Dimension ourbuttminsize_xxxs  = new Dimension( 30, 20 );
    public final static Dimension evalpanelvaluelabelsize  = new Dimension( 42, 18 );
    public final static Dimension eaainfovaluelabelsize_6  = new Dimension( 60, 18 );
    public final static Dimension eaainfovaluelabelsize_4  = new Dimension( 48, 18 );
    public final static Dimension eaainfovaluelabelsize_3  = new Dimension( 40, 18 );

    public final static int fieldheight = 20;

    public final static int dlgpos_leftshift = 160;
}
