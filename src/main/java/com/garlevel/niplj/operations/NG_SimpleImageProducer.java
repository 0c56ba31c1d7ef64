package com.garlevel.niplj.operations;

import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * Produces the image held in a {@link NG_BufferedImageOperations} buffer, so that
 * <code>Toolkit.createImage</code> turns it into an AWT image. 1, 4 and 8 bits per pixel are sent
 * as palette indices with the buffer's colour model, 24 bits as RGB ints. Every image is sent in
 * full while the consumer is added.
 */
public class NG_SimpleImageProducer implements ImageProducer {

	private final NG_BufferedImageOperations buffer;

	/**
	 * Creates a producer of the image in the buffer.
	 *
	 * @param buffer the image to produce
	 */
	public NG_SimpleImageProducer(NG_BufferedImageOperations buffer) {
		this.buffer = buffer;
	}

	@Override
	public void addConsumer(ImageConsumer ic) {
		int width = buffer.ImageDimension.width;
		int height = buffer.ImageDimension.height;
		int depth = buffer.BitsPerPixel;
		ic.setDimensions(width, height);
		ic.setProperties(new Hashtable<>());
		// At 24 bits a fresh model matches the buffer's 0xRRGGBB ints. Other depths send indices
		// into the buffer's palette.
		ColorModel model = depth == 24 ? new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF) : buffer.colormodel;
		ic.setColorModel(model);
		// These hints promise exactly what the loop does: rows top to bottom, each row whole, sent
		// once.
		ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
				| ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
		for (int y = 0; y < height; y++) {
			if (depth == 24) {
				// ScanSize equals width at 24 bits, so row y starts at y * width.
				ic.setPixels(0, y, width, 1, model, (int[]) buffer.DataBuffer, y * buffer.ScanSize, width);
				continue;
			}
			byte[] data = (byte[]) buffer.DataBuffer;
			// A byte setPixels takes one pixel per element, so each packed row is unpacked to one
			// index per byte.
			byte[] row = new byte[width];
			for (int x = 0; x < width; x++) {
				int shift = 8 - depth - x * depth % 8;
				// Same addressing as setPixel. The sign extension of >> is masked off, keeping
				// depth bits.
				row[x] = (byte) (data[y * buffer.ScanSize + x * depth / 8] >> shift & ((1 << depth) - 1));
			}
			ic.setPixels(0, y, width, 1, model, row, 0, width);
		}
		ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
	}

	@Override
	public boolean isConsumer(ImageConsumer ic) {
		// Nothing is kept, because each consumer is served in full inside addConsumer.
		return false;
	}

	@Override
	public void removeConsumer(ImageConsumer ic) {
	}

	@Override
	public void startProduction(ImageConsumer ic) {
		// Sends the whole image at once, before returning.
		addConsumer(ic);
	}

	@Override
	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		addConsumer(ic);
	}
}
