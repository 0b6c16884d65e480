package de.bramevio.peaanuts_io;

import de.bramevio.peaanuts_admin.ProfileBase;
import de.bramevio.peaanuts_base.LogfileIF;

import java.io.IOException;

public class ImageWriterTiff extends ImageWriterBase implements Commondef_tiffio, ImageWriterIF {

	public ImageWriterTiff(LogfileIF lif, ProfileBase pfb)
	{
		super(lif, pfb);
		ourtiffhead = new TiffHead();
		ourtiffhead.preparecommon(); // "fill the simple items"
	}
	
	
	@Override
	public int writesinglefile(int svtp, int rx, int wd, int ht, int sid, int imgid, float stcf, boolean iscol, int[] iimg) 
	{
		int ret = 0;
		setdata1(svtp, rx, wd, ht, sid, imgid, stcf, iscol); 
		
		tiffbitspsamp = (currentsavetype == 1?16:8);
		
		// prepare() computes rowsperstrip and bytesperstrip, which the header needs, so it must
		// come before filltiffHeaderandIFD.
		ret = prepare();

	   	if (ret == 0)
	   	{
	   		ourtiffhead.filltiffHeaderandIFD(wd, ht, tiffbitspsamp, rowsperstrip, bytesperstrip); // now we know the format
			ret = writetiffHdIFDValues();
	   	}
		
	   	if (ret == 0) ret = write_tiffdata(iimg);
	   	
		// Runs on every path, including after a failed step.
		if (closeoutputstream() < 0) ret = -1;
		
		return ret;
	}

	
	@Override
	public int writesinglefile(int svtp, int rx, int wd, int ht, int sid,
			int imgid, boolean iscol, float[] dcu, float[][] dcuxxars) 
	{
		// this is the special case "explicitly want to write data from 3D variable"

		int ret = 0;
		setdata1(svtp, rx, wd, ht, sid, imgid, 1.f, iscol);
		
		tiffbitspsamp = (currentsavetype == 1?16:8);
		
		ret = prepare();
		
		if (ret == 0) 
		{
	   		ourtiffhead.filltiffHeaderandIFD(wd, ht, tiffbitspsamp, rowsperstrip, bytesperstrip); // now we know the format
			ret = writetiffHdIFDValues();
	   	}
		
		if (ret == 0)
		{
			// Per-channel arrays are written as they are; a single array (grey data) goes into all
			// three channels. With neither, -1 is returned.
			if (dcuxxars == null && dcu != null) dcuxxars = new float[][] {dcu, dcu, dcu};
			if (dcuxxars != null) { ret = write_tiffdata(dcuxxars); } else ret = -1;
		}
	
		if (closeoutputstream() < 0) ret = -1;
		
		return ret;
	}

	private int prepare()
	{
		int ret = 0;
		ourtiffhead.prepareforwriting();
		ret = setupcolorwritebuf();
		if (ret == 0) ret = openoutputstream(1);
		return ret;
	}
	
	private int writetiffHdIFDValues()
	{
		int ret = 0;
		try {
			bops.write(ourtiffhead.tiffHdIFD_bytebuf, 0, ourtiffhead.headIFDsize);
		} catch (IOException x) {
			ret = -1;
		}
		return ret;
	}

	private int write_tiffdata(float[][] dcuars)
	{
		if (currentsavetype == 1) return writetiffdatafloat3toshort3_16(dcuars);
		else if (currentsavetype == 0) return writetiffdatafloat3toshort3_8(dcuars);
		return -1;
	}
	
	private int write_tiffdata(int[] iimg)
	{
		if (currentsavetype == 1) return writetiffdataint3toshort3_16(iimg);
		else if (currentsavetype == 0) return writetiffdataint3toshort3_8(iimg);
		return -1;
	}

	
	private int writetiffdatafloat3toshort3_16(float[][] dcuxars)
	{
		// this method is for the 16 bit mode
		int ret = 0;
		int pixelIndex = 0;
		int dataIndex = 0;
		int tmp = 0;
		int pb = 0;

		int rx = resndx;
		
		for(int j=0; j < curht; j++)
    		for(int i=0; i < curwd; i++)
    		{
			    	
	    		pixelIndex = j*curwd + i;
				// Each channel array holds 4 floats per pixel and rx picks one of them. For
				// example, pixel 10 with rx 2 reads index 42.
				dataIndex = 4*pixelIndex + rx;
				
	    		for (int cc = 0; cc < 3; cc++) {
					tmp = (int) dcuxars[cc][dataIndex];

					if (tmp > 0xffff) tmp = 0xffff;
					
					// Each 16-bit value is stored low byte first.
					bytebuf[pb] = (byte)( tmp & 0xff );
					bytebuf[pb + 1] = (byte)( (tmp >> 8) & 0xff );
					pb += 2;
				}
    		}
    	
		ret = write_tiffbytebuf();
		return ret;
	}

	private int writetiffdatafloat3toshort3_8(float[][] dcuxars)
	{
		// this method is for the 8 bit mode
		int ret = 0;
		int pixelIndex = 0;
		int dataIndex = 0;
		int tmp = 0;
		int pb = 0;

		int rx = resndx;
		
		for(int j=0; j < curht; j++)
    		for(int i=0; i < curwd; i++)
    		{
			    	
	    		pixelIndex = j*curwd + i;
				dataIndex = 4*pixelIndex + rx;
				
	    		for (int cc = 0; cc < 3; cc++) {
					// Dividing by 257 maps 0..65535 onto 0..255. For example, 1000 gives 3 and
					// 65535 gives 255.
					tmp = (int) (dcuxars[cc][dataIndex] / 257);
					
					if (tmp > 255) tmp = 255;
					
					bytebuf[pb] = (byte)( tmp & 0xff );
					pb++;
				}
    		}
    	
		ret = write_tiffbytebuf();
		return ret;
	}

	
	
	private int writetiffdataint3toshort3_16(int[] iimg)
	{
		// this method writes integer RGB data as 16 bit per channel (48 bit per pixel) tiff data
		int ret = 0;
		int p0 = 0;
		int tmp = 0;
		int pb = 0;
		
		for(int j=0; j < curht; j++)
    		for(int i=0; i < curwd; i++)
    		{
			    	
	    		// The int image holds interleaved R, G, B values, three ints per pixel.
	    		p0 = 3*(j*curwd + i);
				    		
	    		for (int cc = 0; cc < 3; cc++) {
					
					tmp = iimg[p0 + cc];

					if (tmp > 0xffff) tmp = 0xffff;
					
					bytebuf[pb] = (byte)( tmp & 0xff );
					bytebuf[pb + 1] = (byte)( (tmp >> 8) & 0xff );
					pb += 2;
				}
    		}
    	
		ret = write_tiffbytebuf();
		return ret;
	}

	
	private int writetiffdataint3toshort3_8(int[] iimg)
	{
		// this method writes integer RGB data to 24 bit RRRRRRRRGGGGGGGGBBBBBBBB tiff data
		
		int ret = 0;
		int p0 = 0;
		int tmp = 0;
		int pb = 0;
		
		for(int j=0; j < curht; j++)
    		for(int i=0; i < curwd; i++)
    		{
			    	
	    		p0 = 3*(j*curwd + i);
				    		
	    		for (int cc = 0; cc < 3; cc++) {
					tmp = (int) (iimg[p0 + cc] / 257.f);
					
					if (tmp > 255) tmp = 255;
					
					bytebuf[pb] = (byte)( tmp & 0xff );
					pb++;
				}
    		}
    	
		ret = write_tiffbytebuf();
		return ret;
	}

	
	
	private int write_tiffbytebuf() 
	{ 
		int ret = 0; 
		int offset = 0; 
		
		try {
			// Example: 40000 bytes go out as two chunks of 16192 and a last chunk of 7616.
			for (int i = 0; i < nchunks-1; i++) {
				bops.write(bytebuf, offset, chunksize); 
				offset += chunksize; 
			}
			bops.write(bytebuf, offset, lastchunk); 
		}
		catch (IOException x) { 
			ret = -1; 
		}
		return ret;
	}

	

	private int setupcolorwritebuf()
	{
		int ret = 0;
		int tmp = curwd*curht; // length of the image (number of pixels)
		int tmp2 = 0; // length of the destination (output buffer)
		
		// Uses 6 bytes per pixel at 16 bit and 3 at 8 bit, so 1920x1080 at 16 bit needs 12441600
		// bytes. Because the product is an int, 16-bit images are limited to about 357 million
		// pixels.
		if (currentsavetype == 1) tmp2 = 3*2*tmp; // conversion to 3*16-bit ints (RGB) - 48 bit per pixel
		else if (currentsavetype == 0) tmp2 = 3*tmp; // conversion to 3*8-bit ints (RGB) - 24 bit per pixel
		
		// The buffer and strip layout are reused unless the buffer size, pixel count, save type or
		// height (the rows of the one strip) changed.
		if (tmp2 != curbufsize || datalen_px != tmp || currentsavetype != lastsavetype || rowsperstrip != curht)
		{
			datalen_px = tmp; // length of the image source (number of pixels)
			curbufsize = tmp2; // length of the destination
			bytebuf = new byte [curbufsize];
			lastsavetype = currentsavetype;
			if (bytebuf == null) ret = -1;
			preparestripdivision();
		}
		return ret;
	}

	
	private void preparestripdivision() // for strip composition in tiff format export
	{
		int rowsz = curwd; 
		
		if (currentsavetype == 1) rowsz = curwd*3*2; // conversion to 3*16-bit ints (RGB) - 48 bit per pixel
		else if (currentsavetype == 0) rowsz = curwd*3; // conversion to 3*8-bit ints (RGB) - 24 bit per pixel

		// The whole image goes into a single strip.
		rowsperstrip = curht;
		bytesperstrip = curht*rowsz;
		
		chunksize = 16192;
		nchunks = bytesperstrip/chunksize;
		// A strip smaller than one chunk is written in one piece of bytesperstrip bytes.
		if (nchunks == 0) {
			nchunks = 1;
			chunksize = bytesperstrip;
			lastchunk = chunksize;
		}
		else {
			lastchunk = bytesperstrip%chunksize;
			if (lastchunk > 0) nchunks += 1;
			else lastchunk = chunksize;
		}
	}
	
	
	// data members
	
	private int rowsperstrip = 0;
	private int bytesperstrip = 0;
	private int chunksize; 
	private int nchunks;  // number of chunks written per strip
	private int lastchunk;  // size of the last chunk
	private TiffHead ourtiffhead;
	private int lastsavetype = -1;
}
