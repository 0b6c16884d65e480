// Stand-in for the host capture program's filter listener: the host is told that a frame is done.
package de.wonderplanets.firecapture.plugin;

public interface IFilterListener {
	void filterDone(IFilter filter);
}
