package de.bramevio.peaanuts_base;

/** Indices for configuration values influencing the stream processing result. */
public enum Ecfg_stream_cx {;

    public static final int STREAMCX_XX1=0, STREAMCX_XX2=1;
        
    /**
     * One past the highest index, so it equals the entry count.
     */
    public static final int ECFG_STREAM_CXMAX=2;
}
