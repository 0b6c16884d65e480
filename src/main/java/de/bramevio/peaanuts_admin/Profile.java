package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.E_version;
import de.bramevio.peaanuts_base.Versiondef;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Profile extends ProfileBase
{       
  public  boolean                       gen_wjp_filenames=true;
  public  boolean                       gen_datesubdirs=true;
  public  boolean                       add_save_stack=false;

  public  int[][]                       cfgintvalsets;
  public  boolean[][]                   cfgbooleanvalsets;
  public  int[][]                       cfgcombovalsets;
  private int[]                         tmp_cfgvarcounts=new int[3];

  private int                           paramspacebuf;
  
  boolean withcombo=true;

  private int[] cfgbaselc={ 1, 1, 1, 1,
			    4, 4, 4, 7, 7, 7,
			    10, 10, 10, 13, 13, 13, 16, 16, 16 };
  private int[] cfgbase4lc={ 1, 1, 1, 1,
			     4, 4, 4, 4,
			     8, 8, 8, 8,
			     12, 12, 12, 12,
			     16, 16, 16, 16,
			     20, 20, 20, 20 };

  public Profile()
  {
    super();

    pfllinendx = 20;
    param1count=6;
    paramspacebuf=4; // for making space for new params
  }

  public Profile(int xx,int excver)
  {
    super(xx,excver);

    pfllinendx = 20;
    param1count=6;
    paramspacebuf=4; // for making space for new params
    
    if(xx==0) setdefaults(excver,true,true);    
  }
  
  // copy values from other profile
  public Profile(Profile rhs,int execver)
  {
    super(rhs,execver);

    int ncfg=4;

    pfllinendx = 20;
    param1count=6;
    paramspacebuf=4; // for making space for new params

    gen_wjp_filenames=rhs.gen_wjp_filenames;
    save_imagelog=rhs.save_imagelog;
    gen_datesubdirs=rhs.gen_datesubdirs;
    add_save_stack=rhs.add_save_stack;

    allocowncfgsets(ncfg);
    for(int i=0;i<ncfg;i++)
    {
      System.arraycopy(rhs.cfgintvalsets[i],0,cfgintvalsets[i],0,cfgintvalsets[i].length);
      System.arraycopy(rhs.cfgbooleanvalsets[i],0,cfgbooleanvalsets[i],0,cfgbooleanvalsets[i].length);
      System.arraycopy(rhs.cfgcombovalsets[i],0,cfgcombovalsets[i],0,cfgcombovalsets[i].length);
    }
  }
  
  private void allocowncfgsets(int ncfg)
  {
    cfgintvalsets=new int[ncfg][];
    cfgbooleanvalsets=new boolean[ncfg][];
    cfgcombovalsets=new int[ncfg][];

    for(int i=0;i<ncfg;i++)
    {
      // create space for more params
      cfgintvalsets[i]=new int[Commondef.nintparams[i]+paramspacebuf];
      cfgbooleanvalsets[i]=new boolean[Commondef.nbooleanparams[i]+paramspacebuf];
      cfgcombovalsets[i]=new int[Commondef.ncomboparams[i]+paramspacebuf];
    }
  }

  // persistent defaults, override to add more individual profile defaults
  public void setdefaults(int excver,boolean withnames, boolean alloccfgs)
  {
    super.setdefaults(excver,withnames,alloccfgs);
    
    int ncfg=4;

    gen_wjp_filenames=true;
    save_imagelog=true;
    gen_datesubdirs=true;
    add_save_stack=false;

    if(alloccfgs) allocowncfgsets(ncfg);

    for(int i=0;i<ncfg;i++)
    {
      int ni=Commondef.nintparams[i];
      int nb=Commondef.nbooleanparams[i];
      int nc=Commondef.ncomboparams[i];

      for(int j=0;j<ni;j++)
        cfgintvalsets[i][j]=Commondef.cfgintparamsets[i][j][3];

      for(int j=0;j<nb;j++)
        cfgbooleanvalsets[i][j]=Commondef.cfgbooleanparamsets[i][j];

      for(int j=0;j<nc;j++)
        cfgcombovalsets[i][j]=Commondef.cfgcomboparamsets[i][j];
    }
  }

  public boolean get_genwjpfilenames()
  {
    return gen_wjp_filenames;
  }

  public boolean get_save_imagelog()
  {
    return save_imagelog;
  }

  public void prepareforreading()
  {
    withcombo=true;

    int ncfg=4;

    allocowncfgsets(ncfg);
  }

  // dumps ppf to the config file subdir of defdir
  public int writeprofile()
  {
    int ret=0;
    int tmp_wjp=1,tmp_savelog=1,tmp_gendatesubdirs=1,tmp_add_save_stack=0;
    int ncfg=4;

    if(!gen_wjp_filenames) tmp_wjp=0;

    if(!save_imagelog) tmp_savelog=0;

    if(!gen_datesubdirs) tmp_gendatesubdirs=0;

    if(add_save_stack) tmp_add_save_stack=1;

    String fullname=pname+".ppf";
    Path outpath=Paths.get(defdir,Commondef_adm.getcfgfilesubdir());
		
    if(Files.notExists(outpath))
    {
      try
      {
        Files.createDirectory(outpath);
      }
      catch(IOException x)
      {
        return -3;
      }
    }

    Path fulloutpath=Paths.get(defdir,Commondef_adm.getcfgfilesubdir(),fullname);
    BufferedWriter ourwriter=null;
    
    try
    {
      ourwriter=Files.newBufferedWriter(fulloutpath,ProfileBase.commoncharset);
    }
    catch(IOException x)
    {
      System.err.format("IOException: %s",fulloutpath.toString());
      return -2;
    }

    try
    {
      ourwriter.write("#V1.0.0wip10 PEAAnuts FC plugin profile. Do not edit manually!\n");
      ourwriter.write(pname+"\n");
      ourwriter.write(resworkdir.toString()+"\n");
      ourwriter.write(String.format("%d %d %d %d %d %d\n",tmp_gendatesubdirs,imgsavetype[0],imgsavetype[1],
      tmp_wjp,tmp_savelog,tmp_add_save_stack));

      for(int i=0;i<ncfg;i++)
      {
        int ni=Commondef.nintparams[i];
        int nb=Commondef.nbooleanparams[i];
        int nc=Commondef.ncomboparams[i];

        Cfgstat_io.write_cfgparams(i,ni,nb,nc,cfgintvalsets[i],cfgbooleanvalsets[i],cfgcombovalsets[i],ourwriter);
      }

      ourwriter.write("bonzo\n");
      ourwriter.flush();
      ourwriter.close();
    }
    catch(IOException x)
    {
      System.err.format("IOException: %s",fullname);
      try { ourwriter.close(); } catch(IOException y) { }
      return -1;
    }

    return ret;
  }

  protected int parseline(int lndx,String line)
  {
    int ret=0,tmp;

    ret=super.parseline(lndx,line);

    if(ret<=0) return ret;

    if(lndx==4)
    {
      if(line.isEmpty()) return -1;
      tmp=parsecfgvarcounts(0,line);
      if(tmp<0) return -1;
      if(tmp>2)
      {
        withcombo=true;
        pfllinendx=20;
      }
      else
      {
        withcombo=false;
        pfllinendx=16;
      }
      return ret;
    }
    else if(lndx>4)
    {
      if(line.isEmpty()) return -1;
      if(withcombo)
      {
        tmp=(cfgbase4lc[lndx]/4)-1;
        ret=readcfgdata(tmp,lndx-cfgbase4lc[lndx],line);
      }
      else
      {
        tmp=((cfgbaselc[lndx]-1)/3)-1;
        ret=readcfgdata(tmp,lndx-cfgbaselc[lndx],line);
      }
      return ret;
    }
       
    return ret;
  }

  protected int readparams1(String ll)
  {
    int ret=0;
    int tmp=0;
    String[] vcs;

    vcs=ll.split(" ");
    if(vcs.length!=param1count) return -1;

    tmp=Integer.decode(vcs[0]);
    if((tmp!=0)&&(tmp!=1)) return -1;
    gen_datesubdirs=(tmp!=0);

    tmp=Integer.decode(vcs[1]);
    if((tmp<0)||(tmp>=filetype_mono_ndx_max)) return -1;
    imgsavetype[0]=tmp;

    tmp=Integer.decode(vcs[2]);
    if((tmp<0)||(tmp>4)) return -1;
    imgsavetype[1]=tmp;

    tmp=Integer.decode(vcs[3]);
    if((tmp!=0)&&(tmp!=1)) return -1;
    gen_wjp_filenames=(tmp!=0);

    tmp=Integer.decode(vcs[4]);
    if((tmp!=0)&&(tmp!=1)) return -1;
    save_imagelog=(tmp!=0);

    tmp=Integer.decode(vcs[5]);
    if((tmp!=0)&&(tmp!=1)) return -1;
    add_save_stack=(tmp!=0);

    return ret;
  }

  // reads line to target cfgset,pseudolc used to sync with ppf file (1st line contains varcounts)
  private int readcfgdata(int cfgndx,int pseudolc,String line)
  {
    if(pseudolc==0)
    {
      return parsecfgvarcounts(cfgndx,line);
    }
    else if(pseudolc==1)
    {
      return parsecfgints(cfgndx,tmp_cfgvarcounts[0],line);
    }
    else if(pseudolc==2)
    {
      return parsecfgbooleans(cfgndx,tmp_cfgvarcounts[1],line);
    }
    else if(pseudolc==3)
    {
      return parsecfgcombos(cfgndx,tmp_cfgvarcounts[2],line);
    }

    return -1;
  }

  private int parsecfgvarcounts(int ndx,String line)
  {
    int ret=0;
    int tmp=0;
    String[] vcs;

    vcs=line.split(" ");
    if(vcs.length<3) return -1;

    tmp=Integer.decode(vcs[0]);
    if(tmp!=ndx) return -2;

    tmp=Integer.decode(vcs[1]);
    if(tmp>(Commondef.nintparams[ndx]+paramspacebuf)) return -3;
    tmp_cfgvarcounts[0]=tmp;

    tmp=Integer.decode(vcs[2]);
    if(tmp>(Commondef.nbooleanparams[ndx]+paramspacebuf)) return -4;
    tmp_cfgvarcounts[1]=tmp;

    if(vcs.length>3)
    {
      tmp=Integer.decode(vcs[3]);
      if(tmp>(Commondef.ncomboparams[ndx]+paramspacebuf)) return -5;
      tmp_cfgvarcounts[2]=tmp;

      ret=3;
    }
    else
    {
      tmp_cfgvarcounts[2]=0;
      ret=2;
    }

    return ret;
  }

  private int parsecfgints(int ndx,int ni,String line)
  {
    int ret=0;
    int tmp=0;
    String[] vcs;

    vcs=line.split(" ");
    if(vcs.length!=ni) return -1;

    for(int i=0;i<ni;i++)
    {
      tmp=Integer.decode(vcs[i]);
      cfgintvalsets[ndx][i]=tmp;
    }

    return ret;
  }

  private int parsecfgbooleans(int ndx,int nb,String line)
  {
    int ret=0;
    int tmp=0;
    String[] vcs;

    vcs=line.split(" ");
    if(vcs.length!=nb) return -1;

    for(int i=0;i<nb;i++)
    {
      tmp=Integer.decode(vcs[i]);
      if((tmp!=0)&&(tmp!=1)) return -1;
      cfgbooleanvalsets[ndx][i]=(tmp!=0);
    }

    return ret;
  }

  private int parsecfgcombos(int ndx,int nc,String line)
  {
    int ret=0;
    int tmp=0;
    String[] vcs;

    vcs=line.split(" ");
    if(vcs.length!=nc) return -1;

    for(int i=0;i<nc;i++)
    {
      tmp=Integer.decode(vcs[i]);
      cfgcombovalsets[ndx][i]=tmp;
    }

    return ret;
  }

  protected int checkheader(String line)
  {
    int ret=0;
    int vlen="1.0.0wip10".length();

    if(line.length()<7) return -1;

    if(!line.regionMatches(2,"1.0.0wip10",0,vlen)) ret=checkheader2(line); else ret=E_version.VS_WIP10;

    try
    {
      versionset[0]=Integer.parseInt(line.substring(2,3));
      versionset[1]=Integer.parseInt(line.substring(4,5));
      versionset[2]=Integer.parseInt(line.substring(6,7));
    }
    catch(NumberFormatException x)
    {
      ret=-1;
    }

    return ret;
  }

  protected int checkheader2(String line)
  {
    int ret=-2; // -2 for unsupported profile
    int vlen;

    for(int i=4;i>=0;i--)
    {
      vlen=Commondef.versupport[i].length();

      if(line.regionMatches(2,Commondef.versupport[i],0,vlen))
      {
        ret=i;
        break;
      }
    }

    return ret;
  }

  // prepare profile data for unversioning / adaption post reading
  protected int reactonprofileversion_pre(int pfx)
  {
    pfrversionndx=pfx;

    return 0;
  }

  // prepare profile data for unversioning / adaption post reading -> i.e. re-write ppf with valid defaults
  protected int reactonprofileversion_post()
  {
    if(pfrversionndx==E_version.VS_WIP10) return 0; // newest config, no adaption

    if(pfrversionndx==E_version.VSpreWIP6)
    {
      adaptprofilewip5to6();
      adaptprofilewip6to7();
      adaptprofilewip7to8();
      adaptprofilewip8to9();
    }
    else if(pfrversionndx==E_version.VS_WIP6)
    {
      adaptprofilewip6to7();
      adaptprofilewip7to8();
      adaptprofilewip8to9();
    }
    else if(pfrversionndx==E_version.VS_WIP7)
    {
      adaptprofilewip7to8();
      adaptprofilewip8to9();
    }
    else if(pfrversionndx==E_version.VS_WIP8)
    {
      adaptprofilewip8to9();
    }
    else if(pfrversionndx==E_version.VS_WIP9)
    {
      adaptprofilewip9to10();
    }

    writeprofile();

    return 0;
  }

  private void adaptprofilewip5to6()
  {
    // reset accum int param 2 to its default
    Cfgstat_io.setdefault_int(2,cfgintvalsets[1],Commondef.ecfg_accum_intsliderparam);

    CfgIndexMap acbimap=new CfgIndexMap(4,Versiondef.vspc_accum_booleanindexmap_wip6);
    // remap accum bools
    acbimap.apply_boolean(cfgbooleanvalsets[1],cfgbooleanvalsets[1]);
  }

  private void adaptprofilewip6to7()
  {
    CfgIndexMap acbimap=new CfgIndexMap(3,Versiondef.vspc_accum_booleanindexmap_wip7);

    acbimap.apply_boolean(cfgbooleanvalsets[1],cfgbooleanvalsets[1]);

    // defaults for stream booleans 3 and 4
    Cfgstat_io.setdefault_boolean(3,cfgbooleanvalsets[0],Commondef.ecfg_stream_booleanparam);
    Cfgstat_io.setdefault_boolean(4,cfgbooleanvalsets[0],Commondef.ecfg_stream_booleanparam);

    // default for stream int 3
    Cfgstat_io.setdefault_int(3,cfgintvalsets[0],Commondef.ecfg_stream_intsliderparam);

    // defaults for preprocessing ints 16 and 17
    Cfgstat_io.setdefault_int(16,cfgintvalsets[2],Commondef.ecfg_pp_intsliderparam);
    Cfgstat_io.setdefault_int(17,cfgintvalsets[2],Commondef.ecfg_pp_intsliderparam);

  }

  // shift color save types above 1 by one, type 5 wraps to 1
  private void adaptprofilewip7to8()
  {
    if(imgsavetype[1]>1)
    {
      imgsavetype[1]=imgsavetype[1]+1;
      if(imgsavetype[1]==5)
        imgsavetype[1]=1;
    }
  }

  private void adaptprofilewip8to9()
  {

  }

  private void adaptprofilewip9to10()
  {

  }

  public void modifycfgint(int setndx, int ndx, int val)
  {
    cfgintvalsets[setndx][ndx]=val;
  }
}
