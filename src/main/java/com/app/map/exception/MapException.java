package com.app.map.exception;

/**
 * Checked error of the map layer: bad arguments, a position the projection cannot take, or a
 * failure wrapped from below.
 */
public class MapException extends Exception {

    public MapException(String message) {
        super(message);
    }

    /**
     * Returns a MapException as is; anything else is wrapped, keeping it as the cause.
     */
    public static MapException wrap(Throwable cause) {
        if (cause instanceof MapException) {
            return (MapException) cause;
        }
        MapException exception = new MapException(String.valueOf(cause));
        exception.initCause(cause);
        return exception;
    }
}
