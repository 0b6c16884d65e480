/*
 * Global constants shared through an interface: version info, flag and index codes, UI colors and
 * fonts, and the default parameter tables for each config type. All fields are implicitly public
 * static final, so array references are fixed but their elements can still be written by any code.
 * The per-type tables are indexed by the ecfg_ codes 0..5, and cfgintparamsets,
 * cfgbooleanparamsets and cfgcomboparamsets gather them in that order, so a config type index
 * selects a table directly. Interface fields initialize in textual order, so the aggregate arrays
 * come after every table they reference.
 */
package de.bramevio.peaanuts_base;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

//---------------------------------------------------
//global definitions
public interface Commondef {

	/**
	 * Resolves to 1 through E_version.VS_WIP6.
	 */
	int fcversionndx=E_version.VS_WIP6;
	boolean active_diagnmod = false;
	boolean active_logoutput = false;

	boolean dev_version = false;
	String version_string = "1.0.0wip10";
	/**
	 * A constant expression, concatenated at compile time into one string that includes
	 * version_string.
	 */
	String version_string_full = "PEAAnuts " + "(v "+version_string+")";
	String[] versupport = Versiondef.vspc_versupport;
	int nversupport = Versiondef.vsp_nversupport;
	int moduleindex_peaanuts = 0;
	int moduleindex_postnuts = 1;

	//------ param common chars
	int slidres = 100;
	/**
	 * Float copy of slidres (100.0f), so divisions by it give fractional results without a cast.
	 */
	float fslidres = 100;
	int filter_off = 0;
	int filter_active = 1;
	int filter_standby = 2;
	//-------------------------------------
	//image display types
	
	int type_8bit = 255;
	int type_16bit = 65535;
	/**
	 * 0xffffffff is -1 as a Java int, so comparisons see a negative value, unlike type_8bit 255
	 * and type_16bit 65535.
	 */
	int type_rgbcol = 0xffffffff;

	//init color / mono flag
	int pcinit_mono = 1;
	/**
	 * pcinit_mono and pcinit_color (1, 2), and type_16bitsi, type_32bitfloat and type_rgbcol16bit
	 * (4, 8, 64), each use a distinct single bit.
	 */
	int pcinit_color = 2;
	int type_16bitsi = 4;
	int type_32bitfloat = 8;
	int type_rgbcol16bit = 64;
	
	int cominternalnorm=65535; 		//max range of 16 bit unsigned short integer
	/**
	 * 65535 fits exactly in a float, so this is 65535.0f.
	 */
	float cominternalfnorm = cominternalnorm;

	//--------------image target buffers
	int hzoutlinesz = 4;
	//------------- image comparison status
	int compstat_initial = 0;
	int compstat_interm = 1; 
	int compstat_ready = 2;
	//------------------ postprocessing flags
	int ppflags_sum = 0x00000000;
	/**
	 * Powers of two, so flags can be OR-combined, e.g. dec | usm = 0x5; ppflags_sum 0 has no bit
	 * set.
	 */
	int ppflags_dec = 0x00000001;
	int ppflags_wvl = 0x00000002;
	int ppflags_usm = 0x00000004; //unsharp
	int ppflags_den = 0x00000008;
	//---------------------- save
	int savevariant_stk = 1;	//stacking result
	/**
	 * Also distinct bits 1, 2 and 4 that can be combined, e.g. stk | pp = 3.
	 */
	int savevariant_pp = 2; 	//postproc result
	int savevariant_addstk = 4; //add stack
	
	//---------------------- colors
	Color backgrcol = new Color(140, 30, 20);
	Color backgrcol_dk = new Color(125, 27, 13);
	Color backgrcol_br = new Color(155, 33, 27);
	Color backgrcol_ck = new Color(110, 90, 76);
	
	Color backgrcol_com = new Color(66, 40, 50);
	Color foregrbrightextcol = new Color(240, 240, 240);
	
	Color foregrdblue = new Color(0, 10, 20);
	Color backgrblue = new Color(0, 3, 6);
	Color activebuttoncolors[] ={Color.red, Color.green, Color.yellow};
	//------------------ componentstatus area
	int eaainfotextndx_reset = 0;
	int eaainfotextndx_newfrm = 1;
	int eaainfotextndx_savedfrm = 2;
	int eaainfotextndx_newfrmsaved = 3;
	
	int eaainfotextndx_writeerror = 4;
	int eaainfotextndx_noimage1 = 5;
	int eaainfotextndx_imgoverflow = 6;
	int eaainfotextndx_noimage2 = 7;
	int eaainfotextndx_cliperror = 8;
	
	//--------------------------general arrangement for module config settings 
	
	int ecfg_stream = 0;		
	/**
	 * Config type codes 0..5 index nintparams, nbooleanparams, ncomboparams and the three cfg
	 * paramsets arrays, all listed in this order.
	 */
	int ecfg_accum = 1;		
	int ecfg_pp = 2;				
	int ecfg_sys = 3;
	int ecfg_diagn = 4; //diagnostic/expert mod
	int ecfg_common = 5;
	
	int ecfg_maxoptdlg = Versiondef.vspc_ecfg_maxoptdlg;
	int ecfg_maxprof = Versiondef.vspc_ecfg_maxprof;
	/**
	 * Six equals the number of config type codes 0..5 and the length of each per-type aggregate
	 * array.
	 */
	int ecfg_maxpluscommon = 6;
	int ecfgintcommonmax = 20;
	int ecfgbooleancommonmax = 20;
	int ecfgcombocommonmax = 20;
	
	int nslidersubparam = 7; // lb, ub, init, stp, useunit?, display points after, tickeach

	int cfgvaltype_int = 0;
	int cfgvaltype_float = 1;
	int cfgvaltype_percent = 2;
	//--- SETTINGS common file ---------
	int cfgcom_nsizestrings_fix = 11;
	int cfgcom_ndscstrings_fix = 7;
	int cfgcom_minfreesize = 40;
	int cfgcom_maxfreesize = 4000;
	int cfgcom_minfreedsc = 50;
	int cfgcom_maxfreedsc = 200;
	//----------------image processing
	int maximgbuf = 3;
	int imgndx_pp = 2;
	int maxncascade = 8; //in decon
	/**
	 * maxncascade minus 1 as a float, 7.0f.
	 */
	float maxncascadef_1 = maxncascade-1;
	float mindeconvrad = 0.5f;

    float ftiny1 = 0.01f;
    int pp_pixvaltuple = 4;
	int qualgraphtrfsz = 10;
	int caccrsz = 20;
	/**
	 * 20.0f, a float copy of caccrsz.
	 */
	float caccrszf = caccrsz;
	int qualgraphht = 32; 

	int minqualgraphwidth = 120;
	int caccrgraphwidth = 12;
	int mingraphwidth = 200;
	Dimension imgeditgraphdim = new Dimension(200, 200);
 		
//----------------- frame dims --------------------------

	int sfid_eaaframe = 1; 
	int sfid_imgeditframe = 11;
	
	 //number of params in use per cfg type
		int[] nintparams = {Ecfg_stream_int.ECFGINTMAX, Ecfg_accum_int.ECFG_ACCUM_INTMAX, Ecfg_pp_int.ECFG_PP_INTMAX, Ecfg_sys_int.ECFG_SYS_INTMAX, Ecfg_diagn_int.ECFG_DIAGN_INTMAX, Ecfg_common_int.ECFG_COMMON_INTMAX};
		/**
		 * Each entry, like those of nintparams above, is the MAX count for one config type in
		 * ecfg_ order; for accum it gives 5 booleans, matching the length of
		 * ecfg_accum_booleanparam, and the common combo count of 6 matches ecfg_common_comboparam.
		 */
		int[] nbooleanparams = {Ecfg_stream_bool.ECFGBOOLMAX, Ecfg_accum_bool.ECFG_ACCUM_BOOLMAX, Ecfg_pp_bool.ECFG_PP_BOOLMAX, Ecfg_sys_bool.ECFG_SYS_BOOLMAX, Ecfg_diagn_bool.ECFG_DIAGN_BOOLMAX, Ecfg_common_bool.ECFG_COMMON_BOOLMAX};
		int[] ncomboparams = {Ecfg_stream_cx.ECFG_STREAM_CXMAX, Ecfg_accum_cx.ECFG_ACCUM_CXMAX, Ecfg_pp_cx.ECFG_PP_CXMAX, Ecfg_sys_cx.ECFG_SYS_CXMAX, Ecfg_diagn_cx.ECFG_DIAGN_CXMAX, Ecfg_common_cx.ECFG_COMMON_CXMAX};
		
		
	//---------------------------------------------
	int[][] ecfg_stream_intsliderparam =
			{//--lb--ub--defa-- stp- usd? -dppa -tck
			{1,	100, 99,  	20, 		100,  2, 	1	},
			{1,	100, 99,  	75, 		100,  2, 	1	},
			{5,	95,  90,  	50, 		100,  2, 	1	},
			{25,250, 175,  	100, 		100,  2, 	1	},
			{1, 	1, 	1,		1, 			1,   	1, 	1	},
			{1, 	1, 	1,		1, 			1,  	1, 	1	},
			{1, 	1, 	1, 		1, 			1,     	1, 	1	},
		};
	
	/**
	 * Six default flags for the stream config, one per boolean param index.
	 */
	boolean[] ecfg_stream_booleanparam = 
		{
			true,
			false, 
			true,
			true,
			false,
			false
		}; 	
	/**
	 * Zero-filled by Java; the same holds for the other new int[n] combo tables.
	 */
	int[] ecfg_stream_comboparam = new int[2];
		
	//-------------------------------------
	int[][] ecfg_accum_intsliderparam =
		{//--lb--ub--defa-- stp- usd? -dppa -tck
			{10,	10000,9990, 		1000, 		10000, 		0, 	10	},		//nimageuse
			{0,		95,  95,  		50, 		100, 		2, 	1	},		//quality limit
			{20,	100, 80, 		50,	 		50,			1, 	1	},		//quality adaptivity
			{16,  	1024,1008,		32, 		1024, 		0, 	1	},		//ring buffer size
			{1, 	1, 	1,			1, 			1,   		1, 	1	},
			{1, 	1, 	1,			1, 			1,  		1, 	1	},								
			{1, 	1, 	1,			1, 			1,   		1, 	1	},
			{1, 	1, 	1,			1, 			1,  		1, 	1	},								
			{1, 	1, 	1,			1, 			1,   		1, 	1	}		
		};
		
		/**
		 * A static interface method, reachable only as Commondef.initEcfgAccumBooleanParam() and
		 * not inherited by implementers; it returns five flags with only index 0 set, since Java
		 * fills new boolean arrays with false.
		 */
		static boolean[] initEcfgAccumBooleanParam() {
			
			boolean[] ecfg_accum_booleanparam = new boolean[5];
			ecfg_accum_booleanparam[0] = true;
		return ecfg_accum_booleanparam;
		}
		boolean[] ecfg_accum_booleanparam = initEcfgAccumBooleanParam();
		int[] ecfg_accum_comboparam = new int[2]; 

		
	//---------------------------------------------------
	int[][] ecfg_pp_intsliderparam =
			{//--lb--ub--defa-- stp- usd ? -dppa -tck
				{ 1,    100, 99,   20, 		10, 		1,   	1	},
				{ 1,    12, 11,   3, 	       	12, 		0,   	1	},
				{ 1,    8, 7,     3, 	     	8, 			0,   	1	},
				{ 30,   100, 70,   40, 			50,  		1,  	1	},
				{ 30,   100, 70,   50, 			50,  		1,  	1	},
				{ 0,    100, 100,  0,		  	100, 		2,  	1	},
				{ 40,   100, 60,   50,  		50,  		1,    	1	},
				{ 40,   100, 60,   50,  		50,  		1,    	1	},
				{ 40,   100, 60,   50,  		50,  		1,    	1	},
				{ 0,    100, 100,   0, 		100,  		2,    	1	},
				{ 1,     100, 99,     20, 			10, 	1,	1	},
				{ 1,     100, 99,     30, 			20,		1,	1	},
				{ 1,     8,   7,      1, 	         	8,		0,	1	},
				{ 20,    100, 70,     40,			50,		1, 	1	},
				{ 20,    100, 70,     40,			50,		1, 	1	},
				{ 0,     100, 100,     0, 		100,		2,   	1	},
				{ 28,     100, 72,     28, 		28,		1,    	20	},
				{ 1,    	100, 99,   	20, 		100, 	1,   	1	}
		};

		/**
		 * Same pattern as the accum version: five flags, with only index 0 true.
		 */
		static boolean[] initEcfgPpBooleanParam() {
			
	        boolean[] ecfg_pp_booleanparam = new boolean[5];
			ecfg_pp_booleanparam[0] = true;
		return ecfg_pp_booleanparam;
		}
		boolean[] ecfg_pp_booleanparam = initEcfgPpBooleanParam();


		/**
		 * static is implicit for interface fields; this holds three zero combo defaults.
		 */
		static int[] ecfg_pp_comboparam = new int[3];


		/**
		 * Builds the sys slider table row by row, each row holding nslidersubparam (7) values in
		 * the header's column order. In rows 0..5 the third value equals ub minus lb, e.g. 24 - 4
		 * = 20 and 2000 - 600 = 1400, while rows 6 and 7 are all 1s.
		 */
		static int[][] initEcfgSysIntSliderParam() {


    		int[][]  ecfg_sys_intsliderparam = new int[8][];
			//--lb--ub--defa-- stp- usd ? -dppa -tck							
			ecfg_sys_intsliderparam[0] = new int[] {
					4,   24, 20, 8,				24,   	0, 	1	};
			
			ecfg_sys_intsliderparam[1] = new int[] {
					2,   30, 28, 10,				30, 	0,  1	};
		
			ecfg_sys_intsliderparam[2] = new int[] {
					3,   16, 13, 6,				16, 	0, 	  1	};
	
			ecfg_sys_intsliderparam[3] = new int[] {
				1,   8, 7, 	 3,				8, 	0,		  1	};
		
			ecfg_sys_intsliderparam[4] = new int[] {
					5,   80, 75, 50,				100, 	2,  1	};
		
			ecfg_sys_intsliderparam[5] = new int[] {
				600,   2000, 1400,  1000,			2000, 	0,  1	};
			
			ecfg_sys_intsliderparam[6] = new int[] {
					1,   1,	 		  1,  	1,			1, 		1,		1	};
			ecfg_sys_intsliderparam[7] = new int[] {
					1,   1, 		  1,    1,           1, 		1,		1};
			return ecfg_sys_intsliderparam;
		}
		int[][] ecfg_sys_intsliderparam = initEcfgSysIntSliderParam();

		/**
		 * Seven flags: indices 0, 1, 2 and 4 are true, and 3, 5 and 6 stay false.
		 */
		static boolean[] initEcfgSysBooleanParam() {
			
	        boolean[] ecfg_sys_booleanparam = new boolean[7];
			ecfg_sys_booleanparam[0] = true;
			ecfg_sys_booleanparam[1] = true;
			ecfg_sys_booleanparam[2] = true;
			ecfg_sys_booleanparam[4] = true;
			
			return ecfg_sys_booleanparam;
		}
		boolean[] ecfg_sys_booleanparam = initEcfgSysBooleanParam();

		static int[] ecfg_sys_comboparam = new int[3];

	//---------------------------------------------------
	int[][] ecfg_diagn_intsliderparam =
			{//--lb--ub--defa-- stp- usd ? -dppa -tck
				{ 1,    10, 9,   3, 		10, 		0,   	1	},
				{ 1,    1, 	1,   1, 		1, 			1,   	1	}
		};
	boolean[] ecfg_diagn_booleanparam = {true, true, false};
	int[] ecfg_diagn_comboparam = new int[2];
		
		/**
		 * Ten rows of seven values. Row 5 uses the cfgcom free size bounds 40..4000 and row 7 the
		 * free dsc bounds 50..200, with third values 3960 and 150 equal to ub minus lb.
		 */
		static int[][] initEcfgCommonIntSliderParam() {

			
			int[][]  ecfg_common_intsliderparam = new int[10][];
			//--lb--ub--defa-- stp- usd ? -dppa -tck
			ecfg_common_intsliderparam[0] = new int[] {
					0,   10, 10, 4,					10,   	0, 	1	};
			ecfg_common_intsliderparam[1] = new int[] {
					0,   100, 100, 0,					100,   	0, 	1	};
			ecfg_common_intsliderparam[2] = new int[] {
					2,   6, 4, 	 2,					6,   	0, 	1	};
			ecfg_common_intsliderparam[3] = new int[] {
					2,   6, 4, 	 3,					6,   	0, 	1	};
			ecfg_common_intsliderparam[4] = new int[] {
					0,   7, 7, 	 0,					7,   	0, 	1	};
			ecfg_common_intsliderparam[5] = new int[] {
					40,   4000, 3960,   180,				4000,   	0,	1	};	//free size range
			ecfg_common_intsliderparam[6] = new int[] {
					0,   7, 7, 	 2,					7,   	0, 	1	};
			ecfg_common_intsliderparam[7] = new int[] {
					50,   200, 150,   100,				200,   	0,	1	};	//free dsc range
			ecfg_common_intsliderparam[8] = new int[] {
					1,   1, 1, 1,					1,   	1, 	1	};
			ecfg_common_intsliderparam[9] = new int[] {
					1,   1, 1, 1,					1,   	1, 	1	};
		
			return ecfg_common_intsliderparam;
		}
		int[][] ecfg_common_intsliderparam = initEcfgCommonIntSliderParam();
		/**
		 * No initializer values, so all three common flags default to false.
		 */
		boolean[] ecfg_common_booleanparam = new boolean[3];
		
		static int[] initEcfgCommonComboParam() {
			
			// Indices follow Ecfg_common_cx: FONTSZNDX is 0, then BACKGRCOLR, G and B are 1..3,
			// whose values 140, 30 and 20 equal the RGB of backgrcol.
			return new int[]{
				
						2,				//font size index
						140,			//background color r
						30,				//background color g
						20,				//background color b
						0,
						0				}
						; 
		}
		int[] ecfg_common_comboparam = initEcfgCommonComboParam();
		
		
		/**
		 * Indexed by config type code, e.g. cfgintparamsets[ecfg_pp] is ecfg_pp_intsliderparam;
		 * the entries are the same array objects, so writes through either name are seen by both.
		 */
		int[][][] cfgintparamsets = 
	{
			ecfg_stream_intsliderparam,	
			ecfg_accum_intsliderparam,
			ecfg_pp_intsliderparam,
			ecfg_sys_intsliderparam,
			ecfg_diagn_intsliderparam,
			ecfg_common_intsliderparam,
	};
		boolean[][] cfgbooleanparamsets = 
	{
			ecfg_stream_booleanparam,	
			ecfg_accum_booleanparam,
			ecfg_pp_booleanparam,
			ecfg_sys_booleanparam,
			ecfg_diagn_booleanparam,
			ecfg_common_booleanparam,
	};
		/**
		 * Combo defaults in the same config type order; the common entry holds 6 values and the
		 * others 2 or 3.
		 */
		int[][] cfgcomboparamsets = 
	{
			ecfg_stream_comboparam,	
			ecfg_accum_comboparam,
			ecfg_pp_comboparam,
			ecfg_sys_comboparam,
			ecfg_diagn_comboparam,
			ecfg_common_comboparam,
	};

		//--------------- text fonts ---------------------
		Font 	msfont = new Font("Monospaced", Font.PLAIN, 12);
		Font  	ssfont = new Font("SansSerif", Font.PLAIN, 12);
		Font  	ssfont_bld = new Font("SansSerif", Font.BOLD, 12);
		Font 	ssfont10 = new Font("SansSerif", Font.PLAIN, 10);

			}
