/*
 * Reconstructs one colour channel of a Bayer mosaic in monobuf into colorbuf, which holds four
 * floats per pixel, working in 4x4 pixel blocks. setup must run first, directly or through the
 * constructor, because every pass uses the strides and block limits it derives; setdebayerpattern
 * picks the column of the lookup tables. debayer runs three passes in a fixed order: it copies the
 * channel's own samples, fills diagonal gaps by averaging monobuf, then fills the remaining
 * checkerboard sites from colorbuf values the first two passes wrote. It then zeroes a border band
 * and copies slot 0 into slot 2. When setinput gave a stack buffer, the whole result is also
 * copied there.
 */
package de.bramevio.peaanuts_base;

public class InstantDebayer2
{
	public InstantDebayer2()
	{
		
	}
	
	public InstantDebayer2(int[] mbuf,float[] cbuf,int wid, int h)
	{
		setup(mbuf,cbuf,wid,h);
	}
	
	/**
	 * Derives all strides and limits from the width and height; for example, wd=10 gives nqd_w=2,
	 * wdr4=8, wdr4_1=6 and wdr4_1tp=24. colorbuf must hold btsz=4*wd*ht floats. The stack target
	 * is cleared, so a buffer set earlier through setinput is dropped.
	 */
	public void setup(int[] mbuf,float[] cbuf,int wid, int h)
	{
		monobuf=mbuf;
		colorbuf=cbuf;
		colorbuf_stk=null;
		
		wd=wid;
		wdtp=4*wd;
		ht=h;
		
		nqd_w=wd/4;
		nqd_h=ht/4;
		
		nqd_w_1=nqd_w-1;
		nqd_h_1=nqd_h-1;
		
		wdm4=wd%4;
		htm4=ht%4;
		
		wdr4=nqd_w*4;
		htr4=nqd_h*4;
		
		// The second and third passes only touch columns 2 up to wdr4_1 (exclusive) and rows 2 up
		// to htr4_1; finalizetuples zeroes everything outside that rectangle.
		wdr4_1=2+nqd_w_1*4;
		htr4_1=2+nqd_h_1*4;
		
		wdr4_1tp=4*wdr4_1;
		
		btsz=4*wd*ht;
	}
	
	public void setdebayerpattern(int dx)
	{
		debpatndx=dx;
	}
	
	/**
	 * Only the mono source and the stack target change here; colorbuf from setup stays the working
	 * buffer, and cbuf receives a copy after each debayer call.
	 */
	public void setinput(int[] mbuf,float[] cbuf)
	{
		monobuf=mbuf;
		colorbuf_stk=cbuf;
	}

	// Looks up the row offsets (jxr) and column offsets (ixr, cixr = ixr*4) inside a 4x4 quadruple
	// for channel Cx and debayer pattern debx; channel 1 (green) uses a second pair of index sets.
	private void getindices(int Cx, int debx, int[] jxr, int[] ixr, int[] cixr, int[][][] rcs)
	{
		int[] ris = new int[2];
		int[] cis = new int[2];

		ris[0]=(rcs)[Cx][debx][0];
		cis[0]=(rcs)[Cx][debx][1];

		jxr[0]=indexsets[ris[0]][0];
		jxr[1]=indexsets[ris[0]][1];

		ixr[0]=indexsets[cis[0]][0];
		ixr[1]=indexsets[cis[0]][1];

		cixr[0]=ixr[0]*4;
		cixr[1]=ixr[1]*4;

		// Only channel 1 reads table entries 2 and 3; for the other channels jx, ix and cix
		// entries 2 and 3 stay at their initial zero.
		if(Cx==1)
		{
			ris[1]=rcs[Cx][debx][2];
			cis[1]=rcs[Cx][debx][3];

			jxr[2]=indexsets[ris[1]][0];
			jxr[3]=indexsets[ris[1]][1];

			ixr[2]=indexsets[cis[1]][0];
			ixr[3]=indexsets[cis[1]][1];

			cixr[2]=ixr[2]*4;
			cixr[3]=ixr[3]*4;
		}

	}
	
	/**
	 * The order is required, because debayer_s3 averages colorbuf values that debayer_s1 and
	 * debayer_s2 have just written.
	 */
	public void debayer(int Cx)
	{

		int uec=uecheckmap[Cx][debpatndx];
		
		debayer_s1(Cx);				
		debayer_s2(Cx);
		debayer_s3(uec);
		finalizetuples();

		if(colorbuf_stk!=null)
		{
			copytostack();
		}

	}
	
	/**
	 * Copies the channel's own samples from monobuf into slot 0 of their colorbuf tuples, one 4x4
	 * block at a time. For example, with Cx=0 and pattern 0, riscismap_set gives {0,0}, so rows
	 * {0,2} and columns {0,2}: the pixels (0,0), (0,2), (2,0) and (2,2) of each block.
	 */
	private void debayer_s1(int Cx)
	{
		int t4step=16;
		int[] mp0s = new int[5];
		int[] cp0s = new int[5];
		int[] jx = new int[4];
		int[] ix = new int[4];
		int[] cix= new int[4];

		getindices(Cx,debpatndx,jx,ix,cix,riscismap_set);

		for(int rw=0;rw<htr4;rw+=4)
		{
			// mp0s and cp0s hold the starts of block rows 0 to 4 in monobuf and colorbuf; this
			// pass only indexes up to row 3.
			mp0s[0]=(rw)*wd;			
			cp0s[0]=(rw)*wdtp;
			for(int z=1;z<5;z++)
			{
				mp0s[z]=mp0s[z-1]+wd;
				cp0s[z]=cp0s[z-1]+wdtp;
			}

			for(int q=0;q<nqd_w;q++)
			{
				int mp0=mp0s[jx[0]];
				int cp0=cp0s[jx[0]];
				colorbuf[cp0+cix[0]]=monobuf[mp0+ix[0]];
				colorbuf[cp0+cix[1]]=monobuf[mp0+ix[1]];

				mp0=mp0s[jx[1]];
				cp0=cp0s[jx[1]];
				colorbuf[cp0+cix[0]]=monobuf[mp0+ix[0]];
				colorbuf[cp0+cix[1]]=monobuf[mp0+ix[1]];
				
				if(Cx==1)
				{
					mp0=mp0s[jx[2]];
					cp0=cp0s[jx[2]];
					colorbuf[cp0+cix[2]]=monobuf[mp0+ix[2]];
					colorbuf[cp0+cix[3]]=monobuf[mp0+ix[3]];

					mp0=mp0s[jx[3]];
					cp0=cp0s[jx[3]];
					colorbuf[cp0+cix[2]]=monobuf[mp0+ix[2]];
					colorbuf[cp0+cix[3]]=monobuf[mp0+ix[3]];					
				}


				// Moves to the next block, which is 4 pixels further in monobuf and 16 floats
				// further in colorbuf.
				for(int z=0;z<5;z++)
				{
					mp0s[z]+=4;
					cp0s[z]+=t4step;	
				}

			}

		}
		
	}
	
	/**
	 * Works on blocks shifted two rows down and two columns right, which keeps every diagonal
	 * neighbour inside the image, and runs nqd_w_1 blocks per row band. For example, with Cx=0 and
	 * pattern 0, riscismap_2Di gives {1,1}. For rw=2 the targets are the absolute pixels (3,3),
	 * (3,5), (5,3) and (5,5): odd/odd sites whose diagonal neighbours are the even/even samples
	 * from debayer_s1.
	 */
	private void debayer_s2(int Cx)
	{
		int t4step=16;
		int t2step=8;
		int[] mp0s=new int[5];
		int[] cp0s=new int[5];
		int[] jx=new int[4];
		int[] ix=new int[4];
		int[] cix=new int[4];

		getindices(Cx,debpatndx,jx,ix,cix,riscismap_2Di);

		for(int rw=2;rw<htr4_1;rw+=4)
		{
			mp0s[0]=(rw)*wd+2;
			cp0s[0]=(rw)*wdtp+t2step;
			for(int z=1;z<5;z++)
			{
				mp0s[z]=mp0s[z-1]+wd;	
				cp0s[z]=cp0s[z-1]+wdtp;
			}
			// mp0_1 is the row just above the shifted block; it serves as the upper neighbour row
			// when the target is the block's first row.
			int mp0_1=mp0s[0]-wd;
			for(int q=0;q<nqd_w_1;q++)
			{
				int mp_1,mp1;
				int i,n;
				if(jx[0]==0)
				{
					mp_1=mp0_1;
				}
				else
				{
					mp_1=mp0s[jx[0]-1];
				}
				mp1=mp0s[jx[0]+1];
				int cp0=cp0s[jx[0]];					
				i=ix[0];

				// average of the four diagonal neighbours
				n=1;
				int tmp=monobuf[mp_1+i-n];
				tmp+=monobuf[mp_1+i+n];
				tmp+=monobuf[mp1+i-n];
				tmp+=monobuf[mp1+i+n];

				// The integer sum is divided as a float, so fractions are kept: 10+11+12+12=45
				// gives 11.25.
				colorbuf[cp0+cix[0]]=tmp/4.0f;

				i=ix[1];
				tmp=monobuf[mp_1+i-n];
				tmp+=monobuf[mp_1+i+n];
				tmp+=monobuf[mp1+i-n];
				tmp+=monobuf[mp1+i+n];

				colorbuf[cp0+cix[1]]=tmp/4.0f;


				mp_1=mp0s[jx[1]-1];
				// jx[1] is 2 or 3 here, so jx[1]+1 can reach the fifth row start, which is why
				// mp0s has five entries.
				mp1=mp0s[jx[1]+1];				
				cp0=cp0s[jx[1]];	
				i=ix[0];

				tmp=monobuf[mp_1+i-n];
				tmp+=monobuf[mp_1+i+n];
				tmp+=monobuf[mp1+i-n];
				tmp+=monobuf[mp1+i+n];

				colorbuf[cp0+cix[0]]=tmp/4.0f;


				i=ix[1];
				tmp=monobuf[mp_1+i-n];
				tmp+=monobuf[mp_1+i+n];
				tmp+=monobuf[mp1+i-n];
				tmp+=monobuf[mp1+i+n];
				colorbuf[cp0+cix[1]]=tmp/4.0f;

				for(int z=0;z<5;z++)
				{
					mp0s[z]+=4;
					cp0s[z]+=t4step;	
				}
				mp0_1+=4;

			}

		}
	}

	/**
	 * Fills every second pixel per row with the mean of the slot-0 values to its left, right,
	 * above and below. For example, with Cx=0 and pattern 0, uecheck is 0. Even rows then start at
	 * pixel 3 and fill the (even, odd) sites, and odd rows start at pixel 2 and fill the (odd,
	 * even) sites, which are the sites neither earlier pass filled.
	 */
	private void debayer_s3(int uecheck)
	{
		int t2step=8;
		for(int rw=2;rw<htr4_1;rw++)
		{
			int cp0=rw*wdtp; // Index des Beginns der colorbuffer-Zeile
			int cpstart; // Index des Startes in der colorbuffer-Zeile
			if((rw&1)==uecheck)
			{	
				// The offset is in floats: 12 is pixel 3 and 8 is pixel 2.
				cpstart=2*4+4;
			}
			else
			{
				cpstart=2*4;
			}
			// Steps 8 floats, which is two pixels, and stops before pixel wdr4_1.
			for(int clc=cpstart;clc<wdr4_1tp;clc+=t2step)
			{
				int cp=cp0+clc;
				int cp1=cp+wdtp;
				int cp_1=cp-wdtp;
				float tmp=colorbuf[cp-4]+colorbuf[cp+4];
				tmp+=colorbuf[cp_1]+colorbuf[cp1];
				colorbuf[cp]=tmp/4.0f;

			}
		}
	}

	/**
	 * Zeroes slots 0 to 2 outside rows 2 to htr4_1-1 and columns 2 to wdr4_1-1; slot 3 is never
	 * written anywhere in this class.
	 */
	private void finalizetuples()
	{
		// top border
		for(int j=0;j<2;j++)
		{
			int cp0=(j)*wdtp;
			for(int i=0;i<wdtp;i+=4)
			{
				int cp=cp0+i;
				colorbuf[cp]=0f;
				colorbuf[cp+1]=0f;
				colorbuf[cp+2]=0f;
			}

		}

		// bottom
		{
			// For example, ht=10 gives htr4_1=6, so rows 6 to 9 are cleared.
			int tmp=ht-htr4_1;
			if(tmp>0)
			{
				for(int j=ht-tmp;j<ht;j++)
				{
					int cp0=(j)*wdtp;
					for(int i=0;i<wdtp;i+=4)
					{
						int cp=cp0+i;
						colorbuf[cp]=0f;
						colorbuf[cp+1]=0f;
						colorbuf[cp+2]=0f;
					}

				}
			}
		}

		// left border
		for(int j=0;j<ht;j++)
		{
			int cp0=(j)*wdtp;
			int cp=cp0;
			colorbuf[cp]=0f;colorbuf[cp+1]=0f;
			colorbuf[cp+2]=0f;
			cp+=4;
			colorbuf[cp]=0f;colorbuf[cp+1]=0f;
			colorbuf[cp+2]=0f;

		}


		// right 
		{
			// For example, wd=10 gives wdr4_1=6, so columns 6 to 9 of every row are cleared.
			int tmp=wd-wdr4_1;
			if(tmp>0)
			{
				for(int j=0;j<ht;j++)
				{
					int cp0=j*wdtp + wdr4_1tp;
					for(int cp=cp0;cp<(j+1)*wdtp;cp+=4)
					{
						colorbuf[cp]=0f;colorbuf[cp+1]=0f;
						colorbuf[cp+2]=0f;

					}  
				}
			}
		}


		// copy red into blue and clear green
		for(int j=0;j<ht;j++)
		{
			int cp0=j*wdtp;
			for(int i=0;i<wdtp;i+=4)
			{
				int cp=cp0+i;
				// After this loop every tuple reads (v, 0, v, slot 3), where v is the channel
				// value.
				colorbuf[cp+2]=colorbuf[cp];
				colorbuf[cp+1]=0f;
			}
		}
	}

	private void copytostack()
	{
		// colorbuf_stk must hold at least btsz floats; otherwise System.arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(colorbuf,0,colorbuf_stk,0,btsz);
	}
		
	// public members
	public int[] monobuf=null;         // data to be debayered
	public float[] colorbuf=null;      // output debayered data

	public float[] colorbuf_stk=null;   // stacking space; written to when not null
	

	// inis
	public int wd;         // width, monobuf: wd * ht; colorbuf: 4*wd*ht
	public int wdtp;       // wd*4
	public int ht;         // height
	public int debpatndx;  // debayer pattern index
	public int wdm4;       // wd % 4
	public int htm4;       // ht % 4
	public int nqd_w;      // number of quadruples (of 4) horizontal
	public int nqd_h;      // -"-            " -"-  vertical
	public int nqd_w_1;    // NQDW -1;
	public int nqd_h_1;    // NQDh -1;

	// calulated
	public int wdr4;    // 4* floor ( wd / 4 )
	public int htr4;    // 4* floor ( ht / 4)
	public int wdr4_1;  // 2 + 4*(nqd_w-1)
	/**
	 * Equals 2+4*(nqd_h-1); it is the exclusive row limit of the second and third passes.
	 */
	public int htr4_1;

	public int wdr4_1tp; //wdr4_1*4

	public int btsz; // number of floats in the debayered data

	// offset pairs inside a 4x4 quadruple
	private int[][] indexsets= new int[][] { new int[] {0,2}, new int[] {1,3} };

	// per channel and debayer pattern: indices into indexsets for rows and columns
	private int[][][] riscismap_set= new int[][][] 
	{
		{ 		
			new int[] { 0, 0 },
			new int[] { 1, 1 },
			new int[] { 0, 1 },
			new int[] { 1, 0 }
		},

		{ 		
			new int[] { 0, 1, 1, 0 },
			new int[] { 0, 1, 1, 0 },
			new int[] { 0, 0, 1, 1 },
			new int[] { 0, 0, 1, 1 }
		},

		{ 		
			new int[] { 1, 1 },
			new int[] { 0, 0 },
			new int[] { 1, 0 },
			new int[] { 0, 1 }
		},


	};


	/**
	 * Row and column set indices for debayer_s2, in the same layout as riscismap_set.
	 */
	private int[][][] riscismap_2Di= new int[][][] 
	{
		{ 		
			new int[] { 1, 1 },
			new int[] { 0, 0 },
			new int[] { 1, 0 },
			new int[] { 0, 1 }
		},

		{ 		
			new int[] { 0, 1, 1, 0 },
			new int[] { 0, 1, 1, 0 },
			new int[] { 0, 0, 1, 1 },
			new int[] { 0, 0, 1, 1 }
		},

		{ 		
			new int[] { 0, 0 },
			new int[] { 1, 1 },
			new int[] { 0, 1 },
			new int[] { 1, 0 }
		},

	};

	/**
	 * Indexed by channel and then pattern, it gives the row parity at which debayer_s3 starts at
	 * pixel 3 instead of pixel 2.
	 */
	private int[][] uecheckmap=new int[][] 
			{
		new int[] {  0, 0, 1, 1 },
		new int[] {  1, 1, 0, 0 },
		new int[] {  0, 0, 1, 1 },
			};






}
