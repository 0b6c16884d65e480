package de.bramevio.peaanuts;

import de.bramevio.peaanuts_base.ExtdOutline;
import de.bramevio.peaanuts_base.InstantDebayer;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * The EAAFrame holds two images: EAA and streamimg. Both are types IIF_img (Image Information Frame).
 * This is the class for the 'streamimag' variant.
 */
public class IIF_plimg extends IIF_img {
	static final long serialVersionUID = 4711;

	/**
	 * Sets up the working sizes and the transfer buffer so the first extraction can run before any
	 * adjustsize call.
	 */
	public IIF_plimg(Dimension dim, ImgInfoFrame iif_fr) {
		super(dim, iif_fr);
		calcwd = dim.width;		// will need these during refreshpl
		calcht = dim.height;
		curalcsize = calcht > calcwd ? calcht : calcwd;
		// Every fill writes a calcwd x calcwd block, so the buffer is the square of the larger
		// side; 640x480 gives 640*640 = 409600 ints.
		pltransfer = new int[curalcsize*curalcsize];
		idebay_eaa = new InstantDebayer();
		idebay_stream = new InstantDebayer();
	} // c'tor

	/**
	 * Parts of the precalculation.
	 * The idebay objects are used to debayer something during an extraction,
	 * so they need references to the buffers to work on and also debayer parameters.
	 * @param roiw - roi width
	 * @param roih - roi height
	 * @param ppx_eaa - reference to the int array which holds the unfolded image
	 * @param ppx_str - reference to the int array which holds the stream image
	 * @param ppx_eaa_col - reference to the short array which holds the unfolded color image
	 * @param ppx_str_col - reference to the short array which holds the stream color image
	 * @param eol - reference to the iif' current ExtdOutline object
	 * @param dtp - data type: -1 = color, 255 = 8 bit, 65535 = 16 bit
	 */
	public void prepare(int roiw, int roih, int [] ppx_eaa, int [] ppx_str, short [] ppx_eaa_col, short [] ppx_str_col, ExtdOutline eol, int dtp) {
		roiwd = roiw;
		roiht = roih;
		datatype = dtp;
		pixcache_eaa_ref = ppx_eaa;
		pixcache_eaa_col_ref = ppx_eaa_col;
		pixcache_stream_ref = ppx_str;
		pixcache_stream_col_ref = ppx_str_col;
		eol_ref = eol;
		
		idebay_eaa.setup(ppx_eaa, ppx_eaa_col, roiw, roih);
		idebay_stream.setup(ppx_str, ppx_str_col, roiw, roih);

		debayermode = cfgrs[ecfg_sys].cfgcombovals[0];
		debayerpat  = cfgrs[ecfg_sys].cfgcombovals[1];
		debayerexec = cfgrs[ecfg_sys].cfgcombovals[2];
		idebay_eaa.setdebayerpattern(debayerpat);
		idebay_stream.setdebayerpattern(debayerpat);
		autoscale = cfgrs[ecfg_stream].cfgbooleanvals[4];
		manualscalefac = cfgrs[ecfg_stream].getfval(3);
		// Must follow reading autoscale and manualscalefac, since it derives manualscale from
		// both.
		togglemanualscaling();
		do_psychedelic = cfgrs[ecfg_stream].cfgbooleanvals[1];
		// plesz 0 forces setnewplesz_n on the next extraction.
		plesz = 0;
		pmax = roiw*roih;
		emax = calcwd*calcht;
		fs2count = 0;
		fs1count = 0;
	} // prepare
	
	/**
	 * Lets the IIF communicate with the global EAAimage.
	 * @param eaa - main EAAFrame object
	 * @param eair - IIF_EAAimg object = local reference to "our" EAAimage
	 */
	public void set_eaaimg_references(IIF_EAAFrame eaa, IIF_EAAimg eair) {
		iif_eaa_ir = eair;
	} // set_eaaimg_references

	@Override
	public void adjustsize(Dimension dim) {
		super.adjustsize(dim);
		// While set, extractandshowplanet returns at once, so no fill uses pltransfer while it is
		// being replaced.
		resizing = true;
		calcwd = dim.width;
		calcht = dim.height;
		curalcsize = calcht > calcwd ? calcht : calcwd;
		pltransfer = new int[curalcsize*curalcsize];
		resizing = false;
	} // adjustsize (dim)

	@Override
	public void adjustsize(BufferedImage bfi) {
		super.adjustsize(bfi);
		calcwd = bfi.getWidth();
		calcht = bfi.getHeight();
		curalcsize = calcht > calcwd ? calcht : calcwd;
		pltransfer = new int[curalcsize*curalcsize];
	} // adjustsize (bfi)

	/**
	 * Only call this when plesz==0 or pld <= pldrange[0] or pld >= pldrange[1]
	 * @param pld - actual line radius
	 * @return success (boolean!) - true = parameters successfully recalculated
	 */
	private boolean setnewplesz_n(int pld) {
		// Window size follows pld: pleszprop is 1.4*pld, and the keep range is pld +/- 6% (at
		// least 2). pld 100 gives pleszprop 140 and range 94..106; pld 20 gives 18..22.
		float newratio = (float)1.0;
		int pleszprop = (int)((float)pld*pleszmult_n);
		int rng2 = (int)((float)pld*pldrangefactor);
		int tmp = 0; 
		if(rng2 < 2 ) {
			rng2 = 2;
		} // if
		pldrange[0] = pld-rng2;
		pldrange[1] = pld+rng2;
		// Autoscale: a ratio of 1 or more is stepped down by 0.002 until calcwd*ratio falls below
		// pleszprop; calcwd 100, pleszprop 140 ends near 1.398.
		if(autoscale) {
			scaling = true;
			newratio = (float)pleszprop / (float)calcwd;
			if(newratio >= 1.0) {
				while((int)((float)calcwd * newratio) >= pleszprop) { newratio -= 0.002f; }
			} // if
			plesz = pleszprop;
		} else {
			if(manualscale) {
				// Manual factor 2 with calcwd 400 gives ratio 0.5 and plesz 200.
				newratio = (float)1.0 / manualscalefac;
				plesz = (int)((float)calcwd * newratio);
				scaling = true;
			} else {
				scaling = false;
				if(pleszprop > calcwd) {
					plesz = calcwd;
				} else if( pleszprop < calcwd) {
					// Unscaled, plesz moves halfway from pleszprop to calcwd: calcwd 400,
					// pleszprop 140 gives 140+130 = 270.
					tmp = calcwd - pleszprop;
					tmp = (int)(0.5f*tmp);
					if(tmp > 0) plesz = pleszprop+tmp;
					else        plesz = pleszprop;
				} else {
					plesz = pleszprop;
				} // else = <
			} // else (scaling)
		}// else (autoscale)
		ratio = newratio;
		plesz_2 = plesz/2; 
		return(true);
	} // setnewplesz_n
	
	int fs1count = 0;
	int fs2count = 0;
	int fs2mod = 10;
	
	/**
	 * Cutting the image into pieces...
	 * ...set up a window containing the planet or only its true extension and look if
	 * it fits inside. Calculate transfer coordinates and hand the data over to the
	 * EAA image or fill the stream image.
	 * 
	 * @param cogx - x of center of mass
	 * @param cogy - y of center of mass
	 * @param pld - planetary line density - for calculating pixel count
	 * @param foreaa - bool: true = EAA extraction
	 * @param deact - true = switch the EAA image timer off after filling the stream image
	 */
	public void extractandshowplanet(int cogx, int cogy, int pld, boolean foreaa, boolean deact) {
		int dprs0x = 0;
		int dprs0y = 0; 
		int d_2 = calcwd/2;
		int clipped = 0;
		boolean extract = false;
		
		if(resizing) return;
		
		// Sizes are recalculated only when unset or when pld leaves the open range; inside it,
		// plesz stays put so the window does not jitter.
		if( (plesz==0) || (pld <= pldrange[0]) || (pld >= pldrange[1]) ) {
			extract = setnewplesz_n(pld);
			if(!extract)  return;
		} // if
		// Make test squares centered around the COG
		int plesz_r_x;
		int plesz_r_y;
		int p0x =  cogx - plesz_2;
		int p0y =  cogy - plesz_2;
		// pelx,y are the plesz_2-resp-values, eventually scaled down to edge
		int pr0x,pr0y,pelx,pely,peux,peuy;		// r = real = cogxy +/- ... , e = relative to cogxy = +/-, u = unsigned
		// clipped collects bits 1, 2, 4, 8 for the left, top, right and bottom ROI edges. cogx 30
		// with plesz_2 50 gives pr0x 0, pelx 30, bit 1.
		if(p0x < 0) {
			pr0x = 0;
			pelx = cogx;
			clipped += 1;
		} else {
			pr0x = p0x;
			pelx = plesz_2;
		} // else
		if(p0y < 0) {
			pr0y = 0;
			pely = cogy;
			clipped += 2;
		} else {
			pr0y = p0y;
			pely = plesz_2;
		} // else
		if(cogx+plesz_2 >= roiwd) {
			peux = roiwd-cogx;
			clipped += 4;
		} else {
			peux = plesz_2;
		} // else
		if(cogy+plesz_2 >= roiht) {
			peuy = roiht-cogy;
			clipped += 8;
		} else {
			peuy = plesz_2;
		} // else
		
		// The Absolute out-calculated value to then allow inclusion of last pels in width/height... 
 		plesz_r_x = pelx+peux;
		plesz_r_y = pely+peuy;
		
		int pris,prds,ellx,elly,dpr0x,dpr0y,prisol,prdsol,roiellx,roielly;		// all zero based
		// Destination origin puts the COG at d_2 in both directions; calcwd/2 is used for y as
		// well.
		dpr0x = d_2-pelx;
		dpr0y = d_2-pely;
		pris = pr0y*roiwd + pr0x;
		prisol = pr0y*4;
		// A clipped window still counts as success when both remaining extents exceed the lower
		// pld range.
		if(clipped > 0) {
			if( plesz_r_x > pldrange[0] && plesz_r_y > pldrange[0]) {
				clipped = 0;
			} // if
		} // if
		roiellx = plesz_r_x;
		roielly = plesz_r_y;
		if(!scaling) {
			ellx = plesz_r_x;
			elly = plesz_r_y;
			// When debayering, make sure that the debayering image has the right "grid position"
			if(((debayermode&3) > 0) && (debayerexec==1)) {
				if((pr0x&1)==0) { // even?
					if((dpr0x&1)==1) dpr0x--; // downward correct -> even = good)
				} else { // odd
					if((dpr0x&1)==0) {
						dpr0x++;
						ellx--;
					} // if
				} // else
				if((pr0y&1)==0) {
					if((dpr0y&1)==1) dpr0y--;
				} else {
					if((dpr0y&1)==0) {
						dpr0y++;
						elly--;
					} // if
				} // else
			} // if
			prds = dpr0y*calcwd + dpr0x; 
			prdsol = dpr0y*4;
		} else {
			// Scaled: destination extents are source extents divided by ratio.
			dprs0x = d_2-(int)((float)pelx/ratio);
			dprs0y = d_2-(int)((float)pely/ratio);
			ellx = (int)((float)plesz_r_x/ratio);
			elly = (int)((float)plesz_r_y/ratio);
			int tmp = 0;
			int tmp_2 = 0;
			// An overshoot past calcwd is split: the origin moves left by half (rounded up).
			// dprs0x 10, ellx 300, calcwd 300 gives 5 and 295. If the origin then goes below zero,
			// it is clamped to 0 and the width trimmed: 2, 310 gives 0 and 300.
			tmp = dprs0x + ellx - calcwd;
			if(tmp>0) {
				tmp_2 = (int)(0.5f*(float)tmp+0.5f);
				dprs0x -= tmp_2;
				if(dprs0x < 0) {
					ellx = ellx - tmp_2 +dprs0x;
					dprs0x = 0;
				} else {
					ellx -= tmp_2;
				} // else limit reached
			} // if ellx too large
			tmp = dprs0y+elly-calcht;
			if(tmp>0) {
				tmp_2 = (int)(0.5f*(float)tmp+0.5f);
				dprs0y -= tmp_2;
				if(dprs0y < 0) {
					elly = elly-tmp_2+dprs0y;
					dprs0y = 0;
				} else {
					elly -= tmp_2;
				} // else
			} // if
			prds = dprs0y*calcwd + dprs0x;
			prdsol = dprs0y*4;
		} // else  -> scaling
		// Next thing is to decide whether we are called for EAA or showimg
		if(datatype==type_rgbcol) {			// COL
			if(foreaa) {
				if(iif_eaa_ir != null) {
					// A clipped window is recorded as a failure for EAA, while the stream image
					// below is filled either way.
					if(clipped > 0) {
						iif_eaa_ir.recordfailedextraction();
					} else {		// success
						fs1count++;
						if(scaling) {
							iif_eaa_ir.import_extraction_col(pixcache_eaa_col_ref, eol_ref, pris, prisol, prds, prdsol, roiwd, ellx, elly, cogy, cogx, pld, ratio);
						} else {
							iif_eaa_ir.import_extraction_col(pixcache_eaa_col_ref, eol_ref, pris, prisol, prds, prdsol, roiwd, ellx, elly, cogy, cogx, pld);
						} // else
					} // else
				} // if
			} else {
				fs2count++;
				// Every fs2mod-th stream frame clears the whole transfer image first, removing
				// leftovers from windows at earlier positions.
				if(fs2count%fs2mod==0) zeroimage();
				if(scaling) {
					fillimage_rgbcol_scal(pris, prds, ellx, elly);
				} else {
					fillimage_rgbcol(pris, prds, ellx, elly);
				} // else
				if(iif_eaa_ir != null) {
					if(deact) iif_eaa_ir.imgtimerfunk_eaaoff();
				} // if
			} // else
		} else {			// MONO
			// now see whether EAA goes first
			if(foreaa) {
				if(iif_eaa_ir != null) {
					if(clipped > 0) {
						iif_eaa_ir.recordfailedextraction();
					} else {		// success
						fs1count++;
						// Bit 2 selects debayering for EAA. With debayerexec 0 the ROI is
						// debayered here and imported as color; otherwise the raw data is handed
						// on.
						if((debayermode&2)==2) {
							if(debayerexec==0) { 
								idebay_eaa.debayer(fs1count, pr0x, pr0y, roiellx, roielly);
								if(scaling) {
									iif_eaa_ir.import_extraction_col(pixcache_eaa_col_ref, eol_ref, pris, prisol, prds, prdsol, roiwd, ellx, elly, cogy, cogx, pld, ratio);
								} else {
									iif_eaa_ir.import_extraction_col(pixcache_eaa_col_ref, eol_ref, pris, prisol, prds, prdsol, roiwd, ellx, elly, cogy, cogx, pld);
								} // else
							} else { // undemosaiced debayering
								if(scaling) {
									iif_eaa_ir.import_extraction_udm(pixcache_eaa_ref, eol_ref, pr0x, pr0y, dprs0x, dprs0y, prisol, prdsol, roiwd, ellx, elly, cogy, cogx, pld, ratio);
								} else {
									iif_eaa_ir.import_extraction(pixcache_eaa_ref, eol_ref, pris, prisol, prds, prdsol, roiwd, ellx, elly, cogy, cogx, pld);
								} // else 
							} // else
						} else {  // no debayering
							if(scaling) {
								iif_eaa_ir.import_extraction(pixcache_eaa_ref, eol_ref, pris, prisol, prds, prdsol, roiwd, ellx, elly, cogy, cogx, pld, ratio);
							} else {
								iif_eaa_ir.import_extraction(pixcache_eaa_ref, eol_ref, pris, prisol, prds, prdsol, roiwd, ellx, elly, cogy, cogx, pld);
							} // else
						} // else
					} // else
				} // if
			} else {
				fs2count++;
				if(fs2count%fs2mod==0) zeroimage();
				// Bit 1 selects debayering for the stream; in psychedelic mode the debayer call is
				// skipped and the color cache is shown as it is.
				if((debayermode&1) == 1) { // debay for showimg
					if(!do_psychedelic) idebay_stream.debayer(fs2count, pr0x, pr0y, roiellx, roielly);
					if(scaling) {
						fillimage_rgbcol_scal(pris, prds, ellx, elly);
					} else {
						fillimage_rgbcol(pris, prds, ellx, elly);
					} // else
				} else { // no debay for showimg
					if(scaling) {
						// A datatype other than 255 or 65535 draws nothing, but the frame is still
						// counted and repainted.
						if(datatype==type_8bit) {
							fillimage_8bit_scal(pris, prds, ellx, elly);
						} else if(datatype==type_16bit) {
							fillimage_16bit_scal(pris, prds, ellx, elly);
						} // else 
					} else {
						if(datatype==type_8bit) {
							fillimage_8bit(pris, prds, ellx, elly);
						} else if(datatype==type_16bit) {
							fillimage_16bit(pris, prds, ellx, elly);
						} // else 
					} // else
				} // else
				if(iif_eaa_ir != null) {
					if(deact) iif_eaa_ir.imgtimerfunk_eaaoff();
				} // if
			} // else (foreaa)
		} // else (mono)
		repaint();
	} // extractandshowplanet

	/**
	 * Switches the EAA image timer off, if there is an EAA image.
	 */
	public void pseudotimer() {
		if(iif_eaa_ir != null) iif_eaa_ir.imgtimerfunk_eaaoff();
	} // pseudotimer

	private void zeroimage() {
		int d = calcwd;
		int  e0,e;
		for(int j=0; j<d;++j) {
			e0 = j*d;
			for(int i=0; i<d; ++i) {
				e = e0+i;
				pltransfer[e]=0x00000000;
			} // for
		} // for
		ourrWr.setDataElements(0, 0, d, d, pltransfer);
	} // zeroimage

	private void fillimage_8bit(int pris, int prds, int ellx, int elly) {
		int d = calcwd;
		int  p0,e0,p,e;
		int btmp = 0x000000ff;
		for(int j=0; j<elly; ++j) {
			p0 = pris + j*roiwd;
			e0 = prds + j*d;
			for(int i=0; i<ellx; ++i) {
				p = p0+i;
				e = e0+i;
				// The low byte goes into R, G and B alike, giving a grey pixel.
				btmp=pixcache_stream_ref[p]&0x000000ff;
				pltransfer[e] = (btmp<<16) | (btmp<<8) | btmp;
			} // for
		} // for
		ourrWr.setDataElements(0, 0, d, d, pltransfer);
	} // fillimage

	private void fillimage_8bit_scal(int pris, int prds, int ellx, int elly) {
		int d = calcwd;
		int  p0,e0,p,e,ir,jr;
		int btmp = 0x000000ff;
		for(int j=0; j<elly; ++j) {
			// Nearest-neighbour sampling: destination (i,j) reads source (i*ratio, j*ratio),
			// truncated; ratio 0.5 repeats each source pixel twice per axis.
			jr=(int)((float)j*ratio);
			p0 = pris + jr*roiwd;
			e0 = prds + j*d;
			for(int i=0; i<ellx; ++i) {
				ir=(int)((float)i*ratio);
				p = p0+ir;
				e = e0+i;
				btmp=pixcache_stream_ref[p]&0x000000ff;
				pltransfer[e] = (btmp<<16) | (btmp<<8) | btmp;
			} // for
		} // for
		ourrWr.setDataElements(0, 0, d, d, pltransfer);
	} // fillimage_8bit_scal

	private void fillimage_16bit(int pris, int prds, int ellx, int elly) {
		int d = calcwd;
		int  p0,e0,p,e;
		int stmp = 0x0000ffff;
		int btmp = 0x000000ff;
		for(int j=0; j<elly; ++j) {
			p0 = pris + j*roiwd;
			e0 = prds + j*d;
			for(int i=0; i<ellx; ++i) {
				p = p0+i;
				e = e0+i;
				stmp=pixcache_stream_ref[p]&0x0000ffff;
				// 65535 maps to 255 and 32768 to 127; the largest product 65535*255 still fits an
				// int.
				btmp=(stmp*255/65535)&0x000000ff;
				pltransfer[e]=(btmp<<16) | (btmp<<8) | btmp;
			} // for
		} // for
		ourrWr.setDataElements(0, 0, d, d, pltransfer);
	} // fillimage

	private void fillimage_16bit_scal(int pris, int prds, int ellx, int elly) {
		int d = calcwd;
		int p0,e0,p,e,ir,jr;
		int stmp = 0x0000ffff;
		int btmp = 0x000000ff;
		for(int j=0; j<elly; ++j) {
			jr=(int)((float)j*ratio);
			p0 = pris + jr*roiwd;
			e0 = prds + j*d;
			for(int i=0; i<ellx; ++i) {
				ir=(int)((float)i*ratio);
				p = p0+ir;
				e = e0+i;
				stmp=pixcache_stream_ref[p]&0x0000ffff;
				btmp=(stmp*255/65535)&0x000000ff;
				pltransfer[e]=(btmp<<16) | (btmp<<8) | btmp;
			} // for
		} // for
		ourrWr.setDataElements(0, 0, d, d, pltransfer);
	} // fillimage


	private void fillimage_rgbcol(int pris, int prds, int ellx, int elly) {
		int d = calcwd;
		int  p,e,p0,e0;
		int [] btmp = new int[3];
		for(int j=0; j<elly; ++j) {
			p0 = pris + j*roiwd;
			e0 = prds + j*d;
			for(int i=0; i<ellx; ++i) {
				// The color cache holds three shorts per pixel, and only their low 8 bits are
				// used.
				p = 3*(p0+i);
				e = e0+i;
				btmp[0]=((int)pixcache_stream_col_ref[p])&0x000000ff;
				btmp[1]=((int)pixcache_stream_col_ref[p+1])&0x000000ff;
				btmp[2]=((int)pixcache_stream_col_ref[p+2])&0x000000ff;
				pltransfer[e] = (btmp[0]<<16) | (btmp[1]<<8) | btmp[2];
			} // for
		} // for
		ourrWr.setDataElements(0, 0, d, d, pltransfer);
	} // fillimage_rgbcol

	private void fillimage_rgbcol_scal(int pris, int prds, int ellx, int elly) {
		int p,e,p0,e0,ir,jr;
		int [] btmp = new int[3];
		int d = calcwd;
		for(int j=0; j<elly; ++j) {
			jr=(int)((float)j*ratio);
			p0 = pris + jr*roiwd;
			e0 = prds + j*d;
			for(int i=0; i<ellx; ++i) {
				ir=(int)((float)i*ratio);
				p = 3*(p0+ir);
				e = e0+i;
				btmp[0]=((int)pixcache_stream_col_ref[p])&0x000000ff;
				btmp[1]=((int)pixcache_stream_col_ref[p+1])&0x000000ff;
				btmp[2]=((int)pixcache_stream_col_ref[p+2])&0x000000ff;
				pltransfer[e] = (btmp[0]<<16) | (btmp[1]<<8) | btmp[2];
			} // for
		} // for
		ourrWr.setDataElements(0, 0, d, d, pltransfer);
	} // fillimage_rgbcol_scal

	@Override
	public void setint(int cfgtndx, int cfgindx, int ndx) {
		// Only table 0 index 3 is handled here; everything else is forwarded to the EAA image.
		if((cfgtndx==ecfg_stream)&&(ndx==3)) {
			manualscalefac = cfgrs[cfgtndx].getfval(3); // scalefactor
			togglemanualscaling();
			plesz = 0;
		} else {
			// only passon the value, take over nothing!
			if(iif_eaa_ir!=null) iif_eaa_ir.setint(cfgtndx, cfgindx, ndx);
		} // else
	} // setint

	@Override
	public void setboolean(int cfgtndx, int cfgindx, int ndx) {
		if(cfgtndx==ecfg_accum) {
			if(iif_eaa_ir!=null) iif_eaa_ir.setboolean(cfgtndx, cfgindx, ndx);		
		} else {
			if(cfgtndx==ecfg_stream) {
				// Other table-0 indices are neither applied here nor forwarded.
				if(ndx==4) {
					autoscale = cfgrs[cfgtndx].cfgbooleanvals[ndx]; // autosize
					togglemanualscaling(); // here it happens!
					plesz = 0;
				} // if
				if(ndx==1) {
					do_psychedelic = cfgrs[ecfg_stream].cfgbooleanvals[1]; // pychedelic debayering
				} // if
			} else {
				if(iif_eaa_ir!=null) iif_eaa_ir.setboolean(cfgtndx, cfgindx, ndx);		
			} // else
		} // else
	} // setboolean

	@Override
	public void setcombo( int cfgtndx,  int cfgindx,  int ndx) {
		if(cfgtndx==ecfg_sys) { // DEBAY-Comboxes
			if(ndx==0) { // debayer
				debayermode = cfgrs[ecfg_sys].cfgcombovals[0];
			} else { // ndx==2 or 1: demosaicing
				if(ndx==2) {
					debayerexec = cfgrs[ecfg_sys].cfgcombovals[2]; // demosaic within execute jobs
				} else if(ndx==1) { // changing pattern
					debayerpat  = cfgrs[ecfg_sys].cfgcombovals[1];
					if(idebay_eaa!= null) idebay_eaa.setdebayerpattern(debayerpat);
					if(idebay_stream!= null) idebay_stream.setdebayerpattern(debayerpat);
				} // else combovalchanged
			} // else
		} // if
		// Combo changes are forwarded in every case, including those already applied above.
		if(iif_eaa_ir!=null) iif_eaa_ir.setcombo(cfgtndx, cfgindx, ndx);		
	} // setcombo

	private void togglemanualscaling() {
		if(autoscale) {
			manualscale = false;
		} else {
			// Factors within 0.95..1.05 count as 1, so 1.03 leaves the image unscaled.
			if(manualscalefac<0.95f||manualscalefac>1.05f) {
				manualscale = true;
			} else {
				manualscale = false;
			} // else
		} // else
	} // togglemanualscaling

	private InstantDebayer idebay_eaa = null;
	private InstantDebayer idebay_stream = null;
	private IIF_EAAimg iif_eaa_ir = null;
	private int roiwd;
	private int roiht;
	protected int calcwd;
	protected int calcht;
	int xx = 0x00ff4400;
	private float pleszmult_n = (float)1.4;
	private float pldrangefactor = (float)0.06;
	/**
	 * Lower and upper pld limits; inside them the current plesz is kept.
	 */
	private int pldrange[] = new int [2];		// will be updated in parallel with plesz  
	private int curalcsize;
	/**
	 * Source pixels per destination pixel; 1 when not scaling.
	 */
	private float ratio = (float)1.0;
	private boolean scaling = false;
	public int [] pltransfer = null;
	
	public int [] pixcache_eaa_ref = null;
	public short [] pixcache_eaa_col_ref = null;
	public int [] pixcache_stream_ref = null;
	public short [] pixcache_stream_col_ref = null;
	public ExtdOutline eol_ref = null;

	int pmax;
	int emax;

	private boolean autoscale;
	private boolean manualscale;
	private float manualscalefac;
} // class IIF_plimg
