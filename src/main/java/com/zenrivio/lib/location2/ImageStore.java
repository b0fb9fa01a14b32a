package com.zenrivio.lib.location2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps a copy of a chat picture where the chat reads it from.
 */
public class ImageStore {

	/**
	 * Writes bitmap to destPath as PNG and returns it; without a bitmap, copies the file at
	 * sourcePath to destPath and returns null. Missing folders are made; a failed write is only
	 * printed.
	 */
	public Bitmap save(String sourcePath, String destPath, Bitmap bitmap) {
		File dest = new File(destPath);
		dest.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} else {
					InputStream in = new FileInputStream(sourcePath);
					byte[] buffer = new byte[8192];
					for (int count; (count = in.read(buffer)) != -1;) {
						out.write(buffer, 0, count);
					}
					in.close();
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
