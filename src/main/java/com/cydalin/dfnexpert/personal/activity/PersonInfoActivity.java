/*
 * Profile screen showing the user's nickname and a round avatar, with entry points for logout,
 * changing the password and editing the profile. onCreate registers with EventBus, builds the
 * views, then calls loadUserInfo. loadUserInfo loads LoginSession from storage and shows the
 * stored data, or requests user info from the server when none is stored. onUserInfoChanged takes
 * UserInfoBean events and refreshes the same views; onDestroy unregisters from EventBus. Logout
 * queues a logout request, then at once clears the session, the third-party-login flag and the
 * login data. It then opens LoginActivity in a fresh task.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.cydalin.dfnexpert.BaseToolbarActivity;
import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.PreferenceStore;
import com.cydalin.dfnexpert.personal.LoginSession;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.dfnexpert.widgets.ToolbarContainer;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonInfoActivity extends BaseToolbarActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener{
    ImageView avatarView;
    TextView nicknameView;
    private Button logoutButton;
    private RequestQueue requestQueue;
    UserInfoBean userInfo;
    private LoginSession loginSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        EventBus.getDefault().register(this);
        initViews();
        loadUserInfo();
    }

    @Override
    protected void setupToolbar(int layoutResId) {
        // Wraps the layout in a ToolbarContainer and makes the container's root the content view.
        // The toolbar gets a white title on the app's dark primary colour, and its back button is
        // handled by PersonInfoBackClickListener.
        toolbarWidget = new ToolbarContainer(this, layoutResId);
        toolbar = toolbarWidget.getToolbar();
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.app_primary_dark));
        toolbar.setNavigationIcon(R.drawable.ic_actionbar_up);
        setContentView(toolbarWidget.getRoot());
        setSupportActionBar(toolbar);
        setToolbarInsets(toolbar);
        toolbar.setNavigationOnClickListener(new PersonInfoBackClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.person_info_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void initViews() {

        // The layout ids carry device-related names but hold the avatar image and the nickname.
        avatarView = (ImageView) findViewById(R.id.nearby_device_icon);
        nicknameView = (TextView) findViewById(R.id.device_name_text_view);

        logoutButton = (Button) findViewById(R.id.logout_button);
        View changePassword = findViewById(R.id.tv_change_password);
        logoutButton.setOnClickListener(this);
        if (null != changePassword) {
            changePassword.setOnClickListener(this);
        }

        toolbar.setOnMenuItemClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.navi_menu_personal_info);

        // The flag defaults to false. After a third-party login, the change-password entry is
        // hidden with INVISIBLE, so it keeps its place in the layout.
        boolean isThirdLogin = PreferenceStore.getInstance(this).getFlag("key_third_login", new boolean[]{false});
        if(isThirdLogin){
            changePassword.setVisibility(View.INVISIBLE);
        }
    }

    private void loadUserInfo() {
        // The queue is stored in a field here, so the logout click depends on loadUserInfo having
        // run in onCreate.
        requestQueue = ((ExpertApplication) getApplication()).getRequestQueue();
        loginSession = LoginSession.getInstance();
        loginSession.load(this);
        // load has just parsed the stored JSON, so the session getters return the stored nickname
        // and avatar in this branch.
        if (loginSession.hasUserInfo(this)) {

            nicknameView.setText(loginSession.getNickName(this));
            Glide.with(this).load(loginSession.getAvatar())
                    .asBitmap()
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop()
                    .into(new CircularAvatarTarget(this, avatarView));
        } else {
            String url = ApiUrlBuilder.buildInfoGetUrl(this);
            fetchUserInfo(url);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void onUserInfoChanged(UserInfoBean user) {
        // A null event is ignored, so the views keep their current contents.
        if (null != user) {
            nicknameView.setText(user.getNickname());
            Glide.with(this).load(user.getAvatar())
                    .asBitmap()
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop()
                    .into(new AvatarBitmapTarget(this, avatarView));
        }
    }

    private void fetchUserInfo(String url) {
        PersonInfoStringRequest msgRequest = new PersonInfoStringRequest(this,
                Request.Method.GET,
                url,
                new UserInfoResponseListener(this),
                new PersonInfoIgnoreErrorListener(this));
        requestQueue.add(msgRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change_password:
                startActivity(new Intent(this, ChangePasswordAct.class));
                break;
            case R.id.logout_button:

                // The logout request is only queued here. Local sign-out does not wait for the
                // server's answer or depend on it.
                String url = ApiUrlBuilder.buildLogoutUrl(this);
                StringRequest msgRequest = new StringRequest(Request.Method.GET,
                        url,
                        new PersonInfoUpdateResponseListener(this),
                        new PersonInfoUpdateErrorListener(this));
                requestQueue.add(msgRequest);

                loginSession.clearSession(getApplicationContext());

                PreferenceStore.getInstance(this).removeKey("key_third_login");
                AppPrefs.clearLoginData(getApplicationContext());
                Intent intent = new Intent(this, LoginActivity.class);
                // The restart extra makes LoginActivity re-initialise the application client. The
                // flags clear the existing task, so pressing Back cannot return to this signed-out
                // profile screen.
                intent.putExtra(LoginActivity.EXTRA_RESTART_APP,true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_edit_profile:
                startActivity(new Intent(this, PersonInfoEditActivity.class));
                break;
        }
        // False is returned for every item, including edit-profile, after it has been handled.
        return false;
    }
}
