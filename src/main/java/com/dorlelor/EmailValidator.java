/*
 * Checks that text is non-empty and matches Android's built-in email address pattern, with null
 * counting as empty.
 */
package com.dorlelor;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidator {
    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
