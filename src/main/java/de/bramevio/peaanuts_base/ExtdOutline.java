package de.bramevio.peaanuts_base;

/**
 * An extended outline object, holding the
 * actual outline plus additional paramters (pldims for instance).
 */
public class ExtdOutline {

    public int naccum;
    public int ourht;
    public int ourht_hf;
    public int ourcnt; 
    public int[] ol; 
    public int[] pldims; // 6 entries; [5] holds the derived height
    
    public ExtdOutline(int olht) {
        setup(olht);
    }
    

    
    public int getpldht() {
        return pldims[5];
    }

    public void setup(int ht) {
        ourht = ht;
        ourht_hf = ourht / 2;
        // Four ints per line, so line j starts at 4*j. Only the first three are compared or
        // logged.
        ourcnt = ht * 4;
        ol = new int[ourcnt];
        pldims = new int[6];
    }

    public void setpldims(int[] pld) {
        for (int i = 0; i < 4; i++)
            pldims[i] = pld[i];
    }

    public void add(final ExtdOutline aol) {
        for (int i = 0; i < ourcnt; i++)
            ol[i] += aol.ol[i];
        for (int i = 0; i < 4; i++)		// the obsolete dims are not needed
            pldims[i] += aol.pldims[i];
        naccum++;
    }

    /**
     * Writes the per-entry mean into refol. naccum must be nonzero, or the integer division
     * throws.
     */
    public int finalizeaccum(ExtdOutline refol) {
        for (int i = 0; i < ourcnt; i++)
            refol.ol[i] = ol[i] / naccum;
        for (int i = 0; i < 4; i++)
            refol.pldims[i] = pldims[i] / naccum;
        // Height is bottom minus top. For example, pldims[3]=40 and pldims[1]=-10 give 50.
        refol.pldims[5] = refol.pldims[3] - refol.pldims[1];
        return naccum;
    }

// computes n reference frames by averaging n frames, but then averages self with existing ref frame
    public int finalizeavgaccum(ExtdOutline refol) {
        for (int i = 0; i < ourcnt; i++) {
            int tmp = ol[i] / naccum;
            // Blends equally with the existing reference. For example, old 100 and new mean 60
            // give 80.
            refol.ol[i] = (refol.ol[i] + tmp) / 2;
        }
        for (int i = 0; i < 4; i++) {
            int tmp = pldims[i] / naccum;
            refol.pldims[i] = (refol.pldims[i] + tmp) / 2;
        }
        refol.pldims[5] = refol.pldims[3] - refol.pldims[1];
        return naccum;
    }

    public void resetaccum() {
        naccum = 0;
        for (int i = 0; i < ourcnt; i++)
            ol[i] = 0;
        for (int i = 0; i < 4; i++)
            pldims[i] = 0;
    }

    // in: ref to externel col; out: basic stats
public int calc_deviationsum(ExtdOutline curol,int stpsz,int [] devdat) {
	int[] devsums={0,0,0};
	int[] mindevs={ourht,ourht,ourht};
	int[] maxdevs=new int[3];

	int [] col=curol.ol;
	
	int cstep=stpsz;
	
	// pldims[1] and [3] are offsets from the centre line, so half the height is added before
	// clamping to 0..ourht.
	int jstart=ourht_hf+pldims[1];
	if (jstart<0) jstart=0;
	int jend=ourht_hf+pldims[3];
	if (jend>=ourht) jend=ourht;
	int tmp;
	// The sample count is clamped to 0 when the range is empty.
	tmp=(jend-jstart+cstep-1)/cstep; if (tmp<0) tmp=0;
	devdat[0]=tmp; // fixed data: count
	tmp=0;

	int jo;			// the line offset

	for (int j=jstart;j<jend;j+=cstep) {
		jo=4*j;
		for (int k=0;k<3;k++) {
			tmp=col[jo+k]-ol[jo+k];
			if (tmp<0) tmp=-tmp;
			devsums[k]+=tmp;
			if (tmp<mindevs[k]) mindevs[k]=tmp;
			if (tmp>maxdevs[k]) maxdevs[k]=tmp;
		} //for k
	} //for j

	// Channels 0 and 1 share one min, max and sum. Channel 2 goes separately into devdat[4..6].
	tmp=mindevs[0]; if (mindevs[1]<tmp) tmp=mindevs[1];
	devdat[1]=tmp;
	tmp=maxdevs[0]; if (maxdevs[1]>tmp) tmp=maxdevs[1];
	devdat[2]=tmp;

	devdat[3]=devsums[0]+devsums[1];
	devdat[4]=mindevs[2]; devdat[5]=maxdevs[2];
	devdat[6]=devsums[2];

	return 0;
}


    
// diagnostics: logs the first three values of each line entry
public void logoutline(LogfileIF lif) {
    lif.appendtolog("new ol\n");
    for (int i=0;i<ourht;i++) {
        int base=i*4;
        lif.appendtolog(String.format("ol: %d %d %d \n", 
                ol[base], ol[base+1], ol[base+2]));
    }
}
    
    
}// end class
