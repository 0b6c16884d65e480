package de.bramevio.peaanuts_base;

//Block of config values of one config type (stream, accum, pp, sys, diagn, common),
//shared by all modules of the plug-in. Changes are handed on to the registered
//modules by the dispatcher.
public class Cfgstatusdat {

	/**
	 * The value arrays are allocated once and never replaced: other objects keep references to
	 * them and write into them.
	 */
	public Cfgstatusdat() {
		cfgintvals = new int[Commondef.ecfgintcommonmax];
		cfgbooleanvals = new boolean[Commondef.ecfgbooleancommonmax];
		cfgcombovals = new int[Commondef.ecfgcombocommonmax];
	}

	/**
	 * cfgtype selects the tables in Commondef (ecfg_* order), cfginst is handed on to the modules
	 * as the second index.
	 */
	public void setup(int cfgtype, int cfginst, boolean diagn) {
		ourmxEcfgint = Commondef.nintparams[cfgtype];
		ourmxEcfgbool = Commondef.nbooleanparams[cfgtype];
		ourmxEcfgcombo = Commondef.ncomboparams[cfgtype];
		ourcfgtype = cfgtype;
		sliderparam = Commondef.cfgintparamsets[cfgtype];
		ourdispatcher.setup(cfgtype, cfginst, ourmxEcfgint, ourmxEcfgbool, ourmxEcfgcombo);
		resettodef();
	}

	public void registermodule(paramset ps, int ndxint, int ndxbool, int ndxcombo) {
		ourdispatcher.registermodule(ps, ndxint, ndxbool, ndxcombo);
	}

	// defaults: column 3 of the slider rows, booleans and combos from their tables
	public void resettodef() {
		for (int i = 0; i < ourmxEcfgint; i++) cfgintvals[i] = sliderparam[i][3];
		for (int i = 0; i < ourmxEcfgbool; i++) cfgbooleanvals[i] = Commondef.cfgbooleanparamsets[ourcfgtype][i];
		for (int i = 0; i < ourmxEcfgcombo; i++) cfgcombovals[i] = Commondef.cfgcomboparamsets[ourcfgtype][i];
	}

	//------ slider row columns: 0 lb, 1 ub, 2 range, 3 default, 4 divisor, 5 value type, 6 tick step
	public float getfval(int ndx) {
		return ((float) cfgintvals[ndx]) / sliderparam[ndx][4];
	}
	public float getminfval(int ndx) {
		return ((float) sliderparam[ndx][0]) / sliderparam[ndx][4];
	}
	public float getmaxfval(int ndx) {
		return ((float) sliderparam[ndx][1]) / sliderparam[ndx][4];
	}
	public int getmaxval(int ndx) {
		return sliderparam[ndx][1];
	}
	public int getminimumcfgintval(int ndx) {
		return sliderparam[ndx][0];
	}
	public int getrangecfgintval(int ndx) {
		return sliderparam[ndx][2];
	}
	public int getdefaultcfgintval(int ndx) {
		return sliderparam[ndx][3];
	}

	// slider position 0..slidres of the current value
	public int getinitialslidval(int ndx) {
		return Math.round((cfgintvals[ndx] - sliderparam[ndx][0]) * Commondef.fslidres / sliderparam[ndx][2]);
	}

	// config value of a slider position, the inverse of getinitialslidval
	public int slidtocfgval(int ndx, int pos, boolean store) {
		int v = sliderparam[ndx][0] + Math.round(pos * sliderparam[ndx][2] / Commondef.fslidres);
		if (store) cfgintvals[ndx] = v;
		return v;
	}

	/**
	 * Averaging length, lengthened from the default by the factor (1+df), within the slider
	 * bounds. Stored without notifying: the callers apply the value themselves.
	 */
	public int getadaptedcfgval(int ndx, float df, boolean store) {
		int v = Math.round(sliderparam[ndx][3] * (1.0f + df));
		v = Math.max(sliderparam[ndx][0], Math.min(sliderparam[ndx][1], v));
		if (store) cfgintvals[ndx] = v;
		return v;
	}

	//------ store a value, then notify the registered modules
	public void dispatch_intaction(int ndx, int val) {
		cfgintvals[ndx] = val;
		ourdispatcher.dispatch_intvalaction(ndx);
	}
	public void dispatch_booleanaction(int ndx, boolean val) {
		cfgbooleanvals[ndx] = val;
		ourdispatcher.dispatch_booleanvalaction(ndx);
	}
	public void dispatch_comboaction(int ndx, int val) {
		cfgcombovals[ndx] = val;
		ourdispatcher.dispatch_combovalaction(ndx);
	}

	// the profile arrays are longer than the counts in use
	public void loadcfgvalues(int[] ivals, boolean[] bvals, int[] cvals, boolean dispatch) {
		System.arraycopy(ivals, 0, cfgintvals, 0, ourmxEcfgint);
		System.arraycopy(bvals, 0, cfgbooleanvals, 0, ourmxEcfgbool);
		System.arraycopy(cvals, 0, cfgcombovals, 0, ourmxEcfgcombo);
		if (dispatch) {
			for (int i = 0; i < ourmxEcfgint; i++) ourdispatcher.dispatch_intvalaction(i);
			for (int i = 0; i < ourmxEcfgbool; i++) ourdispatcher.dispatch_booleanvalaction(i);
			for (int i = 0; i < ourmxEcfgcombo; i++) ourdispatcher.dispatch_combovalaction(i);
		}
	}

	public void exportcfgvalues(int[] ivals, boolean[] bvals, int[] cvals) {
		System.arraycopy(cfgintvals, 0, ivals, 0, ourmxEcfgint);
		System.arraycopy(cfgbooleanvals, 0, bvals, 0, ourmxEcfgbool);
		System.arraycopy(cfgcombovals, 0, cvals, 0, ourmxEcfgcombo);
	}

	public int[] cfgintvals;
	public boolean[] cfgbooleanvals;
	public int[] cfgcombovals;
	public boolean planetdetected = false;
	public int[][] sliderparam;
	public int ourmxEcfgint = 0;
	public int ourmxEcfgbool = 0;
	public int ourmxEcfgcombo = 0;

	private int ourcfgtype = 0;
	private Actiondispatcher ourdispatcher = new Actiondispatcher();
}
