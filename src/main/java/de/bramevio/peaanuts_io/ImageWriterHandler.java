/*
 * Routes one processed image to an output writer and builds its file name. Each public write
 * method first asks getcurrentsavetypeandname for a save type. That call also fills the shared
 * fields currentfilename, currentfilename_stk and datesdname. The save type then picks the TIFF or
 * FITS writer through ImageWriterIF, or ImageIO for PNG and JPEG. Names come from the profile and
 * common parameters when built from an ImgInfoFrame (execversion 0), and from SaveExc fields
 * otherwise; only execversion 0 appends an image log entry after writing.
 */
package de.bramevio.peaanuts_io;

import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts_admin.CommonParams;
import de.bramevio.peaanuts_admin.Profile;
import de.bramevio.peaanuts_admin.ProfileBase;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.LogfileIF;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

public class ImageWriterHandler {
	
	/**
	 * Profile-driven mode: the frame's current profile is kept both as Profile, for naming, and as
	 * ProfileBase, for the writers.
	 */
	public ImageWriterHandler(ImgInfoFrame iif)
	{
		execversion = 0;
		logif = iif;
		ref_pf = iif.getcurrentprofile();
		ref_pfb = iif.getcurrentprofile();
		cmp_ref = iif.getcommonparams();
		datesdname = new String("");
		datesdformatter = DateTimeFormatter.ofPattern( datesdformatstring );
	}
	
	/**
	 * SaveExc-driven mode: ref_pf, cmp_ref and datesdformatter stay null, which holds only because
	 * execversion 1 never reaches buildcurrentfilename.
	 */
	public ImageWriterHandler(LogfileIF lif, ProfileBase pfb) 
	{
		execversion = 1;
		logif = lif;
		ref_pfb = pfb;
		datesdname = new String("");
	}
	
	
	/* main export method for one output file
	 */
	
	public int commonwritesinglefile(BufferedImage bfi, int dtp, int wd, int ht, int sid, SaveExc sex, ImgLogDat ild)
	{
		// Both writers are created on first use, reused on later calls and share ref_pfb.
		if (iw_tiff == null) iw_tiff = new ImageWriterTiff(logif, ref_pfb);
		if (iw_fits == null) iw_fits = new ImageWriterFits(logif, ref_pfb);
		int ret = -1;

		
		// identify input format : dtp = -1 or 64 -> color; anything else -> mono

		int svtp = 0;
		boolean simpgr = false;
		boolean iscol = false;

		// Color: save type 0 or 1 goes to TIFF, 2 goes to FITS, and 3 and up goes to ImageIO.
		// Mono: anything below 4 goes to FITS.
		if (dtp == Commondef.type_rgbcol || dtp == Commondef.type_rgbcol16bit) 
		{
			iscol = true;
			// This must run before the writer is used below, because it also fills
			// currentfilename, currentfilename_stk and datesdname.
			svtp = getcurrentsavetypeandname(true, sid, sex);
			if (svtp >= 3) simpgr = true; else if (svtp == 1 || svtp == 0) {iw_if = iw_tiff; iw_base = iw_tiff;}
			else {iw_if = iw_fits; iw_base = iw_fits;}
		}
		else 
		{
			svtp = getcurrentsavetypeandname(false, sid, sex);
			if (svtp >= 4) simpgr = true; 
			else {iw_if = iw_fits; iw_base = iw_fits;}
		}
		
		
		// If neither the pp nor the stk flag is set, no writer is called and ret stays -1.
		if (simpgr == false)
		{
			iw_if.setfilename(currentfilename, true);
			iw_if.setdatesdname(datesdname);
			if ((sex.savevariantflg & Commondef.savevariant_pp) == Commondef.savevariant_pp) // float image data
			{
				ret = iw_if.writesinglefile(svtp, sex.resndx, wd, ht, sid, sex.imgcount, iscol, sex.img_float_dcu, sex.img_float_3dcus);
				if ((sex.savevariantflg & Commondef.savevariant_addstk) == Commondef.savevariant_addstk) // additional stack file
				{
					iw_if.setfilename(currentfilename_stk, false);
					// After this branch, ret holds the stack file's result, not the main image's.
					if (sex.img_float_3dcus_stk != null) 
						ret = iw_if.writesinglefile(svtp, sex.resndx, wd, ht, sid, sex.imgcount, iscol, sex.img_float_dcu, sex.img_float_3dcus_stk);
					else ret = iw_if.writesinglefile(svtp, sex.resndx, wd, ht, sid, sex.imgcount, sex.stackcount_f, iscol, sex.img_int);
					iw_if.setfilename(currentfilename, false); // the image log names the image, not the stack file
				}
					
			}
			else if ((sex.savevariantflg & Commondef.savevariant_stk) == Commondef.savevariant_stk) // int image data
				ret = iw_if.writesinglefile(svtp, sex.resndx, wd, ht, sid, sex.imgcount, sex.stackcount_f, iscol, sex.img_int);
		}
		else ret = writesimplegraphicsfile(bfi, sid, sex.imgcount);
		
		// write img logfile entries after writing the image; only for execversion 0
		if (execversion == 0 && saveimglog) iw_base.write_imagelog(ild, sex);
		
		// -1 also covers a write attempt whose flags matched nothing; the simple graphics path can
		// add -3 for a failed folder creation.
		return ret;
	}
	
	
	public int writesinglefile_custompath(BufferedImage bfi, int dtp, int wd, int ht, int sid, SaveExc sex,
			ImgLogDat ild, String cps)
	{
		int ret = -1;
		int svtp = 0;
		
		if (dtp == Commondef.type_rgbcol || dtp == Commondef.type_rgbcol16bit) {
			svtp = getcurrentsavetypeandname(true, sid, sex);
		}
		else {
			// The save type is read directly from ref_pfb, so currentfilename is not refreshed on
			// this path.
			svtp = ref_pfb.getsavetype(false);
			if (svtp < 4) // no simple graphics output to a custom path
			{
				if (iw_fits == null) 
				{
					iw_fits = new ImageWriterFits(logif, ref_pfb);
					// iw_base is set here only when the FITS writer is created on this path.
					iw_base = iw_fits;
				}
				iw_fits.setcustompath(cps);
				if ((sex.savevariantflg & Commondef.savevariant_pp) == Commondef.savevariant_pp)
					ret = iw_fits.writesinglefile(svtp, sex.resndx, wd, ht, sid, sex.imgcount, false, sex.img_float_dcu, null);
				else if ((sex.savevariantflg & Commondef.savevariant_stk) == Commondef.savevariant_stk)
					ret = iw_fits.writesinglefile(svtp, sex.resndx, wd, ht, sid, sex.imgcount, sex.stackcount_f, false, sex.img_int);
			}
		}
		
		return ret;
	}
	

	private int getcurrentsavetypeandname(boolean iscol, int sid, SaveExc sex)
	{
		// In profile mode, the image-log flag is reread from the profile on every save, so a
		// changed setting takes effect with the next file.
		if (execversion == 1) return getcurrentsavetypeandname_pn(iscol, sid, sex);
		
		int stp = ref_pf.getsavetype(iscol);
		saveimglog = ref_pf.get_save_imagelog();
		buildcurrentfilename(stp, sid, sex, iscol);
		return stp;
	}
	
	private int getcurrentsavetypeandname_pn(boolean iscol, int sid, SaveExc sex)
	{
		int svtp;
		
		if (iscol) {
			svtp = sex.inpsavetype_col;
			// inpsavetype_col must be 0 to 4 and inpsavetype 0 to 5, the lengths of the ending
			// maps; for example, colour type 2 gives index 0 and the ending fit.
			currentending_ndx = fileendingmap_color[svtp];
		}
		else {
			svtp = sex.inpsavetype;
			currentending_ndx = fileendingmap_mono[svtp];
		}
		
		
		if (sex.usersetname)  {
			// the name is taken as given
			currentfilename = sex.aux2;
		}
		else {
			// With aux2 "run.ser" and fn_endpos 4 this keeps "run"; fn_endpos below 1 makes
			// substring throw.
			String tmp = sex.aux2.substring(0, sex.fn_endpos-1); // this removes the ending from the full name

			if (sex.otfstacked) {
				// For example, tmp "run", aux1 "a", imgcount 3 and ending fit give
				// run_otfstk_a3.fit; with imgcount 0, aux1 and the count are dropped, giving
				// run_otfstk.fit.
				if (sex.imgcount > 0) currentfilename = String.format("%s" + "_otfstk_" + "%s%d.%s", tmp, sex.aux1, sex.imgcount, f_endings[currentending_ndx]);
				else currentfilename = String.format("%s" + "_otfstk." + "%s", tmp, f_endings[currentending_ndx]);
			}
			else {
				currentfilename = String.format("%s" + "_" + "%s%d" + "." + "%s", tmp, sex.aux1, sex.imgcount, f_endings[currentending_ndx]);
			}
		}
		// This runs after currentfilename is final, because the stack name is derived from it.
		if ((sex.savevariantflg & Commondef.savevariant_addstk) == Commondef.savevariant_addstk) // an additional stack file will be written
			buildaddstackfilename();
		return svtp;
	}
	
	private void buildcurrentfilename(int svtp, int sid, SaveExc sex, boolean iscol)
	{
		// only used for execversion 0
		
		if (iscol) currentending_ndx = fileendingmap_color[svtp]; // filetypes that are okay for color
		else currentending_ndx = fileendingmap_mono[svtp]; // filetypes that are okay for mono
		
		String suffixes;
		
		// For example, filter string R, savecount 2 and ending fit give the suffix -R_(2).fit; no
		// filter with savecount 0 gives just .fit.
		if (cmp_ref.getselectedfilterndx() > 0) // a filter is selected
		{
			if (sex.savecount > 0) {
				suffixes = String.format("-%s_(%d).%s", cmp_ref.getselectedfilterstring(), sex.savecount, f_endings[currentending_ndx]);
			}
			else {
				suffixes = String.format("-%s.%s", cmp_ref.getselectedfilterstring(), f_endings[currentending_ndx]);
			}
		}
		else {
			if (sex.savecount > 0) {
				suffixes = String.format("_(%d).%s", sex.savecount, f_endings[currentending_ndx]);
			}
			else {
				suffixes = String.format(".%s", f_endings[currentending_ndx]);
			}
		}
		
		
		// The name is either a WJPNameGen name from the UT timestamp, or the profile base name, an
		// underscore and the local date name, each followed by the suffix.
		if (ref_pf.get_genwjpfilenames()) {
			currentfilename = String.format("%s%s", WJPNameGen.getwjpname(sex.timestamp_ut), suffixes);
		}
		else {
			currentfilename = String.format("%s_%s%s", ref_pf.getbasename(), WJPNameGen.getlocaldatename(sex.timestamp_lt), suffixes);
		}
		
		
		// datesdname is cleared when subfolders are off, so a folder from an earlier save is not
		// reused.
		if (ref_pf.gen_datesubdirs) {
			builddatesdname(sex);
		}
		else datesdname = "";
		
		
		if ((sex.savevariantflg & Commondef.savevariant_addstk) == Commondef.savevariant_addstk) // an additional stack file will be written
			buildaddstackfilename();
			
	}
	
	
	/**
	 * The dot and ending are replaced: img_3.fit (length 9, ending length 3) becomes
	 * img_3_stk.fit. If the name is not longer than the ending, currentfilename_stk keeps its
	 * previous value.
	 */
	private void buildaddstackfilename()
	{
		// adding the string _stk before the file ending (if the file name is long enough)
		
		int len = currentfilename.length();
		int lenend = f_endings[currentending_ndx].length();
		if (len > lenend) { 
			currentfilename_stk = new StringBuilder(currentfilename.substring(0, len-lenend-1)).append("_stk.").append(f_endings[currentending_ndx]).toString();
		}
	}
	
	
	private void builddatesdname(SaveExc sex)
	{
		// This needs timestamp_lt to be set and the formatter created by the ImgInfoFrame
		// constructor.
		datesdname = sex.timestamp_lt.format(datesdformatter);
	}
	
	
	private int writesimplegraphicsfile(BufferedImage bfi, int sid, int iid)
	{
	   // iid is currently unused.
		
		int ret = 0;
		
	   // iw_base is needed afterwards for write_imagelog. Here it only receives the file name and
	   // the date subfolder.
	   if (iw_base == null)
	   {
		   iw_base = new ImageWriterBase(logif, ref_pfb);
	   }
	   iw_base.setfilename(currentfilename, true);
	   iw_base.setdatesdname(datesdname);
	
	   try {
		   	Path op, fullop;
		   	// Without a subfolder, the file goes directly into the result directory.
		   	if (datesdname.isEmpty())
		   	{
			   	op = Paths.get(ref_pfb.getresultdir());
				fullop = Paths.get(ref_pfb.getresultdir(), currentfilename);
		   	}
		   	else 
		   	{
			   	op = Paths.get(ref_pfb.getresultdir(), datesdname);
				fullop = Paths.get(ref_pfb.getresultdir(), datesdname, currentfilename);
		   	}
			
			// createDirectory makes only the last level, so the result directory itself must
			// already exist; if it fails, -3 is returned.
			if (Files.notExists(op)) { 
				try { 
					Files.createDirectory(op); 
				}
				catch (IOException x) {
					ret = -3; 
					return ret;
				} 
			}
		   	
			File outputfile = new File(fullop.toString());
			// The ending string doubles as ImageIO's format name: png or jpg for the save types
			// that reach this method.
			ImageIO.write(bfi, f_endings[currentending_ndx], outputfile);
	   }
	   catch (IOException e)
	   {
		   // Any other IO failure gives -1; success leaves 0.
		   ret = -1;
	   }
	   return ret;
	}

	
	
	// data members
	private ImageWriterFits iw_fits = null;
	private ImageWriterTiff iw_tiff = null;
	private ImageWriterBase iw_base = null;
	/**
	 * When TIFF or FITS is chosen, this points to the same writer as iw_base.
	 */
	private ImageWriterIF iw_if;
	private Profile ref_pf = null;
	private ProfileBase ref_pfb = null;
	private CommonParams cmp_ref = null;
	private LogfileIF logif = null;
	/**
	 * Set only in profile mode; in SaveExc mode it stays false and no image log is written.
	 */
	private boolean saveimglog = false;
	private int currentending_ndx = 0;
	private String f_endings[] = {"fit", "tiff", "png", "jpg"};
	// save type -> index into f_endings
	private int[] fileendingmap_color = {1, 1, 0, 2, 3};
	private int[] fileendingmap_mono = {0, 0, 0, 0, 2, 3};
	private String currentfilename; 
	/**
	 * Rebuilt only when the addstk flag is set; otherwise it keeps its previous value or stays
	 * null.
	 */
	private String currentfilename_stk;
	private String datesdname;
	private String datesdformatstring = "yyyy-MM-dd";
	private DateTimeFormatter datesdformatter;
	private int execversion; // 0: names built from the profile, 1: names taken from SaveExc
	
}
