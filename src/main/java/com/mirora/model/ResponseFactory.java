/*
 * Converts one nested response Bundle2 into a model object for parser lookups.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public interface ResponseFactory {

    public Object create(Bundle2 response);
}
