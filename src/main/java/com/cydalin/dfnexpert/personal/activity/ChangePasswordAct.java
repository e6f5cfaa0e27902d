/*
 * Password-change screen with three masked fields, a submit button and an error line. onCreate
 * creates the loading dialog, then the request task in initRequest, then the views. The submit
 * button's listener receives this activity. validateInputs is package-visible; it reports the
 * first failing check and returns true only when every check passes.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.personal.view.IconEditFullTextView;
import com.cydalin.dfnexpert.personal.view.LoadingDialog;

public class ChangePasswordAct extends RequestBaseAct {


    IconEditFullTextView oldPasswordInput;
    IconEditFullTextView newPasswordInput;
    IconEditFullTextView confirmPasswordInput;
    Button submitButton;
    TextView errorText;
    LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        loadingDialog = new LoadingDialog(this);
        initRequest();
        initViews();
    }

    @Override
    public void initRequest() {
        requestTask = new ChangePasswordRequest(this, this);

    }

    /**
     * Checks run in a fixed order, and only the first failure is reported. Empty fields and a
     * mismatch are written to errorText, while a bad length is shown as a toast. For example, old
     * "abc123", new "secret1" and confirm "secret2" shows the mismatch message.
     */
    final boolean validateInputs() {
        boolean result = false;

        String oldPass = oldPasswordInput.getInputText();
        String newPass = newPasswordInput.getInputText();
        String newConfirmedPass = confirmPasswordInput.getInputText();

        if (TextUtils.isEmpty(oldPass)) {
            errorText.setText(R.string.argument_error_old_password_empty);
        } else if (TextUtils.isEmpty(newPass)) {
            errorText.setText(R.string.argument_error_new_password_empty);
        } else if (TextUtils.isEmpty(newConfirmedPass)) {
            errorText.setText(R.string.argument_error_confirm_password_empty);
        } else if (!newPass.equals(newConfirmedPass)) {
            errorText.setText(R.string.argument_error_password_not_match);
        } else if (oldPass.length() < 6 || oldPass.length() > 16) {
            showToast(R.string.argument_error_invalid_length);
        } else if (newPass.length() < 6 || newPass.length() > 16) {
            showToast(R.string.argument_error_invalid_length);
        } else {
            result = true;
        }
        return result;
    }


    private void initViews() {
        oldPasswordInput = (IconEditFullTextView) findViewById(R.id.et_old_password);
        oldPasswordInput.resetPadding();
        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        newPasswordInput = (IconEditFullTextView) findViewById(R.id.et_new_password);
        newPasswordInput.resetPadding();
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        confirmPasswordInput = (IconEditFullTextView) findViewById(R.id.et_confirm_password);
        confirmPasswordInput.resetPadding();
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The new and confirm fields accept up to 20 characters, but validateInputs rejects
        // anything over 16. A 17-to-20 character entry can therefore be typed and is then refused
        // with the length toast.
        if (null != newPasswordInput) {
            newPasswordInput.setMaxLength(20);
        }
        if (null != confirmPasswordInput) {
            confirmPasswordInput.setMaxLength(20);
        }
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new ChangePasswordClickListener(this));

        errorText = (TextView) findViewById(R.id.text_error);
    }
}
