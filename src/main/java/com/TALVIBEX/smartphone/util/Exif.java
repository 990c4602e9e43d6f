/*
 * Reads the rotation from a JPEG's EXIF orientation tag. getOrientation walks the marker segments
 * to the APP1 Exif block, readTiffOrientation parses its TIFF header and first IFD, and read
 * builds big- or little-endian integers from bytes. Any missing or malformed structure yields 0.
 */
package com.TALVIBEX.smartphone.util;

public class Exif {

	private static final int TAG_ORIENTATION = 0x0112;

	// Returns the rotation in degrees (0, 90, 180, 270) given by the EXIF orientation tag of a JPEG
	public static int getOrientation(byte[] jpeg) {
		if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
			return 0;
		}
		int offset = 2;
		while (offset + 4 <= jpeg.length) {
			if ((jpeg[offset] & 0xFF) != 0xFF) {
				return 0;
			}
			int marker = jpeg[offset + 1] & 0xFF;
			// 0xFF fill bytes may pad the space before a marker, so step one byte and check again.
			if (marker == 0xFF) {
				offset++;
				continue;
			}
			// image data (SOS) or end of image (EOI): no EXIF segment came before
			if (marker == 0xDA || marker == 0xD9) {
				return 0;
			}
			int length = read(jpeg, offset + 2, 2, false);
			// The segment length counts its own two bytes, so a value below 2 is invalid, and the
			// whole segment must fit inside the array.
			if (length < 2 || offset + 2 + length > jpeg.length) {
				return 0;
			}
			// APP1 holding "Exif\0\0" followed by the TIFF header
			if (marker == 0xE1 && length >= 16 && read(jpeg, offset + 4, 4, false) == 0x45786966
					&& read(jpeg, offset + 8, 2, false) == 0) {
				// TIFF data starts 10 bytes past the marker (2 for the marker, 2 for the length, 6
				// for the Exif header), so its size is the segment length minus the 8 bytes that
				// follow the length field.
				return readTiffOrientation(jpeg, offset + 10, length - 8);
			}
			offset += 2 + length;
		}
		return 0;
	}

	private static int readTiffOrientation(byte[] data, int start, int length) {
		boolean littleEndian;
		int byteOrder = read(data, start, 4, false);
		if (byteOrder == 0x49492A00) {
			littleEndian = true;
		} else if (byteOrder == 0x4D4D002A) {
			littleEndian = false;
		} else {
			return 0;
		}
		int ifd0 = read(data, start + 4, 4, littleEndian);
		// The IFD offset is counted from the TIFF start; a value below 8 would overlap the 8-byte
		// header.
		if (ifd0 < 8 || ifd0 + 2 > length) {
			return 0;
		}
		int count = read(data, start + ifd0, 2, littleEndian);
		int entry = start + ifd0 + 2;
		// Each IFD entry is 12 bytes, and the bound stops at the segment end even if the stored
		// count is larger.
		for (int i = 0; i < count && entry + 12 <= start + length; i++, entry += 12) {
			if (read(data, entry, 2, littleEndian) == TAG_ORIENTATION) {
				// Value 3 maps to 180, 6 to 90 and 8 to 270; mirrored and all other values give 0.
				switch (read(data, entry + 8, 2, littleEndian)) {
				case 3:
					return 180;
				case 6:
					return 90;
				case 8:
					return 270;
				default:
					return 0;
				}
			}
		}
		return 0;
	}

	private static int read(byte[] data, int offset, int count, boolean littleEndian) {
		int value = 0;
		for (int i = 0; i < count; i++) {
			// Little-endian reads take bytes from the end, so bytes 01 02 give 0x0201 rather than
			// 0x0102.
			int index = littleEndian ? offset + count - 1 - i : offset + i;
			value = (value << 8) | (data[index] & 0xFF);
		}
		return value;
	}
}
