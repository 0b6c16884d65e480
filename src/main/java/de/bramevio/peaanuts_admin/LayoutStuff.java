/*
 * Holds the admin UI's shared look as static fields: fonts, field heights, button and label sizes,
 * and a colour scheme. setsysfonts picks one column of the size tables by a step index and
 * rebuilds every font and Dimension from it. setsyscolors derives the text, shaded background and
 * button colours from one base colour. Until these run, the fonts, sizes, backgrcol, textcol and
 * buttcol are null; the static block only sets defaults for the four shaded backgrounds and three
 * fixed colours.
 */
package de.bramevio.peaanuts_admin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class LayoutStuff
{ // Fonts, Sizes


  public static Font getsysfont()
  { return(sysfont_ss); }


  /**
   * nx selects a column of the five-entry tables, so it must be 0 to 4; anything else throws
   * ArrayIndexOutOfBoundsException before any field changes. For example, nx=2 gives 11-point
   * fonts, field height 19 and value labels 17 high.
   */
  public static void setsysfonts(int nx)
  {
    int sysfsz=fontszmap[nx];
    sysfont_ss=new Font("SansSerif",Font.PLAIN,sysfsz);
    sysfont_ss_bold=new Font("SansSerif",Font.BOLD,sysfsz);
    sysfont_ms=new Font("MonoSpace",Font.PLAIN,sysfsz);

    // A new array is built on each call, so a reference kept from an earlier call still holds the
    // old fonts.
    sysfonts=new Font[3];
    sysfonts[0]=sysfont_ss; sysfonts[1]=sysfont_ss_bold; sysfonts[2]=sysfont_ms;

    fieldheight=fieldheightmap[nx];

    ourbuttminsize_xxl=new Dimension(fieldwidthmap_xxl[nx],fieldheightmap[nx]);
    ourbuttminsize_xl=new Dimension(fieldwidthmap_xl[nx],fieldheightmap[nx]);
    ourbuttminsize_l=new Dimension(fieldwidthmap_l[nx],fieldheightmap[nx]);
    ourbuttminsize_s=new Dimension(fieldwidthmap_s[nx],fieldheightmap[nx]);
    ourbuttminsize_xs=new Dimension(fieldwidthmap_xs[nx],fieldheightmap[nx]);
    ourbuttminsize_xxs=new Dimension(fieldwidthmap_xxs[nx],fieldheightmap[nx]);
    ourbuttminsize_xxxs=new Dimension(fieldwidthmap_xxxs[nx],fieldheightmap[nx]);

    // Ordered from narrowest (xxxs at 0) to widest (xxl at 6), so the index works as a size step;
    // all seven have the same height.
    buttdims=new Dimension[7];
    buttdims[0]=ourbuttminsize_xxxs; buttdims[1]=ourbuttminsize_xxs;
    buttdims[2]=ourbuttminsize_xs; buttdims[3]=ourbuttminsize_s;
    buttdims[4]=ourbuttminsize_l; buttdims[5]=ourbuttminsize_xl;
    buttdims[6]=ourbuttminsize_xxl;

    evalpanelvaluelabelsize=new Dimension(evlwidthmap_lb[nx],fieldheightmap_e[nx]);

    eaainfovaluelabelsize_6=new Dimension(evlwidthmap_6[nx],fieldheightmap_e[nx]);
    eaainfovaluelabelsize_4=new Dimension(evlwidthmap_4[nx],fieldheightmap_e[nx]);
    eaainfovaluelabelsize_3=new Dimension(evlwidthmap_3[nx],fieldheightmap_e[nx]);

    // Index 0 to 2 hold the 3-, 4- and 6-wide value labels and index 3 the evaluation-panel label,
    // all using the shorter fieldheightmap_e height.
    eaaevdims=new Dimension[4];
    eaaevdims[0]=eaainfovaluelabelsize_3; eaaevdims[1]=eaainfovaluelabelsize_4;
    eaaevdims[2]=eaainfovaluelabelsize_6; eaaevdims[3]=evalpanelvaluelabelsize;
  }


  public static void setsyscolors(int r, int g, int b)
  {
    int rgb[]=new int[3], rgbn[]=new int[3], rgbi[]=new int[3];
    rgb[0]=r; rgb[1]=g; rgb[2]=b;


    int cmx;
    backgrcol=new Color(r,g,b);

    // cmx becomes the index of the strongest channel; a tie between r and g picks g, and blue wins
    // any tie with the leader.
    if(r>g) cmx=0; else cmx=1;
    if(b>=rgb[cmx]) cmx=2;

    for(int i=0; i<3; i++) rgbi[i]=255-rgb[i];

    // Weighted brightness of the base colour: below 80 the text is near white (255 minus 13% of
    // each channel), otherwise near black (13% of the inverted channel). For 140,30,20, grey is 58
    // and the text is 236,251,252.
    int grey=(int) (0.267f*r+0.67*g+0.065*b);
    if(grey<80)
    { for(int i=0; i<3; i++)
      { rgbn[i]=(int) (255-0.13f*(255-rgbi[i])); }
    }
    else
    { for(int i=0; i<3; i++) rgbn[i]=(int) (0.13f*rgbi[i]); }
    textcol=new Color(rgbn[0],rgbn[1],rgbn[2]);

    for(int i=0; i<3; i++) { rgbn[i]=(int) (rgb[i]*1.1f); if(rgbn[i]>255) rgbn[i]=255; }
    backgrcol_br=new Color(rgbn[0],rgbn[1],rgbn[2]);

    for(int i=0; i<3; i++) { rgbn[i]=(int) (rgb[i]*0.9f); if(rgbn[i]>255) rgbn[i]=255; }
    backgrcol_dk=new Color(rgbn[0],rgbn[1],rgbn[2]);

    // Each later shade reuses the strongest channel from the step before, so these blocks must
    // stay in this order. For 140,30,20 the shades come out as dark 126,27,18; ck 88,142,137; com
    // 44,24,16.
    rgbn[cmx]=(int) (rgbn[cmx]*0.7f);
    for(int i=0; i<3; i++) { if(i==cmx) continue; rgbn[i]=(int) (rgb[i]+(255-rgb[i])*0.5f); }
    backgrcol_ck=new Color(rgbn[0],rgbn[1],rgbn[2]);

    rgbn[cmx]=(int) (rgbn[cmx]*0.5f);
    for(int i=0; i<3; i++) { if(i==cmx) continue; rgbn[i]=(int) (rgb[i]-rgb[i]*0.2f); if(rgbn[i]<0) rgbn[i]=0; }
    backgrcol_com=new Color(rgbn[0],rgbn[1],rgbn[2]);


    rgbn[cmx]=(int) (rgbn[cmx]*0.7f);
    // The other channels move 60% of the way from the base toward the new strongest value, clamped
    // to 0..255. For 140,30,20, red becomes 30 and blue moves from 20 to 26, giving a button
    // colour of 30,30,26.
    for(int i=0; i<3; i++) { if(i==cmx) continue; int diff=rgb[i]-rgbn[cmx];
          rgbn[i]=(int) (rgb[i]-0.6f*diff); if(rgbn[i]<0) rgbn[i]=0; else if(rgbn[i]>255) rgbn[i]=255; }
    buttcol=new Color(rgbn[0],rgbn[1],rgbn[2]);
  }


  private static int[] fontszmap={ 9,10,11,12,13 };
  private static int[] fieldheightmap={ 17, 18, 19, 20, 21 };
  private static int[] fieldheightmap_e={ 15, 16, 17, 18, 19 };
  private static int[] fieldwidthmap_xxl={ 152, 165, 180, 200, 220 };
  private static int[] fieldwidthmap_xl={ 94, 102, 110, 120, 130 };
  private static int[] fieldwidthmap_l={ 74, 82, 90, 100, 110 };
  private static int[] fieldwidthmap_s={ 54, 59, 64, 70, 76 };
  private static int[] fieldwidthmap_xs={ 43, 47, 51, 56, 61 };
  private static int[] fieldwidthmap_xxs={ 33, 35, 37, 40, 43 };
  private static int[] fieldwidthmap_xxxs={ 28, 29, 29, 31, 33 };
  private static int[] evlwidthmap_lb={ 32, 35, 38, 42, 46 };
  private static int[] evlwidthmap_6={ 44, 49, 54, 60, 66 };
  private static int[] evlwidthmap_4={ 35, 39, 43, 48, 53 };
  private static int[] evlwidthmap_3={ 30, 33, 36, 40, 44 };


  public static Font sysfont_ss, sysfont_ss_bold, sysfont_ms;
  public static Font[] sysfonts;
  public static int fieldheight;

  public static Dimension ourbuttminsize_xxl, ourbuttminsize_xl,
                          ourbuttminsize_l, ourbuttminsize_s,
                          ourbuttminsize_xs, ourbuttminsize_xxs,
                          ourbuttminsize_xxxs;
  public static Dimension[] buttdims;
  public static Dimension evalpanelvaluelabelsize,
                          eaainfovaluelabelsize_6,
                          eaainfovaluelabelsize_4,
                          eaainfovaluelabelsize_3;
  public static Dimension[] eaaevdims;

  public static Color backgrcol, backgrcol_dk, backgrcol_br,
                      backgrcol_ck, backgrcol_com, textcol, buttcol,
                      foregrbrightextcol, foregrdblue, backgrblue;

  /**
   * setsyscolors replaces these four shaded backgrounds; the three fixed colours are assigned only
   * here.
   */
  static
  {
    backgrcol_dk=new Color(125,27,13); backgrcol_br=new Color(155,33,27);
    backgrcol_ck=new Color(110,90,76); backgrcol_com=new Color(66,40,50);
    foregrbrightextcol=new Color(240,240,240);
    foregrdblue=new Color(0,10,20);
    backgrblue=new Color(0,3,6);
  }


  public static int[][] colmapint=
  {
    { 140,30,20 }, { 20,30,140 }, { 50,90,50 }, { 100,80,40 }, { 90,70,70 }, { 70,70,90 }, { 80,80,80 }
  };

  public static Color[] colmap=
  {
    new Color(140,30,20), new Color(20,30,140), new Color(50,90,50),
    new Color(100,80,40), new Color(90,70,70), new Color(70,70,90),
    new Color(80,80,80)
  };
  /**
   * colmap is declared above and so is initialised first, which makes this 7.
   */
  public static int ncols=colmap.length;

  /**
   * Holds the same five sizes in the same order as fontszmap, so an index chosen here is a valid
   * nx for setsysfonts.
   */
  public static String[] fontsizetxts=
  { "9", "10", "11", "12", "13" };
}
