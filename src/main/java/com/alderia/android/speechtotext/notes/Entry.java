package com.alderia.android.speechtotext.notes;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Entry {

	// Title is the date and time stamp of an entry.
	private String title;
	
	// Body is the text entered into an entry.
	private String body;
	
   	//--------------------------------------------------------------------
	
    /**
     * getTitle()
     * 
     * @return date and time.
     */
	public String getTitle() {
		return title;
	}

    /**
     * setTitle()
     * 
     * @param title - date and time stamp.
     */
	public void setTitle(String title) {
		this.title = title;
	}

    /**
     * getBody()
     */
	public String getBody() {
		return body;
	}

    /**
     * setBody() - body text entered into an entry.
     * 
     * @param body - text entered into an entry.
     */
	public void setBody(String body) {
		this.body = body;
	}

	
	/**
	 * createStamped()
	 * 
	 * Produces a stamped set of times.
	 * 
	 * @return stamped entry object
	 */
	@SuppressLint("SimpleDateFormat")
	public static Entry createStamped() {
		// Leading space, year-month-day, two spaces, 24-hour time with milliseconds, trailing
		// space, in US digits. Year first, so stamps sort by date as store keys; milliseconds keep
		// two stamps of one second apart.
		String dateTime = new SimpleDateFormat(
				"' 'yyyy-MM-dd  HH:mm:ss.SSS ", Locale.US).format(
						new Date());
		Entry entry = new Entry();
		entry.setTitle(dateTime);
		entry.setBody("");
		return entry;
	}
	
	/**
	 * toString() - read the entry to generate the text output of the contents
	 * calling getBody() allows this class to print out the contents of the entry
	 */
	@Override
	public String toString(){
		// List displays using toString show the body, not the title.
		return getBody();
	}

}
