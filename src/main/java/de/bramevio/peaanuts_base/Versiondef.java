/*
 * Compile-time constants for the program's version and feature switches, the version strings it
 * accepts, and the labels and layout of the system configuration combo boxes.
 */
package de.bramevio.peaanuts_base;

public interface Versiondef
{
  public static final int vspc_fcversionndx=1;

  public static final boolean vspc_active_diagnmod=false;
  public static final boolean vspc_active_logoutput=false;
 
  public static final boolean vspc_dev_version=false;
  
  public static final int vspc_ecfg_maxprof=4;
  public static final int vspc_ecfg_maxoptdlg=4;
  
  public static final String vspc_version_string="1.0.0wip10";
  public static final String vspc_version_string_full="PEAAnuts (v "+vspc_version_string+")";

  /**
   * vsp_nversupport has to match the six entries of this array.
   */
  public static final String[] vspc_versupport={"1.0.0wip","1.0.0wip6","1.0.0wip7","1.0.0wip8","1.0.0wip9","1.0.0.wip10"};
  public static final int vsp_nversupport=6;
  
  public static final int[] vspc_ncombo_show={0,0,1,3,0};
  
  public static final String[] vspc_syscombonames={"Debayer mode           ","Debayer pattern        ","Debayer exec.          "};
  /**
   * The first three rows follow vspc_syscombonames in order; the fourth row has no name entry.
   */
  public static final String[][] vspc_syscomboitems={{"Off","Stream Prev.","Live Stack","Stream Prev. & Live Stack"},
						     {"RGGB","BGGR","GRBG","GBRG"},
						     {"Frames","Stack"},
						     {"",""}};
  
  public static final boolean[] vspc_showelem_combo_sys={true,true,true};
  public static final boolean[] vspc_enableelem_combo_sys={true,true,true};

  /**
   * vspc_ncombo_show, vspc_combogroups and vspc_combosectionheaders each hold five entries, in
   * matching order.
   */
  public static final int[][] vspc_combogroups={{1,0},{1,0},{1,1},{1,3},{1,0}};
  public static final String[][] vspc_combosectionheaders={{""},{""},{""},{"Color"},{""}};

  // wip6 used:
  public static final int[][] vspc_accum_booleanindexmap_wip6={{0,0},{1,-1},{2,1},{3,2}};
  public static final int vspc_accum_booleanimap_n_wip6=4;
  // wip7 used:
  public static final int[][] vspc_accum_booleanindexmap_wip7={{0,-1},{1,0},{2,1}};
  public static final int vspc_accum_booleanimap_n_wip7=3;

}
