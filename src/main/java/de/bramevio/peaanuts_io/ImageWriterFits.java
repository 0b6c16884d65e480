package de.bramevio.peaanuts_io;

import de.bramevio.peaanuts_admin.Commondef_adm;
import de.bramevio.peaanuts_admin.ProfileBase;
import de.bramevio.peaanuts_base.LogfileIF;

import java.io.IOException;

/**Fits imagewriter, 
   extends ImageWriterBase and implements ImageWriterIF, Commondef_fitsio
 */
public class ImageWriterFits extends ImageWriterBase
                      implements Commondef_fitsio,
		                         ImageWriterIF
{
  /**Constructor*/
  public ImageWriterFits(LogfileIF lif, ProfileBase pfb)
  {
    super(lif, pfb);
  }

  /**Write FITS file for one image*/
  public int writesinglefile(int svtp, int rx, int wd, int ht, int sid, int imgid, float stcf,
		                     boolean iscol,    //is color
		                     int[] rawdata     //data, one int per pixel
		                    )
  {
    int ret = 0;
    int imgbytesize = 0;

    // The fields set here (size, save type, color flag) drive buffer sizing, header choice and
    // conversion, so this must come first.
    setdata1(svtp, rx, wd, ht, sid, imgid, stcf, iscol);
    ret = prepare();
    if (ret > 0)
    {
      imgbytesize = ret;
      ret = writefitsHDU();
    }
    // Conversion always starts at the beginning of bytebuf.
    offset = 0;
    // Color int data holds R, G, B interleaved per pixel; each goes to its own plane, as in the
    // float variant below.
    if (ret == 0 && iscol) for (chan=0; chan<3; chan++) { ret = writefitsdata(rawdata); offset += imgbytesize; }
    else if (ret == 0) ret = writefitsdata(rawdata);
    if (ret == 0) ret = write_fitsbytebuf();
    if (closeoutputstream() < 0) ret = -1;
    return ret;
  }

  /**Write FITS file for one image*/
  public int writesinglefile(int svtp, int rx, int wd, int ht, int sid, int imgid,
		                     boolean iscol,         //is color?
		                     float[] rawdatamono,   //data, float array
		                     float[][] rawdatacol   //alternative, color float arrays
		                    )
  {
    int ret = 0;
    int imgbytesize = 0;

    // Float input is written unscaled, so 1.0 is passed for the scale factor.
    setdata1(svtp, rx, wd, ht, sid, imgid, 1.0f, iscol);
    ret = prepare();
    if (ret > 0)
    {
      imgbytesize = ret;
      ret = writefitsHDU();
    }
    offset = 0;
    if (ret == 0)
    {
      if (iscol)
      {
        for (int i=0; i<3; i++)
        {
          ret = writefitsdata(rawdatacol[i]);
          // Planes are packed back to back using the per-plane size from setupwritebuf, so they
          // start at 0, 2*wd*ht and 4*wd*ht.
          offset += imgbytesize;
        }
      }
      else
      {
        ret = writefitsdata(rawdatamono);
      }
    }
    if (ret == 0) ret = write_fitsbytebuf();
    if (closeoutputstream() < 0) ret = -1;
    return ret;
  }

  /*infrastructure methods*/
  private int prepare()
  {
    int ret = 0;
    ret = adjustbuffer();
    if (ret > 0)
    {
      // The stream is opened only after the buffer is sized. Any negative result from opening is
      // reported as -1.
      if (openoutputstream(0)<0) return -1;
    }
    else ret = -1;   // no size for this save type (color other than type 2): nothing to write
    return ret;
  }

  /*write data section for float array input*/
  private int writefitsdata(float[] fimg)
  {
    // Color is always written as 16 bit with the bzero shift. This matches writefitsHDU, which
    // accepts color only with save type 2.
    if (iscolor) return writefitsdatafloatto16bitusi(fimg);
    if (currentsavetype==0) return writefitsdatafloatto8bit(fimg);
    if (currentsavetype==1) return writefitsdatafloatto16bit(fimg);
    if (currentsavetype==2) return writefitsdatafloatto16bitusi(fimg);
    if (currentsavetype==3) return writefitsdatafloatto32bitfloat(fimg);
    return -1;
  }

  /*write data section for int array input*/
  private int writefitsdata(int[] iimg)
  {
    if (iscolor) return writefitsdataintto16bitusi(iimg);
    if (currentsavetype==0) return writefitsdataintto8bit(iimg);
    if (currentsavetype==1) return writefitsdataintto16bit(iimg);
    if (currentsavetype==2) return writefitsdataintto16bitusi(iimg);
    if (currentsavetype==3) return writefitsdataintto32bitfloat(iimg);
    return -1;
  }

  /*write data section for float image in 8 bit
    rx: channel selection within the 4 values per pixel
    internal 
   */
  private int writefitsdatafloatto8bit(float[] fimg)
  {
    int ret = 0;
    int pixelndx = 0;
    int rawndx = 0;
    int i = 0;
    int j = 0;
    int ii = offset;

    //data section
    int bzero = bzeroes[0];
    int rx = resndx;

    // The last source row is written first and source row 0 last.
    for (j=curht-1; j>=0; j--)     //vertical, top -> bottom 
    {
      for (i=0; i<curwd; i++)     //horizontal, left -> right
      {
        pixelndx = j*curwd+i;
        // Float input holds 4 values per pixel and resndx picks one of them. For example, pixel 10
        // with resndx 2 reads index 42.
        rawndx = 4*pixelndx+rx;

        int tmp = (int) fimg[rawndx];
		//limit to 16 bit range
        if (tmp > 65535 ) tmp = 65535;
		
		//scale to 8 Bit range
		tmp = 255*tmp/65535;
		// Example: 65535 gives 255 and 32768 gives 127, since integer division truncates.
		if (tmp > 255) tmp = 255;
		bytebuf[ii] = (byte)(tmp&0xff);
		
		ii++;
      }
    }
    return ret;
  }

  /*write data section for float image in 16 bit
    rx: channel selection within the 4 values per pixel
    internal 
   */
  private int writefitsdatafloatto16bit(float[] fimg)
  {
    int ret = 0;
    int pixelndx = 0;
    int rawndx = 0;
    int i = 0;
    int j = 0;
    int ii = offset;

    //data section
    int bzero = bzeroes[0];
    int rx = resndx;

    for (j=curht-1; j>=0; j--)     //vertical, top -> bottom 
    {
      for (i=0; i<curwd; i++)     //horizontal, left -> right
      {
        pixelndx = j*curwd+i;
        rawndx = 4*pixelndx+rx;

        int tmp = (int) fimg[rawndx];
		//limit to 16 bit range
        if (tmp > 65535 ) tmp = 65535;
		
		//scale to signed 16 Bit range (/2)
		tmp = 32767*tmp/65535;
		// 32767*65535 is 2147385345, which still fits in an int, so the upper clamp keeps this
		// product from overflowing. The high byte is stored first (big-endian), as FITS requires.
		bytebuf[ii+1] = (byte)(tmp&0xff);
		bytebuf[ii] = (byte)((tmp >>8)&0xff);
		
		ii+=2;
      }
    }
    return ret;
  }

  /*write data section for float image
    rx: channel selection within the 4 values per pixel
    internal 
   */
  private int writefitsdatafloatto16bitusi(float[] fimg)
  {
    int ret = 0;
    int pixelndx = 0;
    int rawndx = 0;
    int i = 0;
    int j = 0;
    int ii = offset;

    //data section
    int bzero = bzeroes[0];
    int rx = resndx;

    for (j=curht-1; j>=0; j--)     //vertical, top -> bottom 
    {
      for (i=0; i<curwd; i++)     //horizontal, left -> right
      {
        pixelndx = j*curwd+i;
        rawndx = 4*pixelndx+rx;

        int tmp = (int) fimg[rawndx];
         if (tmp > 65535 ) tmp = 65535;
		 // Subtracting 32768 moves 0..65535 into the signed 16-bit range, and a reader adds BZERO
		 // back. For example, 40000 is stored as 7232.
		 tmp -= bzero;
		bytebuf[ii+1] = (byte)(tmp&0xff);
		bytebuf[ii] = (byte)((tmp >>8)&0xff);
		
		ii+=2;
      }
    }
    return ret;
  }

  /*write data section for float image as 32bit float*/
  private int writefitsdatafloatto32bitfloat(float[] fimg)
  {
    int ret = 0;
    int pixelndx = 0;
    int rawndx = 0;
    int i = 0;
    int j = 0;
    int ii = offset;
    int tmp = 0;

    //data section
    int rx = resndx;

    for (j=curht-1; j>=0; j--)     //vertical, top -> bottom 
    {
      for (i=0; i<curwd; i++)     //horizontal, left -> right
      {
        pixelndx = j*curwd+i;
        rawndx = 4*pixelndx+rx;

		//get bytes
        tmp = Float.floatToIntBits(fimg[rawndx]);
		// The IEEE bit pattern is stored with the most significant byte first.
		bytebuf[ii+3] = (byte)(tmp&0xff);
		bytebuf[ii+2] = (byte)((tmp>>8)&0xff);
		bytebuf[ii+1] = (byte)((tmp>>16)&0xff);
		bytebuf[ii] = (byte)((tmp>>24)&0xff);
		
		ii+=4;
      }
    }
    return ret;
  }

  /*write data section for int array image in 8 bit
    internal 
   */
  private int writefitsdataintto8bit(int[] iimg)
  {
    int ret = 0;
    int pixelndx = 0;
    int i = 0;
    int j = 0;
    int ii = offset;

    //data section
    int bzero = bzeroes[0];
    for (j=curht-1; j>=0; j--)     //vertical, top -> bottom 
    {
      for (i=0; i<curwd; i++)     //horizontal, left -> right
      {
        pixelndx = j*curwd+i;

        int tmp = iimg[pixelndx];
		//limit to 16 bit range
        if (tmp > 65535 ) tmp = 65535;
		
		//scale to 8 Bit range
		tmp = 255*tmp/65535;
		if (tmp > 255) tmp = 255;
		bytebuf[ii] = (byte)(tmp&0xff);

		ii++;
      }
    }
    return ret;
  }

  /*write data section for int array image in 16 bit
    internal 
   */
  private int writefitsdataintto16bit(int[] iimg)
  {
    int ret = 0;
    int pixelndx = 0;
    int i = 0;
    int j = 0;
    int ii = offset;

    //data section
    int bzero = bzeroes[0];
    for (j=curht-1; j>=0; j--)     //vertical, top -> bottom 
    {
      for (i=0; i<curwd; i++)     //horizontal, left -> right
      {
        pixelndx = j*curwd+i;

        int tmp = iimg[pixelndx];
		//limit to 16 bit range
        if (tmp > 65535 ) tmp = 65535;
		
		//scale to signed 16 Bit range (/2)
		tmp = 32767*tmp/65535;
		bytebuf[ii+1] = (byte)(tmp&0xff);
		bytebuf[ii] = (byte)((tmp >>8)&0xff);
		
		ii+=2;
      }
    }
    return ret;
  }

  /*write data section for int image as usi -> 16bit*/
  private int writefitsdataintto16bitusi(int[] iimg)
  {
    int ret = 0;
    int pixelndx = 0;
    int i = 0;
    int j = 0;
    int ii = offset;

    //data section
    int bzero = bzeroes[0];
    for (j=curht-1; j>=0; j--)     //vertical, top -> bottom 
    {
      for (i=0; i<curwd; i++)     //horizontal, left -> right
      {
        pixelndx = j*curwd+i;

        int tmp = iscolor ? iimg[3*pixelndx+chan] : iimg[pixelndx];
        if (tmp > 65535 ) tmp = 65535;
		tmp -= bzero;
		bytebuf[ii+1] = (byte)(tmp&0xff);
		bytebuf[ii] = (byte)((tmp >>8)&0xff);
		ii+=2;
      }
    }
    return ret;
  }

  /*write data section for int image as 32bit float*/
  private int writefitsdataintto32bitfloat(int[] iimg)
  {
    int ret = 0;
    int pixelndx = 0;
    int i = 0;
    int j = 0;
    int ii = offset;
    int tmp = 0;

    for (j=curht-1; j>=0; j--)     //vertical, top -> bottom 
    {
      for (i=0; i<curwd; i++)     //horizontal, left -> right
      {
        pixelndx = j*curwd+i;

		//get bytes
        tmp = Float.floatToIntBits(iimg[pixelndx]);
		bytebuf[ii+3] = (byte)(tmp&0xff);
		bytebuf[ii+2] = (byte)((tmp>>8)&0xff);
		bytebuf[ii+1] = (byte)((tmp>>16)&0xff);
		bytebuf[ii] = (byte)((tmp>>24)&0xff);

		ii+=4;
      }
    }
    return ret;
  }

  /*write blocks, remainder and padding from bytebuf*/
  private int write_fitsbytebuf()
  {
    int ret = 0;
    int offset = 0;

    try
    {
      // Full records are written first, then the partial one, then padding up to the record
      // boundary.
      for (int i=0; i<cur2880blocks; i++)
      {
        //write new 2880 blocks
        bops.write(bytebuf, offset, 2880);
        offset += 2880;
      }
      // write the image remainder
      bops.write(bytebuf, offset, curremaind);

      // write pad spaces
      for (int i=0; i<curspacepad80blocks; i++)
      {
        // Data padding reuses header line 10, the same line used to pad the header.
        bops.write(fitshdulines[10].getBytes(Commondef_adm.commoncharset), 0, 80);
      }
      //write the rest in next block
      for (int i=0; i<curspacepadremaind; i++)  bops.write(0x20);
    }
    catch (IOException x)
    {
      ret = -1;
    }
    return ret;
  }

  /*write begin of file*/
  private int writefitsHDU()
  {
    // For color, only save type 2 gets a header. Any other combination returns -1, so no data is
    // converted.
    if (iscolor)
    {
      if (currentsavetype==2) return writefitsHDU_16bitusiandlw();
    }
    else
    {
      if (currentsavetype<=2)  return writefitsHDU_16bitusiandlw();   //types 0~2 are integer types
      if (currentsavetype==3) return writefitsHDU_32bitfloat();
    }
    return -1;    //internal
  }

  /*write begin of file, integer modes*/
  private int writefitsHDU_16bitusiandlw()
  {
    int ret = 0;
    // The header fills one 2880-byte record, which is 36 lines of 80. Nine fixed lines plus 27
    // padding lines make 36. writefitsHDU_sizestuff returns 1 when it adds NAXIS3, and that line
    // is taken from the padding.
    int padcnt = 27;
    int tmpndx = 1;
    int tmpsvt = currentsavetype;
    if (iscolor && currentsavetype==2)
    {
      tmpsvt = 2;
    }

    if (tmpsvt==0) tmpndx = 17;
    else           tmpndx = 1;

    ret = writefitsHDU_firstlines(tmpndx);
    if (ret<0) return ret;
    ret = writefitsHDU_sizestuff();
    if (ret<0) return ret;
    padcnt -= ret;
    ret = 0;
    try
    {
      // header line depending on save type
      if ((tmpsvt==0)||(tmpsvt==1)) tmpndx = 18;
      else                          tmpndx = 6;
        
      bops.write(fitshdulines[tmpndx].getBytes(Commondef_adm.commoncharset), 0, 80);

      // remaining header lines
      for (int i=7; i<10; i++) bops.write(fitshdulines[i].getBytes(Commondef_adm.commoncharset), 0, 80);

      //padding
      for (int i=0; i<padcnt; i++) bops.write(fitshdulines[10].getBytes(Commondef_adm.commoncharset), 0, 80);
    }
    catch (IOException x)
    {
      ret = -1;
    }
    return ret;
  }

  /*write begin of file, 32bit float mode*/
  private int writefitsHDU_32bitfloat()
  {
    int ret = 0;
    int padcnt = 27;

    ret = writefitsHDU_firstlines(11);
    if (ret<0) return ret;
    ret = writefitsHDU_sizestuff();
    if (ret<0) return ret;
    // Float mode also totals 9 fixed lines (2 + 3 + 2 + 2), so the same 27-line padding completes
    // the record.
    padcnt -= ret;
    ret = 0;

    try
    {
      // float specific header lines
      bops.write(fitshdulines[12].getBytes(Commondef_adm.commoncharset), 0, 80);
      bops.write(fitshdulines[13].getBytes(Commondef_adm.commoncharset), 0, 80);

      // remaining header lines
      for (int i=8; i<10; i++) bops.write(fitshdulines[i].getBytes(Commondef_adm.commoncharset), 0, 80);

      //padding
      for (int i=0; i<padcnt; i++) bops.write(fitshdulines[10].getBytes(Commondef_adm.commoncharset), 0, 80);
    }
    catch (IOException x)
    {
      ret = -1;
    }
    return ret;
  }

  /*write simple and bitpix*/
  private int writefitsHDU_firstlines(int bpndx)
  {
    int ret = 0;
    try
    {
      // write simple
      bops.write(fitshdulines[0].getBytes(Commondef_adm.commoncharset), 0, 80);
      //bitpix
      bops.write(fitshdulines[bpndx].getBytes(Commondef_adm.commoncharset), 0, 80);
    }
    catch (IOException x)
    {
      ret = -1;
    }
    return ret;
  }

  /*write naxisxs and sizes*/
  private int writefitsHDU_sizestuff()
  {
    String nas;
    int ret = 0;
    try
    {
      // naxis is 2 or 3
      if (iscolor) bops.write(fitshdulines[16].getBytes(Commondef_adm.commoncharset), 0, 80);
      else         bops.write(fitshdulines[2].getBytes(Commondef_adm.commoncharset), 0, 80);

      // naxis1 -> wd
      nas  = String.format("%6d", curwd);
      // Only the first 80 bytes are written, so prefix, 6-wide number and suffix must add up to
      // 80. For example, width 640 is formatted as "   640".
      String na = fits_naxis_parts[1] + nas + fits_naxis_parts[4];
      bops.write(na.getBytes(Commondef_adm.commoncharset), 0, 80);

      // naxis2 -> ht
      nas  = String.format("%6d", curht);
      na = fits_naxis_parts[2] + nas + fits_naxis_parts[4];
      bops.write(na.getBytes(Commondef_adm.commoncharset), 0, 80);
      if (iscolor)
      {
        // naxis3
        nas  = String.format("     3");
        na = fits_naxis_parts[3] + nas + fits_naxis_parts[4];
        bops.write(na.getBytes(Commondef_adm.commoncharset), 0, 80);
        // The extra card is reported to the caller as 1 so one padding line is dropped.
        ret = 1;
      }
    }
    catch (IOException x)
    {
      ret = -1;
    }
    return ret;
  }

  /*adjust the write buffer to the current image*/
  private int adjustbuffer()
  {
    return setupwritebuf();
  }

  /*set up write buffer and block counts, returns bytes per image plane*/
  private int setupwritebuf()
  {
    int ret = 0;
    int tmp = curwd*curht;

    //set size of intermediate pixel buffer
    int tmp2 = tmp;
    if (iscolor) 
    {
      if (currentsavetype==2)
      {
        // Color returns the size of one plane, not the whole buffer. For example, 100x100 returns
        // 20000 and allocates 60000 for three planes.
        tmp2 = tmp*2;   //16 Bit per comonent -> 48 Bit per pixel
        ret = tmp2;
        tmp2 *= 3;
      }
    }
    else 
    {
      if (currentsavetype==1)        tmp2 = tmp*2;
      else if (currentsavetype==2)   tmp2 = tmp*2;
      else if (currentsavetype==3)   tmp2 = tmp*4;
      // Mono returns the full buffer size: 1 byte per pixel for type 0, 2 for types 1 and 2, 4 for
      // type 3.
      ret = tmp2;
    }

    //create new intermediate buffer
    if (tmp2!=curbufsize || datalen_px !=tmp)
    {
      datalen_px = tmp;
      curbufsize = tmp2;
      // bytebuf holds the converted pixels of every plane before anything is written.
      bytebuf = new byte[curbufsize];              //image raw data
      if (bytebuf==null) ret = -1;

      // Data goes out as whole 2880-byte FITS records. For example, 100x100 at 16 bit is 20000
      // bytes: 6 full blocks plus a 2720-byte remainder, then 2 padding lines of 80 bytes and 0
      // single bytes to fill the last record; none when the data ends on a record.
      cur2880blocks = curbufsize/2880;
      curremaind = curbufsize%2880;
      curspacepad80blocks = (2880-curremaind)%2880/80;
      curspacepadremaind = (2880-curremaind)%80;
    }
    return ret;
  }

  /*private vars, common to fits writer*/
  private int curremaind = 0;
  private int cur2880blocks = 0;
  private int curspacepad80blocks;
  private int curspacepadremaind;
  
  private int offset;
  private int chan;
  /**
   * Only index 0 is read here, as the BZERO offset for the 16-bit unsigned modes.
   */
  private int[] bzeroes = {32768, 240000};
}
