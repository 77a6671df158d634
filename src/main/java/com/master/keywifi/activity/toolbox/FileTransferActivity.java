package com.master.keywifi.activity.toolbox;

import com.master.keywifi.activity.BaseActivity;

public class FileTransferActivity extends BaseActivity {
}
