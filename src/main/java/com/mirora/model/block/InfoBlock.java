/*
 * Reads three strings and a short into fields, in the stream order subtitle, note, title, then
 * level.
 */
package com.mirora.model.block;

import com.mirora.util.ByteArrayReader;

import java.io.IOException;

public final class InfoBlock extends ResponseBlock {
	
	private String title;
	private String subtitle;
	private String note;
	private int level;

	public InfoBlock() {
		super();
	}

	public void read(ByteArrayReader reader) throws IOException {
		subtitle = reader.readString();
		note = reader.readString();
		title = reader.readString();
		level = reader.readShort();
	}
}
