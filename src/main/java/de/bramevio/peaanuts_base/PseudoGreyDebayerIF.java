/*
 * One operation that converts the image line at index ly to pseudo-grey.
 */
package de.bramevio.peaanuts_base;

public interface PseudoGreyDebayerIF 
{
  
  public void psg_deb_line(int ly);
}
