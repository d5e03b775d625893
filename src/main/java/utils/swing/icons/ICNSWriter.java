/*
 * Builds an icon container file from up to seven source images, one per size from 16 to 1024
 * pixels. Each create method reads its file, scales it and returns self-contained chunks, each a
 * four-byte type tag, a big-endian length and data; sizes up to 128 store raw RGB plus a separate
 * alpha-mask chunk, larger ones store PNG bytes. writeIcnsFile concatenates the chunks behind an
 * eight-byte file header whose length covers everything.
 */
package utils.swing.icons;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import utils.swing.images.ImageHelper;

public class ICNSWriter {

	/**
	 * Source file per target size; a null entry leaves that size out of the output.
	 */
	public static class ImageList {
		public File image16;
		public File image32;
		public File image48;
		public File image128;
		public File image256;
		public File image512;
		public File image1024;
	}

	public static void writeIcnsFile(File targetICNSFile, ImageList imageList) throws IOException {
		if (targetICNSFile.exists())
			targetICNSFile.delete();

		byte[] icon16 = create16Icon(imageList.image16);
		byte[] icon32 = create32Icon(imageList.image32);
		byte[] icon48 = create48Icon(imageList.image48);
		byte[] icon128 = create128Icon(imageList.image128);
		byte[] icon256 = create256Icon(imageList.image256);
		byte[] icon512 = create512Icon(imageList.image512);
		byte[] icon1024 = create1024Icon(imageList.image1024);

		// All chunks are built in memory first so the total length is known before the header is
		// written; chunks for null entries add 0.
		int totalLength = icon16.length + icon32.length + icon48.length + icon128.length + icon256.length + icon512.length
				+ icon1024.length;

		DataOutputStream fout = new DataOutputStream(new FileOutputStream(targetICNSFile));
		fout.write(new byte[] { 0x69, 0x63, 0x6E, 0x73 });
		// The header's length counts its own 8 bytes, tag plus this int, along with every chunk.
		fout.writeInt(totalLength + 8);
		fout.write(icon16);
		fout.write(icon32);
		fout.write(icon48);
		fout.write(icon128);
		fout.write(icon256);
		fout.write(icon512);
		fout.write(icon1024);
		fout.close();
	}

	private static byte[] create16Icon(File file) throws IOException {
		// An empty array contributes nothing to the caller's concatenation, which is how a missing
		// size is skipped.
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		BufferedImage resizedImage = resizeImage(sourceImage, 16, 16);

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bout);

		// Colour and mask are written to the same stream, so the result holds two consecutive
		// chunks.
		getIconData(new byte[] { 0x69, 0x73, 0x33, 0x32 }, resizedImage, ds);
		getMaskData(new byte[] { 0x73, 0x38, 0x6D, 0x6B }, resizedImage, ds);
		ds.close();

		return bout.toByteArray();
	}

	private static byte[] create32Icon(File file) throws IOException {
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		BufferedImage resizedImage = resizeImage(sourceImage, 32, 32);

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bout);

		getIconData(new byte[] { 0x69, 0x6C, 0x33, 0x32 }, resizedImage, ds);
		getMaskData(new byte[] { 0x6C, 0x38, 0x6D, 0x6B }, resizedImage, ds);
		ds.close();

		return bout.toByteArray();
	}

	private static byte[] create48Icon(File file) throws IOException {
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		BufferedImage resizedImage = resizeImage(sourceImage, 48, 48);

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bout);

		getIconData(new byte[] { 0x69, 0x68, 0x33, 0x32 }, resizedImage, ds);
		getMaskData(new byte[] { 0x68, 0x38, 0x6D, 0x6B }, resizedImage, ds);
		ds.close();

		return bout.toByteArray();
	}

	/**
	 * Every create method scales through here, so all sizes get the same conversion and fitting.
	 */
	private static BufferedImage resizeImage(Image originalImage, int targetWidth, int targetHeight) {
		return ImageHelper.scaleDownToFitInside(ImageHelper.toBufferedImageARGB(originalImage), targetWidth, targetHeight, true);
	}

	private static byte[] create128Icon(File file) throws IOException {
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		BufferedImage resizedImage = resizeImage(sourceImage, 128, 128);

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bout);

		getIconData(new byte[] { 0x69, 0x74, 0x33, 0x32 }, resizedImage, ds);
		getMaskData(new byte[] { 0x74, 0x38, 0x6D, 0x6B }, resizedImage, ds);
		ds.close();

		return bout.toByteArray();
	}

	private static void getMaskData(byte[] bs, BufferedImage resizedImage, DataOutputStream bout) throws IOException {
		bout.write(bs);
		// The length counts the 4-byte tag, the 4-byte length and one byte per pixel: a 16×16
		// image gives 256 + 8 = 264.
		bout.writeInt(resizedImage.getWidth() * resizedImage.getHeight() + 4 + bs.length);
		for (int y = 0; y < resizedImage.getHeight(); y++) {
			for (int x = 0; x < resizedImage.getWidth(); x++) {
				int pixel = resizedImage.getRGB(x, y);
				// Shifting the int right by 24 leaves the top byte in the low 8 bits; writeByte
				// keeps only those bits, so the sign extension of the arithmetic shift does not
				// matter.
				int alpha = pixel >> 24;
				bout.writeByte(alpha);
			}
		}
	}

	private static void getIconData(byte[] bs, BufferedImage resizedImage, DataOutputStream bout) throws IOException {
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		// Lengths follow the resized image's actual dimensions, not the nominal size passed to
		// resizeImage.
		for (int y = 0; y < resizedImage.getHeight(); y++) {
			for (int x = 0; x < resizedImage.getWidth(); x++) {
				int pixel = resizedImage.getRGB(x, y);
				int r = (pixel & 0xFF0000) >> 16;
				int g = (pixel & 0xFF00) >> 8;
				int b = (pixel & 0xFF);
				// Each pixel becomes four bytes, a zero then red, green and blue, so 16×16 yields
				// 1024 data bytes and a length field of 1032.
				compressed.write(0);
				compressed.write(r);
				compressed.write(g);
				compressed.write(b);
			}
		}
		byte compress[] = compressed.toByteArray();
		bout.write(bs);
		bout.writeInt(compress.length + 4 + bs.length);
		bout.write(compress);
	}

	private static byte[] create512Icon(File file) throws IOException {
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		byte[] imageData = getResizedImageData(sourceImage, 512);

		// Sizes from 256 up embed a whole PNG file as the chunk data instead of raw pixels.
		return createIconData(new byte[] { 0x69, 0x63, 0x30, 0x39 }, imageData);
	}

	private static byte[] create256Icon(File file) throws IOException {
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		byte[] imageData = getResizedImageData(sourceImage, 256);

		return createIconData(new byte[] { 0x69, 0x63, 0x30, 0x38 }, imageData);
	}

	private static byte[] create1024Icon(File file) throws IOException {
		if (file == null)
				return new byte[0];

		Image sourceImage = ImageIO.read(file);
		byte[] imageData = getResizedImageData(sourceImage, 1024);

		return createIconData(new byte[] { 0x69, 0x63, 0x31, 0x30 }, imageData);
	}

	private static byte[] createIconData(byte[] id, byte[] imageData) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream icon = new DataOutputStream(byteArrayOutputStream);
		icon.write(id);
		// Length covers tag, length field and data, as in the raw chunks: 5000 PNG bytes give
		// 5008.
		icon.writeInt(imageData.length + 4 + id.length);
		icon.write(imageData);
		icon.close();
		return byteArrayOutputStream.toByteArray();
	}

	private static byte[] getResizedImageData(Image sourceImage, int squareSize) throws IOException {
		BufferedImage resizedImage = resizeImage(sourceImage, squareSize, squareSize);
		ByteArrayOutputStream imageData = new ByteArrayOutputStream();
		ImageIO.write(resizedImage, "png", imageData);
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
		// written.
		imageData.close();
		return imageData.toByteArray();
	}

	public static void main(String[] args) throws IOException {
	}

}
