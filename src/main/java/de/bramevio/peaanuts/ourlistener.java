/*
 * Implements the filter listener with four methods, filterDone and the capture and snapshot calls,
 * all with empty bodies, so any call to them has no effect.
 */
package de.bramevio.peaanuts;

import de.wonderplanets.firecapture.plugin.IFilter;
import de.wonderplanets.firecapture.plugin.IFilterListener;

public class ourlistener implements IFilterListener {

    @Override
    public void filterDone(IFilter ourfilt) {
    }

    public void startCapture() {
    }

    public void stopCapture() {
    }

    public void startSnapshot() {
    }

}
