package utils.swing.images;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;
import java.io.File;

import javax.imageio.ImageIO;

public class TransparencyFilter extends RGBImageFilter {
	int opacity;

	public TransparencyFilter(double fullyOpaqueIs1) {
		// 0.5 truncates to 127.
		this((int) (255 * fullyOpaqueIs1));
	}

	public TransparencyFilter(int opacity) {
		// Keeps RGB and the low 8 bits of opacity as alpha; 0x80 gives 0x80ffffff.
		this.opacity = (~0x00ffffff & (opacity << 24)) ;
		this.opacity = 0xffffff | this.opacity;
		System.out.println(Integer.toHexString(opacity));
		System.out.println(Integer.toHexString(this.opacity));
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		// Alpha is scaled by the opacity: with 0x80, 0xff becomes 0x80 and 0x7f becomes 0x3f.
		return (((rgb >>> 24) * (opacity >>> 24) / 255) << 24) | (rgb & 0xffffff);
	}

	public static void main(String[] args) throws Exception {
		BufferedImage msplash = ImageHelper.scaleDownToFitInside(ImageIO
				.read(new File("Java4K-splash.png")), 600, 350);
		msplash.getWidth();
		ImageHelper.applyReplacingFilter(msplash, new Rectangle(0, 0, msplash
				.getWidth(), msplash.getHeight()), new TransparencyFilter(0x80));

		ImageIO.write(msplash, "PNG", new File("Java4K-white.png"));

	}
}
