/*
 * Maps each old element index to a new one, where a negative new index drops the element, and
 * applies that mapping to int or boolean arrays. Each apply method scatters old values into a
 * temporary array by new index, then copies the kept entries into the result array.
 */
package de.bramevio.peaanuts_admin;

/*
 * this class maps old to new indices.
 */
public class CfgIndexMap {

// a negative new index identifies elements to be deleted

   public int [][] onmap;
   /**
    * Number of rows in onmap used by the apply methods; a row is {old index, new index}.
    */
   public int nelem;

   public CfgIndexMap(int n, int [] oi, int [] ni)
   {
      nelem = n;
      onmap = new int[n][2];
      for(int i=0;i<n;i++)
      {
         onmap[i][0] = oi[i];
         onmap[i][1] = ni[i];
      }
   }

   /**
    * The given array is stored by reference, not copied, so later changes to mp change this
    * mapping.
    */
   public CfgIndexMap(int n, int [][] mp)
   {
      nelem = n;
      onmap = mp;
   }

   public void apply_intcombo(int [] ov, int [] nv)
   {
      int [] tmp = new int[nelem];
      int k=0;
      int ni, oi;

      for(int i=0;i<nelem;i++)
      {
         ni = onmap[i][1];
         oi = onmap[i][0];
         if(ni>=0)
         {
            // Example: rows {0,1},{1,-1},{2,0} with ov={10,20,30} give tmp={30,10}, k=2 and
            // nv={30,10}.
            tmp[ni] = ov[oi];
            k++;
         }
      }

      // Only nv[0..k-1] is filled, so the kept new indices are expected to be exactly 0..k-1, and
      // nv must hold at least k values.
      for(int i=0;i<k;i++)
      {
         nv[i] = tmp[i];
      }
   }

   public void apply_boolean(boolean [] ov, boolean [] nv)
   {
      boolean [] tmp = new boolean[nelem];
      int k=0;
      int ni, oi;

      for(int i=0;i<nelem;i++)
      {
         ni = onmap[i][1];
         oi = onmap[i][0];
         if(ni>=0)
         {
            tmp[ni] = ov[oi];
            k++;
         }
      }

      for(int i=0;i<k;i++)
      {
         nv[i] = tmp[i];
      }
      
   }
}
