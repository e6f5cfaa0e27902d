// Plain stand-in for the chat module's chat screen (the IM service can't run here): navToChat opens
// it for one IM identifier, and it shows whom the chat is with.
package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    public static final String EXTRA_IDENTIFY = "identify";

    public static void navToChat(Context context, String identify) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_IDENTIFY, identify);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setPadding(32, 32, 32, 32);
        title.setText("Chat: " + getIntent().getStringExtra(EXTRA_IDENTIFY));
        setContentView(title);
    }
}
