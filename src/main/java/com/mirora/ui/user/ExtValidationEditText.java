package com.mirora.ui.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.mirora.R;

import java.util.List;

/**
 * An input field of the account screens that checks its own text. The layout gives its kind and
 * its place in the check order as attributes of the validation namespace, e.g.
 * v:type="RePassword" v:order="4". isValid keeps the kind and text of the first failure in
 * errorType and errorMessage. A "password again" field and the password field of the same form
 * are each other's union field. A field in a hidden part of a screen (the other tab) passes
 * unchecked.
 */
public class ExtValidationEditText extends EditText {

    /** Namespace of the type and order attributes. */
    public static final String NAMESPACE = "http://schemas.mirora.com/validation";

    /** Phone numbers are 11 digits starting with 1. */
    private static final String PHONE_PATTERN = "1\\d{10}";

    static final int PASSWORD_MIN_LENGTH = 6;

    static final int PASSWORD_MAX_LENGTH = 20;

    static final int NAME_MAX_LENGTH = 20;

    /** Kind of the field; Other when the layout names none. */
    public final FieldType fieldType;

    /** FormValidator checks lower orders first; equal orders keep the layout order. */
    public final int validationOrder;

    /** Set by isValid: what was wrong, or null when the text passed. */
    public ValidationError errorType;

    /** Set by isValid: the message that tells the user what is wrong, or null. */
    public String errorMessage;

    /** The fields of the same form, as FormValidator last handed them over. */
    private List relatedFields;

    public ExtValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        String type = attrs != null ? attrs.getAttributeValue(NAMESPACE, "type") : null;
        fieldType = TextUtils.isEmpty(type) ? FieldType.Other : FieldType.valueOf(type);
        validationOrder = attrs != null ? attrs.getAttributeIntValue(NAMESPACE, "order", 0) : 0;
    }

    public final void setRelatedFields(List fields) {
        relatedFields = fields;
    }

    /**
     * The field this one is paired with: a Password field's RePassword field and the other way
     * round, among the shown related fields (a screen may hold several forms). Null when there is none.
     */
    public final ExtValidationEditText getUnionField() {
        FieldType unionType;
        if (fieldType == FieldType.Password) {
            unionType = FieldType.RePassword;
        } else if (fieldType == FieldType.RePassword) {
            unionType = FieldType.Password;
        } else {
            return null;
        }
        if (relatedFields != null) {
            for (int i = 0; i < relatedFields.size(); i++) {
                ExtValidationEditText field = (ExtValidationEditText) relatedFields.get(i);
                if (field != this && field.fieldType == unionType && !field.isHidden()) {
                    return field;
                }
            }
        }
        return null;
    }

    public final boolean hasUnionField() {
        return getUnionField() != null;
    }

    /**
     * Checks the trimmed text by the field's kind. An empty field fails with EmptyError whatever
     * its kind; the message names the field by its hint.
     */
    public final boolean isValid() {
        String text = getText().toString().trim();
        errorType = null;
        errorMessage = null;
        if (isHidden()) {
            return true;
        } else if (TextUtils.isEmpty(text)) {
            fail(ValidationError.EmptyError, getContext().getString(R.string.validation_empty, getHint()));
        } else if (fieldType == FieldType.Phone) {
            if (!text.matches(PHONE_PATTERN)) {
                fail(ValidationError.PhoneFormatError, getContext().getString(R.string.validation_phone));
            }
        } else if (fieldType == FieldType.Password) {
            if (text.length() < PASSWORD_MIN_LENGTH || text.length() > PASSWORD_MAX_LENGTH) {
                fail(ValidationError.PasswordFormatError, getContext().getString(R.string.validation_password,
                        PASSWORD_MIN_LENGTH, PASSWORD_MAX_LENGTH));
            }
        } else if (fieldType == FieldType.RePassword) {
            ExtValidationEditText union = getUnionField();
            if (union != null && !text.equals(union.getText().toString().trim())) {
                fail(ValidationError.UnionDifferentError, getContext().getString(R.string.validation_repassword));
            }
        } else if (fieldType == FieldType.Name) {
            if (text.length() > NAME_MAX_LENGTH) {
                fail(ValidationError.NameFormatError, getContext().getString(R.string.validation_name, NAME_MAX_LENGTH));
            }
        } else if (fieldType == FieldType.ValiNum) {
            if (!TextUtils.isDigitsOnly(text)) {
                fail(ValidationError.Other, getContext().getString(R.string.validation_code));
            }
        }
        return errorType == null;
    }

    /**
     * This field or one of the views around it is not visible.
     */
    private boolean isHidden() {
        View view = this;
        while (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                return true;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    private void fail(ValidationError type, String message) {
        errorType = type;
        errorMessage = message;
    }
}
