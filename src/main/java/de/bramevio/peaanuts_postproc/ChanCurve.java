/*
 * Draws and edits a tone curve on a wd by ht canvas, mapping input along x to output along y. Two
 * clip points bound the curve, and up to two anchor points bend it. cstate selects how the middle
 * is drawn: an identity diagonal, a straight line between the clips, a power curve through one
 * anchor, or a cubic Bezier using both anchors as control points. Mouse code first picks a point
 * with checkcapointclick and the setmovestate methods, then moves it with setclippoint or
 * setanchorpoint, then repaints with paintclippedline. paintclippedline restores the pixels under
 * the previous curve from a per-column cache before it paints the new one. setup must run before
 * any other method.
 */
package de.bramevio.peaanuts_postproc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

/* "Tone curves" (output = f(input))
 */


public class ChanCurve { // pretty simple - identity, linear, gamma
                             // or cubic Bezier
	public Point[] clippoints;// clipping points: 0: left bot, 1:right top
	/**
	 * Canvas coordinates with y running top-down; only the first naps entries are in use.
	 */
	public Point[] anchorpoints;// pts defining the curve: 0: left bot, 1:right
								// top
	public Point[] anchorpoints_cache;
	/**
	 * setclippoint keeps thedx at 1 or more; thedy is positive when the right clip lies above the
	 * left one.
	 */
	public int thedx, thedy; // difference dx, dy, dy is pos upwards
	/**
	 * The anchor's position as a fraction of the clip box; adjust_anchor uses these fractions to
	 * carry anchors along when the clips move.
	 */
	public float[] relapc_x; // rel anchorpoints x-coords w.r.to clip dx
	public float[] relapc_y; // rel anchorpoints y-coords w.r.to clip dy
	/**
	 * Control points in bottom-up y: index 0 is the left clip, 1 and 2 are the anchors, 3 is the
	 * right clip.
	 */
	public float[] bix, biy; // input cp coords of bezier approx to input curve,
							 // when nap==2
	public double gamma;
	public Ellipse2D.Float[] clipmarkers;
	public Ellipse2D.Float[] anchormarkers;
	public int naps;
	/**
	 * addanchorpoint refuses to add an anchor once naps reaches this.
	 */
	private static final int maxnaps = 2;

	
	/**
	 * Drag state shared by the hit test, the bounds setters and checkmovestate.
	 */
	public class CapMoveState {
		// isclip means clippoint or anchorpoint, cpndx is index
		boolean isclip = false;
		public int mdevcnt = 0; // count int cache at moving
		public int cpndx = -1; // index of capoints list
		/**
		 * A rectangle, inclusive on all sides, that checkmovestate requires the mouse to stay
		 * inside; set by setmovestate_clip or setmovestate_anchor.
		 */
		public int move_xmin, move_ymin, move_xmax, move_ymax;
	}

	public boolean[] apactive = new boolean[4];
	/**
	 * Kept in step with naps and the clip positions by setcstate, addanchorpoint and invert.
	 */
	public int cstate; // 0: identity; 1 linear; 2: gamma; 3: ctrl pt
	public CapMoveState cms;
	private int apdiam = 8;
	private int apdiam_h = 4;
	private int clicktol_y = 5;
	private int margin_clip = 4;
	private int margin_acp = 10;
	private int margin_acp_sm = 2;
	/**
	 * Column i uses slots 2i (pixel colour) and 2i+1 (the y it was taken from), so the next paint
	 * can put that pixel back.
	 */
	private int[] linebackgrcache; // even: rgb, odd y
	/**
	 * The top-down y the curve occupies in each column; read by oncurve and filled by the
	 * painters.
	 */
	public int[] curlinecache; // y points of curve
	/**
	 * One row per anchor: nine pixels, read row by row, around the position stored in
	 * anchorpoints_cache.
	 */
	private int[][] anchorcache; // 3x3 cache at anchorpoints made 0,1
	public int wd, ht, wd_1, ht_1;
	private int lcol, lcol_mv, acol, alcol;

	public ChanCurve(int w, int h, int lc, int lcmv) {
		wd = w;
		ht = h;
		wd_1 = wd - 1;
		ht_1 = ht - 1;
		lcol = lc;
		acol = lc; // anchorpoints use curve col
		// The packed RGB value is shifted right by two bits as a whole, so the colour channels are
		// not scaled separately.
		alcol = (lc >> 2); // anchor lines use shifted curve col
		lcol_mv = lcmv;
		cstate = 0;
	}

	/**
	 * Allocates every array and the move state; the caches are sized from wd, so wd and ht must
	 * already be set.
	 */
	public void setup() {
		clippoints = new Point[2];
		anchorpoints = new Point[2];
		anchorpoints_cache = new Point[2];
		relapc_x = new float[2]; // only 2 a pps
		relapc_y = new float[2];
		bix = new float[4];
		biy = new float[4];
		clipmarkers = new Ellipse2D.Float[2];
		anchormarkers = new Ellipse2D.Float[2];
		for (int i = 0; i < 2; i++) {
			anchorpoints[i] = new Point(0, 0);
			anchorpoints_cache[i] = new Point(0, 0);
			anchormarkers[i] = new Ellipse2D.Float(0, 0, apdiam,
					apdiam);
			if (i < 2) {
				clippoints[i] = new Point(0, 0);
				clipmarkers[i] = new Ellipse2D.Float(0, 0,
						apdiam, apdiam);
			}
		}
		// One pair per column, because the three segments of paintclippedline together cover
		// exactly wd columns.
		linebackgrcache = new int[2 * wd + 2]; // enough if visible part = width
		curlinecache = new int[wd + 1];
		anchorcache = new int[2][];
		for (int i = 0; i < 2; i++) {
			anchorcache[i] = new int[3 * 3];
		}
		cms = new CapMoveState();
	}

	/**
	 * Moves the clip whose index is in cms.cpndx, so a hit test or setmovestate_clip must have set
	 * it first; py uses top-down canvas y.
	 */
	public void setclippoint(int px, int py) {// py top-down
		int pndx = cms.cpndx;
		clippoints[pndx].x = px;
		clippoints[pndx].y = py;
		thedx = clippoints[1].x - clippoints[0].x;
		thedy = clippoints[0].y - clippoints[1].y; // pos up
		// setrelativeapcs and the linear painter divide by thedx.
		if (thedx < 1)
			thedx = 1; // may be 0, no div by zero
		// Index 3*pndx maps clip 0 to control point 0 and clip 1 to control point 3, converting y
		// to bottom-up.
		biy[3 * pndx] = ht_1 - py;// bezier: input control ps
		bix[3 * pndx] = px;
		clipmarkers[cms.cpndx].x = px - apdiam_h;
		clipmarkers[cms.cpndx].y = py - apdiam_h;
		// Recomputes the anchors from their stored fractions so they follow the new clip box.
		if (naps > 0)
			adjust_anchor();
	}

	/**
	 * Returns false when two anchors already exist. Otherwise the new anchor becomes the selected
	 * point, and the state switches to power curve (one anchor) or Bezier (two).
	 */
	public boolean addanchorpoint(BufferedImage canvas, int px, int py) {
		int apx = naps;
		if (naps >= maxnaps)
			return false;
		cms.cpndx = apx; // this anchorpt shall follow mouse
		naps++;
		if (naps == 1) {
			cstate = 2;
		} else {// nap 2
			cstate = 3;
		}
		setanchorpoint(apx, px, py);
		setrelativeapcs(apx);
		// Flag 3 saves the 3x3 background first and then paints over it, so coveranchor can later
		// erase the marker.
		paintanchor2(canvas, apx, 3);
		return true;
	}

	/**
	 * Moves the most recently added anchor to its final position; returns false when there is no
	 * anchor.
	 */
	public boolean acceptanchorpoint(int px, int py) {
		int apx = naps - 1;
		if (apx >= 0) {
			cms.cpndx = apx;
			setanchorpoint(apx, px, py);
			setrelativeapcs(apx);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Example: left clip (10,200), thedx 100, thedy 150, anchor (60,170) gives tmpx 50, tmpy 30,
	 * relapc_x 0.5, relapc_y 0.2.
	 */
	public void setrelativeapcs(int px) {
		int tmpx = anchorpoints[px].x - clippoints[0].x;
		int tmpy = clippoints[0].y - anchorpoints[px].y; // pos up
		relapc_x[px] = (float) tmpx / (float) thedx;
		if (thedy != 0) {
			relapc_y[px] = (float) tmpy / (float) thedy;
		} else {
			relapc_y[px] = 0.001f;// avoid err then, anyway drastic
		}
		// Always derived from anchor 0, so that y = x^gamma passes through it; for example, x 0.5
		// and y 0.25 gives gamma 2.
		gamma = Math.log(relapc_y[0]) / Math.log(relapc_x[0]);
	}

	public void setanchorpoint(int px, int py) {
		int ax = cms.cpndx;
		anchorpoints[ax].x = px;
		anchorpoints[ax].y = py;
		setrelativeapcs(ax);
		bix[1 + ax] = px; // input control points
		biy[1 + ax] = ht_1 - py;
	}

	public void setanchorpoint(int ax, int px, int py) {
		anchorpoints[ax].x = px;
		anchorpoints[ax].y = py;
		setrelativeapcs(ax);
		bix[1 + ax] = px; // input control points
		biy[1 + ax] = ht_1 - py;
	}

	/**
	 * With one anchor, both coordinates scale with the clip box. With two, only x follows and the
	 * Bezier control heights stay fixed.
	 */
	public void adjust_anchor() { // called when clips move
		if (naps > 0) {
			for (int i = 0; i < naps; i++) {
				int tmp = clippoints[0].x + (int) (((float) thedx)
						* relapc_x[i]);
				anchorpoints[i].x = tmp;
				if (naps < 2) { // with 2 anchors: y is kept
					tmp = clippoints[0].y - (int) (((float) thedy)
							* relapc_y[i]);
					anchorpoints[i].y = tmp;
				}
				bix[1 + i] = anchorpoints[i].x; // input control points
				biy[1 + i] = ht_1 - anchorpoints[i].y;
			}
		}
	}

	/**
	 * Square hit test of ±apdiam_h pixels around each point; the first match wins. A miss stores
	 * -1 in cms.cpndx, which clears the selection.
	 */
	public int checkcapointclick(boolean isclip, int mex, int mey) {// returns
																	// index
																	// or -1
		int tmp = 0;
		int found = -1;
		Point[] checkpts;
		int i, pcnt;
		if (isclip) {
			checkpts = clippoints;
			pcnt = 2;
		} else {
			checkpts = anchorpoints;
			pcnt = naps;
		}
		for (i = 0; i < pcnt; i++) {
			tmp = mex - checkpts[i].x; // tmp: x-distance
			if (tmp < 0)
				tmp = -tmp;
			if (tmp <= apdiam_h) {
				tmp = mey - checkpts[i].y; // tmp: y-distance
				if (tmp < 0)
					tmp = -tmp;
				if (tmp <= apdiam_h) {
					found = i;
					break;
				}
			}
		}
		cms.cpndx = found;
		return found;
	}

	public boolean oncurve(int mex, int mey) {
		// mex indexes curlinecache directly, so it must lie in 0..wd.
		int ymin = curlinecache[mex] - clicktol_y;// dir of y do not
													// matter
		int ymax = curlinecache[mex] + clicktol_y;
		if (mey >= ymin && mey <= ymax) {
			return true;
		} else {
			return false;
		}
	}

	public boolean checkmovestate(int mx, int my, boolean setpt) {// true if new
																	// point
																	// acceptable
		boolean ret = false;
		// A move is accepted only while a point is selected or setpt is given, and only inside the
		// bounds from the setmovestate methods.
		if (cms.cpndx > -1 || setpt) {
			if (mx >= cms.move_xmin && mx <= cms.move_xmax
					&& my >= cms.move_ymin && my <= cms.move_ymax) {
				ret = true;
			}
		}
		return ret;
	}

	public boolean clipselected() {
		return cms.isclip;
	}

	public void initialincrementcstate() {
		// Lifts the identity state to the linear state; any other state is left alone.
		if (cstate == 0) { // means "only for this state!"
			// but only once
			cstate++;
		}
	}

	/**
	 * Anchors decide the state first. Without anchors, any clip off its default corner (left
	 * bottom, right top) means linear, and only all four coordinates at their defaults gives
	 * identity.
	 */
	public void setcstate() {// called when clips changed

		if (naps == 1) {
			cstate = 2; // above
			return;
		} else if (naps == 2) {
			cstate = 3;
			return;
		}
		if (clippoints[1].y != 0) { // clips are inside bounds
			cstate = 1;
			return;
		}
		if (clippoints[1].x != wd_1) { //
			cstate = 1;
			return;
		}
		if (clippoints[0].x != 0) {
			cstate = 1;
			return;
		}
		if (clippoints[0].y != ht_1) {
			cstate = 1;
			return;
		}
		cstate = 0;
	}

	/**
	 * Paints three segments: columns left of clip 0 at clip 0's y, the middle by cstate, and
	 * columns from clip 1 to the right edge at clip 1's y. k advances one pair per column. If
	 * movcnt is positive, each column first gets back the pixel saved on the previous call.
	 */
	public void paintclippedline(BufferedImage canvas, int movcnt) {
		int i, k, xc, yc, dx, dy, yp;
		int[] clc = curlinecache;
		int pcol = lcol;
		float dxf, dyf, rtx, rty;
		k = 0;
		if (cstate == 0) {
			paintidenttfline(canvas);
			return;
		}
		xc = clippoints[0].x;
		yc = clippoints[0].y;
		dx = thedx; // difference in x
		dy = thedy; // difference in y, pos up
		dxf = thedx;
		dyf = thedy;
		yp = yc;

		// Counts repaints since setmovestate_clip reset it.
		cms.mdevcnt++;

		// bottom background
		for (i = 0; i < xc; i++) {
			// Restoring before reading means that when the old and new y match, the cache receives
			// the background and not the old curve colour.
			if (movcnt > 0) {
				canvas.setRGB(i, linebackgrcache[k + 1], // y
						linebackgrcache[k]); // value
			}
			linebackgrcache[k] = canvas.getRGB(i, yp); // save pixel
														// before painting
			linebackgrcache[k + 1] = yp;
			k += 2;
			clc[i] = yp;
			canvas.setRGB(i, yp, pcol);

		}

		// inbetween bg
		if (cstate == 1) {
			// Integer slope: xc 10, yc 200, dx 100, dy 150, i 50 gives tmpy 60 and yp 140; results
			// are clamped to the canvas.
			for (i = xc; i < clippoints[1].x; i++) {
				int tmpx = i - xc;
				int tmpy = tmpx * dy / dx;
				yp = yc - tmpy;
				if (yp < 0)
					yp = 0;
				else if (yp > ht_1)
					yp = ht_1;
				if (movcnt > 0) {
					canvas.setRGB(i, linebackgrcache[k + 1],
							linebackgrcache[k]);
				}
				linebackgrcache[k] = canvas.getRGB(i, yp);
				linebackgrcache[k + 1] = yp;
				k += 2;
				clc[i] = yp;
				canvas.setRGB(i, yp, pcol);
			}
		} else if (cstate == 2) {
			for (i = xc; i < clippoints[1].x; i++) {
				rtx = (float) (i - xc) / dxf;
				// Example: gamma 2, rtx 0.5, dyf 200 gives rty 0.25, tmpy 50, yp = yc - 50.
				rty = (float) Math.pow(rtx, gamma);
				int tmpy = (int) (dyf * rty);
				yp = yc - tmpy;
				if (movcnt > 0) {
					canvas.setRGB(i, linebackgrcache[k + 1],
							linebackgrcache[k]);
				}
				linebackgrcache[k] = canvas.getRGB(i, yp);
				linebackgrcache[k + 1] = yp;
				k += 2;
				clc[i] = yp;
				canvas.setRGB(i, yp, pcol);
			}
		} else if (cstate == 3) {// cubic Bezier
			// Fills clc for the middle columns first; the loop then paints those values.
			calculatebezierpath(clc, xc, clippoints[1].x);
			for (i = xc; i < clippoints[1].x; i++) {
				yp = clc[i];
				if (movcnt > 0) {
					canvas.setRGB(i, linebackgrcache[k + 1],
							linebackgrcache[k]);
				}
				linebackgrcache[k] = canvas.getRGB(i, yp);
				linebackgrcache[k + 1] = yp;
				k += 2;
				clc[i] = yp;
				canvas.setRGB(i, yp, pcol);
			}
		}
		// top background
		yp = clippoints[1].y;
		// Runs to wd, so every pair slot in linebackgrcache is written on each call.
		for (i = clippoints[1].x; i < wd; i++) { // wd
			if (movcnt > 0) {
				canvas.setRGB(i, linebackgrcache[k + 1],
						linebackgrcache[k]);
			}
			linebackgrcache[k] = canvas.getRGB(i, yp);
			linebackgrcache[k + 1] = yp;
			k += 2;
			clc[i] = yp;
			canvas.setRGB(i, yp, pcol);
		}
	}

	/**
	 * Draws a full-width diagonal that rises when clip 0 is at or below clip 1 and falls
	 * otherwise. The background cache is left untouched.
	 */
	private void paintidenttfline(BufferedImage canvas) {// auxiliary
		int i, yp;
		if (clippoints[0].y >= clippoints[1].y) { // observe orientn
			for (i = 0; i < wd; i++) {
				yp = ht_1 - i;
				canvas.setRGB(i, yp, lcol);
				curlinecache[i] = yp;
			}
		} else {
			for (i = 0; i < wd; i++) {
				yp = i;
				canvas.setRGB(i, yp, lcol);
				curlinecache[i] = yp;
			}
		}
	}

	/**
	 * Samples the curve at evenly spaced parameters and writes each point's y into its x column,
	 * stopping once x reaches x1-1.
	 */
	private void calculatebezierpath(int[] clc, int x0, int x1) {
		int i, ixold;
		int[] bezp_xy = new int[2];
		// For thedx 100: cnt 140 and step about 0.00714, so neighbouring samples rarely skip more
		// than one column.
		int cnt = (int) (1.4f * thedx);
			// no more than dx * sqrt(2) points
		float dd = 1.0f / (float) cnt;
		float fr = 0.0f;
		ixold = x0;
		int xmax = x1 - 1;
		for (i = 0; i < cnt; i++) {
			// Keeps the parameter below 1.
			if (fr > 0.999f) 
				fr = 0.999f; 
			calculatebezierpoint(fr, bezp_xy);
			// Converts bottom-up Bezier y back to canvas y and clamps it to 0..ht_1.
			int tmp = ht_1 - bezp_xy[1]; // back to top-down y
			if (tmp < 0)
				tmp = 0;
			else if (tmp > ht_1)
				tmp = ht_1;
			clc[bezp_xy[0]] = tmp;
			// Linear fill over skipped columns: ixold 10 with clc 100, new x 13 with y 94 gives
			// tmpdy -2, so clc[11] is 98 and clc[12] is 96.
			if (bezp_xy[0] - ixold > 1) {// fill steep ranges
				int tmpd = bezp_xy[0] - ixold;
				float tmpdy = (float) (tmp - clc[ixold]) / (float) tmpd;
				for (int ii = 1; ii < tmpd; ii++) {
					int k = ixold + ii;
					clc[k] = clc[ixold] + (int) (tmpdy * (float) ii);
				}
			}
			ixold = bezp_xy[0];
			if (bezp_xy[0] >= xmax)
				break;
			fr += dd;
		}
	}

	/**
	 * Evaluates x and y separately from bix and biy; both are truncated to int.
	 */
	private void calculatebezierpoint(float fr, int[] xy) {
		// de Casteljau evaluation, x and y component separately
		float fr_1 = 1.0f - fr;
		float[] bi = { 0f, 0f, 0f, 0f };
		int comp, lvl;
		for (comp = 0; comp < 2; comp++) {
			if (comp == 0) {
				for (int i = 0; i < 4; i++) {
					bi[i] = bix[i];
				}
			} else {
				for (int i = 0; i < 4; i++) {
					bi[i] = biy[i];
				}
			}
			// Each level blends neighbours by fr, from four values down to one, which leaves the
			// point in bi[0].
			for (lvl = 3; lvl > 0; lvl--) {// reduce lvl values
				for (int i = 0; i < lvl; i++) {
					bi[i] = fr_1 * bi[i] + fr * bi[i + 1];
				}
			}
			xy[comp] = (int) bi[0];
		}
	}

	/**
	 * Gives the curve's top-down y at column x. The power state returns 0. The linear state uses
	 * the clamped-ends line. Any other state returns the falling diagonal ht_1 - x.
	 */
	public int pxccurve_y(int x) {
		if (cstate == 2) {
			return 0;
		}
		int xc = clippoints[0].x; // at clip left
		int yc = clippoints[0].y;
		int dx = clippoints[1].x - clippoints[0].x; // difference in x
		int dy = clippoints[0].y - clippoints[1].y; // pos up
		if (cstate == 1) {
			if (x < xc) {
				return yc;
			} else if (x >= clippoints[1].x) {
				return clippoints[1].y;
			} else {
				int tmpx = x - xc;
				int tmpy = tmpx * dy / dx;
				return yc - tmpy;
			}
		}
		return ht_1 - x;
	}

	/**
	 * Left clip: x from 0 up to the first anchor minus 10, or the right clip minus 4. Right clip:
	 * x from the last anchor plus 10, or the left clip plus 4, up to wd_1. Both clips may use the
	 * full height.
	 */
	public void setmovestate_clip(int px) {
		cms.isclip = true;
		cms.cpndx = px;
		cms.mdevcnt = 0;
		int tmpax = naps - 1;

		if (px == 0) { // left
			cms.move_xmin = 0;
			cms.move_ymin = 0;
			cms.move_ymax = ht_1;
			if (naps > 0)
				cms.move_xmax = anchorpoints[0].x - margin_acp;
			else
				cms.move_xmax = clippoints[1].x - margin_clip;
		} else if (px == 1) { // right
			cms.move_ymin = 0;
			cms.move_xmax = wd_1;
			cms.move_ymax = ht_1;
			if (naps > 0)
				cms.move_xmin = anchorpoints[tmpax].x + margin_acp;
			else
				cms.move_xmin = clippoints[0].x + margin_clip;
		}
	}

	/**
	 * With two anchors, each may range over x inside the clip box less 2 pixels and over the full
	 * height. A single anchor stays 10 pixels inside the clip box on both axes.
	 */
	public void setmovestate_anchor(int px) {
		cms.isclip = false;
		cms.cpndx = px;
		int tmpax = naps - 1;

		if (px == 0) { // for anchorpoints[0]
			if (naps > 1) {
				cms.move_xmin = clippoints[0].x + margin_acp_sm;
				cms.move_xmax = clippoints[1].x - margin_acp_sm;
				cms.move_ymin = 0;
				cms.move_ymax = ht_1;
			} else {
				cms.move_xmin = clippoints[0].x + margin_acp;
				cms.move_xmax = clippoints[1].x - margin_acp;
				// Orders the y bounds for either curve direction, for example after invert.
				if (clippoints[1].y <= clippoints[0].y) {
					cms.move_ymin = clippoints[1].y + margin_acp;
					cms.move_ymax = clippoints[0].y - margin_acp;
				} else {
					cms.move_ymin = clippoints[0].y + margin_acp;
					cms.move_ymax = clippoints[1].y - margin_acp;
				}
			}
		} else if (px == 1) {
			cms.move_xmin = clippoints[0].x + margin_acp_sm;
			cms.move_xmax = clippoints[1].x - margin_acp_sm;
			cms.move_ymin = 0;
			cms.move_ymax = ht_1;
		}
	}

	/**
	 * Sets white, then outlines both clip markers; the marker ellipses sit half a diameter up and
	 * left of each point, so they are centred on it.
	 */
	public void paintallpoints(Graphics2D the_g2d) { 
		the_g2d.setColor(Color.white);
		paintanchor(the_g2d, 0, true);
		paintanchor(the_g2d, 1, true);
		for (int i = 0; i < naps; i++) {
			paintanchor(the_g2d, i, false);
		}
	}

	public void paintanchorpoints(Graphics2D the_g2d) { 
		for (int i = 0; i < naps; i++) {
			paintanchor(the_g2d, i, false);
		}
	}

	private void paintanchor(Graphics2D the_g2d, int pndx, boolean isclip) { 
		if (isclip) { // paint the clips
			the_g2d.draw(clipmarkers[pndx]);
		}
	}

	// restore the 3x3 pixels cached under an anchor point
	public void coveranchor(BufferedImage canvas, int pndx) {
		// Uses the position saved by paintanchor2, not the current one. A skipped row still
		// advances cp by three to stay aligned with the cache layout.
		int iap0 = anchorpoints_cache[pndx].x;
		int jap0 = anchorpoints_cache[pndx].y;
		int cp = 0;
		for (int j = -1; j < 2; j++) {
			int jap = jap0 + j;
			if (jap >= 0 && jap < ht) {
				for (int i = -1; i < 2; i++) {
					int iap = iap0 + i;
					canvas.setRGB(iap, jap, anchorcache[pndx][cp]); // x,y
					cp++;
				}
			} else {
				cp += 3;
			}
		}
	}

	/**
	 * Bit 2 saves the 3x3 block and its centre; bit 1 fills it with acol. Rows off the canvas are
	 * cached as 0 and not painted.
	 */
	private void paintanchor2(BufferedImage canvas, int pndx, int pflg) { 
		int iap0 = anchorpoints[pndx].x;
		int jap0 = anchorpoints[pndx].y;
		int cp = 0;
		if ((pflg & 2) == 2) {
			cp = 0;
			anchorpoints_cache[pndx].x = iap0;
			anchorpoints_cache[pndx].y = jap0;
			for (int j = -1; j < 2; j++) {
				int jap = jap0 + j;
				if (jap >= 0 && jap < ht) {
					for (int i = -1; i < 2; i++) {
						int iap = iap0 + i;
						anchorcache[pndx][cp] = canvas.getRGB(iap, jap); // x,y
						cp++;
					}
				} else {
					for (int i = 0; i < 3; i++) {
						anchorcache[pndx][cp] = 0;
						cp++;
					}
				}
			}
		}
		if ((pflg & 1) == 1) {
			cp = 0;
			for (int j = -1; j < 2; j++) {
				int jap = jap0 + j;
				if (jap >= 0 && jap < ht) {
					for (int i = -1; i < 2; i++) {
						int iap = iap0 + i;
						canvas.setRGB(iap, jap, acol);
					}
				}
			}
		}
	}

	/**
	 * Each anchor is cached and then painted, in index order.
	 */
	public void paintanchors(BufferedImage canvas) {
		if (naps > 0) {
			for (int i = 0; i < naps; i++) {
				paintanchor2(canvas, i, 3);
			}
		}
	}

	/**
	 * With two anchors, draws the Bezier tangent lines from each clip to its neighbouring anchor.
	 */
	public void paintslopelines(Graphics2D the_g2d) {
		if (naps < 2)
			return;
		the_g2d.setColor(new Color(alcol));
		the_g2d.drawLine(clippoints[0].x, clippoints[0].y, anchorpoints[0].x,
				anchorpoints[0].y);
		the_g2d.drawLine(anchorpoints[1].x, anchorpoints[1].y, clippoints[1].x,
				clippoints[1].y);
	}

	/**
	 * Seeds every column's pair with the bottom row, so a first paint with movcnt above 0 restores
	 * real canvas pixels.
	 */
	public void initlinecache(BufferedImage canvas) {
		int k = 0;
		for (int i = 0; i < wd; i++) {
			linebackgrcache[k] = canvas.getRGB(i, ht_1);
			linebackgrcache[k + 1] = ht_1;
			k += 2;
		}
	}

	/**
	 * Puts the clips at the canvas corners and moves their markers and Bezier end points with
	 * them; Bezier y is bottom-up, so control point 3 sits at ht_1.
	 */
	public void resetclips() {
		clippoints[0].x = 0;
		clippoints[0].y = ht_1;
		clippoints[1].x = wd_1;
		clippoints[1].y = 0;
		clipmarkers[0].x = -apdiam_h;
		clipmarkers[0].y = ht_1 - apdiam_h;
		clipmarkers[1].x = wd_1 - apdiam_h;
		clipmarkers[1].y = -apdiam_h;
		thedx = wd;
		thedy = ht;
		biy[0] = 0;
		bix[0] = 0;
		biy[3] = ht_1;
		bix[3] = wd_1;
	}

	/**
	 * Clears the anchors and sets gamma to 1, the straight line.
	 */
	public void resetaps() {
		naps = 0;
		for (int i = 0; i < 2; i++) { // set list[0..1], naps = 0 is enough
			apactive[i] = false;
		}
		relapc_x[0] = 0f;
		relapc_y[0] = 0f;
		gamma = 1.0;
	}

	public void reset_cms() {
		cms.cpndx = -1;
	}

	/**
	 * Flips every y about the canvas centre. Each old top-down y is already the bottom-up y of the
	 * flipped point, which is why it goes straight into biy.
	 */
	public void invert() { // y upside down
		biy[0] = clippoints[0].y;
		biy[3] = clippoints[1].y;
		clippoints[0].y = ht_1 - clippoints[0].y;
		clippoints[1].y = ht_1 - clippoints[1].y;
		clipmarkers[0].y = clippoints[0].y - apdiam_h;
		clipmarkers[1].y = clippoints[1].y - apdiam_h;
		thedy = -thedy;
		if (naps > 0) {
			biy[1] = anchorpoints[0].y;
			if (naps > 1) {
				biy[2] = anchorpoints[1].y;
			}
			for (int i = 0; i < naps; i++) {
				anchorpoints[i].y = ht_1 - anchorpoints[i].y;
				setrelativeapcs(i);
			}
		}
		setcstate();
	}
}
