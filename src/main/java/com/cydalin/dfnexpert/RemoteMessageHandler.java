/*
 * Dispatches remote-session messages on the handler's looper. Each message's what code is mapped
 * to a RemoteMessageType, and the matching case starts video playback, starts audio streaming, or
 * exits remote control. Codes with no matching type, and types without a case, are ignored. Stream
 * URLs arrive in the message's data bundle under rtspurl and audiourl.
 */
package com.cydalin.dfnexpert;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cydalin.dfnexpert.manager.AudioStreamer;
import com.cydalin.dfnexpert.manager.StreamMode;
import com.cydalin.dfnexpert.custom.ToastUtils;
import com.cydalin.utils.DeviceUtils;

class RemoteMessageHandler extends Handler{
    final RemoteControlActivity activity;

    RemoteMessageHandler(RemoteControlActivity activity){
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg){
        RemoteMessageType commandType = RemoteMessageType.fromCode(msg.what);
        if(commandType==null){
            return;
        }
        switch (commandType){
            case RtspUrl:
                // Recording starts only when the audio recording permission is granted; playback
                // goes ahead either way.
                if(DeviceUtils.hasPermission(activity.getApplicationContext(), PermissionConstants.RECORD_AUDIO_PERMISSION)){
                    activity.app.getApiClient().getRecordChannel().start();
                }
                // The start time is recorded before playback begins, so the fragment's elapsed
                // time counts from the moment the stream URL arrives.
                activity.startTimeMillis=System.currentTimeMillis();
                activity.screenFragment.setStartTime(activity.startTimeMillis);
                activity.playUrl=msg.getData().getString("rtspurl");
                activity.screenFragment.startPlayback(activity.playUrl);
                break;
            case RtspUrlControlAudio:
                activity.app.getApiClient().setAudioPlaying(true);
                new Thread(new AudioStreamer(StreamMode.Play,activity.app)).start();
                // The streamer thread is started first, then the audio URL is queued as bytes in
                // the platform default charset on AudioStreamer's static pendingFrames queue.
                AudioStreamer.pendingFrames.add(msg.getData().getString("audiourl").getBytes());
                break;
            case ControlledTerminalDisconnectRemoteHelp:
                // Only the controlled terminal ending the help passes true; every other exit in
                // this switch passes false.
                activity.exitRemoteControl(true);
                break;
            case MasterPhoneDisconnect:
                activity.exitRemoteControl(false);
                break;
            case TargetScreenRotation:
                break;
            case NetworkError:
                activity.exitRemoteControl(false);
                // The toast uses the application context, so it is shown after remote control has
                // been exited.
                ToastUtils.showStringToast(activity.getApplicationContext(), R.string.remote_disconnected, Toast.LENGTH_LONG);
                break;
            default:
                break;
        }
    }
}
