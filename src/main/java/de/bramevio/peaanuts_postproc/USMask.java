/*
 * Sharpens an image by unsharp masking over a float array holding four values per pixel, driven by
 * a cascade of PSF stages kept in a CascPSFBase. Construction and prepare set up the cascade and a
 * UsmCKernel. run then imports the image and, stage by stage, spreads each interior pixel's
 * channel 0 value into channel 1 through that stage's PSF. It then writes channel 0, pushed away
 * from channel 1, into channel 2. The radius, strength and cascade setters only forward to the
 * cascade object.
 */
package de.bramevio.peaanuts_postproc;

import de.bramevio.peaanuts.IIF_EAAFrame;
import de.bramevio.peaanuts.IIF_EAAimg;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_io.ImgLogDat;
import de.bramevio.peaanuts_io.SaveExc;

public class USMask extends PPModuleBase {
	
	public USMask(IIF_EAAFrame eaaf,IIF_EAAimg iif,Cfgstatusdat appcsd,
			float[] dcuxar_in,int[][] bufs_in, int w_in, int h_in,int dtp_in) {
		super(eaaf,iif,dcuxar_in,bufs_in,w_in,h_in,dtp_in);
		capb=new CascPSFBase();
		initcommon(appcsd);
	}
	public USMask(Cfgstatusdat appcsd,int[][] bufs_in,float[][] fbufs_in) {
		super(bufs_in,fbufs_in);
		capb=new CascPSFBase();
		initcommon(appcsd);		
	}
	
	public void initcommon(Cfgstatusdat appcsd) {
		capb.initcommon(appcsd, ppflags_usm);
		initcsens(appcsd.getfval(15));

		ourCKernel=new UsmCKernel(wd,ht);
		selectkernels();
	}
	
	protected void selectkernels() {
		theCKernel=ourCKernel;
		capb.init_cdds_wkpsf();
	}
	
	public void collectimglogdata(SaveExc appsex,ImgLogDat aild) {
		collectdata_ilog(aild);
	}	
	protected void collectdata_ilog(ImgLogDat aild) {
		aild.ppf|=ppflags_usm;
		capb.collectdata_ilog(aild,ppflags_usm);
		aild.usm_csensfact=csensfac;
	}
	
	public void set_radius(float radin) {
		capb.set_radius(radin);
	}
	public void set_strength(float stin) {
		capb.set_strength(stin);
	}
	public void set_cascnr(int ccnin) {
		capb.set_cascnr(ccnin);
	}
	public void set_cascrf(float fin) {
		capb.set_cascrf(fin);
	}
	public void set_cascsf(float fin) {
		capb.set_cascif(fin);
	}

	public void importimage() {
		// Only a module flagged as the beginning of the chain imports through the base class; at
		// any other chain position init_d_to_u_zero_c is called instead.
		if((ppchainposflag&Commondef_pp.ppchainflag_beg)==Commondef_pp.ppchainflag_beg) super.importimage();
		else init_d_to_u_zero_c();
	}
	
	public void prepare(int flg_in,int ccx_in,int bufnr_in,int icount_in,
									int debpatx_in,float stcmult_in) {
		super.prepare(flg_in,ccx_in,bufnr_in,icount_in,debpatx_in,stcmult_in);		
		prepareusm_common();
		theCKernel.init(wd,ht);
	}
	public void prepare(float[] dcuxar_in,int flg_in,int ccx_in,int bufnr_in,
		                  int w_in,int h_in,int dtp_in) {
		super.prepare(dcuxar_in,flg_in,ccx_in,bufnr_in,w_in,h_in,dtp_in);
		prepareusm_common();
		theCKernel.init(w_in,h_in);
	}
	public void prepareusm_common() {
		capb.parametercheck();
		// parametercheck runs before prepare_common, and the kernel and the cascade's PSF data are
		// set up again only when prepare_common returns true.
		if(prepare_common()) selectkernels();
	}
	
	private void cascusm() {
		int nc=1;
		int cc=0;
		// A casc_nr of 0 or 1 still runs one stage; a casc_nr of 3 runs up to three.
		if(capb.casc_nr>1) nc=capb.casc_nr;
		while(cc<nc) {
			if(cc>0) {
				// Stage 0 runs whatever its is_on says; a later stage that is off ends the
				// cascade, so no stage after it runs even if switched on.
				if(capb.cpds[cc].is_on) {
      		init_d_to_u_zero_c(); 
				}
				else return;
			}
			// The per-pixel path is taken only with csens on and a stage strength above 1.0 (1.5
			// qualifies, 1.0 does not); calc_u_image_csens then reads its strength from channel 3.
			if(do_csens&&capb.cpds[cc].strength>1.0) {
				consens.run(csensfac,ppflags_usm,capb.cpds[cc].strength,Commondef_pp.csensusm_tl);
				init_zero_c();
			}		
			calc_c_image(capb.cpds[cc].thePSF);
			if(do_csens&&capb.cpds[cc].strength>1.0)
				calc_u_image_csens(capb.cpds[cc].thePSF.ourfr);
			else
				calc_u_image(capb.cpds[cc].thePSF.ourfr,
					           capb.cpds[cc].strength);
			cc++;
		}
	}
	

	public void run() {
		dousm();
	}
	public void dousm() {
		importimage();
		cascusm();
	}
	
	protected void calc_c_image(PSF thepsf) {  // convolves channel 0 with the PSF into channel 1
		int thefr=thepsf.ourfr;
		int wdr=wd-thefr;
		int htr=ht-thefr;

		int pp0,p;
		for(int j=thefr;j<htr;j++) {
			p=j*wd;
			for(int i=thefr;i<wdr;i++) {
				pp0=4*(p+i);
 				theCKernel.kernelfunc(j,i,pp0,thepsf,dcux_array); 
			}
		}
	}
	
	/**
	 * Channel 2 becomes c+(d-c)*str from channels 0 and 1, clamped below at zero. For example,
	 * d=100, c=80, str=1.5 gives 110, while d=10, c=40, str=2 gives -20 and so 0. Pixels within
	 * thefr of a border are not written.
	 */
	protected void calc_u_image(int thefr,float str) {
		int wdr=wd-thefr;
		int htr=ht-thefr;
		float tmpc,tmp;
		for(int j=thefr;j<htr;j++) {
			int p=j*wd;
			for(int i=thefr;i<wdr;i++) {
				int pp0=4*(p+i);
				tmpc=dcux_array[pp0+1];
				tmp=dcux_array[pp0]-tmpc;
				tmp=tmpc+tmp*str;
				if(tmp>0.0f) 	dcux_array[pp0+2]=tmp;
				else					dcux_array[pp0+2]=0.0f;
			}
		}
	}

	protected void calc_u_image_csens(int thefr) { // uses per-pixel strength from consens
		int wdr=wd-thefr;
		int htr=ht-thefr;
		float tmp,tmpc,tmpstr;
		for(int j=thefr;j<htr;j++) {
			int p=j*wd;
			for(int i=thefr;i<wdr;i++) {
				int pp0=4*(p+i);
				tmpc=dcux_array[pp0+1];
				tmpstr=dcux_array[pp0+3];  
				tmp=dcux_array[pp0]-tmpc;
				tmp=tmpc+tmp*tmpstr;
				if(tmp>0.0f) 	dcux_array[pp0+2]=tmp;
				else					dcux_array[pp0+2]=0.0f;
			}
		}
	}

	protected CascPSFBase capb=null;
	
	protected PSFKernel theCKernel;
	protected UsmCKernel ourCKernel;
}
