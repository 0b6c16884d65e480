package de.bramevio.peaanuts;

import de.bramevio.peaanuts_base.Commondef;

public class sliderstuff implements Commondef {

    //maps a slider value linearly to a normalized float (value / 100)

    public float slidtonrmfloat(int val) {
        // For example 75 gives 0.75, and values above 100 give results above 1.
        return ((float) val) / slidres;
    }

}
