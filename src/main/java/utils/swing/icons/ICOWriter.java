/*
 * Writes an ICO file holding up to six images: 16, 24, 32 and 48 pixel 32-bit bitmaps, a 256 pixel
 * PNG, and a 16 pixel 16-bit bitmap. Every image is built in memory first; writeIcoFile then
 * counts the non-empty ones, writes a 6-byte header, one 16-byte directory entry per image with
 * its absolute offset, and the image data in the same order. Bitmaps come from createBMP, which
 * writes a 40-byte bitmap header, bottom-up colour rows and a 1-bit transparency mask.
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

import utils.progtools.streams.BitOutputStream;
import utils.progtools.streams.LittleEndianDataOutputStream;
import utils.swing.images.ImageHelper;

public class ICOWriter {

	/**
	 * A null entry omits that image; image16 also serves as the source of the 16-bit image when
	 * image16_16bit is null.
	 */
	public static class ImageList {
		public File image16;
		public File image24;
		public File image32;
		public File image48;
		public File image256;
		public File image16_16bit;
		public File image24_16bit;
		public File image32_16bit;
		public File image48_16bit;
	}

	/**
	 * Writes an ICO file.
	 * 
	 * @param targetICNSFile destination icon file
	 * @param imageList source images for the different sized icons.
	 * @return the file position of the 256 PNG image data and its length.
	 * @throws IOException 
	 */
	public static int[] writeIcoFile(File targetICNSFile, ImageList imageList) throws IOException {
		if (targetICNSFile.exists())
			targetICNSFile.delete();

		// Filled just before the PNG is written: index 0 is its byte position in the file, index 1
		// its length.
		int infoPNG[] = new int[2];

		byte[] icon16 = create16Icon(imageList.image16);
		byte[] icon24 = create24Icon(imageList.image24);
		byte[] icon32 = create32Icon(imageList.image32);
		byte[] icon48 = create48Icon(imageList.image48);
		byte[] icon256 = create256Icon(imageList.image256);
		byte[] icon16bit = create16Icon_16bit(imageList.image16, imageList.image16_16bit);

		// Empty arrays mark omitted images and are left out of both the count and the directory.
		int imageCount = 0;
		if (icon16.length > 0)
			imageCount++;
		if (icon24.length > 0)
			imageCount++;
		if (icon32.length > 0)
			imageCount++;
		if (icon48.length > 0)
			imageCount++;
		if (icon256.length > 0)
			imageCount++;
		if (icon16bit.length > 0)
			imageCount++;

		DataOutputStream fout = new DataOutputStream(new FileOutputStream(targetICNSFile));
		// header
		fout.writeShort(0);
		// DataOutputStream writes big-endian, so reverseBytes turns each value into the
		// little-endian order ICO uses; these two fields are the image type 1 and the entry count.
		fout.writeShort(Short.reverseBytes((short) 1));
		fout.writeShort(Short.reverseBytes((short) imageCount));

		// Data starts after the 6-byte header and a 16-byte entry per image: six images give 6 +
		// 96 = 102.
		int offset = 16 * imageCount + 6;
		writeImageHeader(fout, offset, icon16, 16, 32);

		// Offsets grow by each image's length; an omitted image adds 0 and gets no entry, so
		// entries and data keep the same order.
		offset += icon16.length;
		writeImageHeader(fout, offset, icon24, 24, 32);

		offset += icon24.length;
		writeImageHeader(fout, offset, icon32, 32, 32);

		offset += icon32.length;
		writeImageHeader(fout, offset, icon48, 48, 32);

		offset += icon48.length;
		writeImageHeader(fout, offset, icon256, 256, 32);

		offset += icon256.length;
		writeImageHeader(fout, offset, icon16bit, 16, 16);

		offset += icon16bit.length;

		// images
		fout.write(icon16);
		fout.write(icon24);
		fout.write(icon32);
		fout.write(icon48);

		// Flushing before reading the file length makes it equal to the bytes written so far,
		// which is where the PNG data begins.
		fout.flush();
		infoPNG[0] = (int) targetICNSFile.length();
		infoPNG[1] = icon256.length;
		fout.write(icon256);

		fout.write(icon16bit);
		fout.close();

		return infoPNG;
	}

	private static byte[] create16Icon_16bit(File image16, File image16_16bit) throws IOException {
		if (image16 == null && image16_16bit == null)
			return new byte[0];

		File file = image16;
		// A dedicated 16-bit source takes precedence over the 32-bit one.
		if (image16_16bit != null)
			file = image16_16bit;

		BufferedImage sourceImage = ImageIO.read(file);
		BufferedImage resizedImage = resizeImage(sourceImage, 16, 16);

		return createBMP(resizedImage, 16);
	}

	private static void writeImageHeader(DataOutputStream fout, int offset, byte[] iconData, int size, int bpp) throws IOException {
		if (iconData.length == 0)
			return;

		// The one-byte width and height fields cannot hold 256, so that size is written as 0.
		int width = size;
		int height = size;
		int colourPlanes = 1;

		// image
		if (width == 256)
			fout.write(0);
		else
			fout.write(width);
		if (height == 256)
			fout.write(0);
		else
			fout.write(height);
		fout.write(0); // colourCount
		fout.write(0); // reserved

		fout.writeShort(Short.reverseBytes((short) colourPlanes));
		fout.writeShort(Short.reverseBytes((short) bpp));
		// The entry ends with the data length and the absolute file offset, both little-endian.
		fout.writeInt(Integer.reverseBytes(iconData.length));
		fout.writeInt(Integer.reverseBytes(offset)); // offset to data.
	}

	private static byte[] create16Icon(File file) throws IOException {
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		BufferedImage resizedImage = resizeImage(sourceImage, 16, 16);

		return createBMP(resizedImage, 32);
	}

	private static byte[] createBMP(BufferedImage resizedImage, int requiredDepth) throws IOException {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(bout);
		// write the header
		writeBMPHeader(resizedImage, out, requiredDepth);

		// image data.
		writeXORImage(resizedImage, out, requiredDepth);
		// Closing a ByteArrayOutputStream has no effect, so bout still accepts the mask bits
		// appended after the colour data.
		out.close();

		BitOutputStream bitOut = new BitOutputStream(bout);

		// alpha mask.
		writeANDImage(resizedImage, bitOut, requiredDepth);

		return bout.toByteArray();
	}

	private static int rgbTo55516Bit(int r, int g, int b) {
		// Keeps the top 5 bits of each channel: r 255, g 128, b 0 gives 31<<10 | 16<<5 | 0 =
		// 32256.
		return (r >> 3 << 10) | (g >> 3 << 5) | (b >> 3);
	}

	private static void writeXORImage(BufferedImage resizedImage, LittleEndianDataOutputStream out, int requiredDepth) throws IOException {
		// writtenBytes grows only in the 16-bit branch, so padding below applies to that depth;
		// 16×16 at 16 bits is 512 bytes and needs none.
		int writtenBytes = 0;
		// Rows go from bottom to top, the order BMP pixel data uses.
		for (int y = resizedImage.getHeight() - 1; y >= 0; y--) {
			for (int x = 0; x < resizedImage.getWidth(); x++) {
				int pixel = resizedImage.getRGB(x, y);
				int alpha = pixel >> 24;
				int r = (pixel & 0xFF0000) >> 16;
				int g = (pixel & 0xFF00) >> 8;
				int b = (pixel & 0xFF);
				// Channels are stored blue, green, red, with alpha last at 32 bits; depths other
				// than 32, 24 and 16 write no pixel bytes.
				if (requiredDepth == 32 || requiredDepth == 24) { // BBGGRR/AABBGGRR
					out.writeByte(b);
					out.writeByte(g);
					out.writeByte(r);
					if (requiredDepth == 32)
						out.writeByte(alpha);
				} else if (requiredDepth == 16) { // 5:5:5
					int shortResult = rgbTo55516Bit(r, g, b);
					out.writeShort(shortResult);
					writtenBytes += 2;
				}
			}
		}

		// add BMP 4 byte padding.
		while (writtenBytes % 4 != 0) {
			out.writeByte(0);
			writtenBytes++;
		}
	}

	/**
	 * One bit per pixel, 1 only for fully transparent pixels, each row padded to a multiple of 32
	 * bits.
	 */
	private static void writeANDImage(BufferedImage resizedImage, BitOutputStream out, int requiredDepth) throws IOException {
		for (int y = resizedImage.getHeight() - 1; y >= 0; y--) {
			int bitCount = 0;
			for (int x = 0; x < resizedImage.getWidth(); x++) {
				int pixel = resizedImage.getRGB(x, y);
				int alpha = pixel >> 24;
				// Only alpha 0 marks a pixel transparent in the mask; any partly opaque pixel gets
				// 0.
				if (alpha == 0) // transparent.
					out.write(1, 1);
				else
					out.write(1, 0);
				bitCount++;
			}

			// A 16-pixel row gets 16 padding bits, making 4 bytes; a 48-pixel row also gets 16,
			// making 8.
			while (bitCount % 32 != 0) {
				// BMP 4 byte padding.
				out.write(1, 0);
				bitCount++;
			}
		}
	}

	private static void writeBMPHeader(BufferedImage resizedImage, LittleEndianDataOutputStream out, int requiredDepth) throws IOException {
		out.writeInt(40); // header size
		out.writeInt(resizedImage.getWidth());
		// The height is doubled because it covers the colour image and the mask stacked together.
		out.writeInt(resizedImage.getHeight() * 2);
		out.writeShort(1); // colour planes
		out.writeShort(requiredDepth); // bits per pixel
		out.writeInt(0); // no compression
		out.writeInt(0); // imageSize
		out.writeInt(0); // XPelsPerMeter
		out.writeInt(0); // YPelsPerMeter
		out.writeInt(0); // colourUsed
		out.writeInt(0); // importantColours
	}

	private static byte[] create24Icon(File file) throws IOException {
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		BufferedImage resizedImage = resizeImage(sourceImage, 24, 24);

		return createBMP(resizedImage, 32);
	}

	private static byte[] create32Icon(File file) throws IOException {
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		BufferedImage resizedImage = resizeImage(sourceImage, 32, 32);

		return createBMP(resizedImage, 32);
	}

	private static byte[] create48Icon(File file) throws IOException {
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		BufferedImage resizedImage = resizeImage(sourceImage, 48, 48);

		return createBMP(resizedImage, 32);
	}

	private static BufferedImage resizeImage(Image originalImage, int targetWidth, int targetHeight) {
		return ImageHelper.scaleDownToFitInside(ImageHelper.toBufferedImageARGB(originalImage), targetWidth, targetHeight, true);
	}

	private static byte[] create256Icon(File file) throws IOException {
		if (file == null)
			return new byte[0];

		Image sourceImage = ImageIO.read(file);
		// The 256 image is stored as PNG rather than as a bitmap.
		return getResizedImageData(sourceImage, 256);
	}

	private static byte[] getResizedImageData(Image sourceImage, int squareSize) throws IOException {
		BufferedImage resizedImage = resizeImage(sourceImage, squareSize, squareSize);
		ByteArrayOutputStream imageData = new ByteArrayOutputStream();
		ImageIO.write(resizedImage, "png", imageData);
		imageData.close();
		return imageData.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		ImageList list = new ImageList();
		list.image16 = new File("ss.png");
		list.image24 = new File("ss.png");
		list.image32 = new File("ss.png");
		list.image48 = new File("ss.png");
		list.image256 = new File("ss.png");

		writeIcoFile(new File("test.ico"), list);
	}

}
