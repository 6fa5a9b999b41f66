package com.dorlelor.response;

/**
 * The sign-up API's JSON answer; statusCode 200 means the user was signed up.
 */
public class SignUpResponse {
    private int statusCode;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
