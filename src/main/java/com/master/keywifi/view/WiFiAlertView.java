/*
 * Shows a network's signal level and security from a WifiModel and takes a password. A checkbox
 * switches the password field between masked and visible text. A text watcher enables or disables
 * an externally supplied positive button as the password length changes. The button must be handed
 * in through setPosititveAlertButton; until then the watcher does nothing, and the button's state
 * changes only on the first edit after that.
 */
package com.master.keywifi.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.dao.WifiModel;

public class WiFiAlertView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private TextView mTvSignalStrength = null;
    private TextView mTvSecurity = null;
    private EditText mEtPassword = null;
    private Button mPositiveButton = null;

    public WiFiAlertView(Context context) {
        super(context);

        inflate(context, R.layout.wifi_alert_view, this);
        mTvSignalStrength = (TextView) findViewById(R.id.tv_signal_strength);
        mTvSecurity = (TextView) findViewById(R.id.tv_security);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        CheckBox mCheckBox = (CheckBox) findViewById(R.id.check_show_password);
        mCheckBox.setOnCheckedChangeListener(this);
        mEtPassword.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The visible-password variation shows the typed characters while keeping the text
            // input class.
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            // Masking, like showing, needs the text class together with the password variation.
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        // Changing the input type can move the cursor, so it is put back after the last character.
        mEtPassword.setSelection(getPassword().length());
    }

    public void setData(WifiModel wiFiModel) {
        // The level is converted to a String before display.
        mTvSignalStrength.setText(wiFiModel.getLevel() + "");
        mTvSecurity.setText(wiFiModel.getCapability());
    }

    public String getPassword() {
        return mEtPassword.getText().toString();
    }

    public void setPosititveAlertButton(Button btnConnect) {
        mPositiveButton = btnConnect;
    }

    // Enables the positive button only once the password has at least 8 characters
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mPositiveButton != null) {
                // Deleting back to 7 characters disables the button again, since the check reruns
                // on every edit.
                mPositiveButton.setEnabled(s.length() >= 8);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
