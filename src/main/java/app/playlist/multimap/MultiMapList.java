/*
 * Holds an initially empty, ordered list of MultiMap entries that callers fill directly.
 */
package app.playlist.multimap;

import java.util.ArrayList;
import java.util.List;

public class MultiMapList {
	
	public List<MultiMap> entries = null;

	public MultiMapList() {
		entries = new ArrayList<MultiMap>();
	}
}
