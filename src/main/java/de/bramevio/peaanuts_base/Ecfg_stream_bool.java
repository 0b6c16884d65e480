package de.bramevio.peaanuts_base;

/**
 * Boolean parameters affecting video processing and output,
 * either by processes involved in video stream handling 
 * or by yet another important control object(!). This is
 * just a matter of practicality, since our dear controller
 * needs the matching indices extremely often. 
 * So it's not a big crime to mix things a little.
 */
public enum Ecfg_stream_bool {;

    /**
     * Indices 0 to 4 run contiguously, and ECFGBOOLMAX below must stay one past
     * AUTOSCALEDISPSTREAM when entries are added.
     */
    public static final int ISACTIVE=0, SHOWCONTIMG=1, AUTODETPLANET=2, SHOWSTREAMPREV=3;
    public static final int AUTOSCALEDISPSTREAM=4; // used for display logic: if disabled, current display scaling
                                            //   parameter is applied strictly
    public static final int ECFGBOOLMAX=5;
    
}
