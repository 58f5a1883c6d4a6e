/*
 * Error kinds a validated field reports through errorType; dialog listeners branch on them.
 */
package com.mirora.ui.user;

public enum ValidationError
{
    PhoneFormatError,
    PasswordFormatError,
    UnionDifferentError,
    NameFormatError,
    EmptyError,
    Other
}
