/*
 * Keeps one fixed description sentence in a static field and returns it unchanged from getText.
 */
package de.bramevio.peaanuts;

public class description {

    static String ourdescription = "Image stream analysis and live stacking module. Please read the manual for further info.";

    public String getText() {
        return (ourdescription);
    }

}
