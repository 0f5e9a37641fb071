package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * The frames of an animated GIF as Images. Each frame is rebuilt as a GIF of its own (header,
 * screen descriptor and global colour table, the frame's blocks, trailer) and decoded by the
 * platform, so every frame must cover the whole picture.
 */
final class ImageLoader {
	private Image[] frames;

	static {
		CalraRel.classLoaded("bw");
	}

	final void load(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[512];
		// The whole file is read first, because every frame is cut from it and needs the header
		// bytes.
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		byte[] gif = buffer.toByteArray();
		// 13 bytes of header and screen descriptor, then the global colour table if there is one
		int head = 13 + ((gif[10] & 0x80) != 0 ? 3 << ((gif[10] & 7) + 1) : 0);
		Vector found = new Vector();
		// Frames begin after the head: flags 0xF7, for example, mean a table of 3 << 8 = 768
		// bytes, so the first block starts at 781.
		int start = head;
		int at = head;
		// 0x21 starts an extension, 0x2C an image, 0x3B ends the file
		while (gif[at] != 0x3B) {
			if (gif[at] == 0x21) {
				// Skips the 0x21 and its label byte, then the extension's sub-blocks.
				at = skipBlocks(gif, at + 2);
			} else {
				// image descriptor, local colour table, LZW code size, then the data blocks
				at = skipBlocks(gif, at + 11 + ((gif[at + 9] & 0x80) != 0 ? 3 << ((gif[at + 9] & 7) + 1) : 0));
				buffer.reset();
				buffer.write(gif, 0, head);
				// Each frame takes the blocks since the previous image, so an extension before an
				// image goes with that image.
				buffer.write(gif, start, at - start);
				buffer.write(0x3B);
				byte[] one = buffer.toByteArray();
				found.addElement(Image.createImage(one, 0, one.length));
				start = at;
			}
		}
		frames = new Image[found.size()];
		found.copyInto(frames);
	}

	// returns the index after the sub-blocks starting at at and their zero terminator
	private static int skipBlocks(byte[] gif, int at) {
		// The first byte of each sub-block is its length, 0 to 255 after the mask.
		while (gif[at] != 0) {
			at += (gif[at] & 0xFF) + 1;
		}
		return at + 1;
	}

	final int getFrameCount() {
		return frames.length;
	}

	final Image load(int frame) {
		return frames[frame];
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bw");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
