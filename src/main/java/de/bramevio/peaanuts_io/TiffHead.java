package de.bramevio.peaanuts_io;

public class TiffHead implements Commondef_tiffio
{
	public TiffHead	()
	{
		reset(true);
	}
	
	//
	//	resets the evaluation state; rsall also drops the standard header
	//	buffer and the offset value arrays
	//
	public void	reset(boolean rsall){
		dataoffset = 0;
		headIFDsize = 0;
		nIFDentries = 0;
		tiffHdIFD_bytebuf = null;
		if (rsall) tiffheader_bytebuf = null;
		offsettags = 0;
		evaluatedtags = 0;
		skippedtags = 0;
		if (rsall) offsettagvals = new int[10][];
		for (int i = 0; i < 10; i++) offsettagvals[i] = null;
	}
	//
	//	to be called before write and before read
	//
	public void preparecommon()
	{
		if (tiffheader_bytebuf == null) tiffheader_bytebuf = new byte[8];
		for (int i = 0; i < 8; i++) tiffheader_bytebuf[i] = 0;
	}
	//
	// to be called before write
	//
	public	void	prepareforwriting(){
		int tmp;
		//  now the header
		//	for time being: use 13 Entries (kv)
		//  calculate the header IFD bytebuffer size
		nIFDentries = 13;							//  13 Entries (kv)
		headIFDsize = 10 + nIFDentries * 12 + 4 + 2 * 8; 	//  bytes received by the header IFD and the two resolution rationals
		tmp = headIFDsize % 4;
		if (tmp > 0) headIFDsize += tmp;			//  round to next byte-length of 4
		if (tiffHdIFD_bytebuf == null) tiffHdIFD_bytebuf = new byte[headIFDsize]; //  with tiff header

		//	write the standard TIFF haeder -- without touching the byteorder
		if (tiffheader_bytebuf[0] == 0)	
		{
			tiffheader_bytebuf[1] = 'I';
			tiffheader_bytebuf[0] = 'I';	//  II byte order little endian
			tiffheader_bytebuf[3] = 0x00;
			tiffheader_bytebuf[2] = tiffhead_version;	//  version 42
			tiffheader_bytebuf[7] = 0;
			tiffheader_bytebuf[6] = 0;
			tiffheader_bytebuf[5] = 0;
			tiffheader_bytebuf[4] = tiffval_1IFDoffset;	//  , offset to first (and only) image file directory
		}
		//  the dataoffset
		dataoffset = headIFDsize;
	}
	/**
	*	returns 0 if ok -1 if mode not supported for reading
	*/
	public	int		prepareforreading	(){
		wd = -1;
		ht = -1;
		//
		byteorder = 0x00;
		byteorder = tiffheader_bytebuf[0];
		byteorder |= tiffheader_bytebuf[1] << 8;		
		//
		int	tmp;
		if (byteorder == tiffhead_byteorder_le)	//  "II": little endian
		{
			tmp = 0xFF & (int)tiffheader_bytebuf[2];
			tmp |= (0xFF & (int)tiffheader_bytebuf[3]) << 8;
			if (tmp != tiffhead_version) return -1;
			tmp = 0xFF & (int)tiffheader_bytebuf[4];
			tmp |= (0xFF & (int)tiffheader_bytebuf[5]) << 8;
			tmp |= (0xFF & (int)tiffheader_bytebuf[6]) << 16;
			tmp |= (0xFF & (int)tiffheader_bytebuf[7]) << 24;
			IFDoffset = tmp;
		}
		else
		{
			tmp = 0xFF & (int)tiffheader_bytebuf[3];
			tmp |= (0xFF & (int)tiffheader_bytebuf[2]) << 8;
			if (tmp != tiffhead_version) return -1;
			tmp = 0xFF & (int)tiffheader_bytebuf[7];
			tmp |= (0xFF & (int)tiffheader_bytebuf[6]) << 8;
			tmp |= (0xFF & (int)tiffheader_bytebuf[5]) << 16;
			tmp |= (0xFF & (int)tiffheader_bytebuf[4]) << 24;
			IFDoffset = tmp;
		}
		if (IFDoffset <= 0) return -1;
		//  not absolutely exact
		if (IFDoffset > tiffval_1IFDoffset) dataoffset = 0;
		return	0;
	}
	/**	
	*	called with the two bytes holding the number of IFD entries
	*	to calculate the necessary additional bytes for further
	*	TIFFHEADER IFD bytes
	*/
	public	int	calcIFDsize	(byte [] bb)
	{
		int tmp = 0;  // not yet clear whether oder le or oder be
		if (byteorder == tiffhead_byteorder_le)
		{
			tmp = (0xFF & (int)bb[0]);
			tmp |= (0xFF & (int)bb[1]) << 8;
		}
		else
		{
			tmp = (0xFF & (int)bb[1]);
			tmp |= (0xFF & (int)bb[0]) << 8;
		}
		//	tmp is the number of IFD entries
		//	plus the end 4 bytes offset for the next IFD
		nIFDentries = tmp;
		tmp = nIFDentries*12 + 4;
		//  next ifd buffer
		tiffHdIFD_bytebuf = new byte[tmp];
		//  and the dataoffset: header, entry count, IFD
		if (IFDoffset == tiffval_1IFDoffset)
		{
			dataoffset = 10 + tmp;
		}
		//
		ifdentries = new TiffIFDEntry[nIFDentries];
		for (int i = 0; i < nIFDentries; i++) ifdentries[i] = new TiffIFDEntry();
		//
		return tmp;
	}
	//  
	/**
	*	fills the full tiffHeader buffer: 
	*/
	public	int	filltiffHeaderandIFD(int wd, int ht, int bps, int rwpstrip, int btpstrip){
		int ret = 0;	//  ok per default
		int ifdentrypos = 0;
		//
		//  clear the header IFD bytebuffer
		for (int i = 0; i < headIFDsize; i++) tiffHdIFD_bytebuf[i] = 0;
		//  copy the standard tiff header
		for (int i = 0; i < 8; i++) tiffHdIFD_bytebuf[i] = tiffheader_bytebuf[i];
		//	write the number of Entries
		tiffHdIFD_bytebuf[8 + 1] = (byte)((nIFDentries >> 8) & 0x000000FF);
		tiffHdIFD_bytebuf[8 + 0] = (byte)(nIFDentries & 0x000000FF);
		ifdentrypos = 8 + 2;
		int tmpvalue = 0;
		//  254: NewSubfileType 0
		setIFDentry(ifdentrypos, tifftag_newsubtype,tiffval_longtype,1, tmpvalue); ifdentrypos += 12;
		//  256: ImageWidth wd
		tmpvalue = wd;
		setIFDentry(ifdentrypos, tifftag_imgwidth,tiffval_shorttype,1, tmpvalue); ifdentrypos += 12;
		//  257: ImageHeight ht
		tmpvalue = ht;
		setIFDentry(ifdentrypos, tifftag_imglength,tiffval_shorttype,1, tmpvalue); ifdentrypos += 12;
		//  258: BitsPerSample bps
		tmpvalue = bps;
		setIFDentry(ifdentrypos, tifftag_bitspersample,tiffval_shorttype,1, tmpvalue); ifdentrypos += 12;
		//  259: Compression 1
		tmpvalue = tiffval_comptype;
		setIFDentry(ifdentrypos, tifftag_compression,tiffval_shorttype,1, tmpvalue); ifdentrypos += 12;
		//  262: Photomtype 2
		tmpvalue = tiffval_phototype;
		setIFDentry(ifdentrypos, tifftag_photominterp,tiffval_shorttype,1, tmpvalue); ifdentrypos += 12;
		//  273: Stripoffset dataOffset für ein Strip
		tmpvalue = dataoffset;
		setIFDentry(ifdentrypos, tifftag_stripoffsets,tiffval_longtype,1, tmpvalue); ifdentrypos += 12;
		//  277: sampsppixel
		tmpvalue = 3;
		setIFDentry(ifdentrypos, tifftag_samplesperpixel,tiffval_shorttype,1, tmpvalue); ifdentrypos += 12;
		//  278: rows per strip rwpstrip
		tmpvalue = rwpstrip;
		setIFDentry(ifdentrypos, tifftag_rowspstrip,tiffval_longtype,1, tmpvalue); ifdentrypos += 12;
		//  279: StripByteCount: btpstrip
		tmpvalue = btpstrip;
		setIFDentry(ifdentrypos, tifftag_stripbytecounts,tiffval_longtype,1, tmpvalue); ifdentrypos += 12;
		//  282: X-Resolution 42/1, a rational behind the IFD
		tmpvalue = 10 + nIFDentries * 12 + 4;
		setIFDentry(ifdentrypos, tifftag_xres,tiffval_rationaltype,1, tmpvalue); ifdentrypos += 12;
		tiffHdIFD_bytebuf[tmpvalue] = 42; tiffHdIFD_bytebuf[tmpvalue + 4] = 1;
		//  283: Y-Resolution 42/1, the next rational
		tmpvalue += 8;
		setIFDentry(ifdentrypos, tifftag_yres,tiffval_rationaltype,1, tmpvalue); ifdentrypos += 12;
		tiffHdIFD_bytebuf[tmpvalue] = 42; tiffHdIFD_bytebuf[tmpvalue + 4] = 1;
		//  296: resunit
		tmpvalue = tiffval_resunit;
		setIFDentry(ifdentrypos, tifftag_resunit,tiffval_shorttype,1, tmpvalue); ifdentrypos += 12;

		return ret;
	}
	//	
	/**	
	*	writes one 12 byte IFD entry at epos, little endian
	*/
	public	void	setIFDentry(int epos, short tag, short type, int count, int value)
	{
		//  tag 2 bytes lohi
		tiffHdIFD_bytebuf[epos + 1] = (byte) ((tag >> 8) & 0x000000FF);
		tiffHdIFD_bytebuf[epos + 0] = (byte) (tag & 0x000000FF);
		//  type 2 bytes lohi
		tiffHdIFD_bytebuf[epos + 3] = (byte) ((type >> 8) & 0x000000FF);
		tiffHdIFD_bytebuf[epos + 2] = (byte) (type & 0x000000FF);
		//  count 4 bytes lohi
		tiffHdIFD_bytebuf[epos + 7] = (byte) ((count >> 24) & 0x000000FF);
		tiffHdIFD_bytebuf[epos + 6] = (byte) ((count >> 16) & 0x000000FF);
		tiffHdIFD_bytebuf[epos + 5] = (byte) ((count >> 8) & 0x000000FF);
		tiffHdIFD_bytebuf[epos + 4] = (byte) (count & 0x000000FF);
		epos += 8;
		//  set the value or the value offset
		if (type == tiffval_longtype || type == tiffval_rationaltype)
		{	//  LONG or the offset of a RATIONAL: 4 bytes lohi
			tiffHdIFD_bytebuf[epos + 3] = (byte) ((value >> 24) & 0x000000FF);
			tiffHdIFD_bytebuf[epos + 2] = (byte) ((value >> 16) & 0x000000FF);
			tiffHdIFD_bytebuf[epos + 1] = (byte) ((value >> 8) & 0x000000FF);
			tiffHdIFD_bytebuf[epos + 0] = (byte) (value & 0x000000FF);
		}
		else
		{	//  all other types: 2 bytes lohi
			tiffHdIFD_bytebuf[epos + 1] = (byte) ((value >> 8) & 0x000000FF);
			tiffHdIFD_bytebuf[epos + 0] = (byte) (value & 0x000000FF);
		}
	}
	//
	//
	//  evaluation of the IFD entries
	public int evalIFDbuf()
	{
		int ret = 0;
		int knowntags = 0;
		int ifdpos = 0;	//  evaluating by entry
		//  the data transfer fields
		int [] tagtype = new int[2];
		int [] cntvaloff = new int[3];
		//  cycling the IFD entries
		for (int i = 0; i < nIFDentries; i++)
		{
			//  evaluation of an IFD entry at ifdpos
			if (byteorder == tiffhead_byteorder_le)
					evalIFDentry_le(ifdpos, tagtype, cntvaloff);
				else evalIFDentry_be(ifdpos, tagtype, cntvaloff);
			//	record the entry; entries whose values lie in an offset buffer are evaluated later
			if (!recordentry(i, tagtype, cntvaloff))
				knowntags += evalIFD(tagtype, cntvaloff);
			ifdpos += 12;	//  next IFD entry
		}
		evaluatedtags = knowntags;		//  counting know tags 
		return ret;	
	}
	//  if the IFD contains offset value macro
	public int	evaloffsetvaluebuf(byte [] obuf, int endx)
	{
		int ret = 0;
		if (ifdentries[endx].type == tiffval_shorttype)
		{
			ret = evaloffsetvaluebuf_short(obuf, endx);
		}
		else if (ifdentries[endx].type == tiffval_longtype)
		{
			ret = evaloffsetvaluebuf_long(obuf, endx);
		}
		else	//  the SLONG and LONG8 cases should go here somewhen
			if (ifdentries[endx].type == tiffval_rationaltype)	//	Rational can only follow offset !
			{
				ret = evaloffsetvaluebuf_rational(obuf, endx);
			}
		return ret;
	}
	/**	
	*	return counts: bytes to load 
	*/
	public	int	getoffsetvalbufsize(int endx)
	{
		int bcnt = 0;
		bcnt = ifdentries[endx].count * typebytecount(ifdentries[endx].type);
		return bcnt;
	}
	//	byte size of a TIFF field type, 0 for types not in bytecountmask
	private	int	typebytecount(int type)
	{
		if (type < 0 || type >= bytecountmask.length) return 0;
		return bytecountmask[type];
	}
	//	evaluate an incoming IFD entry
	private	int	evalIFD(int [] tagtype, int [] countvalue)
	{
		int ret = 1;	//  increments the tags evaluated
		switch (tagtype[0]) {
			case tifftag_imgwidth:	//  width
				wd = countvalue[1];
				break;
			case tifftag_imglength:	//  height
				ht = countvalue[1];
				break;
			//

			case tifftag_newsubtype:	//  new subfile type
				nwsubtype = countvalue[1];
				break;
			case tifftag_compression:	//  compression
				compress = countvalue[1];
				break;
			case tifftag_bitspersample:	//  bits per sample
				bitspsamp = countvalue[1];
				break;
			case tifftag_samplesperpixel:	//  samples per pixel
				sampsppixel = countvalue[1];
				break;
			case tifftag_photominterp:	//  photometric
				photomtype = countvalue[1];
				break;
			case tifftag_stripoffsets:	//  strip offsets
				stripoffset = countvalue[1];
				stripcount = 1;
				break;
			case tifftag_rowspstrip:	//  rows per strip
				rwpstrip = countvalue[1];
				break;
			case tifftag_xres:	//  x resolution
				xres = countvalue[1];
				break;
			case tifftag_yres:	//  y resolution
				yres = countvalue[1];
				break;
			case tifftag_resunit:	//  resolution unit
				resunit = countvalue[1];
				break;
			default:	//  unknown tag: not counted
				ret = 0;
				break;
		}
		return ret;
	}
	//	operations resulting from an evaluated offset value buffer
	private	int	evaloffsetvaluesIFD(int tag, int cnt, int [] values)
	{
		if (cnt < 1) return -1;
		int v0 = values[0];
		if (tag == tifftag_bitspersample)	//  bits per sample: all samples must agree
		{
			for (int i = 1; i < cnt; i++)
				if (values[i] != v0) 
				{
					return -1;
				}
			bitspsamp = v0;
			evaluatedtags++;
			return 0;
		}
		//
		if (tag == tifftag_xres)	//  x resolution
			{
				if (cnt != 2) return - 1;
				if (values[1] == 0) return - 1;
				xres = values[0] / values[1];
				evaluatedtags++;
			}
			else	if (tag == tifftag_yres)	//  y resolution
			{
				if (cnt != 2) return - 1;
				if (values[1] == 0) return - 1;
				yres = values[0] / values[1];
				evaluatedtags++;
			}
			else	if (tag == tifftag_stripoffsets)	//  strip offsets: the first strip and the number of strips
			{
				stripoffset = v0;
				stripcount = cnt;
				evaluatedtags++;
			}
		return 0;
	}
	/**
	*	evaluation of a IFD entry, little endian
	*/
	private	void evalIFDentry_le
		(
			int	epos,				//  bytepos of the entry
			int [] tagtype,			//  (short) tag (short) type
			int [] countvalueoffset	//	count (long), value (lohi), .. (rational) offs
		)
	{
		int ep = epos;	//  entry position
		int itmp;		//  temp integer
		int stmp;		//  temp short for signed calculations
		boolean isoffset = false;
		//  now, one after the other: always mind little endian !
		//	record the tags
		stmp = (0xFF & (int)tiffHdIFD_bytebuf[ep]);
		stmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 1]) << 8;
		tagtype[0] = stmp;
		stmp = 0xFF & (int)tiffHdIFD_bytebuf[ep + 2];
		stmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 3]) << 8;
		tagtype[1] = stmp;
		//
		itmp = 0xFF & (int)tiffHdIFD_bytebuf[ep + 4];
		itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 5]) << 8;
		itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 6]) << 16;
		itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 7]) << 24;
		countvalueoffset[0] = itmp;		//  count long 4 bytes lohi
		//  so far so good: but we try to find out if an offset is to follow 
		if (countvalueoffset[0] * typebytecount(tagtype[1]) > 4)
			isoffset = true;
		ep += 8;
		//	long or offset in 4 bytes, otherwise a word
		itmp = 0;	//  being eventually overrun
		if (tagtype[1] == tiffval_longtype || isoffset)
		{
			itmp = 0xFF & (int)tiffHdIFD_bytebuf[ep];
			itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 1]) << 8;
			itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 2]) << 16;
			itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 3]) << 24;
		}
		else	//  word
		{
			itmp = 0xFF & (int)tiffHdIFD_bytebuf[ep];
			itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 1]) << 8;
		}
		countvalueoffset[1] = itmp;		//  value or offset
	}
	//  big endian evaluation
	private	void evalIFDentry_be
		(
			int	epos,					//  bytepos of the entry
			int [] tagtype,			//  (short) tag (short) type
			int [] countvalueoffset		//	count (long), value (hilo) offs
		)
	{
		int ep = epos;	//  entry position
		int itmp;		//  temp integer
		int stmp;		//  temp short for signed calculations
		boolean isoffset = false;
		//  now, one after the other: always mind big endian !
		//	switch the tags
		stmp = 0xFF & (int)tiffHdIFD_bytebuf[ep + 1];
		stmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep]) << 8;
		tagtype[0] = stmp;
		stmp = 0xFF & (int)tiffHdIFD_bytebuf[ep + 3];
		stmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 2]) << 8;
		tagtype[1] = stmp;
		//
		itmp = 0xFF & (int)tiffHdIFD_bytebuf[ep + 7];
		itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 6]) << 8;
		itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 5]) << 16;
		itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 4]) << 24;
		countvalueoffset[0] = itmp;		//  count long 4 bytes hilo
		//  so far so good: but we try to find out if an offset is to follow 
		if (countvalueoffset[0] * typebytecount(tagtype[1]) > 4)
			isoffset = true;
		ep += 8;
		//	long or offset in 4 bytes, otherwise a word
		itmp = 0;	//  being eventually overrun
		if (tagtype[1] == tiffval_longtype || isoffset)
		{
			itmp = 0xFF & (int)tiffHdIFD_bytebuf[ep + 3];
			itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 2]) << 8;
			itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 1]) << 16;
			itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep + 0]) << 24;
		}
		else	//  word
		{
			itmp = 0xFF & (int)tiffHdIFD_bytebuf[ep + 1];
			itmp |= (0xFF & (int)tiffHdIFD_bytebuf[ep]) << 8;
		}
		countvalueoffset[1] = itmp;		//  value or offset
	}
	/**
	*	records an entry in ifdentries;
	*	returns true if its values lie in an offset buffer
	*/
	private boolean recordentry(int endx, int [] tagtype, int [] countvalueoffset)
	{
		ifdentries[endx].tag = tagtype[0];
		ifdentries[endx].type = tagtype[1];
		ifdentries[endx].count = countvalueoffset[0];
		ifdentries[endx].value = countvalueoffset[1];
		boolean isoff;
		if (countvalueoffset[0] * typebytecount(tagtype[1]) > 4)
			isoff = true;
		else
			isoff = false;
		ifdentries[endx].isoffset = isoff;
		return isoff;
	}
	//  now the offset value evaluators: dissecting this 
	private	int evaloffsetvaluebuf_short(byte [] obuf, int endx)
	{
		int ret = 0;
		//  protection
		if (offsettags >= 10) return -1;
		//  getting another offset vals
		int cnt = ifdentries[endx].count;
		if (cnt < 0 || cnt > obuf.length / 2) cnt = obuf.length / 2;
		int [] vals = new int [cnt];
		offsettagvals[offsettags] = vals;
		ifdentries[endx].ovandx = offsettags;
		offsettags++;
		//  now the *short* interpretation of the offset value buffer
		int itmp;
		int k;
		for (int i = 0; i<cnt; i++) {
			k = 2*i;
			if (byteorder == tiffhead_byteorder_le)
			{
				itmp = 0xFF & obuf[k];
				itmp |= (0xFF & obuf[k + 1]) << 8;
			}
			else
			{
				itmp = 0xFF & obuf[k + 1];
				itmp |= (0xFF & obuf[k]) << 8;
			}
			vals[i] = itmp;
		}
		ret = evaloffsetvaluesIFD(ifdentries[endx].tag, cnt, vals);
		return ret;
	}
	//	the same with long values
	private	int evaloffsetvaluebuf_long(byte [] obuf, int endx)
	{
		int ret = 0;
		//  protection
		if (offsettags >= 10) return -1;
		
		//  getting another offset vals
		int cnt = ifdentries[endx].count;
		if (cnt < 0 || cnt > obuf.length / 4) cnt = obuf.length / 4;
		int [] vals = new int [cnt];
		offsettagvals[offsettags] = vals;
		ifdentries[endx].ovandx = offsettags;
		offsettags++;
		//  now the *long* interpretation of the offset value buffer
		int itmp;
		int k;
		for (int i = 0; i<cnt; i++) {
			k = 4*i;
			if (byteorder == tiffhead_byteorder_le)
			{
				itmp = 0xFF & obuf[k];
				itmp |= (0xFF & obuf[k + 1]) << 8;
				itmp |= (0xFF & obuf[k + 2]) << 16;
				itmp |= (0xFF & obuf[k + 3]) << 24;
			}
			else
			{
				itmp = 0xFF & obuf[k + 3];
				itmp |= (0xFF & obuf[k + 2]) << 8;
				itmp |= (0xFF & obuf[k + 1]) << 16;
				itmp |= (0xFF & obuf[k]) << 24;
			}
			vals[i] = itmp;
		}
		ret = evaloffsetvaluesIFD(ifdentries[endx].tag, cnt, vals);
		return ret;
	}
	//	the same with rational values
	private	int evaloffsetvaluebuf_rational(byte [] obuf, int endx)
	{
		int ret = 0;
		//  protection
		if (offsettags >= 10) return -1;
		
		//  getting another offset vals
		int cnt = 2;
		if (obuf.length < 4 * cnt) return -1;
		int [] vals = new int [cnt];
		offsettagvals[offsettags] = vals;
		ifdentries[endx].ovandx = offsettags;
		offsettags++;
		//  now the rational interpretation of the offset value buffer
		//  as ulong
		//		numerator 4 bytes
		//		denominator 4 bytes
		//
		int itmp;
		int k;
		for (int i = 0; i<cnt; i++) {
			k = 4*i;
			if (byteorder == tiffhead_byteorder_le)
			{
				itmp = 0xFF & obuf[k];
				itmp |= (0xFF & obuf[k + 1]) << 8;
				itmp |= (0xFF & obuf[k + 2]) << 16;
				itmp |= (0xFF & obuf[k + 3]) << 24;
			}
			else
			{
				itmp = 0xFF & obuf[k + 3];
				itmp |= (0xFF & obuf[k + 2]) << 8;
				itmp |= (0xFF & obuf[k + 1]) << 16;
				itmp |= (0xFF & obuf[k]) << 24;
			}
			vals[i] = itmp;
		}
		ret = evaloffsetvaluesIFD(ifdentries[endx].tag, cnt, vals);
		return ret;
	}	
	//  output
	@Override
	public	void	finalize	(){
		//
		//  record skipped tags as the unevaluted ones
		skippedtags = nIFDentries - evaluatedtags;

	}	
	//
	//  the variables
	//
	//	pointer to the larger 
	//	TIFF head IFD bytebuffer
	public byte [] tiffHdIFD_bytebuf = null;
	//	pointer to the standard TIFF header 8 Bytes
	public byte [] tiffheader_bytebuf = null;
	public int byteorder = 0;	//  tbd with le or be

	// values 
	//  data offset
	public int dataoffset = 0;
	public int IFDoffset = 0;			//  second TIFF head pointer
 	public int headIFDsize = 0;	//  calculated
 	public int nIFDentries = 13;	//  13 entries -- calculated
 	//  evaluated image and TIFF values
	public int wd;
	public int ht;
	public int bitspsamp;
	public int photomtype;
	public int sampsppixel;
	public int rwpstrip;
	public int stripoffset;
 	public int stripcount;
	public int resunit;
	public int nwsubtype;
	public int compress;
	public int xres;
	public int yres;
 	//
 	public int evaluatedtags;
 	public int offsettags;
 	public int skippedtags;
 	//
 	//	byte size of each TIFF field type, indexed by type
 	private int [] bytecountmask = {1,1,1,2,4,8,1,1,2,4,8,4,8};
 	//   
 	// access structure for the evaluated entries
	public class TiffIFDEntry	{
 		public	int	tag;
		public	int	type;
		public	int	count;
		public	int	value;	// value or per definitionem: an offset
		public	int	ovandx;	//  offsetvalueandex value array index
		public	boolean isoffset;
	}
 	public TiffIFDEntry [] ifdentries;
 	//  value buffer for offset value tags
	public int [][] offsettagvals; 	

}
