package de.bramevio.peaanuts_stream;

import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.ExtdOutline;
import de.bramevio.peaanuts_base.PsG_Deb_BGGR;
import de.bramevio.peaanuts_base.PsG_Deb_GBRG;
import de.bramevio.peaanuts_base.PsG_Deb_GRBG;
import de.bramevio.peaanuts_base.PsG_Deb_RGGB;
import de.bramevio.peaanuts_base.PseudoGreyDebayerIF;
import de.bramevio.peaanuts_base.movavg;
import de.bramevio.peaanuts_base.movavgarray;

public class StreamAccumulator
{

  ImgInfoFrame    iif_ref;
  
  FS1AccumBase    fs1acb;     //single frame stacking, base class for virtual methods
  FS1AccumBase    fs1acm8;    //single frame stacking, 8 bit in/out
  FS1AccumMono16  fs1acm16;   //single frame stacking, 16 bit
  FS2Accum        fs2ac;      //multiple frame stacking of previously stacked frames
  
  /**
   * Planet outline listing
   */
  public ExtdOutline pld_fulloutline;
  /**
   * Copy of single frame stacking pixel accumulator
   */
  public int[]    pcaccum_eaa;    //core - image summary
  /**
   * Copy of multi frame stacking pixel accumulator
   */
  public int[]    pcaccum_stream; //core - stream of images
  public int[]    pcaccum_eaa_psgline;      //for pseudo grey debayering
  public short[]    pcaccum_eaa_col;      //color version - image summary
  public short[]    pcaccum_stream_col;   //color version - stream of images
  
  /**
   * Frame stacking count and moving average info, initialized in setup()
   */
  protected int[] naccum = { 2, 3 };    //n images per single stack, m substacks per stream stack
  protected int   curfs2accum;            //counts current number of stacked frame(set)s  

  protected int[] curminmax_mav=new int[2];                         
  protected int[] newfs1minmax  = new int[2];    //minmax of newly added frame
  private int[] curfs1cog      = new int[3];
  private int[] curfs1pldet    = new int[6];                          //planet detection dims of newly added frame
  protected int[] fs2cogvalid  = new int[2];
  
  private boolean minmaxinit = false;
  
  protected int roiwd, roiht, wd3, totlen_px, totlen_dat, roiwd_red; //roi info: x/y allocated size, rgb: roix*3 + size
  protected int hmid, vmid, datatype ,absmax;
  protected float pldet_lwthresh;
  protected float pldet_hithresh;
  
  public movavgarray fs1minmax;
  
  public movavgarray fs2cog;
  
  public movavgarray pldims;
  
  public movavg   pld;
  
  private int debayermode, debayerpat;
  private PseudoGreyDebayerIF psgdeb_if;
  private PsG_Deb_RGGB psgdeb_RGGB;
  private PsG_Deb_BGGR psgdeb_BGGR;
  private PsG_Deb_GRBG psgdeb_GRBG;
  private PsG_Deb_GBRG psgdeb_GBRG;


  
  
  // set up dimensions, averaging parameters and allocate pixel accu arrays
  public void setup( int w, int h, int tp, int nav, int navmm, int nac, int nacm, float pld_lwt, float pld_hit) {
    
    datatype = tp;
    roiwd=w;
    roiwd_red=roiwd-5; //for group-up-off checks: the look-ahead reads up to 5 past i
    wd3=3*roiwd;
    roiht=h;
    vmid=roiht/2;
    hmid=roiwd/2;
    totlen_px = roiwd*roiht;
    pldet_lwthresh=pld_lwt;
    pldet_hithresh=pld_hit;
    naccum[0]=nac;
    naccum[1]=nacm;
    debayerpat=0;
    debayermode=0;
    
    // tp of -1 selects color. Otherwise 255 selects 8-bit mono and any other value selects 16-bit
    // mono.
    if(tp==Commondef.type_rgbcol){ //color: short arrays for rgb data, int arrays for grey data
      totlen_dat = 3*totlen_px;
      pcaccum_eaa_col = new short[ totlen_dat ];
      pcaccum_stream_col = new short[ totlen_dat ];
      pcaccum_eaa = new int[ totlen_px ];
      pcaccum_stream = new int[ totlen_px ];
      absmax=255;
      fs1acb = new FS1AccumCol();
      fs1acb.setpixcache_col(naccum[0], totlen_px, pcaccum_eaa, pcaccum_eaa_col);
      fs2ac = new FS2AccumCol();
      fs2ac.setpixcache_col(naccum[1], totlen_px, pcaccum_eaa_col, pcaccum_stream_col, pcaccum_stream);
    }
    else{
      totlen_dat = totlen_px;
      pcaccum_eaa = new int[ totlen_dat ];
      pcaccum_stream = new int[ totlen_dat ];
      //for grey debayering
      pcaccum_eaa_col = new short[ totlen_dat*3 ];
      pcaccum_stream_col = new short[ totlen_dat*3 ];
      pcaccum_eaa_psgline = new int[roiwd];
      //single stacking module init
      fs1acm8 = new FS1AccumBase();
      fs1acm16 = new FS1AccumMono16();
      fs1acm8.setpixcache(naccum[0], totlen_px, pcaccum_eaa);
      fs1acm16.setpixcache(naccum[0], totlen_px, pcaccum_eaa);
      fs2ac = new FS2Accum();
      fs2ac.setpixcache(naccum[1], totlen_px, pcaccum_eaa, pcaccum_stream);
      if(datatype==Commondef.type_8bit){
        fs1acb=fs1acm8;
        absmax=255;
      }
      else{
        fs1acb=fs1acm16;
        absmax=65535;
      }
    }
    // set interfaces
    psgdeb_RGGB=null;
    psgdeb_BGGR=null;
    psgdeb_GRBG=null;
    psgdeb_GBRG=null;
    
    pld_fulloutline = new ExtdOutline(roiht);
    
    // The cog average is seeded with the ROI center and zero width. The min/max average is seeded
    // with absmax and 0.
    curfs1cog[0]=hmid; //init cog to roi center
    curfs1cog[1]=vmid;
    curfs1cog[2]=0; //linewd max
    newfs1minmax[0]=absmax;
    newfs1minmax[1]=0;
    
    fs2cog = new movavgarray();
    fs2cog.setup(navmm, nav, 3, curfs1cog, true);
    
    fs1minmax= new movavgarray();
    fs1minmax.setup(navmm, nav, 2, newfs1minmax, false);
    
    curfs2accum=0;
    
    pldims= new movavgarray();
    pldims.setup(navmm, nav, 6, curfs1pldet, false);
    pld= new movavg();
    pld.setup(navmm, nav, 0, true);
  } //setup()
  
  public void setrefs( ImgInfoFrame iif){
    iif_ref = iif;
  }
  
  public void set_naccum(int na){
    naccum[0]=na;
    fs1acb.setnaccum(na);
  }
  
  public void set_naccummult(int nam){
    naccum[1]=nam;
    fs2ac.setnaccum(nam);
  }

  public void set_pldlwthresh(float t){
    pldet_lwthresh=t;
  }

  public void set_pldhithresh(float t){
    pldet_hithresh=t;
  }
  
  /**
   * Each pattern's debayerer is created once, bound to the current pcaccum_eaa and
   * pcaccum_eaa_psgline, and reused afterwards. setup nulls them so they are rebuilt against the
   * new arrays. pcaccum_eaa_psgline is allocated only by a mono setup. A pattern outside 0-3
   * leaves psgdeb_if unchanged.
   */
  public void setdebayerstuff(int debm, int debp){
    debayermode = debm;
    debayerpat = debp;
    if(debayerpat==0){
      if(psgdeb_RGGB==null)
        psgdeb_RGGB = new PsG_Deb_RGGB(roiwd,pcaccum_eaa,pcaccum_eaa_psgline);
      psgdeb_if = psgdeb_RGGB;
    }
    else if(debayerpat==1){
      if(psgdeb_BGGR==null)
        psgdeb_BGGR = new PsG_Deb_BGGR(roiwd,pcaccum_eaa,pcaccum_eaa_psgline);
      psgdeb_if = psgdeb_BGGR;
    }
    else if(debayerpat==2){
      if(psgdeb_GRBG==null)
        psgdeb_GRBG = new PsG_Deb_GRBG(roiwd,pcaccum_eaa,pcaccum_eaa_psgline);
      psgdeb_if = psgdeb_GRBG;
    }
    else if(debayerpat==3){
      if(psgdeb_GBRG==null)
        psgdeb_GBRG = new PsG_Deb_GBRG(roiwd,pcaccum_eaa,pcaccum_eaa_psgline);
      psgdeb_if = psgdeb_GBRG;
    }
  }
  
  public void autoadjustavg(int nm){
    fs2cog.avgadjust(nm, false);
    fs1minmax.avgadjust(nm, false);
    pldims.avgadjust(nm, false);
  }
  
  
  public void resetaccumcounters(){
    fs1acb.resetaccumcounter();
    fs2ac.resetaccumcounter();
  }
  
  
  /**
   * Allows run-time bit depth change for input images with 16 bit samples
   * @param is16bit true to switch to 16 bit, false for 8 bit
   * @return new absolute maximum pixel value
   */
  public int switch_monobits(boolean is16bit){
    //EAA accu pixels are unchanged, but newly added pixels will need scaling from 16 to 8 bit or vice versa
    if(is16bit){
      // fs1acm16 and fs1acm8 exist only after a mono setup. The min/max average is rescaled so the
      // detection threshold keeps its place in the new range.
      fs1acb = fs1acm16;
      absmax=65535;
      this.scaleminmax(true); //update current minmax values to 16bit
    }
    else{
      fs1acb = fs1acm8;
      absmax=255;
      this.scaleminmax(false); //update current minmax values to 8bit
    }
    return absmax;
  }
  

  /**
   * Clear stacking buffer pixel contents.
   * @param seflg bit 1 - clear stream, bit 2 - clear EAA buffer
   * @param col true for the color buffers
   */
  public void zeroaccum(int seflg, boolean col){
    // A seflg of 3 clears both buffers.
    int tl=totlen_px;
    if((seflg&1)>0) {
      if(col){
        tl*=3;
        for(int i=0; i<tl; i++){
          pcaccum_stream_col[i]=0;
        }
      }
      else{
        for(int i=0; i<tl; i++){
          pcaccum_stream[i]=0;
        }
      }
    }
    if((seflg&2)>0){
      if(col){
        // The length is recomputed from totlen_px rather than tripled again, since the stream
        // branch may already have multiplied tl.
        tl=totlen_px*3;
        for(int i=0; i<tl; i++){
          pcaccum_eaa_col[i]=0;
        }
      }
      else{
        for(int i=0; i<tl; i++){
          pcaccum_eaa[i]=0;
        }
      }
    }
  }

  
  /**
   * Rescales the last averaged min/max and restarts the average from that pair. The code divides
   * by 256 or 65536 but multiplies by 65535 or 255, so after truncation 255 becomes 65279 and
   * 65535 becomes 254.
   */
  private void scaleminmax( boolean to16){
    float am8f=256f,am16f=65536f, ftmp;
    int[] tmpminmax=new int[2];
    fs1minmax.transferlastavgs(tmpminmax);
    if(to16){
      ftmp=(float)tmpminmax[1]/am8f;
      tmpminmax[1]=(int)(ftmp*65535f);
      ftmp=(float)tmpminmax[0]/am8f;
      tmpminmax[0]=(int)(ftmp*65535f);
    }
    else{
      ftmp=(float)tmpminmax[1]/am16f;
      tmpminmax[1]=(int)(ftmp*255f);
      ftmp=(float)tmpminmax[0]/am16f;
      tmpminmax[0]=(int)(ftmp*255f);
    }
    fs1minmax.reset(tmpminmax);
  }
  
  
  /**
   * Called for each new image to append it to the stacking buffer/s.
   * @return true when a processed stack was added and the outputs were updated
   */
  public boolean loadandprocesspixels(byte[] pxar, int[] pxarint, int[] cogszvdat, int[] pldet, int[] mvminmax, boolean bcktoframe ){
    boolean fs1ready = false;
    // The first frame seeds the min/max average before any accumulation, so the first threshold
    // has a range to work from.
    if(!minmaxinit) 
      initialminmax(pxar, pxarint);
    fs1ready = fs1acb.fs1accum(pxar, pxarint);
    if(fs1ready){
      if( process_and_add_fs1()	) {
	      //update outputs
        for(int i=0; i<3; i++)
          cogszvdat[i]=fs2ac.curfs2cog[i];
        cogszvdat[3]=fs2cogvalid[0];
        pldims.transferlastavgs(pldet);
        fs2cog.transferlastavgs(fs2ac.curfs2cog);
        fs1minmax.transferlastavgs(mvminmax);
        return true;
       }
    }
    return false;
  } //loadandprocesspixels()
  
  
  /**
   * Called by loadandprocesspixels(). Does current image end calculations and
   * data handling for the already added image, before setting up the next
   * add via fs1accum().
   * @return result of fs2accum()
   */
  public boolean process_and_add_fs1(){
    process_fs1(); 
    int[] pldvalid = new int[2];
    //planetary extraction for info view
    int extrpld = pld.insert_wv(curfs1cog[2], pldvalid); //extract and set "valid" flags (pldvalid[0]==1)
    if(pldvalid[0]==0) //if none valid use current pldet width value
      extrpld=curfs1cog[2]; 
    // The x value is -1 when process_fs1 found no planet, and the extraction is then skipped.
    if(curfs1cog[0]>0)
      iif_ref.extractandshowplanet_eaa(curfs1cog[0], curfs1cog[1], extrpld); //extract and show in info win
    // The frame is added to the multi stack before the averages are updated for the next image.
    boolean bret = fs2ac.fs2accum();
    //prepare for next image
    fs2cog.insert_wv(curfs1cog, null, fs2cogvalid); //moving average
    pldims.insert(curfs1pldet, null);
    return bret;
  }
  
  
  
  /**
   * The threshold comes from the min/max averaged over earlier frames, not from the frame being
   * scanned.
   */
  public void process_fs1(){
    fs1minmax.transferlastavgs(curminmax_mav);
    int pldt = calcpldetthresh();
    //check each line for
    // - pixels above threshold -> log columns[leftmost to rightmost],store cog
    // - line minima and maxima
    int[] curcogaux = new int[3];
    // Inverted start values: min at absmax, the box's low corner at the far edge and its high
    // corner at 0. The first real value always replaces them.
    newfs1minmax[0]=absmax;
    newfs1minmax[1]=0;
    curfs1pldet[0]=roiwd-1;
    curfs1pldet[1]=roiht-1;
    curfs1pldet[2]=0;
    curfs1pldet[3]=0;
    
    if(debayermode>0 && datatype!=Commondef.type_rgbcol) //pseudo grey debayering for mono bayer frames only
      processcore_fs1_v27( curcogaux, pldt);
    else
      processcore_fs1_v26( curcogaux, pldt);

    pld_fulloutline.setpldims( curfs1pldet);
    // Skips frames where no scanned pixel gave min < max, such as a uniform frame. This keeps them
    // out of the min/max average.
    if(newfs1minmax[0] < newfs1minmax[1]){
      fs1minmax.insert(newfs1minmax,null); //add new minmax
    }
    // curcogaux holds width-weighted sums. For example, a single line at row 10 spanning columns
    // 20..30 adds 250, 100 and 10, giving cog (25, 10). A total width of 0 or 1 counts as no
    // planet.
    if(curcogaux[2]>1){ //accumulated planet width is at least two pixels
      curfs1cog[0]=curcogaux[0]/curcogaux[2];
      curfs1cog[1]=curcogaux[1]/curcogaux[2];
      int tmp1=curfs1pldet[2]-curfs1pldet[0],tmp2=curfs1pldet[3]-curfs1pldet[1];  //(h,v) in image coords
      curfs1pldet[4]=tmp1;
      curfs1pldet[5]=tmp2;
      //and new contents for frame analysis view
      curfs1cog[2]=(tmp2>=tmp1)?tmp2:tmp1;                        //  use  >= here!           
    }
    else{
      // An x of -1 tells process_and_add_fs1 to skip the planet extraction. curfs1cog[1..2] and
      // curfs1pldet[4..5] keep their previous values.
      curfs1cog[0]=-1;
    }
  } //process_fs1
  
  /**
   *  Planet detection over all lines of the mono accumulator
   */
  private void processcore_fs1_v26( int[] cgaux, int pldt){
    int ps, pldwd, i, j;
    int[] curcogaux = new int[3];
    int[] lineminmax = new int[2];
    int[] linemaxndx = new int[2];
    int[] cfs1l_pldet = new int[2];
    for(j=0; j<roiht; j++){
      ps=j*roiwd;
      i=4*j;
      cfs1l_pldet[0]=roiwd-1; //min
      cfs1l_pldet[1]=0; //max
      lineminmax[0]=absmax; //min
      lineminmax[1]=0; //max
      //extend one run to include planet detection
      processoneline_up( ps, 0, pldt, pcaccum_eaa, cfs1l_pldet, lineminmax, linemaxndx);
      if(lineminmax[0] < newfs1minmax[0])
        newfs1minmax[0] = lineminmax[0];
      if(lineminmax[1] > newfs1minmax[1])
        newfs1minmax[1] = lineminmax[1];
      if		(cfs1l_pldet[0] <= cfs1l_pldet[1]) {
        pld_fulloutline.ol[i]   = cfs1l_pldet[0];
        pld_fulloutline.ol[i+1] = cfs1l_pldet[1];
        pld_fulloutline.ol[i+2] = linemaxndx[0];
        if					(j < curfs1pldet[1]) {
          curfs1pldet[1]=j;
        }
        else if(j>curfs1pldet[3]){
          curfs1pldet[3]=j;
        }
        if(cfs1l_pldet[0] < curfs1pldet[0]) {
          curfs1pldet[0]=cfs1l_pldet[0];
        }
        if(cfs1l_pldet[1] > curfs1pldet[2]) {
          curfs1pldet[2]=cfs1l_pldet[1];
        }
        //update eaa cog using geometric midpoints
        pldwd=cfs1l_pldet[1]-cfs1l_pldet[0];
        int ih=(cfs1l_pldet[1]+cfs1l_pldet[0])/2, iv=j;
        curcogaux[0]+=pldwd*ih;
        curcogaux[1]+=pldwd*iv;  
        curcogaux[2]+=pldwd;
      }
      else { //no planet in this line: clear entry
        pld_fulloutline.ol[i+1] = pld_fulloutline.ol[i+2] = pld_fulloutline.ol[i] = 0;
      }
    }
    
      cgaux[0]=curcogaux[0];
      cgaux[1]=curcogaux[1];
      cgaux[2]=curcogaux[2];
  } //processcore_fs1_v26
    
  
  
  /**
   *  this time without the 1 pixel border, using pseudo grey debayered lines
   */

  
  private void processcore_fs1_v27( int[] cgaux, int pldt){
    int pldwd, i, j;
    int[] curcogaux = new int[3];
    int[] lineminmax = new int[2];
    int[] linemaxndx = new int[2];
    int[] cfs1l_pldet = new int[2];
    int roiht_1=roiht-1;
    for(j=1; j<roiht_1; j++){
      i=4*j;
      psgdeb_if.psg_deb_line(j);
      // check the current line for planet extent as well as
      // the minimum and maximum pixels per line
      cfs1l_pldet[0]=roiwd-1; //min
      cfs1l_pldet[1]=0; //max
      lineminmax[0]=absmax; //min
      lineminmax[1]=0; //max
      //extend one run to include planet detection
      processoneline_up( 0, 0, pldt, pcaccum_eaa_psgline, cfs1l_pldet, lineminmax, linemaxndx);
      if(lineminmax[0] < newfs1minmax[0])
        newfs1minmax[0] = lineminmax[0];
      if(lineminmax[1] > newfs1minmax[1])
        newfs1minmax[1] = lineminmax[1];
      if(cfs1l_pldet[0] <= cfs1l_pldet[1]) {
        pld_fulloutline.ol[i]   = cfs1l_pldet[0];
        pld_fulloutline.ol[i+1] = cfs1l_pldet[1];
        pld_fulloutline.ol[i+2] = linemaxndx[0];
        
        if(j<curfs1pldet[1]) {
          curfs1pldet[1]=j;
        }
        else if(j>curfs1pldet[3]) {
           curfs1pldet[3]=j;
        }
        if(cfs1l_pldet[0] < curfs1pldet[0]) {
          curfs1pldet[0]=cfs1l_pldet[0];
        }
        
        if(cfs1l_pldet[1] > curfs1pldet[2]) {
          curfs1pldet[2]=cfs1l_pldet[1];
        }
        //update eaa cog using geometric midpoints
        pldwd=cfs1l_pldet[1]-cfs1l_pldet[0];
        int ih=(cfs1l_pldet[1]+cfs1l_pldet[0])/2, iv=j;
        curcogaux[0]+=pldwd*ih;
        curcogaux[1]+=pldwd*iv;  
        curcogaux[2]+=pldwd;
      } //if pld
      else{
        //no planet in this line: clear entry
        pld_fulloutline.ol[i+1] = pld_fulloutline.ol[i+2] = pld_fulloutline.ol[i] = 0;
      }
    } //for j max row
    
    // cleanup the border lines...
    pld_fulloutline.ol[1] = pld_fulloutline.ol[2] = pld_fulloutline.ol[0] = 0;
    i=roiht_1*4;
    pld_fulloutline.ol[i+1] = pld_fulloutline.ol[i+2] = pld_fulloutline.ol[i] = 0;
    
    
    cgaux[0]=curcogaux[0];
    cgaux[1]=curcogaux[1];
    cgaux[2]=curcogaux[2];
  } //processcore_fs1_v27
    
  
  
  
  // search a line for the start of a run above threshold, then continue with processoneline_down()
  private void processoneline_up( int ps, int istart, int pld, int[] ckar, int[] clpdx, int[] minmax, int[] maxndx){
    int p=0,itmp=0,ptmp=0, incr=0;
    int icont=-1;
    int pixtmp=0;
    // Working copies of the in/out arrays. They are written back before the recursive call,
    // because that call reads them from the arrays.
    int clpdx0=clpdx[0], minv=minmax[0], maxv=minmax[1], maxvx=maxndx[0];
    // Stopping at roiwd-5 leaves room for the look-ahead reads past i. The last five columns
    // never count as edges and never enter the line min/max.
    for(int i=istart; i<roiwd_red; i++){
      p=ps+i;
      pixtmp=ckar[p];
      //add line max/min calc here
      if(pixtmp > maxv) {
        maxv=pixtmp;
        maxvx=i;
      }
      else if(pixtmp < minv) {
        minv = pixtmp;
      }
      if(pixtmp >= pld){ //pixel above threshold: peek 2 values ahead
        int newstatus1=extendedcheck_up(ckar, i, p, pld);
        if(newstatus1 < 2){ //0 or 2 of the following pixels are valid
          if(newstatus1 != 0) { //both following pixels are valid: run starts here
	    if(i<clpdx0) { 
              clpdx0=i;
            }
            i=i+2; //now again: the 3rd pixel is "valid"
            // The end search resumes five past the start. For example, a run starting at column 40
            // is searched for its end from column 45.
            icont=i+3;
            break; //end this runs iterations, start recursion...
          }
          else{
            //skip to 3rd pixel
            i=i+2; //skip ahead to sure "open" pixel, recursion broken
          } //2r missed
        }
        else{//we have a chance for more outliers than 1...
          //and preliminary return value is (at least) 2
          if(newstatus1==2){ //pattern: x-x-x and 2 blanks...
            itmp=i+2; //is 2nd pixel mm
            ptmp=p+2;
            incr=4;
          }
          else if(newstatus1 == 3) {//pattern: x-x-x-x and 1 blank...
             itmp=i+3; //is 3rd pixel mm
             ptmp=p+3;
             incr=5;
             if(ckar[ptmp]< pld){
               //3rd pixel below threshold: skip it
               i=i+3; //but i will also be incr next time around
               continue;
             }
          }
          int newstatus2=extendedcheck_up(ckar, itmp, ptmp, pld);
          if(newstatus2 == 0) { //still scattered outliers
            i=i+incr;
          }
          else if(newstatus2==1){ //a run follows
            if(itmp<clpdx0) { //current xleftmost?
              clpdx0=itmp;
            }
            i=i+incr; //so now i should be "here"...
            icont=i+incr+1; //end this runs iterations, start recursion...
            break;
          }
          else{
            i=i+incr;
          }
        } //more possible outliers    
      }//planetthresh
    } //for
    clpdx[0]=clpdx0;
    minmax[0]=minv;
    minmax[1]=maxv;
    maxndx[0]=maxvx;
    
    // icont stays -1 when no run start was found, which ends the recursion.
    if(icont>-1){
      processoneline_down(ps, icont, pld, ckar, clpdx, minmax, maxndx);
    }
  }//processoneline_up
  
  // search a line for the end of a run above threshold, then continue with processoneline_up()
  private void processoneline_down( int ps, int istart, int pld, int[] ckar, int[] clpdx, int[] minmax, int[] maxndx){
   
    int p=0,itmp=0,ptmp=0, incr=0;
    int icont=-1;
    int pixtmp=0;
    int clpdx1=clpdx[1],minv=minmax[0],maxv=minmax[1],maxvx=maxndx[0];
    for(int i=istart; i<roiwd_red; i++){
      p=ps+i;
      pixtmp=ckar[p];
      if(pixtmp > maxv){
        maxv=pixtmp;
        maxvx=i;
      }
      else if(pixtmp < minv) {
        minv = pixtmp;
      }
      if(pixtmp < pld){ //pixel below threshold: check for end of run
        int newstatus1=extendedcheck_down(ckar, i, p, pld);
        if(newstatus1 < 2){ //0 or 2 of the following pixels are below threshold
          if(newstatus1 != 0) { //both following pixels below threshold: run ends here
            itmp=i-1;
	        if(itmp>clpdx1) { //current xrightmost?
              clpdx1=itmp;
            }
            i=i+2; //now again: the 3rd pixel is "valid"
            icont=i+3;
            break; //end this runs iterations, start recursion...
          }
          else{ //skip to 3rd pixel
            i=i+2; //skip ahead over broken valid run
          } //2r missed
        }
        else{//we have a chance for more outliers than 1...
          //and preliminary return value is (at least) 2
          if(newstatus1==2){ //pattern: x-x-x and 2 blanks...
            itmp=i+2; //is 2nd pixel mm
            ptmp=p+2;
            incr=4;
          }
          else if(newstatus1 ==3){//pattern: x-x-x-x and 1 blank...
            itmp=i+3;//okay: is 3er pixel mm
            ptmp=p+3;
            incr=5;
             if(ckar[ptmp]>= pld){
              i=i+3;
              continue; 
            }
          }
          int newstatus2=extendedcheck_down(ckar, itmp, ptmp, pld);
          if(newstatus2 == 0) { //still scattered outliers
            i=i+incr;
          }
          else if(newstatus2 == 1){ //end of run follows
            itmp--; //in any combination of x's, one pixel left is minimum
            if(itmp>clpdx1) { //current xrightmost?
              clpdx1=itmp;
            }
            i=i+incr; //so now i should be "here"...
            icont=i+incr+1; //end this runs iterations, start recursion...
            break;
          }
          else{
            i=i+incr;
          }
        } //more possible outliers    
      }//planetthresh
    } //for
    
    clpdx[1]=clpdx1;
    minmax[0]=minv;
    minmax[1]=maxv;
    maxndx[0]=maxvx;
    
    if(icont>-1){
      processoneline_up(ps, icont, pld, ckar, clpdx, minmax, maxndx);
    }
  }//processoneline_down
  
  /**
   * Looks at the two pixels after px. Returns 0 when neither reaches pld, 1 when both do, 2 when
   * only px+1 does and 3 when only px+2 does. ix is not read.
   */
  private int extendedcheck_up(int[] ckar, int ix ,int px, int pld){
    int stat1=0,stat2=0;
    if( ckar[px+1] >= pld) //is 2nd pixel mm
        stat1=1;
    if( ckar[px+2] >= pld)
        stat2=1;
    int stat=stat1+stat2;
    if(stat==0)
      return 0; //2 blanks, no more possible
    else if(stat==2)
      return 1; //no blanks, no more (open) possible
    else if(stat1==1) //one blank, more possible
      return 2; //2nd pixel is valid...
    else
      return 3;//one of 2 pixles is valid... 
  } //end func
  /**
   * Same codes as extendedcheck_up, but the test is below pld. Returns 0 when neither following
   * pixel is below, 1 when both are, 2 when only px+1 is and 3 when only px+2 is.
   */
  private int extendedcheck_down(int[] ckar, int ix ,int px, int pld){
    int stat1=0,stat2=0;
    if( ckar[px+1] < pld) //is 2nd pixel mm
        stat1=1;
    if( ckar[px+2] < pld)
        stat2=1;
    int stat=stat1+stat2;
    if(stat==0)
      return 0; //2 blanks, no more possible
    else if(stat==2)
      return 1; //no blanks, no more (open) possible
    else if(stat1==1) //one blank, more possible
      return 2; //2nd pixel is valid...
    else
      return 3;//one of 2 pixles is valid... 
  } //end func
  
  /**
   * Threshold = averaged min + averaged range * pldet_lwthresh. For example, min 20, max 220 and
   * 0.3 give 20 + 60 = 80. The range is forced to at least 1, so a flat or inverted average still
   * yields a threshold near the min.
   */
  private int calcpldetthresh(){
    int delta = curminmax_mav[1] - curminmax_mav[0];
    int ret=1; 
    if(delta < 1)
      delta=1;
    ret = curminmax_mav[0] + (int)(delta*pldet_lwthresh);
    return ret;
  }
  
  
 private void initialminmax(byte[] pxar, int[] pxarint){
    fs1acb.initialimage( pxar, pxarint, newfs1minmax);
    fs1minmax.init(newfs1minmax, false);
    minmaxinit = true;
  } 
  
  
  

} //end class
