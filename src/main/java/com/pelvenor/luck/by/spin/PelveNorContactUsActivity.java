package com.pelvenor.luck.by.spin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenor.luck.by.spin.fragments.ContactUsFragment;

/**
 * The contact screen outside the main screen: hosts ContactUsFragment, which keeps its own toolbar here.
 */
public class PelveNorContactUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ContactUsFragment()).commit();
        }
    }
}
