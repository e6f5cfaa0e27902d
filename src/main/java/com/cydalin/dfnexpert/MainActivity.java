/*
 * Hosts the home screen: a navigation drawer with the user's profile header, and two swipeable
 * tabs, one for remote help and one for chat conversations. onCreate wires up the toolbar and
 * drawer, makes sure the application's clients exist, builds the tabs, registers a system-event
 * receiver and asks for the record-audio permission. It also reads a cached status code to show or
 * hide the status icon. onResume refreshes the header from the login session and fetches user info
 * over the network when none is cached. onDestroy reports an exit while a connection is active,
 * then kills the whole process.
 */
package com.cydalin.dfnexpert;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.tencent.qcloud.timchat.ui.ConversationFragment;
import com.tencent.qcloud.timchat.utils.PushUtil;
import com.umeng.analytics.MobclickAgent;
import com.cydalin.dfnexpert.custom.ConnectionEventHandler;
import com.cydalin.dfnexpert.custom.ToastUtils;
import com.cydalin.dfnexpert.experter.ExperterDetailActivity;
import com.cydalin.dfnexpert.personal.LoginSession;
import com.cydalin.dfnexpert.personal.activity.LoginActivity;
import com.cydalin.dfnexpert.personal.activity.PersonInfoActivity;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.dfnlibrary.RemoteAction;
import com.cydalin.dfnlibrary.WSReceiver;
import com.cydalin.utils.Analytics;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.DeviceUtils;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        SmartTabLayout.TabProvider {
    static final String className = MainActivity.class.getSimpleName();

    private final String tag = "MainActivity";
    boolean active = true;
    /**
     * Static flags that other classes can read without an instance. Each is set to true in onStart
     * and onDestroy respectively, and this class never sets either back to false.
     */
    public static boolean isStarted = false;
    public static boolean isDestroyed = false;

    /**
     * Request code sent with the audio permission request and matched in
     * onRequestPermissionsResult to recognise its answer.
     */
    final int permissionRequestCode = 123;

    AlertDialog permissionDialog;

    ImageView avatarView;

    private TextView nicknameView;                    //昵称
    private TextView emailView;                       //邮箱
    private ImageView statusView;                     //status

    private ExpertApplication app;
    private RequestQueue requestQueue;

    /**
     * Badge view of the conversation tab, looked up in initTabs and toggled by showLoading and
     * hideLoading.
     */
    private View badgeView;

    private WSReceiver wsReceiver;

    private String statusText;

    FragmentPagerItems pagerItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PushUtil.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        app = (ExpertApplication) getApplication();
        // If either client is missing, initClient runs before anything below uses app.getClient()
        // or app.getApiClient().
        if(app.getApiClient() == null || app.getClient() == null){
            app.initClient(this);
        }

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        initTabs();

        registerNetworkReceiver();

        // Runtime permissions exist only from Android M on; on older versions the install-time
        // grant applies, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!DeviceUtils.hasPermission(this, PermissionConstants.RECORD_AUDIO_PERMISSION)){
                ActivityCompat.requestPermissions(this, new String[]{PermissionConstants.RECORD_AUDIO_PERMISSION}, permissionRequestCode);
            }
        }

        // The drawer header is the first header view. Its container is clickable and routes to
        // onClick, which picks the login or profile screen.
        View headerView = navigationView.getHeaderView(0); //获取头布局
        nicknameView = (TextView) headerView.findViewById(R.id.show_nickname);   //昵称
        emailView = (TextView) headerView.findViewById(R.id.show_email);         //邮箱
        avatarView = (ImageView) headerView.findViewById(R.id.user_avatarnav);  //头像
        statusView = (ImageView) headerView.findViewById(R.id.expert_status); //status
        headerView.findViewById(R.id.flayout_headerview_nav).setOnClickListener(this);

        /* 在首页每次显示status */
        SharedPreferences preferences = context.getSharedPreferences("shaerd_file_name", Context.MODE_PRIVATE);
        // -3 is returned when no status was ever saved. Only a code of 1 shows the status icon;
        // any other value, the default included, hides it.
        int status_code = preferences.getInt("status_code", -3);
        if ( status_code == 1 ){
            statusView.setVisibility(View.VISIBLE);
        }else {
            statusView.setVisibility(View.GONE);
        }

        // This activity's own Volley queue, separate from the application client's queue;
        // fetchUserInfo sends through it.
        requestQueue = Volley.newRequestQueue(this);

        AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        // If no wired headset is plugged in, a long toast asks the user to plug one in. This check
        // runs only once, at creation.
        if (!audioManager.isWiredHeadsetOn()){
            ToastUtils.showToast(this, getString(R.string.plugHeadsetHint), Toast.LENGTH_LONG);
        }

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    public boolean isActive(){
        return active;
    }

    /**
     * Builds the two tabs in a fixed order. Position 0 is the remote-help fragment and position 1
     * the conversation list, and createTabView and the badge lookup below rely on these positions.
     */
    private void initTabs(){
        ViewPager viewPager = (ViewPager)findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = (SmartTabLayout)findViewById(R.id.viewpagertab);
        // Passing this as the custom tab view makes SmartTabLayout call createTabView for each
        // tab, so every tab gets the icon-and-badge layout.
        viewPagerTab.setCustomTabView(this);
        viewPagerTab.setOnPageChangeListener(new MainPageChangeListener(this));

        pagerItems = new FragmentPagerItems(this);
        pagerItems.add(FragmentPagerItem.of("Remote Help", AssistanceFragment.class));
        pagerItems.add(FragmentPagerItem.of("Friend", ConversationFragment.class));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),pagerItems);

        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);

        // The tab views exist only after setViewPager, so the badge of tab 1 can be looked up only
        // at this point.
        View tabItemView = viewPagerTab.getTabAt(1);
        badgeView = tabItemView.findViewById(R.id.tab_badge);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is already closed does it fall
        // through to the default behaviour.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Registers one WSReceiver for shutdown, boot, connectivity, dialog-closing, phone-call and
     * headset events, and hands those events to a ConnectionEventHandler built on the application.
     * It must run after app is assigned, and onDestroy unregisters it.
     */
    private void registerNetworkReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_SHUTDOWN");
        filter.addAction("android.intent.action.BOOT_COMPLETED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");

        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");

        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");

        wsReceiver = new WSReceiver();
        wsReceiver.setListener(new ConnectionEventHandler(app));
        registerReceiver(wsReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;

        // Finishes any splash screen still open once this activity has started.
        if (SplashActivity.getInstance() != null){
            SplashActivity.getInstance().finish();
        }

        // Posts the crash-report task to run 5000 ms after each start. The Handler is created in
        // onStart, so the task runs on the main thread.
        Handler eventDelayed = new Handler();
        Runnable delayedTask = new MainCrashReportTask(this);
        eventDelayed.postDelayed(delayedTask, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects logins or profile changes made in other
        // activities.
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        Log.i(tag, "MainActivity destroy");

        isDestroyed = true;

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Removes the notification posted with id 1.
        notificationManager.cancel(1);

        // MasterExit is reported only when the API client's state is something other than None.
        if(app.getApiClient().getState() != ConnectionState.None){
            app.reportEventDefault(RemoteAction.MasterExit);
        }

        // Unregistering and the analytics call come before killProcess, because ending this
        // process stops execution at that call.
        unregisterReceiver(wsReceiver);
        MobclickAgent.onKillProcess( context );
        android.os.Process.killProcess( android.os.Process.myPid() );
        System.exit(1);

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.i(tag, "MainActivity stop");
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so the toolbar has no options items to
        // show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each drawer item opens its screen and logs its own analytics event. The drawer closes
        // after any selection, including ids with no case here.
        switch (id){
            case R.id.nav_history:
                startActivity(new Intent(this, HistoryActivity.class));
                Analytics.getInstance().onEvent("HistoryRecordClicks");
                break;
            case R.id.nav_feedback:
                // Opens a chat with the feedback identity held by the application's client.
                ChatActivity.navToChat(this, app.getClient().getFeedbackIdentify());
                Analytics.getInstance().onEvent("FeedbackClicks");
                break;
            case R.id.nav_about:
                startActivity(new Intent(this, About.class));
                Analytics.getInstance().onEvent("AboutUsClicks");
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == permissionRequestCode){
            // The grant is checked again through DeviceUtils instead of reading grantResults.
            if(DeviceUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)){
                Log.i(tag, "audio have permission");
            }else {
                // On denial the dialog is built only once, then reused and shown again after later
                // denials.
                if(permissionDialog == null){
                    LayoutInflater dialogInflater = LayoutInflater.from(this);
                    View diaView = dialogInflater.inflate(R.layout.desktop_hint_view, null);
                    Button settingBtn = (Button)diaView.findViewById(R.id.desktop_dialog_setting_btn);
                    // The settings button gets this activity both as context and as owner, while
                    // the dismiss button only needs the owner.
                    settingBtn.setOnClickListener(new MainPermissionClickListener(this, this));
                    Button dismissBtn = (Button)diaView.findViewById(R.id.desktop_dialog_dismiss_btn);
                    dismissBtn.setOnClickListener(new MainDismissClickListener(this));

                    permissionDialog = new AlertDialog.Builder(this).setView(diaView).create();
                }

                permissionDialog.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.flayout_headerview_nav:
                // When the user is not logged in, the login screen opens. When logged in, the
                // cached status code decides: -2 opens the personal info screen, and any other
                // value, including the default -3, opens the expert detail screen.
                if (!(LoginSession.getInstance().isLoggedIn(getApplicationContext()))){
                    startActivity(new Intent(this, LoginActivity.class));   //未登录，启动LoginActivity
                } else {
                    SharedPreferences preferences = context.getSharedPreferences("shaerd_file_name", Context.MODE_PRIVATE);
                    int status_code = preferences.getInt("status_code", -3);
                    if (status_code == -2){
                        startActivity(new Intent(this, PersonInfoActivity.class));
                    } else {
                        startActivity(new Intent(this, ExperterDetailActivity.class));
                    }
                }
                break;
        }
    }
    
    /**
     * Reloads the session from storage first. A logged-in user with cached info is shown right
     * away, and one without cached info triggers a fetch. When logged out, the header is reset to
     * the default avatar, a hidden nickname and a login prompt.
     */
    private void refreshUserInfo(){
        LoginSession.getInstance().load(this);
        if (LoginSession.getInstance().isLoggedIn(this)){
            if(LoginSession.getInstance().getUserInfo() != null){
                showUserInfo(LoginSession.getInstance().getUserInfo());
            }else{
                String url = ApiUrlBuilder.buildInfoGetUrl(this);
                fetchUserInfo(url);
            }
        }else {
            avatarView.setImageResource(R.drawable.default_avatar);
            nicknameView.setVisibility(View.INVISIBLE);
            emailView.setText(R.string.click_to_login);
        }
    }

    void showUserInfo(UserInfoBean userInfoBean){
        nicknameView.setVisibility(View.VISIBLE);
        nicknameView.setText(userInfoBean.getNickname());
        emailView.setText(userInfoBean.getEmail());
        // Glide loads the avatar as a center-cropped bitmap, with the default avatar as
        // placeholder, into a custom target that wraps avatarView.
        Glide.with(this).load(userInfoBean.getAvatar()).asBitmap().placeholder(R.drawable.default_avatar).centerCrop().into(new MainAvatarTarget(this, avatarView));
    }

    private void fetchUserInfo(String url){
        // The request is built with this activity so that the listeners can call back into it, for
        // example into showUserInfo.
        MainStringRequest stringRequest = new MainStringRequest(this, Request.Method.GET, url,
                new MainUserInfoListener(this), new MainErrorListener(this));
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the status and shows the icon only for exactly "Success". Null, empty or other values
     * leave the icon's visibility as it is, so this method never hides the icon.
     */
    public void setStatus( String status){
        statusText = status;

        if (status != null){
            if (!TextUtils.isEmpty(status)){
                if (status.equals("Success")){
                    if (statusView.getVisibility() != View.VISIBLE){
                        statusView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        Resources res = container.getContext().getResources();

        View tab = inflater.inflate(R.layout.custom_main_tab_item, container, false);
        // Every tab starts with its badge hidden, and only showLoading reveals it.
        tab.findViewById(R.id.tab_badge).setVisibility(View.GONE);
        ImageView icon = (ImageView)tab.findViewById(R.id.tab_item_icon);
        switch (position) {
            case 0:
                icon.setImageDrawable(res.getDrawable(R.drawable.main_tab_remote_close_selector));
                break;
            case 1:
                icon.setImageDrawable(res.getDrawable(R.drawable.main_tab_help_close_selector));
                break;
            default:
                // Only positions 0 and 1 have icons, so a third pager item without a case here
                // throws while the tabs are built.
                throw new IllegalStateException("Invalid position: " + position);
        }

        return tab;
    }

    public void showLoading(){
        badgeView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the badge's space in the tab layout, unlike the GONE state set at creation.
     */
    public void hideLoading(){
        badgeView.setVisibility(View.INVISIBLE);
    }

}
