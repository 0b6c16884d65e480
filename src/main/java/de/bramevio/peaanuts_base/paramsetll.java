/*
 * Singly linked list node holding one paramset and the next node.
 */
package de.bramevio.peaanuts_base;

public class paramsetll {
	public paramset our;
	public paramsetll next;
	public paramsetll() {
		our=null;
		next=null;
	}
	public paramsetll(paramset ps) {
		our=ps;
		next=null;
	}

}
