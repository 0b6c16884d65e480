/*
 * Plots a line of integer samples into the inherited image and overlays marks computed by a
 * plcseval. init creates the evaluator. prepare sets the sample count roiwd and the full-scale
 * value absmax, and allocates a zeroed graphline_plt. updategraph stores trigger values and x
 * bounds and then repaints. Sample indexes map to pixel columns through two ratios that
 * adjustsize_graph keeps in step.
 */
package de.bramevio.peaanuts;

import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.plcseval;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class IIF_plcsgraph extends IIF_GraphBase {
	
	public IIF_plcsgraph( Dimension dim, int xt, int yt) {
		super(dim, xt, yt);
		
		scaling = true;
	}
	
	public void adjustsize( Dimension dim )
	{
		// While resizing is set, updategraph returns at once, so no update runs during the resize.
		resizing = true;
		super.adjustsize(dim);
		adjustsize_graph();
		resizing = false;
	}
	
	private void adjustsize_graph()	
	{
		//isp: grwd => roiwd
		if (roiwd == grwd )  {
			scaling = false;
			grwdtoroiwdratio = 1.0f;
			roiwdtogrwdratio = 1.0f;
		} else {
			scaling = true;
			// If roiwd is 400 and grwd is 200, this ratio is 2.0 and the reverse ratio is 0.5, so
			// pixel column i plots sample 2i and sample x lands at column x/2. A zero roiwd gives
			// 0 here and skips the division.
			grwdtoroiwdratio = (float) roiwd/(float)grwd;
			if (grwdtoroiwdratio > 0.0f) roiwdtogrwdratio = (float) grwd/(float) roiwd;
				else roiwdtogrwdratio = 0.0f;
		}
		
		// This is the height of the vertical marks above the lower trigger line: 5% of grht, so a
		// grht of 100 gives 5.
		rrmarkht = (int) (grht * 0.05f);
	}
	
	public void init(Cfgstatusdat csdsys, int[] evd)
	{
		initbase(csdsys);
		
		oureval = new plcseval();
		oureval.init(csdsys, evd);
	}
	
	public void prepare(int iw, int am)
	{
		// roiwd must be set before adjustsize_graph recomputes the ratios, and absmax must be
		// nonzero because drawing divides by it.
		roiwd = iw;
		absmax = am; 
		
		adjustsize_graph();
		
		graphline_plt = new int[roiwd];
		oureval.prepare(am, roiwd);
		// This is read after oureval.prepare, so it refers to the array that call leaves in the
		// evaluator.
		graphline_ev = oureval.graphline_ev;
		
		//clear
		for (int i=0; i<roiwd; i++) {
			graphline_plt[i] = 0; 
		}
	}
	
	public void setint(int cfgtndx, int cfgindx, int ndx)
	{
		// Only index 4 reaches the evaluator; all other indexes are ignored.
		if (ndx == 4) oureval.setslpevrange(csdref_sys.cfgintvals[4]);
	}
	
	public void updategraph(int lwtrig, int hitrig, boolean curadpl, int recly, int startx, int stopx)
	{
		if (resizing) return;
		
		
		// Marks are shown only when configuration flag 2 is set, an evaluator exists and curadpl
		// is true.
		if (csdref_sys.cfgbooleanvals[2] && oureval != null) { 

				// These bounds are zeroed before the array is handed to evalgraph, and
				// drawevalmarks later reads them for the upper line.
				curplwdstartstop[0] = 0;
				curplwdstartstop[1] = 0;
				
				curstartstop[0] = startx;
				curstartstop[1] = stopx;
				curlwhitrig[0] = lwtrig;
				curlwhitrig[1] = hitrig;
				
				oureval.evalgraph(hitrig, curadpl, startx, stopx, curplwdstartstop);

				if (curadpl) showevalmarks = true;
				else showevalmarks = false;	
			
		} else {
			showevalmarks = false;  
		}
		
		//paint
		repaint();
	}

	private void drawevalmarks() 
	{
		int[] drawxstartstop = new int[2];
		
		//trg <= absmax (floor)
		for (int i=0; i<2; i++) {
			drawxstartstop[i] = (int) (curstartstop[i] * roiwdtogrwdratio);
			
			if (drawxstartstop[i] >= grwd) drawxstartstop[i] = grwd - 1;			
		}
		
		// With grht 100, absmax 1000 and lwtrig 250, y is 25, which is row 75 after the flip. The
		// vertical marks then start at 25 + 5 = 30, which is row 70.
		int y = (grht * curlwhitrig[0]) / absmax;
		
		int rrupm = y + rrmarkht;
		if (rrupm > grht) rrupm = grht - 1;
		
		y = grht - y;
		if (y >= grht) y = grht - 1;
		else if (y < 0) y = 0;
		
		//draw lower trigger line
		for (int i=drawxstartstop[0]; i<drawxstartstop[1]; i++)
		{
			//lower thr
			graphimg.setRGB(i, y, markcol_lw);
		}
		
		
		for (int i=0; i<2; i++) {
			drawxstartstop[i] = (int) (curplwdstartstop[i] * roiwdtogrwdratio);
			
			if (drawxstartstop[i] >= grwd) drawxstartstop[i] = grwd - 1;			
		}
		
		y = (grht * curlwhitrig[1]) / absmax;
		
		y = grht - y;
		if (y >= grht) y = grht - 1;
		else if (y < 0) y = 0;
		
		for (int i=drawxstartstop[0]; i<drawxstartstop[1]; i++)
		{
			//upper whd
			graphimg.setRGB(i, y, markcol_up);
		}
		
		//draw v marks				
		rrupm = grht - rrupm;
		if (rrupm >= grht) rrupm = grht - 1;
		else if (rrupm < 0) rrupm = 0;
				
		// Four vertical marks, at the evaluator's rrdraw positions scaled and clamped, run from
		// that row down to the bottom.
		for (int j=rrupm; j<grht; j++) {
			for (int i=0; i<4; i++) {
				int x = (int) (oureval.rrdraw[i]*roiwdtogrwdratio);
				
				if (x >= grwd) x = grwd - 1;
				else if (x < 0) x = 0;
				
				graphimg.setRGB(x, j, markcol_vert);
			}							
		}			
	}

	private void drawgraph()
	{
		if (scaling) {
			for (int i=0; i<grwd; i++) {
				
				int x = (int) (grwdtoroiwdratio*i);
				if (x >= roiwd) x = roiwd - 1;
				
				int y = (grht * graphline_plt[x])/absmax ;
				if (y < 0) y = 0; //clip
				if (y >= grht) y = grht - 1;
				// Larger values sit higher because image rows count down from the top; values at
				// or above absmax stay on the top row.
				y = grht - 1 - y;
	
				graphimg.setRGB(i, y, graphcol);
			}				
		} else { //no scale
			for (int i=0; i<grwd; i++) {
				int y = (grht * graphline_plt[i])/absmax ;
				if (y < 0) y = 0; //clip
				if (y >= grht) y = grht - 1;
				y = grht - 1 - y;
	
				graphimg.setRGB(i, y, graphcol);
			}											
		}
	}
	
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		
		paintgrid();
		
		if (graphline_plt != null) 	drawgraph();

		if (showevalmarks) drawevalmarks();			
		
		g2.drawImage(graphimg, 0, 0, grwd, grht, 0, 0, graphimg.getWidth(null), graphimg.getHeight(null), null);	 
	}
	
	public int[] graphline_plt = null;
	public int[] graphline_ev = null;
	
	private plcseval oureval = null;
	private boolean showevalmarks;
	private int[] curstartstop = new int[2];
	private int[] curplwdstartstop = new int[2];
	private int[] curlwhitrig = new int[2]; 
	
	private int roiwd;
	private int rrmarkht;
	private int absmax;
	private boolean scaling;
	private float grwdtoroiwdratio;
	private float roiwdtogrwdratio;
	
	private int graphcol = 0xffff00;
	private int markcol_lw = 0xe00606;
	private int markcol_up = 0x17ef15;
	private int markcol_vert = 0x91b1cc;
	
	static final long serialVersionUID = 4711L;
}
