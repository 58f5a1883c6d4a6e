/*
 * Final class declaring no members; it holds no constants or methods.
 */
package com.mirora.provider;

public final class ProviderContract {

}
