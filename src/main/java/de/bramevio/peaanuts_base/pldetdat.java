package de.bramevio.peaanuts_base;

public class pldetdat {

	public
	void reset()
	{
		// -1 marks "not seen yet"; process_line tests these fields with < 0 to find the first hit
		// and the end of a planet.
		startplanet_hz=-1;
		stopplanet_hz=-1;
		
		starteval_recline=-1;
		stopeval_recline=-1;
		
		startplanet_vt=-1;
        stopplanet_vt=-1;
       
        maxplanetsize_hz=0;    
        maxplanetsize=0;
        
        // max. filter corrugation = 7/8 of max. planet size
        // wide to "left"
        minrejpos_hz=0;
        maxplanetsize_vt=0;

        mxp_linendx=-1;
    }
    
	///////////////////
	/// process_line is 
	/// called once per line
	/// its purpose is to identify 2 dimensional planets
	
	
	int process_line(int sta, int sto, int ln,
			boolean dorecln
	        )
	{
		// line have already been processed in the oarser
        // here we now identify the maximum size horizontal planet
        // and as well identify the first and last line where 
        // "horizontal" planets have been detected
        //
        // for "log" purposes we as well store the line number
        // where the longest single line has been found
        stopplanet_hz=sto;
        // Both bounds are overwritten on every call, so after the call they describe only the
        // current line.
        startplanet_hz=sta;
        

        // if there is a new maximum, we as well store the overall line
        // and calculate the "max. corrugation" for depth detection
        if (
        		(stopplanet_hz > startplanet_hz) && (startplanet_hz > 0))
        {	// new maximum ?
        	int tmp=(stopplanet_hz-startplanet_hz);
        	// max. corrugation for depth detection
        	//   --!! to the left of the current point!!
        	minrejpos_hz=startplanet_hz+((tmp*7)>>3);
        	// Strict >, so on equal widths the earliest line keeps the record.
        	if (tmp > maxplanetsize_hz)
        	{	// remember size and position
        		
        		maxplanetsize_hz=tmp;
        		mxp_linendx=ln;
        		maxminrejpos_hz=minrejpos_hz;
        		
        		// Integer midpoint, e.g. (100+180)/2 = 140.
        		cent_x=(startplanet_hz+stopplanet_hz)/2;
        	}
        	// first hit of the line ever? Then mark start
        	if (startplanet_vt < 0)
        	{
        		startplanet_vt=ln;
        	}
        	// these are only set if full recline info
        	// was available and oarser was set to dorecline
        	// otherwise they are == -1
        	if (dorecln)
        	{
        		starteval_recline=startplanet_hz;
        		stopeval_recline=stopplanet_hz;	
        	}
        } else 
        {
        		// Lines without a hit return 0.
        		minrejpos_hz=0;
        		// Closes the vertical planet once: stopplanet_vt must still be -1, and the line
        		// must carry a -1 bound, not just a zero-width span.
        		if (
        				(startplanet_vt >= 0) &&
        					(stopplanet_vt < 0) &&
        					((startplanet_hz < 0) || (stopplanet_hz < 0))
        				 )
        		{	// planet started earlier, but ends now
        			// so horizontal planet done
        			stopplanet_vt=ln;
        			// linetransition after record ? set back
        			if (stopplanet_vt < mxp_linendx)
        			{
        				stopplanet_vt=mxp_linendx;
        			}
        			// same as max. "horizontal" planet size
        			maxplanetsize_vt=stopplanet_vt-startplanet_vt;
        			if (maxplanetsize_vt<0)
        			{	// reset mxsizelinendx
        				mxp_linendx=-1;
        			}
        			
        			// that's it.
        			// maxplanetsize_vt, maxplanetisze an startplanet_vt tell the world
        			
        		}
        }
        
            
		// The 7/8 position for a hit line, else 0.
		return minrejpos_hz;
	}

	/**
	 * This overrides Object.finalize, so the garbage collector may also call it; it only
	 * recomputes maxplanetsize.
	 */
	public
	void finalize() 
	{
		// The larger of vertical and horizontal extent; on a tie both are equal anyway.
		if (maxplanetsize_vt >= maxplanetsize_hz)
		{
			maxplanetsize=maxplanetsize_vt;
		} else
		{
			maxplanetsize=maxplanetsize_hz;
		}		
	}
	
	
	private int startplanet_hz=-1;
	private int stopplanet_hz=-1;
	
	/**
	 * Written only when dorecln is set on a hit line; otherwise they stay -1 after reset().
	 */
	public int starteval_recline=-1;
	public int stopeval_recline=-1;
	
	private int startplanet_vt=-1;
    private int stopplanet_vt=-1;
   
        
    private int maxplanetsize_hz=0;    
    // max. filter corrugation = 7/8 of max. planet size
    // wide to "left"
    private int minrejpos_hz=0;
    public int maxminrejpos_hz=0;
    public int maxplanetsize_vt=0;
 
    
    public int maxplanetsize=0;

    /**
     * Line index of the widest horizontal span, -1 if none.
     */
    public int mxp_linendx=-1;
    
    public int cent_x;

	
	
}
