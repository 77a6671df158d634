package com.master.keywifi.activity;

import android.os.Bundle;

import com.master.keywifi.fragment.SignInFragment;

/**
 * The drawer's sign-in screen: it hosts SignInFragment, which closes it after a sign-in.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SignInFragment()).commit();
        }
    }
}
