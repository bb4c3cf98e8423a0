/*
 * File helpers for backup and restore. Names resolve inside the app's files directory, zipFile
 * packs one such file into a single-entry zip there, and unzipFile extracts the first entry of any
 * zip to a given file through the shared buffer copy.
 */
package so.contacts.hub.cloudbackupandrecover;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 备份与恢复用到的文件工具: 临时文件都放在应用的私有目录下。
 */
public class Utils {

	public static File getFile(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}

	public static FileInputStream getFileInputStream(Context context, String name) throws FileNotFoundException {
		return new FileInputStream(getFile(context, name));
	}

	public static FileOutputStream getFileOutputStream(Context context, String name) throws FileNotFoundException {
		return new FileOutputStream(getFile(context, name));
	}

	/**
	 * 把私有目录下的 fileName 压缩成只含一项的 zipFileName
	 */
	public static void zipFile(Context context, String fileName, String zipFileName) throws IOException {
		InputStream in = getFileInputStream(context, fileName);
		ZipOutputStream out = new ZipOutputStream(getFileOutputStream(context, zipFileName));
		try {
			// The entry takes the source file's name; unzipFile ignores names and takes whichever
			// entry comes first.
			out.putNextEntry(new ZipEntry(fileName));
			copy(in, out);
			out.closeEntry();
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 把 zipFile 的第一项解压到 outFile
	 */
	public static void unzipFile(File zipFile, File outFile) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			// A zip with no entries fails before outFile is created, so no empty output file is
			// left behind.
			if (in.getNextEntry() == null) {
				throw new IOException("empty zip " + zipFile);
			}
			OutputStream out = new FileOutputStream(outFile);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8 * 1024];
		int n;
		// read returns -1 at the end of the stream; for a ZipInputStream that is the end of the
		// current entry, so only the first entry is copied.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	public static String getNotNullString(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Example: a list of 1 and 2 gives "[1,2]", an empty list gives "[]", and a null list gives
	 * the text "null".
	 */
	public static String listToString(List<?> list) {
		if (list == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(list.get(i));
		}
		return sb.append(']').toString();
	}
}
