/*
 * Routes param change events to registered paramsets. setup sizes three tables of linked lists,
 * one each for int, boolean and combo params. registermodule appends a paramset to the list of
 * each param index it names. The dispatch methods walk that list in order, passing this
 * dispatcher's config type and instance indices. setup must run before any other call, because the
 * tables stay null until then.
 */
package de.bramevio.peaanuts_base;

//Dispatcher for paramset event calls.
//If more than one paramset is registered for one param, a
//linear list is provided
public class Actiondispatcher {

	/**
	 * Each slot gets an empty head node whose our stays null until the first registration; ni, nb
	 * and nc bound the valid indices.
	 */
	void setup(int ctx, int cix, int ni, int nb, int nc) {
		ourcfgtypendx = ctx;
		ourcfginstndx = cix;
		ourni = ni;
		ournb = nb;
		ournc = nc;
		intvalactions = new paramsetll[ni]; 
		booleanvalactions = new paramsetll[nb]; 
		combovalactions = new paramsetll[nc]; 
		for (int i = 0; i < ni; i++) intvalactions[i] = new paramsetll(); 
		for (int i = 0; i < nb; i++) booleanvalactions[i] = new paramsetll(); 
		for (int i = 0; i < nc; i++) combovalactions[i] = new paramsetll(); 
	}

	/**
	 * An index of -1, or one at or above the matching count, skips that kind, so a paramset can
	 * join just one table; registering the same paramset twice puts it in the list twice.
	 */
	void registermodule(paramset ps, int ndxint, int ndxbool, int ndxcombo) {
		if (ndxint > -1 && ndxint < ourni) {
			if (intvalactions[ndxint].our != null)
				{
				paramsetll tmp = intvalactions[ndxint];
				while (tmp.next != null) tmp = tmp.next;
				tmp.next = new paramsetll(); 
				tmp.next.our = ps;
				}
			else intvalactions[ndxint].our = ps;
		}
		
		if (ndxbool > -1 && ndxbool < ournb) {
			if (booleanvalactions[ndxbool].our != null)
				{
				paramsetll tmp = booleanvalactions[ndxbool];
				while (tmp.next != null) tmp = tmp.next;
				tmp.next = new paramsetll(); 
				tmp.next.our = ps;
				}
			else booleanvalactions[ndxbool].our = ps;
		}
		if (ndxcombo > -1 && ndxcombo < ournc) {
			if (combovalactions[ndxcombo].our != null)
				{
				paramsetll tmp = combovalactions[ndxcombo];
				while (tmp.next != null) tmp = tmp.next;
				tmp.next = new paramsetll(); 
				tmp.next.our = ps;
				}
			else combovalactions[ndxcombo].our = ps;
		}		
	}
		/**
		 * ndx must lie in 0..ni-1; listeners run head first in registration order, each receiving
		 * (ourcfgtypendx, ourcfginstndx, ndx).
		 */
		void dispatch_intvalaction(int ndx) {
			paramsetll tmp = intvalactions[ndx];
			if (intvalactions[ndx].our != null)
				{
				intvalactions[ndx].our.setint(ourcfgtypendx, ourcfginstndx, ndx);
				while (tmp.next != null)
					{
					tmp = tmp.next;
					tmp.our.setint(ourcfgtypendx, ourcfginstndx, ndx);
					}
				
				}
		}	
		void dispatch_booleanvalaction(int ndx) {
			paramsetll tmp = booleanvalactions[ndx];
			if (booleanvalactions[ndx].our != null)
				{
				booleanvalactions[ndx].our.setboolean(ourcfgtypendx, ourcfginstndx, ndx);
				while (tmp.next != null)
					{
					tmp = tmp.next;
					tmp.our.setboolean(ourcfgtypendx, ourcfginstndx, ndx);
					}
				
				} 
		}	
		void dispatch_combovalaction(int ndx) {
			paramsetll tmp = combovalactions[ndx];
			if (combovalactions[ndx].our != null)
				{
				combovalactions[ndx].our.setcombo(ourcfgtypendx, ourcfginstndx, ndx);
				while (tmp.next != null)
					{
					tmp = tmp.next;
					tmp.our.setcombo(ourcfgtypendx, ourcfginstndx, ndx);
					}
				
				} 
		}	
	
	private int ourcfgtypendx = 0;
	private int ourcfginstndx = 0;
	private int ourni = 0; 
	private int ournb = 0; 
	private int ournc = 0;
	public paramsetll[] intvalactions; 
	public paramsetll[] booleanvalactions;
	public paramsetll[] combovalactions; 

}
