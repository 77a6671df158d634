package com.master.keywifi.fragment;

import android.support.v4.app.Fragment;

public class SignInFragment extends Fragment {
}
