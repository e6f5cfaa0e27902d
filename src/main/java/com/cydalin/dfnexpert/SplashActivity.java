/*
 * Login screen that first derives a stable device id and starts the client, the TIM and TLS SDKs
 * and analytics, then plays a GIF background. It offers e-mail login, registration, social login
 * and a password-reset page. Pressing login with a network and valid input opens a loading dialog
 * and sends a token GET request, whose outcome goes to TokenResponseListener or
 * TokenErrorListener. requestProfile and submitLogin build the later profile and form-POST login
 * requests and are not called inside this class.
 */
package com.cydalin.dfnexpert;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.TIMLogLevel;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.cydalin.dfnexpert.personal.LoginSession;
import com.cydalin.dfnexpert.personal.activity.RegisterActivity;
import com.cydalin.dfnexpert.personal.activity.SocialLoginAct;
import com.cydalin.dfnexpert.personal.view.IconEditFullTextView;
import com.cydalin.dfnexpert.personal.view.LoadingDialog;
import com.cydalin.dfnexpert.util.ControlUtils;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.Analytics;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.cydalin.utils.ConnectivityUtils;
import com.cydalin.utils.DeviceUtils;
import com.cydalin.utils.FormPostRequest;

import java.util.ArrayList;
import java.util.UUID;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Set in onCreate, so getInstance returns null until the first activity has been created.
   */
  private static SplashActivity instance;

  public static SplashActivity getInstance() {
    return instance;
  }

  private RelativeLayout contentLayout;
  private LinearLayout bottomLayout;
  private View logoView;

  private IconEditFullTextView accountInput;
  private IconEditFullTextView passwordInput;

  private RequestQueue requestQueue;
  LoadingDialog loadingDialog;
  String TAG = "SplashActivity";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    setContentView(R.layout.activity_splash);
    initSdks();
    initViews();
  }

  /**
   * Steps run in this order: the device id is saved, then the client is initialized before
   * prepareRecordChannel runs and before the client's app key is read for analytics.
   */
  private void initSdks() {
    String cpu = Build.CPU_ABI;
    Log.i(TAG + "Cpu", cpu);
    String macAddress = DeviceUtils.getMacAddress(this);
    String androidId = DeviceUtils.getDeviceId(this);
    String oldId = macAddress + "," + androidId + "," + getPackageName();
    // A name-based (MD5) UUID of the MAC address, Android id and package name joined by commas, so
    // the same device and package always give the same id.
    String deviceId = UUID.nameUUIDFromBytes(oldId.getBytes()).toString();
    AppPrefs.saveDeviceId(this, deviceId);
    Log.i(TAG, deviceId);
    ExpertApplication application = (ExpertApplication) getApplication();
    application.initClient(this);
    ControlUtils.prepareRecordChannel(application);
    //init timSdk
    InitBusiness.start(getApplicationContext(), TIMLogLevel.OFF.ordinal());
    //init TlsSdk
    TlsBusiness.init(getApplicationContext());

    // If anything in this block throws, the remaining analytics setup is skipped and startup
    // continues.
    try {
      PackageManager manager = application.getApplicationContext().getPackageManager();
      String versionName = manager.getPackageInfo(application.getPackageName(), 0).versionName;
      Analytics.getInstance().init(application.getClient().getAppKey(), versionName);
      Analytics.getInstance().setDeviceId(deviceId);
    } catch (Exception e) {
    }
    requestQueue = application.getRequestQueue();
    loadingDialog = new LoadingDialog(this);
  }

  private void initViews() {
    GifImageView gifImageView = (GifImageView) findViewById(R.id.gif_image_view);
    View shade = findViewById(R.id.shade_view);
    contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
    bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
    logoView = findViewById(R.id.app_logo);
    gifImageView.setImageResource(R.drawable.welcome_bg);
    // The cast relies on welcome_bg being a GIF, which GifImageView loads as a GifDrawable; any
    // other drawable type would throw ClassCastException.
    GifDrawable gifFromResource = (GifDrawable) gifImageView.getDrawable();
    final ViewTreeObserver observer = gifImageView.getViewTreeObserver();
    // Registered on the tree observer, so it runs on global layout, when view sizes are known.
    observer.addOnGlobalLayoutListener(
        new SplashLayoutListener(this, gifImageView, shade, gifFromResource));

    accountInput = (IconEditFullTextView) findViewById(R.id.account);
    // Each view is checked for null before use; the account is limited to 30 characters and the
    // password to 20.
    if (accountInput != null) {
      accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
      accountInput.setMaxLength(30);
    }

    passwordInput = (IconEditFullTextView) findViewById(R.id.password);
    if (passwordInput != null) {
      passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      passwordInput.setMaxLength(20);
    }

    View loginButton = findViewById(R.id.login_button);
    if (loginButton != null) {
      loginButton.setOnClickListener(this);
    }

    View forgetButton = findViewById(R.id.forget_button);
    if (forgetButton != null) {
      forgetButton.setOnClickListener(this);
    }

    View registerButton = findViewById(R.id.register_button);
    if (registerButton != null) {
      registerButton.setOnClickListener(this);
    }

    View facebookButton = findViewById(R.id.facebook_button);
    if (facebookButton != null) {
      facebookButton.setOnClickListener(this);
    }

    View twitterButton = findViewById(R.id.twitter_button);
    if (twitterButton != null) {
      twitterButton.setOnClickListener(this);
    }
  }

  /**
   * Needs laid-out views, since getTop and getHeight are zero before layout. All five animations
   * run together for 1000 ms with accelerate-decelerate easing: the bottom panel slides into
   * place, the logo and content layout shift by offsets derived from the sizes, and the content
   * shrinks to 75% on both axes.
   */
  final void playEntryAnimation() {
    AnimatorSet animatorSet = new AnimatorSet();
    ViewGroup viewGroup = (ViewGroup) bottomLayout.getParent();
    bottomLayout.setVisibility(View.VISIBLE);
    int targetHeight = bottomLayout.getTop();
    // Example: a parent 1920 px tall with the panel's top at 1400 gives bottomHeight 520, so the
    // panel starts 520 px lower and slides to 0. With content 1200 px tall at top 0, the logo
    // moves by 1200 - 1920 = -720 px and the content by 1200 - 1920 + 0 + 1200 = 480 px.
    int bottomHeight = viewGroup.getHeight() - targetHeight;

    ArrayList<Animator> animatorList = new ArrayList<>();
    ObjectAnimator logoAnimator = ObjectAnimator.ofFloat(
        logoView, "translationY", 0.0F, contentLayout.getHeight() - viewGroup.getHeight());
    ObjectAnimator bottomLayoutAnimator =
        ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomHeight, 0.0F);
    ObjectAnimator contentLayoutAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY",
        0.0F, contentLayout.getHeight() - viewGroup.getHeight() + contentLayout.getTop()
            + contentLayout.getHeight());

    ObjectAnimator contentScaleXAnimator =
        ObjectAnimator.ofFloat(contentLayout, "scaleX", 1.0F, 0.75F);
    ObjectAnimator contentScaleYAnimator =
        ObjectAnimator.ofFloat(contentLayout, "scaleY", 1.0F, 0.75F);

    animatorList.add(logoAnimator);
    animatorList.add(bottomLayoutAnimator);
    animatorList.add(contentLayoutAnimator);
    animatorList.add(contentScaleXAnimator);
    animatorList.add(contentScaleYAnimator);

    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.playTogether(animatorList);
    animatorSet.setDuration(1000);
    animatorSet.start();
  }

  /**
   * Reloads the saved session first. Only when it reports logged in is DelayedStartRunnable posted
   * after 2000 ms, on a Handler bound to the calling thread's Looper; otherwise the login form
   * stays.
   */
  final void checkLogin() {
    LoginSession.getInstance().load(getApplicationContext());
    if (LoginSession.getInstance().isLoggedIn(getApplicationContext())) {
      new Handler().postDelayed(new DelayedStartRunnable(this), 2000);
    }
  }

  /**
   * The GET response goes to TokenResponseListener and failures to TokenErrorListener; nothing
   * else is changed here.
   */
  protected void requestToken() {
    String url = ApiUrlBuilder.buildTokenUrl(this);
    StringRequest request = new StringRequest(Request.Method.GET, url,
        new TokenResponseListener(this), new TokenErrorListener(this));
    requestQueue.add(request);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.facebook_button:
        Intent facebook = new Intent(this, SocialLoginAct.class);
        facebook.putExtra("type", "facebook");
        startActivity(facebook);
        break;
      case R.id.twitter_button:
        Intent twitter = new Intent(this, SocialLoginAct.class);
        twitter.putExtra("type", "twitter");
        startActivity(twitter);
        break;
      case R.id.register_button:
        Intent register = new Intent(getApplicationContext(), RegisterActivity.class);
        startActivity(register);
        break;
      // The keyboard is hidden first, and without a network a toast is shown and no dialog opens.
      // The loading dialog opens only when validation passes, right before the token request.
      case R.id.login_button:
        DeviceUtils.hideKeyboard(this);
        if (!ConnectivityUtils.isConnected(this)) {
          showToast(R.string.toast_no_network);
          return;
        }
        if (validateInput()) {
          loadingDialog.showDialog(getResources().getString(R.string.loading_text));
          requestToken();
        }
        break;
      case R.id.forget_button:
        // Opens the password-reset page in a browser through ACTION_VIEW.
        Intent forgetIntent =
            new Intent(Intent.ACTION_VIEW, Uri.parse("http://account.example/user/forgetPassword"));
        startActivity(forgetIntent);
        break;
      default:
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Dismissing here keeps the loading dialog from outliving the activity's window if the
    // activity closes while a request is pending.
    loadingDialog.dismissDialog();
  }

  private boolean validateInput() {
    String account = accountInput.getInputText();
    String password = passwordInput.getInputText();
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
      showToast(R.string.toast_account_empty);
      return false;
    } else if (!ResponseValidator.isValidEmail(account)) {
      showToast(R.string.toast_account_invalid);
      return false;
    }
    return true;
  }

  /**
   * Builds the by-id profile URL for uid and queues a GET whose reply goes to
   * ProfileResponseListener with the same uid, and failures to ProfileErrorListener.
   */
  final void requestProfile(String uid) {
    String url = ApiUrlBuilder.buildInfoGetByIdUrl(this, uid);
    ActivityStringRequest request =
        new ActivityStringRequest(this, Request.Method.GET, url, new ProfileResponseListener(this, uid),
            new ProfileErrorListener(this));
    requestQueue.add(request);
  }

  /**
   * Reads both inputs again at send time, passes them to ApiUrlBuilder.buildLoginUrl and queues
   * the result as a FormPostRequest; replies go to LoginResponseListener or LoginErrorListener.
   */
  final void submitLogin() {
    String account = accountInput.getInputText();
    String password = passwordInput.getInputText();
    String url = ApiUrlBuilder.buildLoginUrl(this, account, password);
    StringRequest request = new FormPostRequest(url, new LoginResponseListener(this),
        new LoginErrorListener(this));
    requestQueue.add(request);
  }
}
