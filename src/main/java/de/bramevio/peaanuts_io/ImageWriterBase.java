/*
 * Writes images and their text statistics logs below the profile's result directory. A caller
 * names the file with setfilename, can pick a date subdirectory with setdatesdname or a full
 * custom path with setcustompath, and records image parameters with setdata1. It then opens the
 * shared stream bops with openoutputstream and releases it with closeoutputstream. setcustompath
 * must come after setfilename, because setfilename switches the custom path off again.
 * write_imagelog needs an earlier setfilename call with withlog true.
 */
package de.bramevio.peaanuts_io;

import de.bramevio.peaanuts_admin.Commondef_adm;
import de.bramevio.peaanuts_admin.ProfileBase;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.LogfileIF;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.format.DateTimeFormatter;

public class ImageWriterBase
{

	public ImageWriterBase(LogfileIF lif, ProfileBase pfb)
	{
		log_if = lif;
		datesdname = new String();
		ref_pfb = pfb;
	}

	/**
	 * The log name keeps everything up to the last dot that is not the final character, then
	 * appends imglogending. For example, "img.fit" has length 7, so the scan starts at index 5,
	 * stops at the dot at index 3, and gives "img.txt". A name without such a dot pushes the index
	 * below zero and charAt throws.
	 */
	public void setfilename(String fn, boolean withlog)
	{
		currentfilename = fn;
		usecustompath = false;
		if (withlog)
		{
			int len = fn.length();
			int pointndx = len - 2;
			while (fn.charAt(pointndx) != '.')
				pointndx--;
			currentfilename_log = fn.substring(0, pointndx + 1) + imglogending;
		}
	}
	
	/**
	 * The string is used as the complete output file path, so the result directory and datesdname
	 * are ignored.
	 */
	public void setcustompath(String cps)
	{
		custompathstring = cps;
		usecustompath = true;
	}

	public void setdatesdname(String dsn)
	{
		datesdname = dsn;
	}

	protected void setdata1(int svtp, int rx, int wd, int ht, int sid, int imgid, float stcf, boolean iscol)
	{
		cursid = sid; // session id
		curiid = imgid; // image id
		resndx = rx;
		currentsavetype = svtp;
		curstcf = stcf;
		curwd = wd;
		curht = ht;
		iscolor = iscol;
	}

	/**
	 * Returns 0 when the stream is open, -1 when opening the file fails (the path is then logged),
	 * and -3 when the directory cannot be created. Files.createDirectory creates only one level,
	 * so with a date subdirectory the result directory must already exist.
	 */
	protected int openoutputstream(int fendx)
	{
		int ret = 0;
		if (usecustompath)
		{
			return openoutputstream_custompath();
		}
		Path op, fullop;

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
		if (Files.notExists(op))
		{
			try
			{
				Files.createDirectory(op);
			}
			catch (IOException x)
			{
				return -3;
			}
		}
		try
		{
			bops = new BufferedOutputStream(new FileOutputStream(fullop.toString()));
		}
		catch (IOException x)
		{
			ret = -1;
			log_if.appendtolog(fullop.toString());
		}
		return ret;
	}

	/**
	 * No directories are created here, so the parent of the custom path must already exist. On
	 * failure it returns -1 and logs the path.
	 */
	protected int openoutputstream_custompath()
	{
		int ret = 0;
		try
		{
			bops = new BufferedOutputStream(new FileOutputStream(custompathstring));
		}
		catch (IOException x)
		{
			ret = -1;
			log_if.appendtolog(custompathstring);
		}
		return ret;
	}

	/**
	 * Close flushes the buffer. Returns -1 if that flush or the close fails, else 0.
	 */
	protected int closeoutputstream()
	{
		// If no stream was ever opened, bops is null and the method returns 0.
		if (bops != null)
			try
			{
				bops.close();
			}
			catch (IOException e)
			{
				return -1;
			}
		return 0;
	}

	/**
	 * The log always goes under the result directory (plus datesdname, if set), even when the
	 * image used a custom path. It returns the line writer's result (0 or -1), or -2 if opening,
	 * flushing or closing the file fails.
	 */
	public int write_imagelog(ImgLogDat ild, SaveExc sex)
	{
		int ret = 0;
		Path fulloutpath;

		if (datesdname.isEmpty())
		{
			fulloutpath = Paths.get(ref_pfb.getresultdir(), currentfilename_log);
		}
		else
		{
			fulloutpath = Paths.get(ref_pfb.getresultdir(), datesdname, currentfilename_log);
		}
		// using file writers/readers; closed even when a write or the flush fails
		try (BufferedWriter ourwriter = Files.newBufferedWriter(fulloutpath, Commondef_adm.commoncharset))
		{
			ret = write_imageloglines(ourwriter, ild, sex);
			ourwriter.flush();
		}
		catch (IOException x)
		{
			System.err.format("IOException: %s", fulloutpath.toString());
			return -2;
		}
		return ret;
	}

	/**
	 * ccstat, debexec and autoscale are used as array indexes. Values outside 0..2, -1..1 and 0..1
	 * respectively throw an index exception, which the IOException handler does not catch.
	 */
	private int write_imageloglines(BufferedWriter wrt, ImgLogDat ild, SaveExc sex)
	{
		int ret = 0;

		try
		{
			wrt.write(String.format("# Statistics for image: %s\n", currentfilename));
			wrt.write(String.format("Image status    : %s\n", statusstrings[ild.ccstat]));
			wrt.write(String.format("Stacked Frames  : %d\n", ild.nstck));
			wrt.write(String.format("Processed Frames: %d\n", ild.nproc));
			wrt.write(String.format("Lost Frames     : %d\n", ild.lost));
			wrt.write(String.format("Acceptance rate : %d %%\n", ild.accpc));
			// Fractions are turned into whole percents by truncation, for example 0.857 gives 85.
			int tmp = (int)(100.f * ild.avgqual);
			wrt.write(String.format("Average quality : %d %%\n", tmp));
			tmp = (int)(100.f * ild.quallim);
			wrt.write(String.format("Quality limit   : %d %% (last setting)\n", tmp));
			// Shifted by one, so debexec -1 gives "off", 0 gives "frames" and 1 gives "stack".
			wrt.write(String.format("Debayering      : %s\n", debayerstrings[(ild.debexec + 1)]));
			wrt.write(String.format("Autoscaling     : %s\n", onoffstrings[ild.autoscale]));
			if (ild.autoscale == 1)
				wrt.write(String.format("Man.scaling     : --\n"));
			else
				wrt.write(String.format("Man.scaling     : %d %%\n", ild.manualscalepercent));
			wrt.write(String.format("Elapsed seconds : %d\n", ild.nsec));
			// "UT" follows the ISO timestamp with no space in between.
			wrt.write("Timestamp (midp): " + sex.timestamp_ut.format(DateTimeFormatter.ISO_DATE_TIME) + "UT \n");
			wrt.write(String.format("      \n"));
			// Each post-processing section is written in full only when its bit is set in ild.ppf;
			// otherwise a single "off" line is written.
			if ((ild.ppf & Commondef.ppflags_dec) > 0)
			{
				wrt.write(String.format("Deconvolution   : on\n"));
				wrt.write(String.format("Radius          : %.4f \n", ild.dec_rad));
				wrt.write(String.format("Iterations      : %d \n", ild.dec_iter));
				wrt.write(String.format("Casc. runs      : %d \n", ild.dec_cascnr));
				wrt.write(String.format("Iter. fact.     : %.4f \n", ild.dec_iterstrfact));
				wrt.write(String.format("Radius fact.    : %.4f \n", ild.dec_radfact));
				wrt.write(String.format("Contrast sens.  : %.4f \n", ild.dec_csensfact));
			}
			else
				wrt.write(String.format("Deconvolution   : off\n"));
			wrt.write(String.format("      \n"));
			if ((ild.ppf & Commondef.ppflags_usm) > 0)
			{
				wrt.write(String.format("Unsharp mask    : on\n"));
				wrt.write(String.format("Radius          : %.4f \n", ild.usm_rad));
				wrt.write(String.format("Strength        : %.4f \n", ild.strength));
				wrt.write(String.format("Casc. runs      : %d \n", ild.usm_cascnr));
				wrt.write(String.format("Str. fact.      : %.4f \n", ild.usm_iterstrfact));
				wrt.write(String.format("Radius fact.    : %.4f \n", ild.usm_radfact));
				wrt.write(String.format("Contrast sens.  : %.4f \n", ild.usm_csensfact));
			}
			else
				wrt.write(String.format("Unsharp mask    : off\n"));
			wrt.write(String.format("      \n"));
			if ((ild.ppf & Commondef.ppflags_den) > 0)
			{
				wrt.write(String.format("Denoising       : on\n"));
				wrt.write(String.format("Radius          : %.4f \n", ild.den_rad));
				wrt.write(String.format("Strength        : %.4f \n", ild.den_strength));
			}
			else
				wrt.write(String.format("Denoising       : off\n"));
			wrt.write(String.format("      \n"));
			wrt.write(String.format("# -- \n"));
		}
		catch (IOException x)
		{
			// After this -1, write_imagelog still flushes and closes the file and passes the -1
			// on.
			System.err.format("IOException: %s", currentfilename_log);
			return -1;
		}
		return ret;
	}

	protected String[]			f_endings = { "fit", "tiff", "png", "jpg" };
	protected String[]			statusstrings = { "initial", "intermediate", "ready" };
	protected String[]			debayerstrings = { "off", "frames", "stack" };
	protected String			imglogending = "txt";
	protected String			onstring = "on";
	protected String			offstring = "off";
	/**
	 * Index 0 gives "off" and 1 gives "on", so autoscale can pick the text directly.
	 */
	protected String[]			onoffstrings = { offstring, onstring };	
	protected LogfileIF			log_if = null;
	protected ProfileBase		ref_pfb = null;
	protected byte[]			bytebuf = null;
	/**
	 * A single stream is shared by the open and close methods. Opening again replaces the
	 * reference.
	 */
	protected BufferedOutputStream	bops = null;
	protected int				resndx;
	protected int				datalen_px;
	protected int				curbufsize = 0;
	protected int				curwd;
	protected int				curht;
	protected int				cursid;
	protected int				curiid;
	protected float				curstcf = 1.0f;
	protected int				currentsavetype;
	protected boolean			iscolor = false;
	protected int				tiffbitspsamp;

	protected String			currentfilename;
	protected String			custompathstring;
	protected String			currentfilename_log;
	protected String			currentfilename_stk;
	protected String			datesdname;

	protected boolean			usecustompath = false;
}
