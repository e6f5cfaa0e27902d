/*
 * Registration screen collecting an email, a password with confirmation, and first and last names.
 * onCreate builds the views, creates the request task in initRequest, creates the loading dialog
 * and sets the action-bar title. Tapping sign-up hides the keyboard, checks the network, validates
 * the input, shows the loading dialog and starts the task through startRequest. submitRegistration
 * is package-visible; it posts the fields as a form and hands the names and email to
 * RegisterResponseListener. The sign-in link closes this screen with finish.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.StringRequest;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnexpert.personal.view.IconEditFullTextView;
import com.cydalin.dfnexpert.personal.view.IconEditMissTextView;
import com.cydalin.dfnexpert.personal.view.LoadingDialog;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.ConnectivityUtils;
import com.cydalin.utils.DeviceUtils;
import com.cydalin.utils.FormPostRequest;

public class RegisterActivity extends RequestBaseAct implements View.OnClickListener{

    private IconEditFullTextView emailInput;
    private IconEditMissTextView passwordInput;
    private IconEditFullTextView confirmPasswordInput;
    private IconEditMissTextView firstNameInput;
    private IconEditFullTextView lastNameInput;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        initRequest();
        loadingDialog = new LoadingDialog(this);
        getSupportActionBar().setTitle(R.string.nav_menu_register);
    }

    private void initViews() {
        emailInput = (IconEditFullTextView) findViewById(R.id.et_register_email);
        passwordInput = (IconEditMissTextView) findViewById(R.id.et_register_password);
        confirmPasswordInput = (IconEditFullTextView) findViewById(R.id.et_register_confirm_password);
        firstNameInput = (IconEditMissTextView) findViewById(R.id.et_first_name);
        lastNameInput = (IconEditFullTextView) findViewById(R.id.et_last_name);

        // Input caps are 50 characters for the email and 20 for each password and name field.
        // Validation still limits passwords to 16.
        if (null != emailInput) {
            emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            emailInput.setMaxLength(50);
        }

        if (null != passwordInput) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setMaxLength(20);
        }
        if (null != confirmPasswordInput) {
            confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInput.setMaxLength(20);
        }

        if (null != firstNameInput) {
            firstNameInput.setMaxLength(20);
        }

        if (null != lastNameInput) {
            lastNameInput.setMaxLength(20);
        }

        View tv_sign_up = findViewById(R.id.sign_up_button);
        if (null != tv_sign_up) {
            tv_sign_up.setOnClickListener(this);
        }

        View tv_new_user_sign_in = findViewById(R.id.tv_new_user_sign_in);
        if (null != tv_new_user_sign_in) {
            tv_new_user_sign_in.setOnClickListener(this);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initRequest() {
        requestTask = new RegisterRequest(this, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_up_button:
                DeviceUtils.hideKeyboard(this);
                if (!ConnectivityUtils.isNetworkAvailable(this)) {
                    showToast(R.string.network_error_tip);
                    break;
                }
                // The request task starts only after every check passes. Otherwise the toast from
                // validateInputs is the only feedback and no dialog is shown.
                if (validateInputs()) {
                    loadingDialog.showDialog(getResources().getString(R.string.sign_in_button_text));
                    startRequest(requestTask);
                }
                break;
            case R.id.tv_new_user_sign_in:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Only the email and password are checked for emptiness first. The remaining checks then run
     * in order: email format, password match, password length 6 to 16, first name, then last name,
     * and only the first failure is toasted. For example, a valid email with matching 8-character
     * passwords and an empty first name shows the first-name-empty toast.
     */
    private boolean validateInputs() {
        boolean result = false;

        String email = emailInput.getInputText();
        String password = passwordInput.getInputText();
        String confirmedPass = confirmPasswordInput.getInputText();
        String firstname = firstNameInput.getInputText();
        String lastname = lastNameInput.getInputText();

        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            if (!ResponseValidator.isValidEmail(email)) {
                showToast(R.string.argument_error_invalid_email_format);
            } else if (!password.equals(confirmedPass)) {
                showToast(R.string.argument_error_password_not_match);
            } else if ((password.length() < 6 || password.length() > 16)) {
                showToast(R.string.argument_error_invalid_length);
            }else if("".equals(firstname)){
                showToast(R.string.argument_error_firstname_empty);
            } else if (firstname.length() > 20) {
                showToast(R.string.argument_error_firstname_too_long);
            } else if("".equals(lastname)) {
                showToast(R.string.argument_error_lastname_empty);
            } else if(lastname.length() > 20) {
                showToast(R.string.argument_error_lastname_too_long);
            }else {
                result = true;
            }
        } else {
            showToast(R.string.argument_error_incomplete_input);
        }

        return result;
    }

    /**
     * 提交注册
     */
    final void submitRegistration() {
        String email = emailInput.getInputText();
        String password = passwordInput.getInputText();
        String firstname = firstNameInput.getInputText();
        String lastname = lastNameInput.getInputText();
        // Only the first password is sent; the confirmation is used solely by the local match
        // check.
        String url = ApiUrlBuilder.buildRegisterUrl(this, email, password, firstname, lastname);
        StringRequest msgRequest = new FormPostRequest(
                url,
                new RegisterResponseListener(this, firstname, lastname, email),
                new RegisterErrorListener(this));
        // requestQueue is not declared in this class and comes from the inherited base.
        requestQueue.add(msgRequest);
    }
}
