/*
 * Screen for composing and posting a tweet after sign-in. onCreate publishes the activity in the
 * static instance field, wires the share and logout listeners, shows the loading overlay and runs
 * the callback handler with a null URI, which checks the stored token in the background. When a
 * user name comes back, VerifyAccessTokenTask calls setLoading(false) through instance. The
 * listeners and PostStatusTask read the package-private views and the image name directly.
 */
package com.cydalin.dfnexpert.share;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.dfnexpert.BaseActivity;
import com.cydalin.dfnexpert.R;

public class TwitterActivity extends BaseActivity {
    /**
     * Read by PostStatusTask, VerifyAccessTokenTask and setLoading. It is set in onCreate, so each
     * of those uses needs onCreate to have run first.
     */
    public static TwitterActivity instance;
    TextView shareText;
    Button postButton;
    Button logoutButton;
    EditText statusInput;
    TextView tipText;
    TextView userNameText;
    private View loadingView;
    private ImageView loadingIcon;
    private Animation spinAnimation;
    private String tag = "TwitterActivity";

    /**
     * Asset file name that PostStatusTask opens as the tweet's image.
     */
    String shareImageName = "share_mobilego.png";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);

        // Set before setLoading, which loads its animation and label through instance.
        instance = this;

        initViews();

        //handle callback
        setLoading(true);
        OauthCallbackHandler handler = new OauthCallbackHandler(instance);
        handler.handleCallback(null);
    }

    private void initViews() {

        loadingView = findViewById(R.id.loading_view);
        shareText=(TextView)findViewById(R.id.textView_share);
        postButton = (Button) findViewById(R.id.btnPost);
        logoutButton = (Button) findViewById(R.id.btnLogout);
        statusInput = (EditText) findViewById(R.id.editTextStatus);
        tipText=(TextView)findViewById(R.id.textView_tip);
        userNameText=(TextView)findViewById(R.id.textView_userName);
        postButton.setOnClickListener(shareListener);
        shareText.setOnClickListener(shareListener);

        logoutButton.setOnClickListener(logoutListener);
    }

    /**
     * Field initializers run at construction, so both listeners exist before initViews attaches
     * them in onCreate.
     */
    private View.OnClickListener logoutListener = new LogoutClickListener(this);

    private View.OnClickListener shareListener = new ShareClickListener(this);

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            // While loading, the share text, which doubles as a post button, is blanked and made
            // unclickable; the false branch restores its label and clickability.
            shareText.setClickable(false);
            shareText.setText("");

            loadingView.setVisibility(View.VISIBLE);
            loadingIcon = (ImageView) findViewById(R.id.loadingImageView);
            spinAnimation = AnimationUtils.loadAnimation(instance,
                    R.anim.loading_spinner_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            spinAnimation.setInterpolator(interpolator);
            loadingIcon.startAnimation(spinAnimation);
        } else {
            loadingView.setVisibility(View.GONE);
            shareText.setClickable(true);
            shareText.setText(instance.getString(R.string.msg_share_statues));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
