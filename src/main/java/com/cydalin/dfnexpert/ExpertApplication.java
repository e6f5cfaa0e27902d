/*
 * Application that owns process-wide objects: a Volley request queue, a DfnClient with its
 * AppState, and a ForegroundTracker. onCreate only records the static instance, initializes
 * Foreground and creates the queue. The client, AppState and tracker exist only once initClient
 * has run, so getClient and getApiClient return null before then. The report methods send actions
 * through the client's reporter, and resetSession puts AppState back to its idle values.
 */
package com.cydalin.dfnexpert;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tencent.qcloud.timchat.utils.Foreground;
import com.cydalin.dfnlibrary.DfnClient;
import com.cydalin.dfnlibrary.ForegroundTracker;
import com.cydalin.dfnlibrary.RemoteAction;
import com.cydalin.dfnlibrary.b.MemberIdFetcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ExpertApplication extends MultiDexApplication {

	private final String TAG = "ExpertApplication";
	/**
	 * Set in onCreate; getContext returns null before that.
	 */
	private static ExpertApplication instance;
	private RequestQueue requestQueue ;
	private DfnClient client;
	private AppState apiClient;
	private ForegroundTracker lifecycleCallbacks;
	
	public DfnClient getClient() {
		return client;
	}

	public AppState getApiClient(){
		return apiClient;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 前台退到后台的回调监听
		Foreground.init(this);
		requestQueue = Volley.newRequestQueue(this);
	}

	/**
	 * 初始化 DfnClient
	 */
	public void initClient(Context context){
		// 初始化DfnClient
		client = DfnClient.create(context, readConfig());

		apiClient = new AppState(this);
		client.setDebugMode(false);
		// The fetcher takes the client, so the client must be created first.
		client.setMemberIdFetcher(new MemberIdFetcher(getApplicationContext(), client));
        lifecycleCallbacks = new ForegroundTracker(client);
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}
	
	/**
	 * 读取服务器集群文件 
	 */
	private String readConfig(){
		String result = "";
		try{
			InputStream in = getResources().openRawResource(R.raw.servers);
		  	byte[] buffer = new byte[1024];  
	        int count = -1;  
	        ByteArrayOutputStream out = new ByteArrayOutputStream();   
	        // Copies the servers raw resource 1024 bytes at a time until read returns -1.
	        while ((count = in.read(buffer)) != -1){  
	            out.write(buffer, 0, count);  
	        }  
	        out.close();  
	        in.close();  
	        return out.toString();
		}catch(Exception e){
	        e.printStackTrace();  
		}
		// Any failure leaves the config as an empty string.
		return result;
	}

	/**
	 * Uses apiClient without a null check, so it needs initClient to have run; the record channel
	 * is released before its reference is dropped.
	 */
	public void resetSession() {
		// 会话结束重置AppState参数
        apiClient.setAvailable(true);
        apiClient.setConnected(false);
        apiClient.setControlling(false);

        if (apiClient.getRecordChannel() != null) {
        	apiClient.getRecordChannel().release();
        }
        apiClient.setRecordChannel(null);
        apiClient.setState(null);
	}

	/**
	 * DFN事件上报
	 */
	public void reportEvent(RemoteAction action, String desc) {
		if (client != null && client.getReporter() != null)
			client.getReporter().sendCommand(action.getCode(), desc);
	}

	/**
	 * 上报DFN事件
	 */
	public void reportEventDefault(RemoteAction action){
		// Uses action.toString() as the description.
		reportUserEvent(action, action.toString());
	}

	/**
	 * 上报用户操作行为型事件
	 */
	public void reportUserEvent(RemoteAction action, String desc) {
		// apiClient is set in the same initClient call as client, so a non-null client means a
		// session id source exists.
		if (client != null && client.getReporter() != null)
			client.getReporter().sendAuthenticated(apiClient.getSessionId(), action.getCode(), desc);
	}
	
	@Override
	public void onTerminate() {
		Log.i(TAG, "Expert application terminate");
		super.onTerminate();
	}

	public static Context getContext() {
		return instance;
	}
	
	public RequestQueue getRequestQueue() {  
	    // Recreated lazily, though onCreate normally has already built it.
	    if (requestQueue == null) {  
	        requestQueue = Volley.newRequestQueue(this);  
	    }  
	    return requestQueue;  
	} 
}
