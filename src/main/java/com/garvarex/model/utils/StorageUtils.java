/*
 * Resolves app storage paths, and copies or deletes files with plain java.io streams. The cache
 * directory is computed once and then served from a static field, and getInternalDataDirectory
 * falls back to it when PackageInfoUtils.debuggable() is true. The copy methods return false on
 * IOException rather than throwing.
 */
package com.garvarex.model.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtils {

	private static String sRootDirectory = null;

	/**
	 * External storage is checked only on the first call. The chosen path (external if mounted,
	 * else the internal files directory) is kept for the process lifetime, even if the mount state
	 * changes later.
	 */
	public synchronized static String getCacheDirectory(final Context context) {
		if (sRootDirectory != null) {
			return sRootDirectory;
		}

		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			sRootDirectory = Environment.getExternalStorageDirectory()
					.toString() + "/Android/data/" + context.getPackageName();
		} else {
			sRootDirectory = context.getFilesDir().toString();
		}
		return sRootDirectory;
	}

	public synchronized static String getWebStorageDirectory(
			final Context context) {
		// Unlike the other paths, this one ends with a slash.
		return context.getApplicationInfo().dataDir + "/databases/";
	}

	public synchronized static String getInternalDataDirectory(
			final Context context) {
		if (!PackageInfoUtils.debuggable()) {
			return context.getApplicationInfo().dataDir + "/userdb";
		} else {
			return getCacheDirectory(context);
		}
	}

	/**
	 * Deletes depth-first because File.delete cannot remove a non-empty directory. Failed deletes
	 * are ignored, and a plain file is simply deleted.
	 */
	public static void deleteDirectory(File directory) {
		if (directory.exists()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
			directory.delete();
		}
	}

	public static boolean copyFile(File source, File destination) {
		try {
			FileInputStream stream = new FileInputStream(source);
			try {
				// If closing the source throws after a successful copy, the method still returns
				// false.
				return copyToFile(stream, destination);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean copyToFile(InputStream inputStream, File destination) {
		try {
			// The input stream is left open for the caller to close.
			if (destination.exists()) {
				destination.delete();
			}
			FileOutputStream out = new FileOutputStream(destination);
			try {
				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = inputStream.read(buffer)) >= 0) {
					out.write(buffer, 0, bytesRead);
				}
			} finally {
				// Flush and sync also run after a failed read. A failing sync is ignored and does
				// not change the result.
				out.flush();
				try {
					out.getFD().sync();
				} catch (IOException e) {
				}
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Closes a stream left open by a failed write; a null stream and a failing close are ignored.
	 */
	public static void closeQuietly(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException ignored) {
			}
		}
	}
}
