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
		// This changes the default locale for the whole process, not just this format.
		Locale.setDefault(new Locale("en_US"));
		// Leading space, month-day-year, two spaces, 24-hour time, trailing space; two stamps in
		// one second are equal and collide as store keys.
		String dateTime = new SimpleDateFormat(
				"' 'MM-dd-yyyy  HH:mm:ss ").format(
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
