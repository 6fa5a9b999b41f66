/*
 * Abstract AppCompatActivity base that SignUpActivity and TutorialActivity extend; its onCreate
 * adds nothing beyond the superclass.
 */
package com.dorlelor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
