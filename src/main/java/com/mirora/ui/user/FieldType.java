/*
 * Names the kinds of form input field, from phone to other.
 */
package com.mirora.ui.user;

public enum FieldType
{
    Phone,
    Password,
    Name,
    ValiNum,
    RePassword,
    Other
}
