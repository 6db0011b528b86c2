// Stand-in for the User Messaging Platform SDK (not served): consent state is kept in the app's
// SharedPreferences; an info update succeeds, and a required form is dismissed with consent given.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
