package com.zjkp.sfw;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the game that hosts these SDKs (not rebuilt): the activity that the launch screen
 * starts through EGAME_LAUNCH_ACTIVITY.
 */
public class GameActivity extends Activity {

    TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setText("game");
        setContentView(status);
    }
}
