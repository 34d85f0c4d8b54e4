package com.zjkp.sfw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.entrance.EgameTvPay;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game that hosts these SDKs (not rebuilt): the activity that the launch screen
 * starts through EGAME_LAUNCH_ACTIVITY. On start it calls EgameTvPay.init; its pay button pays
 * with plain params through EgameTvPay.pay and shows the listener's answer.
 */
public class GameActivity extends Activity implements EgameTvPayListener {

    TextView status;
    Button pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setText("game");
        pay = new Button(this);
        pay.setText("Pay");
        pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("toolsPrice", "1");
                params.put("cpParams", "order-0001");
                EgameTvPay.pay(GameActivity.this, params, GameActivity.this);
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(status);
        layout.addView(pay);
        setContentView(layout);
        EgameTvPay.init(this);
    }

    public void paySuccess(Map<String, String> params) {
        status.setText("paySuccess " + params);
    }

    public void payFailed(Map<String, String> params, int errorCode) {
        status.setText("payFailed " + errorCode + " " + params);
    }

    public void payCancel(Map<String, String> params) {
        status.setText("payCancel " + params);
    }
}
