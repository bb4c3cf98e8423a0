/*
 * On the first getLocation call, loads a map from fixed-line area codes to place names, and the
 * header and name list of the segment file, then answers later lookups from them. lookup
 * normalises the number, then either tries 3- and 4-digit prefixes in the map or turns the first
 * seven digits into a key for findSegment's binary search. part splits the "location|area code"
 * answer. load and lookup share the loaded state under the instance lock.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.R;

import com.obvezo.core.util.FileUtils;

/**
 * Where a phone number is from, by its prefix.
 * <p>
 * Fixed-line numbers ("0" + area code + number) are looked up in the area-code table shipped as
 * the string array area_code_table ("010,北京"). Mobile numbers are looked up in the number-segment
 * file areacode.dat in the app's files folder, copied there from res/raw on first use (random access
 * needs a real file; tools/areacode.py makes it): a FileHeader (start of the
 * index, number of index entries), the area names as UTF strings ("location|area code") from byte
 * 8 up to the index, then the IndexEntry records sorted by offset, each covering the 7-digit
 * prefixes offset .. offset+count-1 with flags the number of the area name.
 */
public class AreaCodeManager {

	static final String FILE_NAME = "areacode.dat";

	private static AreaCodeManager instance;

	/**
	 * Null until load has run; once it is set, load does nothing more.
	 */
	private Map<String, String> fixedAreas;
	private File segmentFile;
	private FileHeader header;
	/**
	 * Area names in file order; an index entry's flags value is a position in this list.
	 */
	private List<String> segmentAreas;

	public static synchronized AreaCodeManager getInstance() {
		if (instance == null) {
			instance = new AreaCodeManager();
		}
		return instance;
	}

	private synchronized void load(Context context) {
		if (fixedAreas != null) {
			return;
		}
		Map<String, String> areas = new HashMap<String, String>();
		for (String row : context.getResources().getStringArray(R.array.area_code_table)) {
			int comma = row.indexOf(',');
			// Each row is split at its first comma, so the place name may itself contain commas.
			areas.put(row.substring(0, comma), row.substring(comma + 1));
		}
		fixedAreas = areas;
		File f = new File(context.getFilesDir(), FILE_NAME);
		// The copy is made only when the file is missing, so a file already in place is reused.
		if (!f.exists()) {
			copyFromResources(context, f);
		}
		// Checked again because the copy may have failed; then header stays null and mobile
		// lookups return null.
		if (f.exists()) {
			segmentFile = f;
			readHeader();
		}
	}

	private static void copyFromResources(Context context, File f) {
		// Writing to a .part file and renaming it afterwards means areacode.dat is never created
		// from a copy that threw.
		File part = new File(f.getPath() + ".part");
		try {
			FileUtils.copy(context.getResources().openRawResource(R.raw.areacode), part);
			part.renameTo(f);
		} catch (IOException e) {
			// Without the file mobile numbers have no area.
			e.printStackTrace();
		}
	}

	private void readHeader() {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(segmentFile, "r");
			FileHeader h = new FileHeader(this);
			h.read(raf);
			List<String> names = new ArrayList<String>();
			// The names fill the bytes between the header and the index, so reading stops when the
			// file pointer reaches the index start.
			while (raf.getFilePointer() < h.start) {
				names.add(raf.readUTF());
			}
			// Set only after every read has succeeded, so a damaged file leaves header and
			// segmentAreas null.
			header = h;
			segmentAreas = names;
		} catch (IOException e) {
			// A damaged file is ignored: mobile numbers then have no area.
			segmentFile = null;
		} finally {
			close(raf);
		}
	}

	private static void close(RandomAccessFile raf) {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static String digitsOf(String number) {
		if (number == null) {
			return "";
		}
		// Spaces and dashes are removed and a +86 or 0086 prefix is dropped, so "+86
		// 138-0013-8000" becomes "13800138000".
		String n = number.replace(" ", "").replace("-", "");
		if (n.startsWith("+86")) {
			n = n.substring(3);
		} else if (n.startsWith("0086")) {
			n = n.substring(4);
		}
		return n;
	}

	/** "location|area code" for the number, or null when unknown. */
	private synchronized String lookup(String number) {
		String n = digitsOf(number);
		if (n.startsWith("0") && n.length() >= 3 && fixedAreas != null) {
			// The 3-digit prefix is tried before the 4-digit one, so "01012345678" returns
			// "北京|010" on its "010" match without trying "0101".
			for (int len = 3; len <= 4 && len <= n.length(); len++) {
				String name = fixedAreas.get(n.substring(0, len));
				if (name != null) {
					return name + "|" + n.substring(0, len);
				}
			}
			// A number starting with 0 never falls through to the mobile search.
			return null;
		}
		if (n.startsWith("1") && n.length() >= 7 && header != null) {
			long key;
			try {
				// The first seven digits form the key, so "13800138000" gives 1380013; a non-digit
				// among them ends the lookup with null.
				key = Long.parseLong(n.substring(0, 7));
			} catch (NumberFormatException e) {
				return null;
			}
			return findSegment(key);
		}
		return null;
	}

	/** Binary search of the index records for the one whose range holds the key. */
	private String findSegment(long key) {
		RandomAccessFile raf = null;
		try {
			// The file is reopened on each lookup and closed in finally; only the header and the
			// names stay in memory.
			raf = new RandomAccessFile(segmentFile, "r");
			IndexEntry entry = new IndexEntry(this);
			int lo = 0;
			int hi = header.length - 1;
			while (lo <= hi) {
				int mid = (lo + hi) >>> 1;
				// Records have a fixed size, so record mid starts at header.start plus mid times
				// the record size; the long cast keeps the product from overflowing int.
				raf.seek(header.start + (long) mid * entry.getRecordSize());
				entry.read(raf);
				// Zero means the key falls in this entry's range; a negative result searches below
				// mid, a positive one above.
				int cmp = entry.compareOffset(key);
				if (cmp == 0) {
					// A flags value past the end of the name list gives null instead of an
					// exception.
					return entry.flags < segmentAreas.size() ? segmentAreas.get(entry.flags) : null;
				} else if (cmp < 0) {
					hi = mid - 1;
				} else {
					lo = mid + 1;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(raf);
		}
		return null;
	}

	private static String part(String found, int index) {
		if (found == null) {
			return null;
		}
		String[] parts = found.split("\\|");
		// Index 0 is the location and index 1 the area code; a missing part gives null.
		return index < parts.length ? parts[index] : null;
	}

	/** The place the number belongs to, e.g. "广东 广州"; null when unknown. */
	public String getLocation(String number, Context context) {
		// Only this path loads the tables; getArea and lookupLocation also come through here.
		load(context);
		return part(lookup(number), 0);
	}

	public String getArea(String number, Context context) {
		return getLocation(number, context);
	}

	public String lookupLocation(String number, Context context) {
		return getLocation(number, context);
	}

	/**
	 * The area code of the number's place, e.g. "020"; empty when unknown or before any location
	 * lookup has loaded the tables.
	 */
	public String getAreaName(String number) {
		String code = part(lookup(number), 1);
		return TextUtils.isEmpty(code) ? "" : code;
	}

	public String lookupAreaCode(String number) {
		return getAreaName(number);
	}
}
