/*
 * Holds the four sign-up values behind setters only; Gson writes the private fields under their
 * own names, so renaming one changes the JSON key the server reads.
 */
package com.dorlelor.request;

/**
 * The JSON body posted to the sign-up API.
 */
public class SignUpRequest {
    private String userName;
    private String email;
    private String password;
    private String phoneNumber;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
