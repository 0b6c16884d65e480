/*
 * Turns raw camera frames into a processed pixel cache, a plot line and planet-position data,
 * using a StreamAccumulator created in setup from three config status objects. setup must run
 * first, then setrefs_iif, which supplies the contour data, info frame and plot-line buffers that
 * the frame methods use. For each frame, loadandprocesspixels (byte input) or
 * loadandprocesspixels_col (int input) lets the accumulator fill its buffers and stats. It then
 * updates the planet-detection state, chooses a record line, builds the plot line, derives trigger
 * levels and may narrow the planet edges. Finally it updates the graph and may overwrite the cache
 * with contour colours. The paramset callbacks keep cached config values and the accumulator in
 * step with later config changes.
 */
package de.bramevio.peaanuts_base;

import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts.PEAAnuts;
import de.bramevio.peaanuts_stream.StreamAccumulator;

/**
 * Config changes arrive through setint, setboolean and setcombo with a table selector; the new
 * value is already stored in the matching Cfgstatusdat and is read back from there.
 */
public class pixcacheInt implements paramset
{

	private Cfgstatusdat csdref_stream;
	private Cfgstatusdat csdref_sys;
	private Cfgstatusdat csdref_common;
	/**
	 * Replaced by a new instance on every setup call, so any earlier accumulated state is dropped;
	 * its arrays become the shared pixel caches below.
	 */
	public StreamAccumulator stracc;


// Konstruktor +++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	
	
	public pixcacheInt()
	{
		// pcinit stays false until setup has finished wiring the accumulator and caches.
		datatype = 0;
		totlen = 0;
		wd = 0;
		ht = 0;
		pcinit = false;
		debayermode = 0;
		debayerpat = 0;
	}



// Hilfsfunktionen / Maintenance +++++++++++++++++++++++++++++++++++++
	
	public boolean isinit()
	{ return(pcinit);}
	
	
	/**
	 * Must run before any frame or config callback, since those dereference stracc; w and h fix
	 * every buffer index used later.
	 */
	public void setup(Cfgstatusdat csdstream, Cfgstatusdat csdsys, Cfgstatusdat csdcom, int w, int h, int dtp)
	{
		csdref_stream = csdstream;
		csdref_sys = csdsys;
		csdref_common = csdcom;
		datatype = dtp;
		wd = w;
		// Row stride of the three-shorts-per-pixel colour cache, e.g. width 640 gives 1920.
		wd3 = 3*wd;
		ht = h;
		vmid = ht / 2;
		hmid = wd / 2;
		totlen = wd * ht;
		
		ourpxbin = csdsys.cfgintvals[Ecfg_sys_int.GREVPXBIN];
		// Maps the cross-line setting so that 50 gives 0 and 75 gives 0.25 as a fraction;
		// getreclinepos uses it to shift the record line.
		ourcslineoffset = csdref_stream.cfgintvals[Ecfg_stream_int.CRSSLINEPOS] - 50;
		ourcslineoffsetf = (float)ourcslineoffset / 100F;
		autodetpl = csdref_stream.cfgbooleanvals[Ecfg_stream_bool.AUTODETPLANET];
		do_psychedelic = csdref_stream.cfgbooleanvals[Ecfg_stream_bool.SHOWCONTIMG];

		stracc = new StreamAccumulator();
		stracc.setup(wd, ht, dtp, csdref_sys.cfgintvals[Ecfg_sys_int.NEVDAVG], csdref_sys.getmaxval(Ecfg_sys_int.NEVDAVG), 
			csdref_common.cfgintvals[Ecfg_common_int.NPREACCUM], csdref_common.cfgintvals[Ecfg_common_int.NPREACCUMMULT], csdref_stream.getfval(Ecfg_stream_int.PLDET_LWTHRESH), csdref_stream.getfval(Ecfg_stream_int.PLDET_HITHRESH));



// "globale" Einstellungen //////////////////////////////////
		
		debayermode = csdsys.cfgcombovals[Ecfg_sys_cx.DEBAYERMODE];
		debayerpat = csdsys.cfgcombovals[Ecfg_sys_cx.DEBAYERPAT];
		stracc.setdebayerstuff(debayermode, debayerpat);





// 8Bit oder 16Bit ? +++++++++++++++++++++++++++++++++++++++++++++++++

		if(dtp == Commondef.type_rgbcol) { // Farbe
			
			// Both branches take the same four accumulator arrays; they differ only in absmax,
			// which is 255 for colour and 8-bit and 65536 for 16-bit mono.
			pixcachecol_proc_ref = stracc.pcaccum_stream_col;
			pixcache_proc_ref = stracc.pcaccum_stream;
			pixcachecol_eaa_ref = stracc.pcaccum_eaa_col;
			pixcache_eaa_ref = stracc.pcaccum_eaa;

			baryccav = new movavgarray();
			bccalc = new Barycent();

			// Both barycentre points start at the image centre as (x,y) pairs in entries 0/1 and
			// 2/3, so isoline colouring has a reference before the first evaluation.
			bccoords[0] = hmid;
			bccoords[1] = vmid;
			bccoords[2] = hmid;
			bccoords[3] = vmid;
			baryccav.setup(csdref_sys, 4 /* xxyy,xxyy */, bccoords, false);

			absmax = 255;
		
		}
		else { 
			
			if(dtp == Commondef.type_16bit)
				absmax = 65536;
			else
				absmax = 255;

			pixcache_proc_ref = stracc.pcaccum_stream;
			pixcache_eaa_ref = stracc.pcaccum_eaa;

			pixcachecol_proc_ref = stracc.pcaccum_stream_col;
			pixcachecol_eaa_ref = stracc.pcaccum_eaa_col;


			baryccav = new movavgarray();
			bccalc = new Barycent();

			bccoords[0] = hmid;
			bccoords[1] = vmid;
			bccoords[2] = hmid;
			bccoords[3] = vmid;
			baryccav.setup(csdref_sys, 4 /* xxyy,xxyy */, bccoords, false);
		}

		// Outline with four ints per image row; entries 4*row and 4*row+1 serve as inclusive left
		// and right column limits.
		eol_ref = stracc.pld_fulloutline;
		
		// Starts as an inverted range (min at absmax, max at 0) before the accumulator updates it
		// each frame.
		movminmax[0] = absmax; 
		movminmax[1] = 0; 

		// -1 means no planet line is known; getreclinepos only uses values above 0.
		last_mxp_linendx = -1;

		pcinit = true;
	}
	
	
// die referenzen, die nur bei einem "echten" setup zuweisbar sind ---------------
	
	public void setrefs_iif(contourdat cd, ImgInfoFrame iif, PEAAnuts peaa)
	{
		
		cdref = cd;
		iif_ref = iif;
		peaa_ref = peaa;
		// Needs stracc, so this must follow setup.
		stracc.setrefs(iif);
		
		// Buffers owned by the info frame: plcsline_plt needs at least wd entries and plcsline_ev
		// at least 2*wd, since produceplotline writes two values per column.
		plcsline_plt = iif.getpltline();
		plcsline_ev = iif.getpltline_ev();

		// Planetendetektions-relevante CopyValues
		pldet_rllwthresh = cdref.getpldet_rllwthresh();
		// Initial copies only; setint_stream later overwrites them from the stream config.
		pldet_rlhithresh = cdref.getpldet_rlhithresh();
	}
	


	// paramset interface impl =============================================================================
	

	@Override
	public void setint(int cfgtndx, int cfgindx, int ndx)
	{
	
		// cfgindx is not used, and tables not matched here are ignored.
		if(cfgtndx == Commondef.ecfg_common)
			setint_common(ndx);
		else if(cfgtndx == Commondef.ecfg_stream)
			setint_stream(ndx);
		else if(cfgtndx == Commondef.ecfg_sys)
			setint_sys(ndx);	
	}

	private void setint_common(int ndx)
	{
		int dcl = this.csdref_common.cfgintvals[ndx];
		
		if(ndx == Ecfg_common_int.NPREACCUM){
			stracc.set_naccum(dcl);
			// Uses peaa_ref, so setrefs_iif must have run before this setting can change.
			peaa_ref.autoadjust_avg();
		}
		else if(ndx == Ecfg_common_int.NPREACCUMMULT)
			stracc.set_naccummult(dcl);
	}

	private void setint_stream(int ndx)
	{
		int dcl = this.csdref_stream.cfgintvals[ndx];
		
		if(ndx == Ecfg_stream_int.PLDET_LWTHRESH) {

			// The float form of the setting is kept locally and also passed on, because
			// calcplcstrig reads the local copy.
			pldet_rllwthresh = this.csdref_stream.getfval(ndx);
			stracc.set_pldlwthresh(pldet_rllwthresh);
		}
		else if(ndx == Ecfg_stream_int.PLDET_HITHRESH) {

			pldet_rlhithresh = this.csdref_stream.getfval(ndx);
			stracc.set_pldhithresh(pldet_rlhithresh);
		}
		else if(ndx == Ecfg_stream_int.CRSSLINEPOS) {

			// Same mapping as in setup: 50 gives 0, 100 gives 0.5.
			ourcslineoffset = dcl-50;
			ourcslineoffsetf = (float)ourcslineoffset / 100F;
		}

	
	}

	private void setint_sys(int ndx)
	{
		int dcl = this.csdref_sys.cfgintvals[ndx];
	
		if(ndx == Ecfg_sys_int.GREVPXBIN)
			ourpxbin = dcl;
		else if(ndx == Ecfg_sys_int.NEVDAVG) {

			// bariccav fuer neues System anpassen

			iif_ref.appendtolog(String.format("new avgmax %d",
				dcl));

			// Both the barycentre averager and the accumulator get the new averaging length;
			// appendtolog above also needs iif_ref set.
			if(baryccav != null)
				baryccav.avgadjust(dcl, false);

			stracc.autoadjustavg(dcl);

		}
	}
	

	@Override
	public void setboolean(int cfgtndx, int cfgindx, int ndx)
	{
		if(cfgtndx == Commondef.ecfg_stream)	
			setboolean_stream(ndx);
		else if(cfgtndx == Commondef.ecfg_sys)	
			setboolean_sys(ndx);
	}

	private void setboolean_stream(int ndx)
	{
		
		// Any toggle of the active flag resets the counters, whether it was switched on or off.
		if(ndx == Ecfg_stream_bool.ISACTIVE)
			stracc.resetaccumcounters();
		else if(ndx == Ecfg_stream_bool.AUTODETPLANET) {
			
			autodetpl = csdref_stream.cfgbooleanvals[Ecfg_stream_bool.AUTODETPLANET];
		}
		else if(ndx == Ecfg_stream_bool.SHOWCONTIMG) {

			do_psychedelic = csdref_stream.cfgbooleanvals[Ecfg_stream_bool.SHOWCONTIMG];
			// The accumulator is zeroed on every switch of the contour display flag.
			stracc.zeroaccum(1, true);
		}
	}

	private void setboolean_sys(int ndx)
	{
		float accfratio;
		
		if(ndx == Ecfg_sys_bool.AUTOADJEVDAVG) {

			// Only switching the flag on triggers an adjustment; switching it off keeps the
			// current averaging length.
			if(this.csdref_sys.cfgbooleanvals[Ecfg_sys_bool.AUTOADJEVDAVG]) {
			
				accfratio = this.csdref_common.getfval(Ecfg_common_int.NPREACCUM);
		
				autoadjust_avg(accfratio);		
			}
		}
	}

	@Override
	public void setcombo (int cfgtndx, int cfgindx, int ndx)
	{
		
		if(cfgtndx == Commondef.ecfg_sys) {

			if(ndx == Ecfg_sys_cx.DEBAYERMODE) {
			
				// Each combo change re-sends both debayer values; only a pattern change also
				// zeroes the accumulator.
				debayermode = this.csdref_sys.cfgcombovals[Ecfg_sys_cx.DEBAYERMODE];
				stracc.setdebayerstuff(debayermode, debayerpat);
			}
			else if(ndx == Ecfg_sys_cx.DEBAYERPAT) {
			
				debayerpat = this.csdref_sys.cfgcombovals[Ecfg_sys_cx.DEBAYERPAT];
				stracc.setdebayerstuff(debayermode, debayerpat);
				stracc.zeroaccum(1, true);
			}
		}
	}


// Utilities ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	public void autoadjust_avg(float accfratio)
	{
		// df = 0.6 * (1 - ratio), so ratio 1 gives 0, ratio 0.5 gives 0.3 and ratio 0 gives 0.6.
		// The adapted NEVDAVG value goes to both the barycentre averager and the accumulator.
		float steepness = 0.6f;
		float df = steepness* (1.0f-accfratio);
		int nm = this.csdref_sys.getadaptedcfgval(Ecfg_sys_int.NEVDAVG, df, true);
	
		if(baryccav != null)
			baryccav.avgadjust(nm, false);	
		
		stracc.autoadjustavg(nm);
	}
	

// Funktionen, die den Pixelcache aus Streams befuellen
		
		
	public boolean loadandprocesspixels(byte[] pxar, int[] cogszdat, boolean bcktoframe)
	{	short minadcgrey;
		// Returns false, leaving cogszdat untouched, while the accumulator reports the frame as
		// unfinished; otherwise it writes cogszdat[0..2] and returns true.
		int minbrt;
		int recliney, trilinepos, ssev_recl[], ibstasto[], curpxbin;
		boolean curadpl;
		boolean psychedelic, adccont;
		boolean fs2finished;
		
		curadpl = autodetpl;
		psychedelic = this.do_psychedelic;
		adccont = false;
		
		minbrt = 3;
		// Grey floor for merged isoline colours at 30% of full scale: 255 gives 76, 65536 gives
		// 19660, which still fits a short.
		minadcgrey = (short)( 0.3f * (float)absmax);

		curpxbin = this.ourpxbin;
		ibstasto = new int[2]; ssev_recl = new int[2];
		
		ssev_recl[0] = ssev_recl[1] = -1;

		
		if(pxar != null) {
		
			// mehr Bytes als Pixel: 16-Bit-Mono
			if(pxar.length > this.totlen) {
			
				// More bytes than pixels is taken as 2 bytes per pixel; absmax and the grey floor
				// are then refreshed from the value the accumulator returns.
				if(datatype != Commondef.type_16bit) {

					absmax = stracc.switch_monobits(true);
					minadcgrey = (short)( 0.3f * (float)absmax);

				}
			}
			else {
				
				if(datatype != Commondef.type_8bit) {

					absmax = stracc.switch_monobits(false);
					minadcgrey = (short)( 0.3f * (float)absmax);
				}
			}
		}


		// fs2cog_v, fs2pldet and movminmax are handed to the accumulator, and the steps below read
		// them back.
		fs2finished = stracc.loadandprocesspixels(pxar,null, this.fs2cog_v, this.fs2pldet, this.movminmax, bcktoframe);

			
		if(!fs2finished)
			return(false);

		
// Planetendetektion

	if(curadpl && fs2cog_v[3] > 0) {
		
		// fs2cog_v[3] > 0 marks a detected planet, fs2cog_v[1] is its line index and fs2pldet[5]
		// its vertical size, all used by getreclinepos.
		last_mxp_linendx = fs2cog_v[1]; // mxv_lineindex;
		csdref_stream.planetdetected = true;
		last_planetsize_vt = fs2pldet[5];
		
					
		// Colour contours are drawn only when bit 0 of debayermode is set; otherwise the grey
		// lookup below is used.
		if((debayermode & 1) == 1) // und 1, also col enabled
			adccont = true;
		
	}
	else {
	 last_mxp_linendx = -1;
	 csdref_stream.planetdetected = false;
	 
	 // Clearing the local copy skips the edge placement and Saturn check for this frame.
	 curadpl = false;
	}

	// The order matters: the record line depends on the planet line set above, produceplotline
	// fills ibstasto and the plot line, and calcplcstrig must precede saturncheck, which uses its
	// lower trigger.
	recliney = getreclinepos();
	
	// Linie ins Grafikbuffer schreiben
	
	produceplotline(recliney, curpxbin, ibstasto); 

	calcplcstrig(plcstriglwhi);
	
	if(curadpl) {
	
		setplanetpos(ssev_recl, ibstasto, recliney);

		saturncheck(ssev_recl, plcstriglwhi[0], ibstasto[1]); 

	}
	
	if(iif_ref != null) {

		this.iif_ref.updategraph(plcstriglwhi[0], plcstriglwhi[1], curadpl, recliney, ssev_recl[0], ssev_recl[1]);
	}
	
	if(psychedelic) {
	
		if(!adccont) {
			// call contourdaten als lookup
	
			for(trilinepos=0;trilinepos<totlen;trilinepos++)
				pixcache_proc_ref[trilinepos] = this.cdref.getcontourval(pixcache_proc_ref[trilinepos]);
		}
		else {
			
			produceadccontourlines_v27(minadcgrey, minbrt);
		}
	}
	
	
	// In this path contour steps are updated on every finished frame, not only in contour mode.
	cdref.setcontoursteps(movminmax[1]);


	// Outputs entries 0 and 2 from the accumulator plus the planet line, or -1 when none was
	// found.
	cogszdat[0] = fs2cog_v[0];
	cogszdat[1] = last_mxp_linendx;
	cogszdat[2] = fs2cog_v[2];
	
	return(true);
	}
	
	
	
	/**
	 * Colour counterpart of loadandprocesspixels. absmax is not re-switched here, a detected
	 * planet always selects colour contours, and contour steps are set only in contour mode.
	 */
	public boolean loadandprocesspixels_col(int[] pxarint, int[] cogszdat, boolean bcktoframe)
	{
		
		int i,x,k,kc0,kc00;
		short minadcgrey;
		int minbrt;
		int recliney, trilinepos, ssev_recl[], ibstasto[], curpxbin;
		boolean curadpl;

		boolean psychedelic, adccont;
		
		boolean fs2finished;
		
	 	curadpl = autodetpl;
		
		psychedelic = this.do_psychedelic;

		adccont = false;

		curpxbin = this.ourpxbin;
		ibstasto = new int[2]; ssev_recl = new int[2];
		
		ssev_recl[0] = ssev_recl[1] = -1;

		minbrt = 3;
		minadcgrey = (short)(0.3f * (float)absmax);
		
		fs2finished = stracc.loadandprocesspixels(null,pxarint, this.fs2cog_v, this.fs2pldet, this.movminmax, bcktoframe);

			
		if(!fs2finished)
			return(false);
		
		if(curadpl && fs2cog_v[3] > 0) {
			
				last_mxp_linendx = fs2cog_v[1]; // mxv_lineindex;
				csdref_stream.planetdetected = true;
				last_planetsize_vt = fs2pldet[5];
			
			adccont = true;
		}
		else {
			 last_mxp_linendx = -1;
			 csdref_stream.planetdetected = false;
			 
			 curadpl = false;
		}


		recliney = getreclinepos();


		// Linie ins Grafikbuffer schreiben
		
		produceplotline(recliney, curpxbin, ibstasto); 

		calcplcstrig(plcstriglwhi);

// Planetendetektion

		if(curadpl) {
				
			setplanetpos(ssev_recl, ibstasto, recliney);

			// Saturn (Ringe) beruecksichtigen
			saturncheck(ssev_recl, plcstriglwhi[0], ibstasto[1]); 
	
		}
	
	
		if(iif_ref != null) {
	
			this.iif_ref.updategraph(plcstriglwhi[0], plcstriglwhi[1], curadpl, recliney, ssev_recl[0], ssev_recl[1]);
		}
		
		if(psychedelic)  {
	
			if(!adccont) {
				// call contourdaten als lookup
				
				for(i=0;i<ht;i++) {
				
					// k is the mono row start and kc00 the colour row start; x counts mono columns
					// while trilinepos advances by 3.
					k = i*wd;
					kc00 = i*wd3;
					x = 0;
					
					for(trilinepos=0;trilinepos<wd3;trilinepos+=3) {
				
						kc0 = kc00+trilinepos;

						// Grauwert auf alle drei Kanaele
						int greycontval = this.cdref.getcontourval(pixcache_proc_ref[k+x]);
						this.pixcachecol_proc_ref[kc0] = (short)greycontval;
						this.pixcachecol_proc_ref[kc0+1] = (short)greycontval;
						this.pixcachecol_proc_ref[kc0+2] = (short)greycontval;
						x++;
					}
				}
			}
			else {

				// Unlike the mono path, this variant reads red and blue straight from the
				// interleaved colour cache.
				produceadccontourlines_v26(minadcgrey, minbrt);
				
			}
				

			cdref.setcontoursteps(movminmax[1]);
		}
		
	
		cogszdat[0] = fs2cog_v[0];
		cogszdat[1] = last_mxp_linendx;
		cogszdat[2] = fs2cog_v[2];
		return(true);
	}


// Farbbildverarb. (ohne Debayer) --------------------------------


	private int hmid, vmid;

	/**
	 * Reads channels 0 and 2 of each pixel and colours it by its sector around the current
	 * barycentre points. Those points come from the previous evaluation, because bccalc.evaluate
	 * only runs after the loop.
	 */
	private void produceadccontourlines_v26(short minadcgrey, int minbrt)
	{
		int i, j, kc00, k;
		int kc0;

		short mp_r, mp_b;
		short[] cur_rb = new short[2];
		int curpxval, kol;


		mp_r = mp_b = 0;
		bccalc.reset();

		for(j=0;j<ht;j++) {
		
			kc00 = j*wd3;
			// Outline offset of row j, four ints per row.
			kol = j*4; // extended outline
			
			k = 0;
		
			i = 0;
			while(i<wd) {
				
				kc0 = kc00+k;

				cur_rb[0] = this.pixcachecol_proc_ref[kc0];
				cur_rb[1] = this.pixcachecol_proc_ref[kc0+2];

				// Brightness weights red 0.7 and blue 0.3, e.g. r=100, b=50 gives 85.
				curpxval = (int)(0.7f*cur_rb[0] + 0.3f*cur_rb[1]);

				if(cur_rb[0] > mp_r)
						mp_r = cur_rb[0];

				if(cur_rb[1] > mp_b)
					mp_b = cur_rb[1];
					
			
				if(i >= eol_ref.ol[kol]  
					&& i <= eol_ref.ol[kol+1]  
					&& (curpxval > minbrt)) {

					// Parsed as ((i+j) & 1), so only a checkerboard half of the pixels inside the
					// outline feeds the barycentre.
					if( (i+j & 1) == 1) {

						// PX - Info f. Barycenter:
						bccalc.insert(i, j, cur_rb[0], cur_rb[1]);
					}
					
				}// fi i >= outline...
			
			
// Isolines += Barycentric
			
			setspecialadcisolines_v26(i, j, kc0, minadcgrey, bccoords, 
				cur_rb[0], cur_rb[1]);
				
				// ---------------------------------------------------------------------------

				k+=3; i++;
			}

			
		}

//----------------------------------------------------------	
		
		bccalc.evaluate(bccoords);

		// bccoords is passed as both arguments of the averager.
		baryccav.insert(bccoords, bccoords);

		// Hands the moving maximum and this frame's red and blue peaks to the contour steps.
		cdref.setcontourstepscol(movminmax[1], mp_r, mp_b);
		
	}


	private void setspecialadcisolines_v26(int x, int y, int k0, 
		short mg, int[] bc, short rr, short bb) 
	{	
		int nmbcols = 0, ndx;

		short[] rcol = new short[3];
		short[] bcol = new short[3];
		short[] fc;
		// Zero-filled, so a pixel matching neither sector is written black.
		short[] nullcol = new short[3];
		boolean isb, isr;

		isb = isr = false;

		//---------------------------------------------------------------------

		
		ndx = getadcspecialccndx(x-bc[0], bc[1]-y);

		// Red colour only when the point lies in a 0-sector around the first point; y is negated
		// so up counts as positive.
		if(ndx == 0) {	

			this.cdref.getcolcontourval(ndx, rr, rcol);

			nmbcols++;
			isr = true;
		}
					

		ndx = getadcspecialccndx(x-bc[2], bc[3]-y);

			
		if(ndx == 1) {	

			this.cdref.getcolcontourval(ndx, bb, bcol);

			nmbcols++;
			isb = true;
		}

					
		// zusammenfuehren bzw. entscheiden 
					
		if(nmbcols == 2) {

			// When both sectors match, the pixel becomes grey: the mean of red[0] and blue[2],
			// e.g. 40 and 60 give 50, raised to mg if lower, e.g. to 76.
			rcol[0] = (short)((rcol[0]+bcol[2]) / 2);
	
			if(rcol[0] < mg)
				rcol[0] += mg-rcol[0];

			rcol[2] = rcol[1] = rcol[0];

			fc = rcol;
		}
		else if(isb)
			fc = bcol;
		else if(isr)
			fc = rcol;
		else
			fc = nullcol;

		pixcachecol_proc_ref[k0] = fc[0];
		pixcachecol_proc_ref[k0+1] = fc[1];
		pixcachecol_proc_ref[k0+2] = fc[2];

	}

	
	private void produceadccontourlines_v27(short minadcgrey, int minbrt)
	{
		
		// Bayer-Muster: pcrx/pcbx = Spalte von R/B im Pixelcache, rx/bx = Zielindex

		if(this.debayerpat < 2) {
			
			// Patterns 0 to 3 map to (pcrx, pcbx, rx, bx) = (0,1,0,1), (0,1,1,0), (1,0,0,1),
			// (1,0,1,0); any other value draws nothing.
			if(this.debayerpat == 0) {

				produceadccontourlines_v27_RGGB_BGGR_GRBG_GBRG(minadcgrey, minbrt, 0, 1, 0, 1);
			}
			else if(this.debayerpat == 1)
				produceadccontourlines_v27_RGGB_BGGR_GRBG_GBRG(minadcgrey, minbrt, 0, 1, 1, 0);
		}	
		else {
			
			if(this.debayerpat == 2)
				produceadccontourlines_v27_RGGB_BGGR_GRBG_GBRG(minadcgrey, minbrt, 1, 0, 0, 1);
			
			else if(this.debayerpat == 3)
				produceadccontourlines_v27_RGGB_BGGR_GRBG_GBRG(minadcgrey, minbrt, 1, 0, 1, 0);
		}	

		

	}
	
	
	
	/**
	 * Walks 2x2 Bayer cells of the mono cache. It takes one sample from the top row at column
	 * i+pcrx and one from the bottom row at i+pcbx, then uses rx and bx to decide which sample
	 * counts as red and which as blue.
	 */
	private void produceadccontourlines_v27_RGGB_BGGR_GRBG_GBRG(short minadcgrey, int minbrt, int pcrx, int pcbx, int rx, int bx)
	{

		int  i, j, kc0, kc00, kc01, kc001, kc03tl, kc03br, kol;
	
		int[] mp_rb = new int[2];
		int cur_rb[] = new int[2];
		
		int curpxval;
		
		bccalc.reset();
	
		// 2er Schritte wg. Bayer-Zellen
		for(j=0;j<ht;j+=2) {
		
			kc00 = j*wd;
			kc001 = kc00+wd;
			
			kol = j*4;
			
			for(i=0;i<wd;i+=2) {

				// obere Zeile der Bayer-Zelle
				kc0 = kc00+i;
				// Example with wd=640, j=2, i=4: kc0=1284, so kc03tl=3852; kc01=1924, so
				// kc03br=3*1925=5775.
				kc03tl = 3*kc0;
				kc0 += pcrx;

				// untere Zeile der Bayer-Zelle
				kc01 = kc001+i;
				kc03br = 3*(kc01+1);
				kc01 += pcbx;
			
				cur_rb[0] = this.pixcache_proc_ref[kc0];
				cur_rb[1] = this.pixcache_proc_ref[kc01];

				curpxval = (int)(0.7f*cur_rb[rx] + 0.3f*cur_rb[bx]);		

				
				// Maxima are kept per raw sample slot and only mapped to red and blue by rx and bx
				// when handed on below.
				if(cur_rb[0] > mp_rb[0])
						mp_rb[0] = cur_rb[0];

				if(cur_rb[1] > mp_rb[1])
					mp_rb[1] = cur_rb[1];
					
			
				// Unlike v26, every cell inside the outline is sampled, with no checkerboard
				// thinning.
				if(i >= eol_ref.ol[kol]  
					&& i <= eol_ref.ol[kol+1]  
					&& (curpxval > minbrt) ) {
		
					// PX - Info f. Barycenter:
					bccalc.insert(i, j, cur_rb[rx], cur_rb[bx]);
					
				}// fi i >= outline...
			
			
// Isolines += Barycent
		
					setspecialadcisolines_v27(i, j, kc03tl, kc03br, 
						minadcgrey, bccoords, (short)cur_rb[rx], (short)cur_rb[bx]);
				// ---------------------------------------------------------------------------

				
			}
			// Spalte fertig
		}
		// Iso fertig
//----------------------------------------------------------	
		
		bccalc.evaluate(bccoords);

		baryccav.insert(bccoords, bccoords);

		// The moving maximum goes in unchanged; the per-slot peaks are reordered to red, blue.
		cdref.setcontourstepscol(movminmax[1], (short)mp_rb[rx], (short)mp_rb[bx]);
		
	}



// Hilfsfunktionen - reiner Lookup ueber Zeilenzaehlung

private int getreclinepos()
{
	int voff;

	// With a zero offset the planet line or vmid is returned as is, without the clamping below.
	if(ourcslineoffset == 0) {
		
		if(last_mxp_linendx > 0 && csdref_stream.planetdetected)
			return(last_mxp_linendx);
		else
			return(vmid);
			
	}
	
	// 50% soll 0 ergeben, daher /100
			
	// Line Offset berechnen:

	if(last_mxp_linendx > 0	&& csdref_stream.planetdetected) {

		voff = (int)((float)last_planetsize_vt * ourcslineoffsetf );
		voff = last_mxp_linendx-voff;
	}
	else {
			
		// Otherwise the shift is a share of the image height: ht=480 and offset 0.25 give
		// 240-120=120.
		voff = (int)(((float)ht)*ourcslineoffsetf); 
		voff = vmid-voff;
	}
	
	if(voff<0)
		voff = 0;
	else if(voff > ht-1)
		voff = ht-1;
	return(voff);
	
}

private void prepareplotline(int rly /* recliney */)
{

	int plp0, plp1, plp00, plp01, i;

	// plp00 = gerade Zeile, plp01 = ungerade Zeile der Bayer-Zelle
	if((rly&1)==0/* rly gerade */) {
	
		plp00 = rly*wd;

		plp01 = plp00+wd;
	}
	else {
	
		plp01 = rly*wd;
		
		plp00 = plp01-wd;
	
	}

	// Colour mode blends each 2x2 cell with weights 0.264, 0.67 and 0.065; the 0.264 and 0.065
	// terms are shared across the pair, and each of the two outputs takes its own 0.67-weighted
	// sample.
	if((this.debayermode & 1) == 1) {


		if(this.debayerpat < 2) {
			
			if(this.debayerpat == 0) {

				for(i=0;i<wd;i+=2) {

				    plp0 = plp00+i;
					plp1 = plp01+i;
			
					float r,b;
			
					r = 0.264F*pixcache_proc_ref[plp0];
			
					b = 0.065F*pixcache_proc_ref[plp1+1];
					
					// 0.67 is a double literal, so the sum is double before truncation: 100, 200
					// and 50 give 163.
					plcsline_plt[i]   = (int)(r+(0.67*pixcache_proc_ref[plp1])+b);
					
					plcsline_plt[i+1] = (int)(r+(0.67*pixcache_proc_ref[plp0+1])+b);
			
				}

				 
			}
			else if(this.debayerpat == 1) {
			
				for(i=0;i<wd;i+=2) {

				    plp0 = plp00+i;
					plp1 = plp01+i;
			
					float r,b;
			
					// plp01+(i+1) and plp00+i are the bottom-right and top-left samples, swapped
					// relative to pattern 0.
					r = 0.264F*pixcache_proc_ref[plp01+(i+1)];
			
					b = 0.065F*pixcache_proc_ref[plp00+i];
				
					plcsline_plt[i]   = (int)(r+(0.67*pixcache_proc_ref[plp1])+b);
					
					plcsline_plt[i+1] = (int)(r+(0.67*pixcache_proc_ref[plp0+1])+b);
				}
			}
		} 
		else {

			if(this.debayerpat == 2) {

				for(i=0;i<wd;i+=2) {

				    plp0 = plp00+i;
					plp1 = plp01+i;
			
					float r,b;
					
					r = 0.264F*pixcache_proc_ref[plp0+1];
			
					b = 0.065F*pixcache_proc_ref[plp1];
					
					plcsline_plt[i]   = (int)(r+(0.67*pixcache_proc_ref[plp0])+b);
					
					plcsline_plt[i+1] = (int)(r+(0.67*pixcache_proc_ref[plp1+1])+b);
				}
			}
			else if(this.debayerpat == 3) {
				
				for(i=0;i<wd;i+=2) {

				    plp0 = plp00+i;
					plp1 = plp01+i;
			
					float r,b;
			
					r = 0.264F*pixcache_proc_ref[plp1];
			
					b = 0.065F*pixcache_proc_ref[plp0+1];
					
					plcsline_plt[i]   = (int)(r+(0.67*pixcache_proc_ref[plp0])+b);
					
					plcsline_plt[i+1] = (int)(r+(0.67*pixcache_proc_ref[plp1+1])+b);
				}
			}
		} // end else
	} // end col
	else {
	
	prepareplotline_v26(rly);
	}
	

}


private void prepareplotline_v26(int rly)
{
	int pl_p0, i;

	// Mono mode copies row rly unchanged.
	pl_p0 = rly*wd;
	
	for(i=0;i<wd;i++)
		plcsline_plt[i] = pixcache_proc_ref[pl_p0+i];
	
}

private int produceplotline(final int rly, final int cpxbin, final int[] stasto)
{
 
	int bh, curpxval, curmaxpxval;
	int i, itmp, ibstart, ibstop;
 	int[] curpxvalset = new int[2];

	// Columns bh up to wd-bh-1 are processed. With cpxbin 4, bh=2 and i=2 averages columns 0 to 3;
	// cpxbin 0 or 1 gives bh=0 and the whole row.
	bh = cpxbin/2;

	ibstart = bh;
	ibstop =  wd-bh;
	curmaxpxval = 0;

// Ausgabevorbereitung
	
	prepareplotline(rly);
	
	// -------------------------------------------------------------------

	if(cpxbin > 1) {

		// Mittelung ueber cpxbin Pixel
		for(i=ibstart;i<ibstop;i++) {
			
			itmp = i-bh;
			curpxval = plcsline_plt[itmp];

			for(int k=itmp+1;k<itmp+cpxbin;k++)
				curpxval += plcsline_plt[k];

			curpxval/=cpxbin;	
			
			if(curpxval > curmaxpxval)
					curmaxpxval = curpxval;
			
// call contourdaten als lookup

			this.cdref.setcontourval(curpxval, curpxvalset);

			itmp = 2*i;
			this.plcsline_ev[itmp] = curpxval;
			// plcsline_ev holds two ints per column: the value at 2*i and entry 1 of the contour
			// result at 2*i+1; plcsline_plt itself stays unbinned.
			this.plcsline_ev[itmp+1] = curpxvalset[1];
				
		}

		
	}
	else {
	
		// Zoom 1/1
		
		for(i=ibstart;i<ibstop;i++) { 

			curpxval = plcsline_plt[i];
			
			if(curpxval > curmaxpxval)
				 curmaxpxval = curpxval;				

			// call contourdaten als lookup
				
			cdref.setcontourval(curpxval, curpxvalset);
					
			itmp = 2*i;
			plcsline_ev[itmp] = curpxval;
			plcsline_ev[itmp+1] = curpxvalset[1]; 
			
			}

			
		}

	
	// ----------------------------------------------------------------------

	stasto[0] = ibstart;
	// Plotted column range, stop exclusive; callers use it to clamp edges and bound the Saturn
	// check.
	stasto[1] = ibstop;
	

	return(curmaxpxval);
}	


void calcplcstrig(final int[] plcstriglwhi)
{
	
	// getrennt von Iso-Trigger
	
	int delta;

	
	delta = movminmax[1]-movminmax[0];

	// The floor of 1 keeps a flat or inverted range from giving negative spans; both triggers then
	// fall to the minimum for thresholds below 1.
	if(delta < 1) delta = 1;
	

	// Example: min 20, max 220, thresholds 0.2 and 0.6 give triggers 60 and 140.
	plcstriglwhi[0] = movminmax[0] + (int)(((float)(delta)) * pldet_rllwthresh);
	plcstriglwhi[1] = movminmax[0] + (int)(((float)(delta)) * pldet_rlhithresh);	

}

private void setplanetpos(final int[] sevpos, final int[] ibpos, final int rly)
{

	// Off the planet's peak line the edges come from the outline row; on it, from fs2pldet entries
	// 0 and 2.
	if(rly != last_mxp_linendx) {
		
		
		sevpos[0] = this.eol_ref.ol[4*rly];
		sevpos[1] = this.eol_ref.ol[4*rly+1];
					
	}
	else {
		
		sevpos[0] = this.fs2pldet[0];
		sevpos[1] = this.fs2pldet[2];

	}

	// auf IB - Grenzen begrenzen
	
	if(sevpos[0] < ibpos[0])
		sevpos[0] = ibpos[0];
	
	// The right edge may equal ibstop, one past the last plotted column.
	if(sevpos[1] > ibpos[1])
		sevpos[1] = ibpos[1];

}



private void saturncheck(final int[] sevpos, int plcstriglw, int ibstop)
{
	int globestart, globestop, tp,
		i, err, imid;	
	boolean upck;

	upck = true;
	err = 0;
	globestart = globestop = 0;

	imid = wd/2;


	i = 0;
	
	// Starts one column inside the left edge, where a ring would sit below the trigger.
	tp = sevpos[0]+1;

	if(tp >= ibstop)
		return;


	// liegt der Rand unter dem Trigger, Planetenkugel innerhalb suchen
	if(this.plcsline_plt[tp] < plcstriglw) {
		
		// Searches rightwards, up to the image middle, for the first column above the lower
		// trigger.
		for(i=tp;i<imid;i++) {
		
			if(this.plcsline_plt[i] > plcstriglw) {
				
				globestart = i;
				
				break;
			}
		}

		if(i==imid)
			err++;
	
	
		// und oben...

		tp = sevpos[1]-1;
	
		// Searches leftwards from just inside the right edge, stopping before the middle.
		for(i=tp;i>imid;i--) {
	
			if(plcsline_plt[i] > plcstriglw) {
				
				globestop = i;
				
				break;
			}

		}
	
		if(i==imid)
			err++;

		// err counts searches that ended exactly at imid; only with no such count are both edges
		// moved onto the globe.
		if(err == 0) {
			
			sevpos[0] = globestart;
			sevpos[1] = globestop;
		
		}
	}

}


// 0 oder 1 je nach Seite der Diagonalen, auf der (xx,yy) liegt
private int getadcspecialccndx(int xx, int yy)
{
	// Splits the plane into eight 45-degree sectors around the origin and returns 1 for alternate
	// ones: (1,2)→1, (2,1)→0, (2,-1)→1, (1,-2)→0, (-1,-2)→1, (-2,-1)→0, (-2,1)→1, (-1,2)→0; the
	// origin gives 1.
	if(xx >= 0) {

		if(yy >= 0) {

			if(yy >= xx)
				return(1);
			return(0);
		}

		if(-yy >= xx)
			return(0);
		return(1);
	}

	if(yy >= 0) {

		if(yy >= -xx)
			return(0);
		return(1);
	}

	if(yy < xx)
		return(1);
	return(0);
}


/**
 * Chooses the colour exactly as the v26 variant, but paints all four pixels of a Bayer cell; k03tl
 * and k03br are colour indices of the cell's top-left and bottom-right pixels.
 */
private void setspecialadcisolines_v27(int x, int y, int k03tl, int k03br, 
	short mg, int[] bc, short rr, short bb) 
{	
	int nmbcols = 0, ndx;

	short[] rcol = new short[3];
	short[] bcol = new short[3];
	short[] fc;
	short[] nullcol = new short[3];
	boolean isb, isr;

	isb = isr = false;

	//---------------------------------------------------------------------

	
	ndx = getadcspecialccndx(x-bc[0], bc[1]-y);

	if(ndx == 0) {	

		this.cdref.getcolcontourval(ndx, rr, rcol);

		nmbcols++;
		isr = true;
	}
				

	ndx = getadcspecialccndx(x-bc[2], bc[3]-y);

		
	if(ndx == 1) {	

		this.cdref.getcolcontourval(ndx, bb, bcol);

		nmbcols++;
		isb = true;
	}

				
	// zusammenfuehren bzw. entscheiden 
				
	if(nmbcols == 2) {

		rcol[0] = (short)((rcol[0]+bcol[2]) / 2);

		if(rcol[0] < mg)
			rcol[0] += mg-rcol[0];

		rcol[2] = rcol[1] = rcol[0];

		fc = rcol;
	}
	else if(isb)
		fc = bcol;
	else if(isr)
		fc = rcol;
	else
		fc = nullcol;

	// obere Zeile: Pixel k03tl und rechter Nachbar
	pixcachecol_proc_ref[k03tl] = fc[0];
	pixcachecol_proc_ref[k03tl+1] = fc[1];
	pixcachecol_proc_ref[k03tl+2] = fc[2];
	pixcachecol_proc_ref[k03tl+3] = fc[0];
	pixcachecol_proc_ref[k03tl+4] = fc[1];
	pixcachecol_proc_ref[k03tl+5] = fc[2];

	// untere Zeile: Pixel k03br und linker Nachbar
	pixcachecol_proc_ref[k03br] = fc[0];
	pixcachecol_proc_ref[k03br+1] = fc[1];
	pixcachecol_proc_ref[k03br+2] = fc[2];
	pixcachecol_proc_ref[k03br-3] = fc[0];
	pixcachecol_proc_ref[k03br-2] = fc[1];
	pixcachecol_proc_ref[k03br-1] = fc[2];

}


	/**
	 * Mono caches hold one int per pixel (totlen); the colour caches hold three shorts per pixel,
	 * in rows of wd3.
	 */
	public int[] pixcache_eaa_ref = null;
	public int[] pixcache_proc_ref = null;
	public ExtdOutline eol_ref = null;
	public short[] pixcachecol_eaa_ref = null;
	public short[] pixcachecol_proc_ref = null;
	private contourdat cdref;
	private ImgInfoFrame iif_ref = null;
	private PEAAnuts peaa_ref = null;
	private movavgarray baryccav;
	private Barycent bccalc;
	private float pldet_rllwthresh;
	private float pldet_rlhithresh;
	/**
	 * Entry 0 is the moving minimum and entry 1 the moving maximum.
	 */
	private int[] movminmax = new int[2];
	private int[] plcstriglwhi = new int[2];
	private int[] bccoords = new int[4];
	/**
	 * Entry 1 is the peak line and entry 3 > 0 flags a planet; entries 0 and 2 are passed out
	 * through cogszdat.
	 */
	private int[] fs2cog_v = new int[4];
	/**
	 * Entries 0 and 2 are the planet's left and right edges on its peak line, and entry 5 its
	 * vertical size.
	 */
	private int[] fs2pldet = new int[6];
	private int[] plcsline_ev;
	private int[] plcsline_plt;
	private int wd;
	private int wd3;
	private int ht;
	private int totlen;
	private int datatype;
	private int ourpxbin;
	private int absmax;
	private int last_mxp_linendx;
	private int last_planetsize_vt;
	private int ourcslineoffset;
	private float ourcslineoffsetf;
	private boolean autodetpl;
	private boolean do_psychedelic;
	private boolean pcinit = false;
	private int debayermode;
	private int debayerpat;

}
