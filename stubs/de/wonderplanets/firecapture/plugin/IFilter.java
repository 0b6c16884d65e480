// Stand-in for the host capture program's plug-in interface (the real one ships with the host,
// which is not available here). It holds only the members that PEAAnuts implements.
package de.wonderplanets.firecapture.plugin;

import java.awt.Rectangle;
import java.util.Properties;

import javax.swing.JButton;

public interface IFilter {
	String getName();
	String getDescription();
	String getMaxValueLabel();
	String getMaxValue();
	boolean useValueFields();
	String getCurrentValueLabel();
	String getCurrentValue();
	int getInitialSliderValue();
	String getStringUsage(int value);
	void sliderValueChanged(int value);
	boolean useSlider();
	void imageSizeChanged();
	void filterChanged(String prevFilter, String filterName);
	String getInterfaceVersion();
	void activated();
	void release();
	boolean capture();
	void computeMono(byte[] bytePixels, Rectangle imageSize, CamInfo info);
	void computeColor(int[] rgbPixels, Rectangle imageSize, CamInfo info);
	boolean isNullFilter();
	boolean processEarly();
	void captureStarted();
	void captureStoped();
	boolean supportsColor();
	boolean supportsMono();
	JButton getButton();
	String getFilenameAppendix();
	void appendToLogfile(Properties property);
	void registerFilterListener(IFilterListener listener);
}
