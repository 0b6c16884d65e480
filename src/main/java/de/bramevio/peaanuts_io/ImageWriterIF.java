package de.bramevio.peaanuts_io;

/*
 * Interface for classes implementing different filetypes
 */

public interface ImageWriterIF {

	public void setfilename(String fn, boolean primary);
	public void setdatesdname(String dn);
	// save type, resolution index, data width, height, image type, image id
	public int writesinglefile(int svtp, int rx, int wd, int ht, int sid,
			int imgid, float stcf, boolean iscol, int[] iimg);
	
	/**
	 * Float variant: dcu is a single array and dcuxxars holds per-channel arrays. Callers may pass
	 * null for dcuxxars.
	 */
	public int writesinglefile(int svtp, int rx, int wd, int ht, int sid,
			int imgid, boolean iscol, float[] dcu, float[][] dcuxxars);

}
