/*
 * Game launch screen for TV. onCreate reads manifest meta-data (debug flag, control hint image,
 * game entry activity, game id, channel id) and stores the ids in preferences when both are set.
 * The screen shows a logo for 2.5 s, then runs a 3-second Timer countdown that launches the game
 * unless a key or click cancels it. After that the enter, about and more buttons act. "More"
 * either returns to a client already below in the task stack or hands off to ClientLaunchTask and
 * DownloadStartHandler to fetch the client. Package-private fields are shared state written by the
 * helper classes CountdownTickRunnable, StartCountdownTask, DownloadStartHandler and
 * LaunchDownloadListener.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.egame.terminal.sdk.log.EgameAgent;
import cn.egame.terminal.sdk.tv.launch.download.DownloadRequest;
import cn.egame.terminal.sdk.tv.launch.download.DownloadWorker;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EgameTvLaunchActivity extends Activity implements OnClickListener {

	/**
	 * Static, so it keeps its value across instances; null when no channel is configured.
	 */
	public static String channelId;

	ImageView logoView;
	ImageView countdownImage;
	private ImageView controlView;
	Context context;
	Timer countdownTimer;
	/**
	 * False until the countdown starts; until then keys are swallowed and clicks ignored.
	 */
	boolean ready;
	/**
	 * True when no download is running; DownloadStartHandler uses it to decide between starting a
	 * new download and re-showing the dialog.
	 */
	boolean downloadFinished = true;
	File apkFile;
	DownloadDialog downloadDialog;
	DownloadWorker downloadWorker;
	/**
	 * Lowered once per tick by CountdownTickRunnable, which launches the game when it reaches 0.
	 */
	int countdownSeconds = 3;
	/**
	 * A java.util.TimerTask can be scheduled only once, so the countdown can start at most once
	 * per activity instance.
	 */
	TimerTask countdownTask = new CountdownTask(this);
	private Button enterButton;
	private Button moreButton;
	private Button aboutButton;
	private Handler mHandler;

	/**
	 * 手柄操作提示图片的编号，来自EGAME_LAUNCH_CONTROL
	 */
	private int controlType = 1;

	private String gameEntryActivity;
	private int gameId;

	private static int STATUS_IDLE = 1;
	private static int STATUS_CHECKING = 2;
	private static int STATUS_DOWNLOADING = 3;
	private static int STATUS_INSTALLING = 4;
	private static int STATUS_DONE = 5;
	private static int STATUS_FAILED = 6;
	private static int STATUS_CANCELLED = 7;
	private static int STATUS_TIMEOUT = 8;
	private static int STATUS_UNKNOWN = 0;

	private static final String APK_FILE_NAME = "tempClient.apk";
	private static final String CLIENT_PACKAGE = "com.branovex.tv";
	private static final String SITE_URL = "http://open.example";
	static final int CONNECT_TIMEOUT_MS = 15000;
	private static final String CLIENT_DOWNLOAD_URL = "http://203.0.113.9/download/client.apk";
	private static final String NO_LAUNCHER_MARKER = "NO_LAUNCHER";

	/**
	 * 获得栈顶的Activity的名字
	 */
	private static String getTopActivityName(Activity activity) {
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks lists up to five tasks, most recent first, so index 0 holds this task's
		// top activity.
		List<RunningTaskInfo> list = am.getRunningTasks(5);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Logger.logInfo(" Task.No" + i + " = "
						+ list.get(i).topActivity.toString());
			}
			return list.get(0).topActivity.toString();
		}
		return null;
	}

	/**
	 * 如果无法获得client信息就隐藏"more"按钮
	 */
	private void hideMoreButtonIfUnavailable() {
		int code = SdkUtils.getClientVersionCode(context);
		String name = SdkUtils.getClientVersionName(context);
		// A version code of 0 or a name carrying the marker hides the button.
		if (code == 0 || name.contains(NO_LAUNCHER_MARKER)) {
			/* client不存在或者client不合法 */
			moreButton.setVisibility(View.INVISIBLE);
			// INVISIBLE alone would keep the button's space; a width of 0 collapses it.
			moreButton.getLayoutParams().width = 0;
		}
	}

	private void startDownload(String url) {
		DownloadRequest req=new DownloadRequest(url, null, new LaunchDownloadListener(this));
		this.downloadWorker = new DownloadWorker(req);
		this.downloadWorker.start();
	}

	private void initViews() {
		enterButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		// Gives the enter button focus, so the A key clicks it by default.
		enterButton.requestFocus();

		logoView = (ImageView) findViewById(LaunchResourceIds.getViewId(this, "control_type"));
		logoView.setImageResource(LaunchResourceIds.getDrawableId(this, "egame_tv_sdk_launch_logo_bg"));

		controlView = (ImageView) findViewById(LaunchResourceIds.getViewId(this, "imageView1"));
		controlView.setImageResource(LaunchResourceIds.getDrawableId(context, "control_" + controlType));
		ready = false;
		mHandler = new Handler();
		// The Handler belongs to the UI thread, so StartCountdownTask runs there after the 2.5 s
		// logo display; onDestroy removes it if the screen closes first.
		mHandler.postDelayed(new StartCountdownTask(this), 2500);
	}

	private void startCountdown() {
		logoView.setVisibility(View.GONE);
		countdownTimer = new Timer();
		// First tick after 1 s, then every 1 s, so with 3 seconds the game starts about 3 s after
		// the countdown begins.
		countdownTimer.schedule(countdownTask, 1000, 1000);
		ready = true;
	}

	final void launchGame() {
		try {
			Intent intent = new Intent();
			intent.setClassName(context, gameEntryActivity);
			// Clears any activities above an existing instance of the game entry in its task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// 手动打点
			SdkUtils.reportEvent(context, "g_launch_game",
					SdkUtils.buildStatsParams(context), "启动界面");
			// Finishing means Back from the game does not return to this screen.
			finish();
		} catch (Exception e) {
			// An entry class that cannot be started ends up here, and the screen stays open.
			Logger.logInfo("配置游戏入口异常");
			Toast.makeText(context, "配置游戏入口异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void cancelCountdown() {
		Logger.logInfo("cancel 倒计时");
		// Only reached when ready is true, which is set only after countdownTimer is created, so
		// the timer is non-null here.
		countdownTimer.cancel();
		countdownImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * 检查client版本，根据版本信息决定进入游戏或者下载client
	 */
	private void fetchClient() {
		// ClientLaunchTask runs on its own thread; the DownloadStartHandler is created here on the
		// UI thread, so its messages are handled back on that thread.
		new Thread(new ClientLaunchTask(this, new DownloadStartHandler(this)))
				.start();
	}

	@Override
	public void onClick(View v) {		
		if(!ready){
			return ;
		}else{
			// Any click after ready cancels the countdown, even when the checks below then refuse
			// the action.
			cancelCountdown();
			if(gameId==0){
				Logger.logInfo("没有配置游戏GAME_ID");
				Toast.makeText(context, "没有配置GAME_ID", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (channelId == null){
				Logger.logInfo("没有配置渠道号");
				Toast.makeText(context, "没有配置渠道号", Toast.LENGTH_SHORT).show();
				return;
			}
				
			if (v.getId() == enterButton.getId()) {
				Logger.logInfo("进入游戏");
				if (TextUtils.isEmpty(gameEntryActivity)) {
					Logger.logInfo("没有配置游戏入口");
					Toast.makeText(context, "没有配置游戏入口", Toast.LENGTH_SHORT)
							.show();
				} else {
					launchGame();
				}
				return;
			}
			if (v.getId() == aboutButton.getId()) {
				Logger.logInfo("关于我们");
				AboutDialog aboutDialog = new AboutDialog(context);
				aboutDialog.show();
				
				// 手动打点
				SdkUtils.reportEvent(context, "g_launch_about",
						SdkUtils.buildStatsParams(context), "启动界面");
				return;
			}
			if (v.getId() == moreButton.getId()) {
				Logger.logInfo("更多游戏");
				Logger.logInfo("在客户端内，直接调用启动客户端");
				try {
					ActivityManager am = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<RunningTaskInfo> list = am.getRunningTasks(5);
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							Logger.logInfo(" Task.No" + i + " = "
									+ list.get(i).topActivity.toString());
						}
						// Index 1 is the task just below this one; if the client is there,
						// finishing this screen returns the user to it instead of fetching it.
						if (list.size() >= 2
								&& list.get(1).topActivity.getPackageName()
										.equals(CLIENT_PACKAGE)) {
							Logger.logInfo("堆栈内为客户端，直接关闭当前游戏");
							((Activity) context).finish();
							return;
						}
					}
				} catch (Exception e) {
					Logger.logInfo("发生异常，直接启动客户端");
				}

				fetchClient();
			}
		}
			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(LaunchResourceIds.getLayoutId(this, "egame_sdk_tv_launch_layout"));		
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				// Debug logging follows the EGAME_SDK_DEBUG flag, which defaults to off.
				Logger.enabled = info.metaData
						.getBoolean("EGAME_SDK_DEBUG", false);

			controlType = info.metaData.getInt(
					"EGAME_LAUNCH_CONTROL",2);

			gameEntryActivity = info.metaData.getString(
					"EGAME_LAUNCH_ACTIVITY");
			gameId = info.metaData.getInt(
					"EGAME_LAUNCH_GAMEID",0);
			// 未配置渠道号时保持为null，而不是字符串"null"
			Object channelValue = info.metaData.get("egame_channel_id");
			// Reads the raw value with get(), so a non-string entry such as a number still becomes
			// text.
			channelId = channelValue == null ? null : String.valueOf(channelValue);
			if(channelId != null && channelId.startsWith("cid_")){
				Logger.logInfo("replace");
				// replace removes every occurrence, e.g. "cid_123" becomes "123".
				channelId = channelId.replace("cid_", "");
			}
			}
		} catch (Exception e1) {
		}
		if(gameId==0){
			Logger.logInfo("没有配置游戏GAME_ID");
			Toast.makeText(context, "没有配置GAME_ID", Toast.LENGTH_SHORT).show();
		}else if(channelId == null){
			Logger.logInfo("没有配置渠道号");
			Toast.makeText(context, "没有配置渠道号", Toast.LENGTH_SHORT).show();
		} else {
			// The ids go to preferences, and game_start is reported, only when both gameId and
			// channelId are set.
			LaunchDownloadListener.saveAppKey(context, String.valueOf(gameId));
			LaunchDownloadListener.saveChannelId(context, channelId);
			LaunchDownloadListener.saveFrom(context,"tv_game");

			SdkUtils.reportEvent(context,"game_start",SdkUtils.buildStatsParams(context),"启动界面");	
		}
		enterButton = (Button) findViewById(LaunchResourceIds.getViewId(this, "btn_enter"));
		moreButton = (Button) findViewById(LaunchResourceIds.getViewId(this, "btn_more"));
		aboutButton = (Button) findViewById(LaunchResourceIds.getViewId(this, "btn_about"));
		countdownImage = (ImageView) findViewById(LaunchResourceIds.getViewId(this, "count_time_img"));
		// Must run after moreButton has been looked up.
		hideMoreButtonIfUnavailable();
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.logInfo("监听key " + keyCode);
		if (!ready) {
			// 所有的按键都不响应，因为Logo闪现时间还没到
			return true;
		}
		// While the countdown image is visible, any key stops the countdown before the key's own
		// action runs.
		if (countdownImage.getVisibility() == View.VISIBLE) {
			// 任意按键都能结束倒计时
			cancelCountdown();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 返回按键
			Logger.logInfo("点击返回退出");
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BUTTON_A
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A键
			View focus = getWindow().getDecorView().findFocus();
			// The A key acts as a click on whichever view has focus.
			onClick(focus);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BUTTON_B
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// B键
			Logger.logInfo("点击B键返回退出");
			// The B key is handled again as a Back key, which finishes the screen.
			return onKeyDown(KeyEvent.KEYCODE_BACK, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计接口
		// 注意：此处 context 为页面上下文对象
		EgameAgent.onPause(context,SdkUtils.buildStatsParams(context));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开启动界面后不再开始倒计时，也不再启动游戏
		mHandler.removeCallbacksAndMessages(null);
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计接口
		// 注意：此处 context 为页面上下文对象
		EgameAgent.onResume(context);
	}
}
