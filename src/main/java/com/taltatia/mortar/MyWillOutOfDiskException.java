/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.taltatia.mortar;

/**
 * Thrown by HttpClient before a download whose announced length would not fit on the disk.
 */
public class MyWillOutOfDiskException extends Exception {

	public MyWillOutOfDiskException(String message) {
		super(message);
	}
}
