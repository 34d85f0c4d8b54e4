/*
 * About dialog whose layout is looked up by name through LaunchResourceIds; it closes on the
 * gamepad B key.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 关于我们
 * 
 */
public final class AboutDialog extends AlertDialog {
	private Context ownerContext;

	protected AboutDialog(Context context) {
		super(context);
		this.ownerContext = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LaunchResourceIds.getLayoutId(ownerContext, "egame_sdk_tv_launch_pop_layout"));
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only B's key-down is handled and consumed; every other key goes to the default
		// AlertDialog handling.
		if (keyCode == KeyEvent.KEYCODE_BUTTON_B
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// B键
			Logger.logInfo("点击B键返回退出");
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
