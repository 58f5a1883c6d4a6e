/*
 * An empty final class with no members or behaviour.
 */
package com.mirora.ui.discover;

public final class DiscoverUtils {
}
