// Stand-in for the host capture program's camera info; the plug-in only passes it on.
package de.wonderplanets.firecapture.plugin;

public class CamInfo {
}
