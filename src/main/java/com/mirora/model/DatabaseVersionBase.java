/*
 * Reads a database version string from field 3. When present, it writes the string to the
 * discoverDatabaseVersion file in the data path and stores it in
 * DataQuery.discoverDatabaseVersion.
 */
package com.mirora.model;

import com.mirora.Preferences;
import com.mirora.model.data.Bundle2;
import com.mirora.util.DialogUtil;

import java.io.IOException;

public class DatabaseVersionBase extends FilterResponse {
	protected String databaseVersion;
	
	public DatabaseVersionBase(Bundle2 response) {
		super(response);
		databaseVersion = getStringValue((byte) 3);
		if (databaseVersion != null) {
			String fileName = Preferences.getDataPath(true) + "discoverDatabaseVersion";
			try {
				DialogUtil.writeFile(fileName, databaseVersion.getBytes(Preferences.getEncoding()), true);
			} catch (IOException e) {
			}
			// This line is reached even when the file write throws, so the in-memory version is
			// updated either way.
			DataQuery.discoverDatabaseVersion = databaseVersion;
		}
	}
}
