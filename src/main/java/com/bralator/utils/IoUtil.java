/*
 * Stream and file helpers that copy bytes into files, strings or bitmaps, load /assets resources
 * through the classes from LoaderWrapper, and build external-storage file URIs. outputData and
 * outputIgnoreSpace close both streams they are given, so the copy helpers consume their input.
 * The asset and bitmap readers log or print failures and return null instead of throwing.
 */
package com.bralator.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.bralator.app.LoaderWrapper;
import com.bralator.log.RuntimeLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO工具
 * 
 */
public final class IoUtil {

	private static final RuntimeLogger logger = RuntimeLogger.getLog(IoUtil.class);

	private IoUtil() {

	}

	/**
	 * outputData closes both streams, so the caller's stream is closed on return, and a copy
	 * failure is logged and rethrown.
	 */
	public static void readFile(InputStream is, File file) throws IOException {
		BufferedInputStream bin = new BufferedInputStream(is);
		FileOutputStream fout = new FileOutputStream(file);

		outputData(bin, fout);
	}

	public static String readString(InputStream is) throws IOException {
		BufferedInputStream bin = new BufferedInputStream(is);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		outputData(bin, bout);
		// ByteArrayOutputStream.toString decodes with the platform default charset.
		return bout.toString();
	}

	public static Bitmap getBitmapAsset(String fname) {
		String file;
		InputStream in = null;

		// Callers pass a name relative to assets; the leading slash makes
		// Class.getResourceAsStream treat the path as absolute.
		file = "/" + "assets" + "/" + fname;

		try {
			in = IoUtil.getResourceAsInputStream(file);
			// decodeStream also returns null for data it cannot decode, so null can mean a missing
			// file or bad image data.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			logger.e("IoUtil.getBitmapAsset", e);
		} finally {
			closeStream(in, null);
		}

		return null;
	}

	public static String getStringAsset(String fname, boolean ignoreSpace) {
		String file;
		InputStream in = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		file = "/" + "assets" + "/" + fname;

		try {
			in = IoUtil.getResourceAsInputStream(file);
			if (ignoreSpace) {
				outputIgnoreSpace(in, out);
			} else {
				outputData(in, out);
			}
			return out.toString();
		} catch (Exception e) {
			logger.e("IoUtil.getStringAsset", e);
		} finally {
			closeStream(in, null);
		}

		return null;
	}

	public static InputStream getResourceAsInputStream(String resource) throws FileNotFoundException {
		// Each non-null class is tried in turn, first with the name as given, then with one more
		// leading slash. The first stream found is returned.
		for (Class loader : LoaderWrapper.getLoaders()) {
			if (loader != null) {
				InputStream returnValue = loader.getResourceAsStream(resource);

				if (returnValue == null)
					returnValue = loader.getResourceAsStream("/" + resource);
				if (returnValue != null)
					return returnValue;
			}
		}

		throw new FileNotFoundException(resource + "文件不存在");
	}

	public static void outputIgnoreSpace(InputStream in, OutputStream out) throws IOException {
		try {
			// Bytes are read one at a time and cast to char, so the space test judges a multi-byte
			// character byte by byte.
			for (int data = in.read(); data != -1; data = in.read()) {
				if (!RegexUtil.isSpace((char) data)) {
					out.write(data);
				}
			}

			out.flush();
		} catch (IOException e) {
			// 读写失败时结束输出并抛出异常
			throw e;
		} finally {
			// Both streams are closed even on success, so the caller's streams cannot be used
			// afterwards.
			closeStream(in, out);
		}
	}

	public static void outputData(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks, writing only the len bytes each read returned.
		byte[] data = new byte[1024];

		try {
			int len;
			while ((len = in.read(data)) != -1) {
				out.write(data, 0, len);
			}

			out.flush();
		} catch (IOException e) {
			logger.e("IoUtil.outputData", e);
			throw e;
		} finally {
			closeStream(in, out);
		}
	}

	public static void closeStream(InputStream in, OutputStream out) {
		try {
			// Either argument may be null; close errors are logged, not thrown.
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			logger.e("IoUtil.closeStream", e);
		}
	}

	public static Bitmap outBitmap(Activity activity, Uri uri) {
		ContentResolver cr = activity.getContentResolver();
		InputStream is = null;

		try {
			is = cr.openInputStream(uri);
			return BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			closeStream(is, null);
		}

		return null;
	}

	/**
	 * 获取文件的Uri
	 * 
	 * @param path
	 * @param fileName
	 * @return
	 */
	public static Uri getFileUri(String path, String fileName) {
		StringBuilder sb = new StringBuilder();
		sb.append(path)
				.append(fileName);

		// path and fileName are joined with no separator, so path needs its own trailing slash:
		// "pics/" and "a.jpg" give pics/a.jpg under external storage.
		File file = new File(Environment.getExternalStorageDirectory(), sb.toString());
		File parent = file.getParentFile();
		// Missing parent folders are created, and the result of mkdirs is not checked.
		if (!parent.exists()) {
			parent.mkdirs();
		}

		return Uri.fromFile(file);
	}

	/**
	 * 获取本地file
	 * 
	 * @param uri
	 * @return
	 */
	public static File getFile(Uri uri) {
		// uri.getPath is used directly as a filesystem path.
		return uri == null ? null : new File(uri.getPath());
	}
}
