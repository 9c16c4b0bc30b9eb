/*
 * Maps each string key to an array of string values, giving an empty array for absent keys,
 * order-sensitive equality and a key=value text form.
 */
package app.playlist.multimap;

import java.util.HashMap;
import java.util.Map;

public class MultiMap {
	
	public Map<String, String[]> values = null;

	public MultiMap() {
		values = new HashMap<String, String[]>();
	}
	
	/**
	 * Equal only when both maps have the same key count and each key here has equal values in the
	 * same order; a non-MultiMap argument yields false.
	 */
	public boolean equals(Object obj) {
		if ( obj == null ) {
			return false;
		}
		try {
			MultiMap cast = (MultiMap) obj;
			if ( cast.values.size() != values.size() ) {
				return false;
			}
			String[] keys = keys();
			for ( int i = 0; i < keys.length; i++ ) {
				String[] values1 = cast.valuesOf(keys[i]);
				String[] values2 = valuesOf(keys[i]);
				if ( values1.length != values2.length ) {
					return false;
				}
				for ( int j = 0; j < values1.length; j++ ) {
					if ( values1[j].equals(values2[j]) == false ) {
						return false;
					}
				}
			}
			
			return true;
		} catch ( ClassCastException cce ) {
			//do nothing
		}
		return false;
	}
	
	/**
	 * Never returns null: a missing key, or one mapped to null, gives a new empty array.
	 */
	public final String[] valuesOf(String key) {
		String[] values = this.values.get(key);
		if ( values == null ) {
			values = new String[0];
		}
		return values;
	}
	
	public String[] keys() {
		return values.keySet().toArray(new String[values.keySet().size()]);
	}
	
	public String toString() {
		StringBuffer buffy = new StringBuffer();
		String[] kees = keys();
		// Writes one pair per value, each followed by a space, so {a:[x,y]} gives "a=x a=y "; key
		// order is the HashMap's.
		for ( int i = 0; i < kees.length; i++ ) {
			String[] vals = valuesOf(kees[i]);
			for ( int j = 0; j < vals.length; j++ ) {
				buffy.append(kees[i]);
				buffy.append("=");
				buffy.append(vals[j]);
				buffy.append(" ");
			}
		}
		return buffy.toString();
	}
}
