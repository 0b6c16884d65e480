/*
 * Spreads one source pixel's channel 0 value into channel 1 of its neighbours, weighted by a PSF
 * stored as a centre weight, an axis table and one quadrant table, each mirrored to all four
 * directions. The five-argument kernelfunc uses the full kernel for pixels far enough from every
 * border. Otherwise it uses a top, bottom or left/right variant that shortens the reach of
 * individual directions. Each variant adds the centre weight itself and passes one axis direction
 * plus its adjoining quadrant to each of four bkf_ helpers. init must set wd and ht before any
 * kernel call.
 */
package de.bramevio.peaanuts_postproc;

public class UsmCKernel implements PSFKernel {
		public UsmCKernel() { }
		public UsmCKernel(int w_in,int h_in) {
			init(w_in,h_in);
		}

		public void kernelfunc(int j,int i,int pp0,int ti,
													 PSF thePSF,float[] dcuxar) {	
			return;
		}
		
	/**
	 * The full kernel takes a row in [ourfr, ht-ourfrp1] and a column in [ourfr, wd-ourfrp1]. A
	 * row in range with the column outside goes to kernelfunc_lr; other rows go to kernelfunc_t
	 * above ourfr and to kernelfunc_b beyond ht-ourfrp1, so corners fall to the top and bottom
	 * variants.
	 */
	public void kernelfunc(int jcen,int icen,int pp0,
											   PSF thePSF,float[] dcuxar) {					
			// selects the variant by the pixel's position relative to the borders
		int psfsizep1=thePSF.ourfrp1;	
		int psfrmax=thePSF.ourfr;
			
		int wdmpsfsp1=wd-psfsizep1;
		int hmpsfsp1=ht-psfsizep1;

		if(jcen>=psfrmax&&jcen<=hmpsfsp1) 
			if(icen>=psfrmax&&icen<=wdmpsfsp1)  
				kernelfunc_center(jcen,icen,pp0,thePSF,dcuxar);
			else kernelfunc_lr(jcen,icen,pp0,psfrmax,psfsizep1,
												 wdmpsfsp1,thePSF,dcuxar);
		else if(jcen<psfrmax)  // top rows
				kernelfunc_t(jcen,icen,pp0,psfrmax,psfsizep1,
						         wdmpsfsp1,thePSF,dcuxar);
		else if(jcen>hmpsfsp1)
				kernelfunc_b(jcen,icen,pp0,psfrmax,psfsizep1,
										 wdmpsfsp1,thePSF,dcuxar);

	}
	
	/**
	 * Reaches ourfrp1-1 pixels in every direction with no bounds check. Offsets count floats: one
	 * column is 4, one row is 4*wd, and +1 aims at channel 1. For example, with wd=100 and l=2,
	 * ppdp=800 is two rows.
	 */
	protected void kernelfunc_center(int jcen,int icen,int pp0,
													 PSF thePSF,float[] dcuxar) {
		int pijt,pij,ppi,ppdp;
		float tmp;
		int[] psfpxs=new int[4];
			
			// middle point
			int psfsizep1=thePSF.ourfrp1;		
			float tmp0=dcuxar[pp0];
			dcuxar[pp0+1]+=tmp0*thePSF.wkpsf_P0; 
			
			// middle horizontal and vertical lines
			for(int l=1;l<psfsizep1;l++) {
				tmp=0.0f;
				ppdp=4*l*wd;
				ppi=4*l;
				psfpxs[0]=pp0+ppi+1;
				psfpxs[1]=pp0+ppdp+1;
				psfpxs[2]=pp0-ppi+1;
				psfpxs[3]=pp0-ppdp+1;
				tmp=tmp0*thePSF.wkpsf_L0[l];
				for(int ddd=0;ddd<4;ddd++)
						dcuxar[psfpxs[ddd]]+=tmp;
			}
				// now all four quadrants
			for(int l=1;l<psfsizep1;l++) {
				// Q0 is read row-major with stride ourfrp1, and entry (l,k) at psfsizep1*l+k
				// serves the four mirrored points (+-k, +-l) at once. For example, ourfrp1=4, l=2,
				// k=1 reads index 9.
				pijt=psfsizep1*l;
				ppdp=4*l*wd;
				for(int k=1;k<psfsizep1;k++) {
					tmp=0.0f;
					pij=pijt+k;
					ppi=4*k;
					psfpxs[0]=pp0+ppdp+ppi+1;
					psfpxs[1]=pp0+ppdp-ppi+1;
					psfpxs[2]=pp0-ppdp-ppi+1;
					psfpxs[3]=pp0-ppdp+ppi+1;
					tmp=tmp0*thePSF.wkpsf_Q0[pij];
					for(int ddd=0;ddd<4;ddd++)
						dcuxar[psfpxs[ddd]]+=tmp;
				}
			}
	}
		
	/**
	 * Used for rows above ourfr: directions reaching up are cut to jcen+1 rows so l stops at row
	 * 0, and columns are also cut on whichever side the pixel is near.
	 */
	protected void kernelfunc_t(int jcen,int icen,int pp0,
			 				  int psfrmax,int psfsizep1,int wd_msipp1,
			 					PSF thePSF,float[] dcuxar) {   // top rows
		int psfsizep=psfsizep1;
		int psfsize=psfsizep1;
		
		float tmp0=dcuxar[pp0];
		dcuxar[pp0+1]+=tmp0*thePSF.wkpsf_P0; 

		// psfsizep=wd-icen keeps icen+k at most wd-1; with wd=100 and icen=98 it is 2, so only
		// k=1, reaching column 99.
		if(icen>wd_msipp1) 
			psfsizep=wd-icen;
			
		bkf_L0Q3(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);
		
		psfsizep=psfsizep1;
		if(icen>wd_msipp1) 
			psfsizep=wd-icen;			
		// With jcen=1 this gives 2, so the upward loops run only l=1, which lands on row 0.
		psfsize=jcen+1;
			
		bkf_L1Q0(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);
		
		psfsizep=psfsizep1;
		// psfsizep=icen+1 lets k reach column 0 exactly; with icen=1 only k=1 runs.
		if(icen<psfrmax)
			psfsizep=icen+1;
		psfsize=jcen+1;

		bkf_L2Q1(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);
		
		psfsizep=psfsizep1;
		psfsize=psfsizep1;
		if(icen<psfrmax)
			psfsizep=icen+1;

		bkf_L3Q2(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);

	}

	/**
	 * Used for rows beyond ht-ourfrp1: directions reaching down are cut to ht-jcen rows so jcen+l
	 * stays at most ht-1, while upward directions keep the full reach.
	 */
	protected void kernelfunc_b(int jcen,int icen,int pp0,
			 				  int psfrmax,int psfsizep1,int wd_msipp1,	
			 					PSF thePSF,float[] dcuxar) {   // bottom rows

		int psfsizep=psfsizep1;
		int psfsize=psfsizep1;
		
		float tmp0=dcuxar[pp0];
		dcuxar[pp0+1]+=tmp0*thePSF.wkpsf_P0; 
		
		if(icen>wd_msipp1) 
			psfsizep=wd-icen;			
		psfsize=ht-jcen;
		bkf_L0Q3(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);
		
		psfsizep=psfsizep1;
		psfsize=psfsizep1;
		if(icen>wd_msipp1) 
			psfsizep=wd-icen;			

		bkf_L1Q0(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);
		
		psfsizep=psfsizep1;
		if(icen<psfrmax)
			psfsizep=icen+1;

		bkf_L2Q1(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);
		
		psfsizep=psfsizep1;
		
		
		if(icen>wd_msipp1) 
			psfsizep=wd-icen;			
		psfsize=ht-jcen;

		bkf_L3Q2(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);

	}

	/**
	 * Rows keep the full reach here, so only columns are cut: rightward directions to wd-icen and
	 * leftward ones to icen+1.
	 */
	protected void kernelfunc_lr(int jcen,int icen,int pp0,
   	              int psfrmax,int psfsizep1,int wd_msipp1,
   	                                               PSF thePSF,float[] dcuxar) {   // inner edges, left and right
			// icen<psfrmax or icen>wd_msipp1 here
			
		int psfsizep=psfsizep1;
		int psfsize=psfsizep1;
		
		float tmp0=dcuxar[pp0];
		dcuxar[pp0+1]+=tmp0*thePSF.wkpsf_P0;
		
		if(icen>wd_msipp1) 
			psfsizep=wd-icen;			
			
		bkf_L0Q3(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);

		psfsizep=psfsizep1;
		if(icen>wd_msipp1) 
			psfsizep=wd-icen;			

		bkf_L1Q0(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);
		
		psfsizep=psfsizep1;
		if(icen<psfrmax)
			psfsizep=icen+1;
			
		bkf_L2Q1(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);
		
		psfsizep=psfsizep1;
		
		
		if(icen<psfrmax)
			psfsizep=icen+1;

		bkf_L3Q2(pp0,psfsizep1,psfsizep,psfsize,tmp0,thePSF,dcuxar);

	}
	
	/**
	 * Adds the rightward axis weights for k below psfsizep and the down-right quadrant for l below
	 * psfsize. psfsizep bounds the horizontal reach and psfsize the vertical one; a limit of 1
	 * adds nothing in that direction.
	 */
	private void bkf_L0Q3(int pp0,int psfsizep1,int psfsizep,int psfsize,
				float tmp0,PSF thePSF,float[] dcuxar) {
		float tmp;
		int ppdp,pij,plq;

		for(int l=1;l<psfsizep;l++) {
			tmp=tmp0*thePSF.wkpsf_L0[l];
			plq=pp0+4*l+1;
			dcuxar[plq]+=tmp;
		}
			
		for(int l=1;l<psfsize;l++) {
			pij=psfsizep1*l;
			ppdp=4*l*wd;
			for(int k=1;k<psfsizep;k++) {					
				pij=psfsizep1*l+k;
				tmp=tmp0*thePSF.wkpsf_Q0[pij];
				plq=pp0+ppdp+4*k+1;
				dcuxar[plq]+=tmp;
			}
		}
	}	
	/**
	 * Upward axis and up-right quadrant; the axis loop runs vertically, so it is bounded by
	 * psfsize.
	 */
	private void bkf_L1Q0(int pp0,int psfsizep1,int psfsizep,int psfsize,
							float tmp0,PSF thePSF,float[] dcuxar) {
		
		float tmp;
		int ppdp,pij,plq;

		for(int l=1;l<psfsize;l++) {
			tmp=tmp0*thePSF.wkpsf_L0[l];
			plq=pp0-4*l*wd+1;
			dcuxar[plq]+=tmp;
		}

		for(int l=1;l<psfsize;l++) {
			pij=psfsizep1*l;
			ppdp=4*l*wd;   
			for(int k=1;k<psfsizep;k++) {
				pij=psfsizep1*l+k;
				tmp=tmp0*thePSF.wkpsf_Q0[pij];
				plq=pp0-ppdp+4*k+1;
				dcuxar[plq]+=tmp;
			}
		}
	}	
	/**
	 * Leftward axis and up-left quadrant; the axis loop runs horizontally, so it is bounded by
	 * psfsizep.
	 */
	private void bkf_L2Q1(int pp0,int psfsizep1,int psfsizep,int psfsize,
							float tmp0,PSF thePSF,float[] dcuxar) {
				
		float tmp;
		int ppdp,pij,plq;
			
		for(int l=1;l<psfsizep;l++) {
			tmp=tmp0*thePSF.wkpsf_L0[l];
			plq=pp0-4*l+1;
			dcuxar[plq]+=tmp;
		}
			
		for(int l=1;l<psfsize;l++) {
			pij=psfsizep1*l;
			ppdp=4*l*wd;
			for(int k=1;k<psfsizep;k++) {
				pij=psfsizep1*l+k;
				tmp=tmp0*thePSF.wkpsf_Q0[pij];
				plq=pp0-ppdp-4*k+1;
				dcuxar[plq]+=tmp;
			}	
		}
	}

	/**
	 * Downward axis and down-left quadrant, with psfsize bounding rows and psfsizep bounding
	 * columns.
	 */
	private void bkf_L3Q2(int pp0,int psfsizep1,int psfsizep,int psfsize,
				float tmp0,PSF thePSF,float[] dcuxar) {

		float tmp;
		int ppdp,pij,plq;
							
		for(int l=1;l<psfsize;l++) {
			tmp=tmp0*thePSF.wkpsf_L0[l];
			plq=pp0+4*l*wd+1;
			dcuxar[plq]+=tmp;
		}
			
		for(int l=1;l<psfsize;l++) {
			pij=psfsizep1*l;
			ppdp=4*l*wd;
			for(int k=1;k<psfsizep;k++) {
				pij=psfsizep1*l+k;
				tmp=tmp0*thePSF.wkpsf_Q0[pij];
				plq=pp0+ppdp-4*k+1;
				dcuxar[plq]+=tmp;
			}	
		}
	}


	/**
	 * Must run with the image size before any kernelfunc call, since every row offset and edge
	 * limit uses wd and ht.
	 */
	public void init(int w_in,int h_in) {
		wd=w_in;
		ht=h_in;
	}
	
	protected int wd;
	protected int ht;
}
