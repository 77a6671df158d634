package com.master.keywifi.activity;

import com.master.keywifi.activity.BaseActivity;

public class WifiDetailActivity extends BaseActivity {
}
