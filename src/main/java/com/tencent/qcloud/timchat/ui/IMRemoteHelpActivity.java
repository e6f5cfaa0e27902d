package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cydalin.dfnexpert.ConnectionState;
import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.RemoteMessageType;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.RemoteControlActivity;
import com.cydalin.dfnexpert.custom.ToastUtils;
import com.cydalin.dfnexpert.personal.LoginSession;
import com.cydalin.dfnlibrary.RemoteAction;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen shown while asking a remote user, found by IM id, to accept help; it ends on accept,
 * refusal, failed validation, cancel or a two-minute timeout.
 */
public class IMRemoteHelpActivity extends Activity {

    public static String ConnectIMID="ConnectIMID";
    public static String ConnectAvatar="ConnectAvatar";
    public static String ConnectName="ConnectName";
    ExpertApplication app;
    Timer timer = new Timer();
    int OVERTIME = 1;

    boolean connecting = true;
    public static final String MCODE = "MCODE";
    String userid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelConnect();
            }
        });
        app = (ExpertApplication) getApplication();
        // Server replies reach this activity through this handler until FailConnect detaches it.
        app.getApiClient().setRequestHandler(handler);
        // The timeout starts before the lookup request is sent, so the two minutes cover the whole
        // exchange.
        startConnect();
        imid=getIntent().getStringExtra(ConnectIMID);

        String imageurl= getIntent().getStringExtra(ConnectAvatar);
        String name=getIntent().getStringExtra(ConnectName);
        if(imageurl!=null&&!imageurl.equals("")){
            final ImageView imageAvatar = findViewById(R.id.imageAvatar);

            // load the avatar as a bitmap and show it as a circle
            Glide.with(getApplicationContext())
                    .load(imageurl)
                    .asBitmap()
                    .placeholder( R.drawable.defaultphoto)
                    .centerCrop().into(new BitmapImageViewTarget(imageAvatar) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                            circularBitmapDrawable.setCircular(true);
                            imageAvatar.setImageDrawable( circularBitmapDrawable);
                        }
                    });
        }
        if(name!=null&&!name.equals("")) {
            TextView tvName = (TextView) findViewById(R.id.tvName);
            tvName.setText(name);
        }
        // The reply arrives as GetMCodeByImID, which then starts user validation.
        app.reportEvent(RemoteAction.GetMCodeByImID, imid);

    }
    private String imid;
private final int overTimeInterval =2*60*1000 ;
    private boolean stop=false;
    final void CancelConnect(){
        // The remote side is told about the cancel before this screen closes.
        app.getClient().getSender().sendAuthenticatedByCode(app.getApiClient().getSessionId(), RemoteAction.MasterCancelControl.getCode());
        FailConnect(getString(R.string.toast_canel_help));
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RemoteMessageType type = RemoteMessageType.fromCode(msg.what);
            switch (type) {
                case GetMCodeByImID:
                    userid= msg.getData().getString("mcode");
                    // Only a six-character code counts as found; any other length ends the
                    // attempt.
                    if(userid.length()==6)
                    {
                        app.reportEvent(RemoteAction.ValidateUser, userid);
                    }else
                    {
                        FailConnect("can't find the user!");
                    }
                    break;

                case RemoteClientAcceptControl:
                    // Once the attempt has ended, late replies are ignored so that they cannot
                    // finish or restart anything.
                    if (connecting) {
                        RemoteClientAcceptControl();
                    }
                    break;
                case RemoteClientRefuseControl:

                    if (connecting) {
                        FailConnect(getString(R.string.toast_refuse_help));
                    }
                    break;
                case RemoteClientNotSupportControl:

                    if (connecting) {
                        FailConnect(getString(R.string.toast_cannot_support));
                    }
                    break;
                case ValidateUser:

                    if (connecting) {
                        Login(msg.getData().getString("validateresult"));
                    }
                    break;
            }
        }
    };//初始化handler方法

    private void startConnect(){
        StartTimer();
    }
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The first timeout ends the attempt and stops the timer, so the repeating schedule
            // never fires a second time.
            if (msg.what == OVERTIME) {
                FailConnect(getString(R.string.toast_connect_over_time));
                timer.cancel();
            }
        }
    };//初始化handler方法
    private TimerTask task;

    private void StartTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        // A cancelled Timer cannot be scheduled again, so a new daemon timer is made on each
        // start.
        timer = new Timer(true);
        task = new TimerTask() {

            public void run() {
                Message message = new Message();
                message.what = OVERTIME;
                // The task runs on the timer thread, so it posts to a handler instead of calling
                // FailConnect directly.
                timerHandler.sendMessage(message);
            }
        };
        // 2*60*1000 = 120000 ms, so the first timeout fires after two minutes.
        timer.schedule(task, overTimeInterval, overTimeInterval);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }
    final void FailConnect(String message) {

        stopTimer();
        // This is cleared before finish so that any reply already queued is dropped by the guards.
        connecting = false;
        ToastUtils.showToast(this, message, Toast.LENGTH_LONG);
        if(app.getApiClient()!=null)
        {
            // This detaches the handler so the API client no longer calls into this finished
            // screen.
            app.getApiClient().setRequestHandler(null);
        }
        finish();

    }
    public static int IMREMOTEHELP=145;
    final void RemoteClientAcceptControl() {

        stopTimer();
        connecting = false;
        app.getApiClient().setRequestHandler(null);
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, RemoteControlActivity.class);
        startActivityForResult(intent, 1);
        finish();
    }
    final void Login(final String validateresult) {

        try {


            if (validateresult.equals("success")) {
                app.getApiClient().setSessionId(userid);


                try {
                    // The payload is the nickname and avatar joined by '#'. The next step is
                    // waiting for accept or refuse.
                    app.reportUserEvent(RemoteAction.ActiveHelp, LoginSession.getInstance().getNickName(IMRemoteHelpActivity.this) + "#"+LoginSession.getInstance().getAvatar());
                    app.getApiClient().setState(ConnectionState.Connecting);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (connecting) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Results other than the three known ones show this literal text.
                            String message = "fail";
                            if (validateresult.equals("fail")) {
                                message = getString(R.string.toast_user_fail);
                            } else if (validateresult.equals("sameid")) {
                                message = getString(R.string.toast_user_same);
                            } else if (validateresult.equals("offline")) {
                                message = getString(R.string.toast_user_offline);
                            }

                            FailConnect(message);
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stop=true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 sends only one cancel while Back is held. Returning true keeps the
        // default Back handling from closing the screen without a cancel.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            CancelConnect();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
