/*
 * Reads a stream into a byte array, decodes byte arrays into bitmaps, and writes a reduced JPEG
 * copy of a picture file under SMALL_DIR. save does no scaling itself: it takes the downsampled
 * bitmap from PictureUtil.getSmallBitmap and only compresses and writes it.
 */
package com.obvavia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	public static final String SMALL_DIR = "/mnt/sdcard/Teamtop/";

	/**
	 * Reads 4096-byte chunks until read returns -1 and always closes in, even when a read throws,
	 * so the caller must not reuse the stream; 10000 bytes arrive as 4096, 4096 and 1808.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// A null array gives null without calling the decoder.
		if (bytes == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}

	/** Writes the reduced copy of the picture to /mnt/sdcard/Teamtop/small01_<file name> as JPEG. */
	public static void save(String path) throws IOException {
		Bitmap bitmap = PictureUtil.getSmallBitmap(path);
		if (bitmap == null) {
			// Turning an undecodable file into an IOException makes the failure reach the caller
			// before any file is created.
			throw new IOException("cannot decode " + path);
		}
		File dir = new File(SMALL_DIR);
		// The result is ignored: an existing directory is fine, and one that cannot be made makes
		// the FileOutputStream below throw.
		dir.mkdirs();
		// Only the source's file name is kept, so /a/x.png and /b/x.png both write small01_x.png,
		// the later overwriting the earlier.
		File out = new File(dir, "small01_" + new File(path).getName());
		FileOutputStream fos = new FileOutputStream(out);
		try {
			// JPEG at quality 80; the stream is closed in finally even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} finally {
			fos.close();
		}
	}
}
