/*
 * Holds fixed error and info message texts in a two-level table, looked up first by group index
 * and then by message index.
 */
package de.bramevio.peaanuts_admin;

public class Commondef_error {
    /**
     * Row 0 has three error texts, rows 1 to 4 each hold two empty strings, and row 5 has two info
     * texts, so an index past a row's length throws ArrayIndexOutOfBoundsException.
     */
    public final static String [][] infoerrormessages = {{"Cannot access user home directory",
                                                      "Error in profile/conf. file writing",
                                                      "Error in image file saving"},
                                                     {"",""},
                                                     {"",""},
                                                     {"",""},
                                                     {"",""},
                                                     {"Restart FC for layout changes to take effect",
                                                      "To close PEAAnuts, deselect it in the FC PreProcessing panel"}
    };
}
