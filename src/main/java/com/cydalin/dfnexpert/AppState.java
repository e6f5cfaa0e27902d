/*
 * Keeps shared session state in one object: the Handlers that screens register so other code can
 * post messages to them, connection and session values, this device's and the remote device's
 * screen sizes, audio channels, and timing values such as retry count, start time and duration.
 * Most members are plain getters and setters with no locking. The constructor creates the
 * HistoryDao and installs an ActionModule bound to this object as the callback of the client's
 * server. So app.getClient() must already return a client with a server when AppState is built.
 */
package com.cydalin.dfnexpert;

import android.app.Activity;
import android.os.Handler;

import com.cydalin.dfnexpert.manager.AudioStreamer;
import com.cydalin.dfnexpert.manager.HistoryDao;
import com.cydalin.dfnexpert.manager.StreamMode;
import com.cydalin.dfnexpert.personal.LoginSession;
import com.cydalin.dfnexpert.wsserver.ActionModule;
import com.cydalin.utils.AppPrefs;

public class AppState {
  private Activity activity;
  /**
   * Every Handler field stays null until its screen calls the matching setter, so code that posts
   * through a getter has to allow for null.
   */
  private Handler dataHandler;
  private Handler mainHandler;
  private Handler stopHandler;
  private Handler errorHandler;
  private boolean connected;
  private AudioStreamer playChannel;
  private boolean paused;
  private int mode;
  private String token;
  private boolean ready;
  /**
   * Starts as an empty string, not null, so callers can compare it before any session id is set.
   */
  private String sessionId = "";
  private ConnectionState state = ConnectionState.None;
  private int screenWidth;
  private int screenHeight;
  private HistoryDao historyDao;
  private AudioStreamer recordChannel;
  private int retryCount;
  private long startTime;
  private ExpertApplication app;

  /**
   * app must be non-null because the HistoryDao and registerActionModule both use it;
   * registerActionModule runs last, once app is stored.
   */
  public AppState(ExpertApplication app) {
    this.app = app;
    historyDao = new HistoryDao(app);
    registerActionModule();
  }

  public ConnectionState getState() {
    return state;
  }

  public void setState(ConnectionState state) {
    this.state = state;
  }

  /**
   * Each call builds a new ActionModule from the application and this state and hands it to the
   * server; the constructor calls it once.
   */
  public void registerActionModule() {
    app.getClient().getServer().setCallBack(new ActionModule(app, this));
  }

  /**
   * Not cached: each call asks the client's server again.
   */
  public String getMemberNumber() {
    return app.getClient().getServer().getMemberNumber();
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public void setPlayChannel(AudioStreamer playChannel) {
    this.playChannel = playChannel;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  public Handler getDataHandler() {
    return dataHandler;
  }

  public void setDataHandler(Handler dataHandler) {
    this.dataHandler = dataHandler;
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  public void setScreenWidth(int screenWidth) {
    this.screenWidth = screenWidth;
  }

  public int getScreenHeight() {
    return screenHeight;
  }

  public void setScreenHeight(int screenHeight) {
    this.screenHeight = screenHeight;
  }

  public Activity getActivity() {
    return activity;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public Handler getMainHandler() {
    return mainHandler;
  }

  public void setMainHandler(Handler mainHandler) {
    this.mainHandler = mainHandler;
  }

  public Handler getErrorHandler() {
    return errorHandler;
  }

  public void setErrorHandler(Handler errorHandler) {
    this.errorHandler = errorHandler;
  }

  public Handler getStopHandler() {
    return stopHandler;
  }

  public void setStopHandler(Handler stopHandler) {
    this.stopHandler = stopHandler;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  public AudioStreamer getRecordChannel() {
    // Created lazily in Record mode on the first call and then reused; after
    // setRecordChannel(null) the next call creates a fresh one.
    if (recordChannel == null) {
      recordChannel = new AudioStreamer(StreamMode.Record, app);
    }
    return recordChannel;
  }

  public void setRecordChannel(AudioStreamer recordChannel) {
    this.recordChannel = recordChannel;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public HistoryDao getHistoryDao() {
    return historyDao;
  }

  private Handler stateHandler;

  public void setStateHandler(Handler stateHandler) {
    this.stateHandler = stateHandler;
  }

  public Handler getStateHandler() {
    return stateHandler;
  }

  private Handler screenControlHandler;
  private Handler requestHandler;
  /**
   * Starts true, while the other boolean flags start false.
   */
  private boolean available = true;
  private boolean controlling;
  private int remoteScreenWidth;
  private int remoteScreenHeight;

  /** The helped device's screen size, as it reported it. */
  public void setRemoteScreenWidth(int remoteScreenWidth) {
    this.remoteScreenWidth = remoteScreenWidth;
  }

  public void setRemoteScreenHeight(int remoteScreenHeight) {
    this.remoteScreenHeight = remoteScreenHeight;
  }

  public int getRemoteScreenWidth() {
    return remoteScreenWidth;
  }

  public int getRemoteScreenHeight() {
    return remoteScreenHeight;
  }

  private boolean audioPlaying;
  private int duration;

  /** Whether the helped device's audio is being played. */
  public void setAudioPlaying(boolean audioPlaying) {
    this.audioPlaying = audioPlaying;
  }

  /** Length of the last session in whole seconds. */
  public void setDuration(int duration) {
    this.duration = duration;
  }

  public int getDuration() {
    return duration;
  }

  /** The remote control screen's handler: it gets the stream and the session's events. */
  public void setScreenControlHandler(Handler screenControlHandler) {
    this.screenControlHandler = screenControlHandler;
  }

  public Handler getScreenControlHandler() {
    return screenControlHandler;
  }

  /** The handler of a help request started from chat. */
  public void setRequestHandler(Handler requestHandler) {
    this.requestHandler = requestHandler;
  }

  public Handler getRequestHandler() {
    return requestHandler;
  }

  public void setAvailable(boolean available) {
    this.available = available;
  }

  public void setControlling(boolean controlling) {
    this.controlling = controlling;
  }

  /** The signed-in expert's member id. */
  public String getExpertId() {
    // Read from preferences on every call, not from the token field.
    return AppPrefs.getToken(app);
  }

  public String getLoginToken() {
    // The access token stored in preferences; it is separate from the in-memory value kept by
    // setToken.
    return AppPrefs.getAccessToken(app);
  }

  /** The signed-in expert's e-mail address, or "" before the profile is stored. */
  public String getLoginName() {
    // Reloads the login session from storage before each read, so a profile saved after startup is
    // seen.
    LoginSession.getInstance().load(app);
    return LoginSession.getInstance().getUserInfo() == null ? "" : LoginSession.getInstance().getUserInfo().getEmail();
  }
}
