// Stand-in for the host capture program, which is not available here: it loads the plug-in as the
// host does and feeds it frames read from image files instead of a camera. It does the host's
// part and no more.
package standinhost;

import de.bramevio.peaanuts.PEAAnuts;
import de.wonderplanets.firecapture.plugin.CamInfo;
import de.wonderplanets.firecapture.plugin.IFilter;
import de.wonderplanets.firecapture.plugin.IFilterListener;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Usage: StandInHost folder [passes [msperframe]]. The image files of the folder are fed in name
 * order, passes times over (0: until the process is stopped), from this thread, not the Swing
 * event thread. 8-bit grey images go to computeMono as one byte a pixel, 16-bit grey images as
 * two bytes a pixel, low byte first, colour images to computeColor as 0xRRGGBB.
 */
public class StandInHost {

	public static void main(String[] args) throws Exception {
		File[] files = new File(args[0]).listFiles((d, n) -> n.toLowerCase().matches(".*\\.(png|tif|tiff|bmp|jpg)"));
		Arrays.sort(files);
		int passes = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		long msperframe = args.length > 2 ? Long.parseLong(args[2]) : 40;

		IFilter filter = new PEAAnuts();
		filter.registerFilterListener(new IFilterListener() {
			public void filterDone(IFilter f) {
			}
		});
		filter.activated();
		String lastkind = "";
		for (int p = 0; passes == 0 || p < passes; p++) {
			for (File f : files) {
				BufferedImage img = ImageIO.read(f);
				if (img == null) continue;
				Raster r = img.getRaster();
				int w = img.getWidth(), h = img.getHeight();
				int bits = r.getNumBands() == 1 ? r.getSampleModel().getSampleSize(0) : 0;
				String kind = w + "x" + h + "/" + bits;
				if (!kind.equals(lastkind)) filter.imageSizeChanged();
				lastkind = kind;
				Rectangle rect = new Rectangle(0, 0, w, h);
				if (bits == 8) {
					byte[] px = new byte[w * h];
					r.getDataElements(0, 0, w, h, px);
					filter.computeMono(px, rect, new CamInfo());
				} else if (bits == 16) {
					byte[] px = new byte[2 * w * h];
					int[] s = r.getSamples(0, 0, w, h, 0, (int[]) null);
					for (int i = 0; i < s.length; i++) {
						px[2 * i] = (byte) s[i];
						px[2 * i + 1] = (byte) (s[i] >> 8);
					}
					filter.computeMono(px, rect, new CamInfo());
				} else {
					int[] px = img.getRGB(0, 0, w, h, null, 0, w);
					for (int i = 0; i < px.length; i++) px[i] &= 0xffffff;
					filter.computeColor(px, rect, new CamInfo());
				}
				Thread.sleep(msperframe);
			}
		}
		filter.release();
	}
}
