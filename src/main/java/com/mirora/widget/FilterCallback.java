/*
 * Interface with two callbacks: one passes a selected text string, the other takes no arguments.
 */
package com.mirora.widget;

public interface FilterCallback {
	void onTextSelected(String text);

	void onClear();
}
