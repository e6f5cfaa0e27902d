/*
 * Sign-in screen with email and password fields, plus links to a password-reset web page,
 * registration, and Facebook or Twitter login. Tapping sign-in hides the keyboard, checks the
 * network, validates the input, shows the loading dialog and calls login, which queues a GET
 * request for a token. loginWithCredentials and fetchProfile are package-visible and not called
 * here; they post the entered credentials as a form and fetch a profile by member id. Every
 * request goes through the application's shared request queue. When the EXTRA_RESTART_APP extra is
 * true, the application client is initialised again before the views are built.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.cydalin.dfnexpert.BaseActivity;
import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnexpert.personal.view.IconEditFullTextView;
import com.cydalin.dfnexpert.personal.view.LoadingDialog;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.ConnectivityUtils;
import com.cydalin.utils.DeviceUtils;
import com.cydalin.utils.FormPostRequest;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * PersonInfoActivity sets this extra to true on logout. When the extra is missing, it defaults
     * to false and nothing is re-initialised.
     */
    public static String EXTRA_RESTART_APP = "RestartApp";
    private IconEditFullTextView emailInput;
    private IconEditFullTextView passwordInput;
    private RequestQueue requestQueue;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent i = getIntent();
        if (i != null) {
            boolean restartApp = i.getBooleanExtra(EXTRA_RESTART_APP, false);
            if (restartApp) {
                ExpertApplication app = (ExpertApplication) getApplication();
                app.initClient(this);
            }
        }
        initViews();
        loadingDialog = new LoadingDialog(this);
        // The queue is fetched from the application so this screen's requests share one queue with
        // the rest of the app.
        requestQueue = ((ExpertApplication) getApplication()).getRequestQueue();
    }

    /**
     * Each view is null-checked before use, so a layout without one of these ids simply leaves
     * that control inactive.
     */
    private void initViews() {
        emailInput = (IconEditFullTextView) findViewById(R.id.et_email);
        if (null != emailInput) {
            emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            emailInput.setMaxLength(50);
        }

        passwordInput = (IconEditFullTextView) findViewById(R.id.et_password);
        if (null != passwordInput) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setMaxLength(20);
        }

        View tv_sign_in = findViewById(R.id.tv_btn_sign_in);
        if (null != tv_sign_in) {
            tv_sign_in.setOnClickListener(this);
        }

        View tv_forgot_pwd = findViewById(R.id.tv_forgot_pwd);
        if (null != tv_forgot_pwd) {
            tv_forgot_pwd.setOnClickListener(this);
        }

        View tv_sign_up = findViewById(R.id.tv_new_user_sign_up);
        if (null != tv_sign_up) {
            tv_sign_up.setOnClickListener(this);
        }

        View iv_fb_login = findViewById(R.id.iv_facebook);
        if (null != iv_fb_login) {
            iv_fb_login.setOnClickListener(this);
        }

        View iv_tw_login = findViewById(R.id.iv_twitter);
        if (null != iv_tw_login) {
            iv_tw_login.setOnClickListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog that a sign-in tap may have opened and no response has closed
        // yet.
        loadingDialog.dismissDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_sign_in:
                DeviceUtils.hideKeyboard(this);
                // The network check comes before validation, so an offline user sees only the
                // network toast. The loading dialog is not shown in that case.
                if (!ConnectivityUtils.isNetworkAvailable(this)) {
                    showToast(R.string.network_error_tip);
                    break;
                }
                if (validateInputs()) {
                    loadingDialog.showDialog(getResources().getString(R.string.waiting_text));
                    login();
                }
                break;
            case R.id.tv_forgot_pwd:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://account-portal.example/user/forgetPassword"));
                startActivity(intent);
                break;
            case R.id.tv_new_user_sign_up:
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                break;
            case R.id.iv_facebook:
                // The "type" extra carries either "facebook" or "twitter" to SocialLoginAct, which
                // is the same activity for both.
                Intent fbLoginIntent = new Intent(this, SocialLoginAct.class);
                fbLoginIntent.putExtra("type", "facebook");
                startActivity(fbLoginIntent);
                break;
            case R.id.iv_twitter:
                Intent twLoginIntent = new Intent(this, SocialLoginAct.class);
                twLoginIntent.putExtra("type", "twitter");
                startActivity(twLoginIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Only the token request is queued here. The loading dialog stays open and is left for the
     * listeners to handle.
     */
    protected void login() {
        String url = ApiUrlBuilder.buildTokenUrl(this);
        StringRequest msgRequest = new StringRequest(Request.Method.GET, url,
                new LoginTokenResponseListener(this),
                new LoginRequestErrorListener(this));
        requestQueue.add(msgRequest);
    }


    /**
     * Both fields must be non-empty before the email format is checked. Unlike registration, no
     * password length is checked here.
     */
    private boolean validateInputs() {
        boolean result = false;

        String email = emailInput.getInputText();
        String password = passwordInput.getInputText();

        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            if (!ResponseValidator.isValidEmail(email)) {
                showToast(R.string.argument_error_invalid_email_format);
                return false;
            }
            result = true;
        } else {
            showToast(R.string.argument_error_incomplete_input);
        }

        return result;
    }



    /**
     * 登录
     */
    final void loginWithCredentials() {
        // The text is read when this method runs, not when sign-in was tapped, so any later edits
        // are the values that get sent.
        String username = emailInput.getInputText();
        String password = passwordInput.getInputText();
        String url = ApiUrlBuilder.buildLoginUrl(this, username, password);
        StringRequest msgRequest = new FormPostRequest(url,
                new CommonLoginResponseListener(this),
                new LoginAnalyticsErrorListener(this));
        requestQueue.add(msgRequest);
    }

    final void fetchProfile(String memberId) {
        String url = ApiUrlBuilder.buildInfoGetByIdUrl(this, memberId);
        // The member id is also passed to the response listener, so the response can be matched to
        // the profile it belongs to.
        LoginStringRequest msgRequest = new LoginStringRequest(this,
                Request.Method.GET,
                url,
                new LoginProfileResponseListener(this, memberId),
                new LoginErrorListener(this));
        requestQueue.add(msgRequest);


    }
}
