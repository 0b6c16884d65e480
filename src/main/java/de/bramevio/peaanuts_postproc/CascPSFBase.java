/*
 * Holds the settings of a cascade of PSF stages for one processing type (decon, unsharp mask or
 * denoise) and keeps the CascPSFDat stages in step with them. initcommon reads the values from the
 * config, allocates the stage array and sets up stage 0 and the derived stages. The setters only
 * store pending values in a CPB_ParamCache. parametercheck must then be called to apply them, and
 * the invalid flags decide whether the later stages are rebuilt or only rescaled.
 */
package de.bramevio.peaanuts_postproc;

import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_io.ImgLogDat;

public class CascPSFBase {
	/**
	 * Pending parameter changes. paramset holds one flag per setter index: 0 radius, 1 iter, 2
	 * strength, 3 cascade count, 4 iter/strength factor and 5 radius factor. paramset_alop marks
	 * that any flag was set since the last parametercheck.
	 */
	class CPB_ParamCache {
		public boolean paramset[] = new boolean[6];
		public boolean paramset_alop = false;
		public float pc_r_hf;
		public int pc_iter;
		public float pc_strength;
		public int pc_casc_nr;
		public float pc_casc_iterstr_fact;
		public float pc_casc_rhf_fact;
		
		/**
		 * Reads and clears a flag in one step, so each pending change is applied once.
		 */
		public boolean check_paramset(int ndx) {
			if (paramset[ndx] == true) {
				paramset[ndx]=false;
				return true;
			} else {
				return false;
			}
		}
	}
	
	public int iter;
	public float strength;
	public float r_hf;
	public int fr;
	CascPSFBase() {
		minrad = 0.5f;
	}
	
	/**
	 * ppf selects which config indices supply the values; denoise uses a single stage with factors
	 * of 1. cpds is allocated before init_base_cpd and init_rest_cpds because both fill it.
	 */
	public void initcommon(Cfgstatusdat csd, int ppf) {
		ourpc = new CPB_ParamCache();
		typeflg = ppf;
		if (ppf == Commondef.ppflags_dec) {
			iter = csd.cfgintvals[1];
			r_hf = csd.getfval(0);
			strength = 1.0f;
			casc_nr = csd.cfgintvals[2];
			casc_iterstr_fact = csd.getfval(4);
			casc_rhf_fact = csd.getfval(3);
		} else if (ppf == Commondef.ppflags_usm) {
			iter = 1;
			r_hf = csd.getfval(10);
			strength = csd.getfval(11);
			casc_nr = csd.cfgintvals[12];
			casc_iterstr_fact = csd.getfval(14);
			casc_rhf_fact = csd.getfval(13);
		} else if (ppf == Commondef.ppflags_den) {
			iter = 1;
			r_hf = csd.getfval(16);
			strength = csd.getfval(17);
			casc_nr = 1;
			casc_iterstr_fact = 1.0f;
			casc_rhf_fact = 1.0f;
		}
		// Example: r_hf 1.3 with f 2 gives fr = (int)(2.6 + 0.5) = 3.
		fr = (int) (f*r_hf+0.5);
		if (ppf != Commondef.ppflags_den) {
			cpds = new CascPSFDat[Commondef.maxncascade];
			for (int i = 0; i < Commondef.maxncascade; i++) {
				cpds[i] = new CascPSFDat();
			}
		} else {
			cpds = new CascPSFDat[1];
			cpds[0] = new CascPSFDat();
		}
		initpcache();
		init_base_cpd();
		if (casc_nr > 1) {
			init_rest_cpds();
		}
	}
	
	private void initpcache() {
		ourpc.pc_r_hf = this.r_hf;
		ourpc.pc_iter = this.iter;
		ourpc.pc_strength = this.strength;
		ourpc.pc_casc_nr = this.casc_nr;
		ourpc.pc_casc_iterstr_fact = this.casc_iterstr_fact;
		ourpc.pc_casc_rhf_fact = this.casc_rhf_fact;
	}

	public void collectdata_ilog(ImgLogDat ild, int ppf) {
		if (ppf == Commondef.ppflags_dec) {
			ild.dec_rad = r_hf;
			ild.dec_iterstrfact = casc_iterstr_fact;
			ild.dec_radfact = casc_rhf_fact;
			ild.dec_cascnr = casc_nr;
			ild.dec_iter = iter;
		} else if (ppf == Commondef.ppflags_usm) {
			ild.usm_rad = r_hf;
			ild.usm_iterstrfact = casc_iterstr_fact;
			ild.usm_radfact = casc_rhf_fact;
			ild.usm_cascnr = casc_nr;
			ild.strength = strength;
		} else if (ppf == Commondef.ppflags_den) {
			ild.den_rad = r_hf;
			ild.den_strength = strength;
		}
	}
	
	/**
	 * Like the other setters, this only records the value; nothing changes until parametercheck
	 * runs.
	 */
	public void set_radius(float r) {
		ourpc.pc_r_hf = r;
		ourpc.paramset[0] = true;
		ourpc.paramset_alop = true;
	}
	
	public void set_iter(int it) {
		ourpc.pc_iter = it;
		ourpc.paramset[1] = true;
		ourpc.paramset_alop = true;
	}
	
	public void set_strength(float str) {
		ourpc.pc_strength = str;
		ourpc.paramset[2] = true;
		ourpc.paramset_alop = true;
	}
	
	public void set_cascnr(int canr) {
		ourpc.pc_casc_nr = canr;
		ourpc.paramset[3] = true;
		ourpc.paramset_alop = true;
	}
	
	public void set_cascif(float f) {
		ourpc.pc_casc_iterstr_fact = f;
		ourpc.paramset[4] = true;
		ourpc.paramset_alop = true;
	}
	
	public void set_cascrf(float f) {
		ourpc.pc_casc_rhf_fact = f;
		ourpc.paramset[5] = true;
		ourpc.paramset_alop = true;
	}
	
	protected void init_base_cpd() {
		cpds[0].init(iter, strength, f, r_hf);
		invalid_cpd_rad = true;
	}
	
	protected void init_rest_cpds() {
		boolean limit_nr = false;
		float rr,ss;
		int ii;
		for (int i = 1; i < casc_nr; i++) {
			if (limit_nr == true) {
				cpds[i].setonoff(false);
				continue;
			}
			// Each stage's radius is the previous stage's radius times casc_rhf_fact. Once it
			// drops below minrad, that stage and every later one up to casc_nr are switched off.
			// Example: r_hf 2, factor 0.5 and casc_nr 4 give stages 1 and 2 radii of 1 and 0.5,
			// while stage 3 (0.25) is off.
			rr = cpds[i-1].r_hf*casc_rhf_fact;
			if (rr < minrad) {
				cpds[i].setonoff(false);
				limit_nr = true;
				continue;
			} else {
				// Iteration counts are rounded at each stage: 10 with factor 0.7 gives 7, and then
				// 4.9 + 0.5 truncates to 5.
				ii = (int) (cpds[i-1].iter*casc_iterstr_fact+0.5);
				ss = cpds[i-1].strength*casc_iterstr_fact;
				cpds[i].init(ii, ss, f, rr);
			}
		}
		invalid_cpd_rad = false;
		invalid_cpd_iterstr = false;
		// Remembering the count used here lets parametercheck detect a changed casc_nr.
		casc_nr_setup = casc_nr;
	}
	
	/**
	 * Rescales iter and strength of the stages that are on, without building new PSFs.
	 * init_rest_cpds switches off only a tail of stages, so the stage before an on stage is also
	 * on.
	 */
	protected void init_rest_cdds_iterstr() {
		float ss;
		int ii;
		for (int i = 1; i < casc_nr; i++) {
			if (cpds[i].is_on == false) {
				continue;
			}
			ii = (int) (cpds[i-1].iter*casc_iterstr_fact+0.5);
			cpds[i].iter = ii;
			cpds[i].strength = cpds[i-1].strength*casc_iterstr_fact;
		}
		invalid_cpd_iterstr = false;
	}
	
	/**
	 * Forwards to each stage below casc_nr; CascPSFDat itself skips stages that are off.
	 */
	protected void init_cdds_wkpsf() {
		for (int i = 0; i < casc_nr; i++) {
			cpds[i].init_wkpsf();
		}
	}

	public void parametercheck() {
		if (ourpc.paramset_alop == true) {
			ourpc.paramset_alop = false;
			// The radius is applied first and re-inits stage 0 at once; the other stages wait for
			// the rebuild below.
			if (ourpc.check_paramset(0) == true) {
				// update base radius, reinit base PSF and
				// mark the cascade radii as invalid
				r_hf = ourpc.pc_r_hf;
				cpds[0].re_init(r_hf);
				invalid_cpd_rad = true;
			}
			// For decon only the pending iter is applied; for the other types only the pending
			// strength is applied.
			if (typeflg == Commondef.ppflags_dec) {
				if (ourpc.check_paramset(1) == true) {
					// for decon, update base iter
					cpds[0].iter = ourpc.pc_iter;
					iter = ourpc.pc_iter;
					invalid_cpd_iterstr = true;
				}
			} else {
				if (ourpc.check_paramset(2) == true) {
					// for usm, set strength
					cpds[0].strength = ourpc.pc_strength;
					strength = ourpc.pc_strength;
					invalid_cpd_iterstr = true;
				}
			}
			// A new count only updates casc_nr; its mismatch with casc_nr_setup below then
			// triggers the rebuild.
			if (ourpc.check_paramset(3) == true) {
				// update casc nr
				casc_nr = ourpc.pc_casc_nr;
			}
			if (ourpc.check_paramset(5) == true) {
				casc_rhf_fact = ourpc.pc_casc_rhf_fact;
				invalid_cpd_rad = true;
			}
			if (ourpc.check_paramset(4) == true) {
				casc_iterstr_fact = ourpc.pc_casc_iterstr_fact;
				invalid_cpd_iterstr = true;
			}
		}
		// A rebuild also recomputes iter and strength, so it takes precedence over the cheaper
		// rescale. With casc_nr of 1 or less, nothing beyond stage 0 is touched.
		if (casc_nr > 1) {
			if (invalid_cpd_rad || (casc_nr != casc_nr_setup)) {
				// radii or cascade count changed: rebuild all cascade objects
				init_rest_cpds();
			} else if (invalid_cpd_iterstr == true) {
				// update nonbase iter values and strength
				// skip base object
				init_rest_cdds_iterstr();
			}
		}
	}
	
	/**
	 * Factor from radius to the integer size fr that is passed to PSF.
	 */
	public float f = 2.0f;
	/**
	 * Set to 0.5 in the constructor; it is the smallest radius a derived stage may keep.
	 */
	public float minrad;
	public float casc_iterstr_fact;
	public float casc_rhf_fact;
	public int casc_nr;
	public boolean invalid_cpd_rad = true;
	public boolean invalid_cpd_iterstr = true;
	public int casc_nr_setup = 0;
	public CascPSFDat[] cpds;
	private CPB_ParamCache ourpc;
	private int typeflg;
}
