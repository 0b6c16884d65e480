package de.bramevio.peaanuts_admin;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ProfileBase implements Commondef_adm
{
  public  String                        pname;
  public  String                        resworkdir;

  public  boolean                       save_imagelog=true;
  public  int[]                         imgsavetype={ 2, 1 };

  private int     maxbaselinendx;
  protected int     pfllinendx;
  /**
   * errln keeps 4711 until a read fails, then holds the failing line index.
   */
  protected int     errln=4711;
  protected int     param1count;
  
  public  int[]           versionset=new int[3];
  public  int             wipversion=0;
  public  int             pfrversionndx=0; // set by reactonprofileversion_pre() while reading

  public ProfileBase()
  {
    pname="";
    resworkdir="";
    maxbaselinendx=3;
  }

  public ProfileBase(int xx, int excver)
  {
    pname="";
    resworkdir="";
    // setdefaults can be overridden, so a subclass version runs before the subclass constructor
    // body sets its own fields.
    if(xx==0) setdefaults(excver,true,true);
    maxbaselinendx=3;
  }

  // copy values from other profile
  public ProfileBase(ProfileBase rhs,int execver)
  {
    resworkdir=rhs.resworkdir;
    maxbaselinendx=3;

    imgsavetype[0]=rhs.imgsavetype[0];
    imgsavetype[1]=rhs.imgsavetype[1];
  }

  // persistent defaults, override to add more individual profile defaults
  public void setdefaults(int excver, boolean withnames, boolean alloccfgs)
  {
    if(withnames)
    {
      // excver 0 gives the name common, any other value pn_common.
      if(excver==0) pname="common"; else pname="pn_common";
      resworkdir=Paths.get(Commondef_adm.defdir).toString();
    }

    imgsavetype[0]=2;
    imgsavetype[1]=1;
  }

  public String getbasename()
  {
    return pname;
  }

  public void setbasename(String pn)
  {
    pname=pn;
  }

  public String getresultdir()
  {
    return resworkdir;
  }

  public int geterrline()
  {
    return errln;
  }

  public int getsavetype(boolean iscolor)
  {
    // Index 1 holds the colour save type, index 0 the other type.
    if(iscolor) return imgsavetype[1];

    return imgsavetype[0];
  }

  public int readprofile_pn(String pname)
  {
    Path pp=Paths.get(pname);

    return readprofile(pp);
  }

  /**
   * Returns -1 on I/O failure, else the last parse result. A negative result stops reading and
   * skips the version adaptation.
   */
  public int readprofile(Path pp)
  {
    int ret=0,lc=0;
    String line=null;

    try(BufferedReader reader=Files.newBufferedReader(pp, commoncharset))
    {
      // Lets subclasses reset or allocate their storage before the first line is parsed.
      prepareforreading();
      
      while((line=reader.readLine())!=null) // loop over lines
      {
        if((ret=parseline(lc,line))<0)
        {
          errln=lc;
          break;
        }
        else if(lc==0) reactonprofileversion_pre(ret); // header line 0 parsed -> pfrversionndx==ret set

        lc++;
      }
    }
    catch(IOException x)
    {
      ret=-1;
    }

    // An empty file leaves ret at 0, so the adaptation still runs.
    if(ret>=0) reactonprofileversion_post();

    return ret;
  }

  // returns the parse result of one line, negative numbers are errors
  protected int parseline(int lc,String line)
  {
    int ret=0;

    // The end marker is checked first. Lines between maxbaselinendx and pfllinendx return 1 so
    // subclasses parse them.
    if(lc==pfllinendx)
    {
      // A shorter line fails the match, and text after bonzo is ignored.
      if(line.isEmpty()) ret=-1;
      else if(!line.regionMatches(0,"bonzo",0,5)) ret=-1;
      
      return ret;
    }
    else if(lc>maxbaselinendx)
    {
      return 1;
    }
    else
    {
      switch(lc)
      {
	case 0:
	  // A non-empty header without a leading '#' leaves ret at 0.
	  if(line.isEmpty()) ret=-1;
      	  else if(line.charAt(0)=='#') ret=checkheader(line);
	break;
	case 1:
	  if(line.isEmpty()) ret=-1;
	  else
	  {
	    pname=new String(line);
	  }
	break;
	case 2:
	  if(line.isEmpty()) ret=-1;
	  else
	  {
	    resworkdir=new String(line);
	  }
	break;
	case 3:
          if(line.isEmpty()) ret=-1;
          else ret=readparams1(line);
	break;
	default:
          ret=-1;
      }
    }

    return ret;
  }

  // call before reading starts to allow data reset
  protected void prepareforreading()
  {

  }

  // parse line 3 params
  protected int readparams1(String ll)
  {
    return 0;
  }

  // parse line 0 header: first line is always valid plugin version or old ppf version
  protected int checkheader(String line)
  {
    return 0;
  }
  
  // wrapper for getting pfversionndx into over- and reimplemented reactonprofileversion_post()
  // typically this method allows for conversion from one profileversion to the current one (before writing)
  protected int reactonprofileversion_pre(int pfx)
  {
    return 0;
  }

  // called after successful reading
  // typically this method allows for conversion from one profileversion to the current one (before writing)
  protected int reactonprofileversion_post()
  {
    return 0;
  }

}
