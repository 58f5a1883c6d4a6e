/*
 * Reads a long time from field 3 and a message from field 4. DiscoverRequest builds it for op r
 * with data type 21.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class TimedResponse extends FilterData {

	private final long time;

	private final String message;
	
	public TimedResponse(Bundle2 response) {
		super(response);

		byte FIELD_TIME = 3;
		time = getLongValue(FIELD_TIME);

		byte FIELD_MESSAGE = 4;
		message = getStringValue(FIELD_MESSAGE);
	}
	
}
