package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * Builds one Comment from each response bundle.
 */
final class CommentResponseFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle2 response) {
        return new Comment(response);
    }
}
