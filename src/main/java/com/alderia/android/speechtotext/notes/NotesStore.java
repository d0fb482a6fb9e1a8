package com.alderia.android.speechtotext.notes;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class NotesStore {

	// The preferences file holding the entries.
	private SharedPreferences prefs;
	
	//-----------------------------------------------------------

	/**
	 * constructor
	 */
	public NotesStore(Context ctx) {
		// All instances share the private "notes" file; renaming it leaves earlier entries unread.
		prefs = ctx.getSharedPreferences(
				"notes", Context.MODE_PRIVATE);
	}

	/**
	 * Obtains all entries in the store. SortedSet begins the list by the 
	 * title, which is the date and time of the note entry.
	 */
	public List<Entry> loadAll() {
		Map<String, ?> mapAll = prefs.getAll();
		// Sort the map
		SortedSet<String> sortedMapKeys = new TreeSet<String>(mapAll.keySet());
		List<Entry> result = new ArrayList<Entry>();
		// Keys come in String order, which for createStamped titles is date order.
		for (String key : sortedMapKeys) {
			Entry entry = new Entry();
			entry.setTitle(key);
			// Any non-String value here throws ClassCastException.
			entry.setBody((String) mapAll.get(key));
			result.add(entry);
		}
		return result;
	}

	/**
	 * Saves a new entry.
	 */
	public boolean save(Entry entry) {
		SharedPreferences.Editor editor = prefs.edit();
		// The title is the key, so a repeated title replaces the earlier body.
		editor.putString(entry.getTitle(), entry.getBody());
		editor.commit();
		return true;
	}

	/**
	 * Deletes an entry.
	 */
	public boolean remove(Entry entry) {
		if (prefs.contains(entry.getTitle())) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(entry.getTitle());
			editor.commit();
		}
		return true;
	}

	/**
	 * Clears out all entries in the store.
	 */
	public boolean clear() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
		return true;
	}

}
