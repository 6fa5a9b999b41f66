/*
 * Sign-up screen: the button first runs validateInputs, which toasts the first problem found, and
 * calls submitSignUp only when all checks pass. submitSignUp copies the field text into a
 * SignUpRequest and sends it asynchronously through the Retrofit ApiService built from ApiClient.
 * When the response body reports status 200, its message is toasted, PythagoreanActivity is
 * started and this screen finishes; any other outcome leaves the user on the form.
 */
package com.dorlelor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlelor.api.ApiClient;
import com.dorlelor.api.ApiService;
import com.dorlelor.request.SignUpRequest;
import com.dorlelor.response.SignUpResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SignUpActivity extends BaseActivity {

    private EditText userNameField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText emailField;
    private EditText phoneField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        userNameField = findViewById(R.id.userName);
        passwordField = findViewById(R.id.userPassword);
        confirmPasswordField = findViewById(R.id.confirmPassword);
        emailField = findViewById(R.id.userEmail);
        phoneField = findViewById(R.id.userPhoneNumber);
        findViewById(R.id.signupButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateInputs()){
                    submitSignUp();
                }
            }
        });
    }

    /**
     * Validates the user input and shows a toast on failure.
     *
     * @return true if all fields are valid
     */
    private boolean validateInputs() {
        String message;

        String userName = userNameField.getText().toString();
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();
        String userEmail = emailField.getText().toString();
        String userPhone = phoneField.getText().toString();

        // Checks run in this order and the first failure picks the message; emptiness comes before
        // the password match and the email pattern is checked last, e.g. an empty phone field is
        // reported even when the passwords differ.
        if (TextUtils.isEmpty(userName))
            message = "Please Enter User Name";
        else if (TextUtils.isEmpty(password))
            message = "Please Enter Password";
        else if (TextUtils.isEmpty(confirmPassword))
            message = "Please Enter Confirm Password";
        else if (TextUtils.isEmpty(userEmail))
            message = "Please Enter User Email";
        else if (TextUtils.isEmpty(userPhone))
            message = "Please Enter Phone Number";
        else if (!password.equals(confirmPassword))
            message = "Confirm Password doesn't match";
        else if (!EmailValidator.isValidEmail(userEmail))
            message = "Please Enter Valid Email";
        else
            return true;

        Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Calling an API to submit the request
     */
    private void submitSignUp(){

        // The confirm-password text is not read here; only name, password, email and phone go into
        // the request.
        String userName = userNameField.getText().toString();
        String password = passwordField.getText().toString();
        String userEmail = emailField.getText().toString();
        String userPhone = phoneField.getText().toString();

        Retrofit retrofit = ApiClient.getClient();

        SignUpRequest signUpRequest = new SignUpRequest();

        signUpRequest.setUserName(userName);
        signUpRequest.setEmail(userEmail);
        signUpRequest.setPassword(password);
        signUpRequest.setPhoneNumber(userPhone);

        ApiService service = retrofit.create(ApiService.class);

        Call<SignUpResponse> signUpCall = service.signUp(signUpRequest);

        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, so the toasts and startActivity can run there directly.
        signUpCall.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                // body() is null for non-2xx HTTP responses, so the null check also covers server
                // errors; success is judged by the status code inside the body, not the HTTP code.
                SignUpResponse signUpResponse = response.body();

                if (signUpResponse != null && signUpResponse.getStatusCode() == 200) {
                    Toast.makeText(SignUpActivity.this, signUpResponse.getMessage() + "", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(SignUpActivity.this,PythagoreanActivity.class));
                    finish();
                }

            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // Network or conversion failures end here; the call is cancelled and no message is
                // shown.
                call.cancel();
            }
        });
    }
}
