package com.app.core;

import javax.microedition.lcdui.Image;

/**
 * Decodes the images whose format the platform check did not vouch for (AppUtil.decodeImage):
 * once through the platform decoder, read back as ARGB pixels and, when asked, shrunk by a power
 * of two while reading.
 */
public final class ImageDecoder {

	public int width;
	public int height;
	public int sourceHeight;
	public int[] pixels;

	/**
	 * With sizeOnly, returns the full size as width << 16 | height; else fills pixels with the
	 * image shrunk by 2^shift and returns 0. Returns -1 when the bytes are no image.
	 */
	public final int decode(byte[] data, int offset, int length, int shift, boolean sizeOnly) {
		Image image;
		try {
			image = Image.createImage(data, offset, length);
		} catch (Throwable e) {
			return -1;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		sourceHeight = h;
		if (sizeOnly) {
			return w << 16 | h;
		}
		width = Math.max(1, w >> shift);
		height = Math.max(1, h >> shift);
		pixels = new int[width * height];
		int[] row = new int[w];
		for (int y = 0; y < height; y++) {
			image.getRGB(row, 0, w, 0, Math.min(y << shift, h - 1), w, 1);
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = row[Math.min(x << shift, w - 1)];
			}
		}
		return 0;
	}
}
