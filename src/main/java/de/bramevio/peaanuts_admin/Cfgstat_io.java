/*
 * Writes one configuration status record as text to a BufferedWriter, taken either from a
 * Cfgstatusdat or from separate int, boolean and combo arrays. A record is a header line "ndx ni
 * nb nc", then one line of int values, one line of booleans written as 1 or 0, and one line of
 * combo values, each value followed by a space. Small static helpers copy a default value into one
 * slot of a parameter array.
 */
package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts_base.Cfgstatusdat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public class Cfgstat_io {

   /**
    * The three counts come from the Cfgstatusdat fields and bound the loops, so each value array
    * must be at least that long; returns 0, or -1 if any write fails.
    */
   public int write_cfgstat(int ndx, Cfgstatusdat cfg, BufferedWriter wrt)
   {
      int ret = 0;
      int ni, nb, nc;

      ni = cfg.ourmxEcfgint;
      nb = cfg.ourmxEcfgbool;
      nc = cfg.ourmxEcfgcombo;

      // The header tells a reader how many values follow on each of the next three lines.
      String xx = String.format("%d %d %d %d\n", ndx, ni, nb, nc);

      try
      {
         wrt.write(xx);
         
         for(int i=0;i<ni;i++)
         {
            wrt.write(String.format("%d ", cfg.cfgintvals[i] ));
         }   
         wrt.write(String.format("\n"));
         for(int i=0;i<nb;i++)
         {
            if(cfg.cfgbooleanvals[i] == true)
               wrt.write(String.format("1 "));
            else
               wrt.write(String.format("0 "));
         }   
         wrt.write(String.format("\n"));
         for(int i=0;i<nc;i++)
         {
            wrt.write(String.format("%d ", cfg.cfgcombovals[i] ));
         }
         wrt.write(String.format("\n"));
      }
      catch (IOException x)
      {
         // A failed write stops the record part way; what has already been written stays in the
         // writer.
         System.err.format("IOException: %s%n", x);
         ret = -1;
      }


      return ret;
   }

// ----------------------------------------------------------
// variant, using separate parameter arrays
// ----------------------------------------------------------
   public static int write_cfgparams(int ndx,int ni, int nb, int nc, int[] cfgi, boolean [] cfgb, int [] cfgc, BufferedWriter wrt)
   {
      int ret = 0;

      String xx = String.format("%d %d %d %d \n", ndx, ni, nb, nc);

      try
      {
         wrt.write(xx);

         for(int i=0;i<ni;i++)
         {
            wrt.write(String.format("%d ", cfgi[i] ));
         }
         wrt.write(String.format("\n"));
         for(int i=0;i<nb;i++)
         {
            if(cfgb[i] == true)
               wrt.write(String.format("1 "));
            else
               wrt.write(String.format("0 "));
         }
         wrt.write(String.format("\n"));
         for(int i=0;i<nc;i++)
         {
            wrt.write(String.format("%d ", cfgc[i] ));
         }
         wrt.write(String.format("\n"));
      }
      catch (IOException x)
      {
         System.err.format("IOException: %s%n", x);
         ret = -1;
      }

      return ret;
   }

// ----------------------------------------------------------
   public static void setdefault_int(int ndx, int [] cfgpars, int [][] pars)
   {
      // Each row of pars holds several values for one int parameter; column 3 is the one copied.
      cfgpars[ndx] = pars[ndx][3]; // 3 == default value position
   }
   
   public static void setdefault_boolean(int ndx, boolean [] cfgpars, boolean [] pars)
   {
      // The boolean and combo defaults are flat arrays indexed the same way as the target array.
      cfgpars[ndx] = pars[ndx];
   }
   
   public static void setdefault_combo(int ndx, int [] cfgpars, int [] pars)
   {
      cfgpars[ndx] = pars[ndx];
   }
   
   public int read_cfgstat(int ndx, Cfgstatusdat cfg, BufferedReader rdr)
   {
      int ret = 0;
      return ret;
   }


}
