package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * 服务器返回结果
 * <p>
 * Every answer carries its result code under key 0 and a description under key 1; the payload
 * starts at key 2 and is read by the subclasses.
 */
public class FilterData extends ResponseParser {

    public static final byte FIELD_RESPONSE_CODE = 0;

    public static final byte FIELD_DESCRIPTION = 1;

    private int responseCode;

    private String description;

    /**
     * A null bundle throws MapException (unchecked, see ResponseParser).
     */
    public FilterData(Bundle2 response) {
        super(response);
        responseCode = (int) getLongValue(FIELD_RESPONSE_CODE);
        description = getStringValue(FIELD_DESCRIPTION);
    }

    /**
     * 200 for success; the other codes are listed in TKActivity.getErrorStringId.
     */
    public final int getResponseCode() {
        return responseCode;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * A dropped bundle is built anew from the result code and description; subclasses add their
     * payload to it.
     */
    @Override
    public Bundle2 getResponse() {
        if (response == null) {
            Bundle2 bundle = new Bundle2();
            bundle.put(FIELD_RESPONSE_CODE, (long) responseCode);
            if (description != null) {
                bundle.put(FIELD_DESCRIPTION, description);
            }
            return bundle;
        }
        return response;
    }

    @Override
    public String toString() {
        return "responseCode: " + responseCode + " description: " + description;
    }
}
