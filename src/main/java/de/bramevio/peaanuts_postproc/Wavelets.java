/*
 * Sets up a post-processing module from the configuration, passing value 9 to initcsens and
 * keeping values 6 to 8 as three strength factors. run imports the image and then returns. The
 * import goes through the base class only when the module is flagged as the beginning of the
 * chain; otherwise it calls init_d_to_u_zero_c.
 */
package de.bramevio.peaanuts_postproc;

import de.bramevio.peaanuts.IIF_EAAFrame;
import de.bramevio.peaanuts.IIF_EAAimg;
import de.bramevio.peaanuts_base.Cfgstatusdat;

public class Wavelets extends PPModuleBase {
	
	public Wavelets(IIF_EAAFrame eaaf,IIF_EAAimg iif,Cfgstatusdat appcsd,
									float[] dcuxar_in,int[][] bufs_in, int w_in, int h_in,int dtp_in) {
		super(eaaf,iif,dcuxar_in,bufs_in,w_in,h_in,dtp_in);
		initcommon(appcsd);
	}
	public Wavelets(Cfgstatusdat appcsd,int[][] bufs_in,float[][] fbufs_in) {
		super(bufs_in,fbufs_in);
		initcommon(appcsd);
	}

	public void initcommon(Cfgstatusdat appcsd) {
		initcsens(appcsd.getfval(9));
		for(int i=0;i<3;i++) kfacs[i]=appcsd.getfval(6+i);
	}
	
		
	public void prepare(int flg_in,int ccx_in,int bufnr_in,int icount_in,int debpatx_in,float stcmult_in) {
		super.prepare(flg_in,ccx_in,bufnr_in,icount_in,debpatx_in,stcmult_in);		
		preparewvl_common();
	}
	public void prepare(float[] dcuxar_in,int flg_in,int ccx_in,int bufnr_in,
		                  int w_in,int h_in, int dtp_in) {
		super.prepare(dcuxar_in,flg_in,ccx_in,bufnr_in,w_in,h_in,dtp_in);
		preparewvl_common();
	}
	public void preparewvl_common() {
		prepare_common();
	}
	
	public void set_strength(int s_n,float stin) {
		// s_n follows the configuration numbering 6 to 8, which maps onto kfacs 0 to 2; any other
		// value throws ArrayIndexOutOfBoundsException.
		kfacs[s_n-6]=stin;
	}		

	public void importimage() {
		if((ppchainposflag&Commondef_pp.ppchainflag_beg)==Commondef_pp.ppchainflag_beg) super.importimage();
		else init_d_to_u_zero_c();
	}
	public void run() {
		dowvl();
	}
	public void dowvl() {
		importimage();

		return;
	}
	
	
	private float[] kfacs={1.0f,1.0f,1.0f};

} // class
