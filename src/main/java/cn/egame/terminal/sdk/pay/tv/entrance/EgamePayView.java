/*
 * Activity that runs one payment using the listener, parameters and fee info held by the PayImpl
 * singleton, which must be filled before this activity starts. With the "isInClient" extra it
 * validates the request, starts an external TV client's fee activity and reports the client's
 * result from onActivityResult. Otherwise it validates the parameters and calls a static pay
 * method on PayImpl's reflectClass, passing a PayActivityContext as the listener. Each validation
 * failure reports a negative error code to the listener and closes the activity.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.model.FeePoint;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.Map;

public class EgamePayView extends Activity {

	EgameTvPayListener payListener;
	private Map<String, String> payParams;
	/**
	 * A fee info game type of 11 selects alias-based fee points; any other type pays by price.
	 */
	private int toolsGameType = 11;
	Activity activity = this;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent ends the activity without notifying the listener.
		if (data == null) {
			finish();
			return;
		}
		// "isPay" true means success; otherwise an error code of 0 is treated as a cancel, and
		// anything else, including the -1 default, as a failure.
		boolean result = data.getBooleanExtra("isPay", false);
		Logger.d("EgamePayView", "result from client  = " + result + " errCode "
				+ data.getIntExtra("erroCode", -1));
		if (result) {
			Toast.makeText(this, "付费成功", Toast.LENGTH_LONG).show();
			if (payListener == null) {
				return;
			}

			if (payParams == null) {
				return;
			}
			payListener.paySuccess(payParams);
		} else {
			int errCode = data.getIntExtra("erroCode", -1);
			if (errCode == 0) {
				Toast.makeText(this, "付费取消", Toast.LENGTH_LONG).show();
				payListener.payCancel(payParams);
			} else {
				Toast.makeText(this, "付费失败", Toast.LENGTH_LONG).show();
				payListener.payFailed(payParams, errCode);
			}
		}
		this.finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.lazy("#EgamePavView onCreate");

		PayImpl paySingleton = PayImpl.getInstance();
		payListener = paySingleton.payListener;
		payParams = paySingleton.params;
		Intent intent = getIntent();
		boolean isInClient = intent.getBooleanExtra("isInClient", false);
		intent.getBooleanExtra("isNewClient", false);
		Logger.lazy("start pay in EgamePayView");
		if (isInClient) {
			Logger.lazy("start to pay in Client");
			try {
				String clientPkgName = "com.branovex.tv";
				String clientClassName = "com.branovex.tv.app.fee.EgameFee";
				Intent it = new Intent();
				it.setComponent(new ComponentName(clientPkgName, clientClassName));
				it.setAction(Intent.ACTION_VIEW);
				it.putExtra("gameId", paySingleton.gameId);
				it.putExtra("gameName", paySingleton.gameName);
				String alias = payParams.get("toolsAlias");
				it.putExtra("cpCode", paySingleton.cpCode);
				String price = "";
				String name = "";
				String toolID = "";
				String cpParams = payParams.get("cpParams");
				FeeInfo feeinfo = paySingleton.feeInfo;
				// For alias games the tool name, price and id all come from the fee point matched
				// by "toolsAlias"; a missing alias or no match fails with -202.
				if(feeinfo.gameType == toolsGameType){
					if (TextUtils.isEmpty(alias)) {
						payListener.payFailed(payParams, -202);
						this.activity.finish();
						return;
					}
					FeePoint fp = feeinfo.getFeePointByToolsAlias(alias);
					if(fp == null){
						payListener.payFailed(payParams, -202);
						this.activity.finish();
						return;
					}
					name = fp.toolsName;
					price = String.valueOf(fp.toolsMoney);
					toolID = String.valueOf(fp.toolsFlag);
				}else{
					price = payParams.get("toolsPrice");
					if (TextUtils.isEmpty(price)) {
						payListener.payFailed(payParams, -106);
						this.activity.finish();
						return;
					}
					// cpParams must be non-empty and at most 32 characters long, otherwise the
					// payment fails with -205.
					if (TextUtils.isEmpty(cpParams) || cpParams.length() > 32) {
						payListener.payFailed(payParams, -205);
						this.activity.finish();
						return;
					}
					int intPrice;
					try{
						intPrice = Integer.parseInt(price);
					}catch(Exception e){
						payListener.payFailed(payParams, -106);
						this.activity.finish();
						return;
					}
					// A price with no matching fee point still goes ahead with toolId "-1"; for
					// example, "toolsPrice" "5" with no 5-unit fee point sends toolId "-1" and
					// desc "5元".
					FeePoint fp = feeinfo.getFeePointByToolsMoney(intPrice);
					if(fp != null){
						toolID = String.valueOf(fp.toolsFlag);
					}else{
						toolID = "-1";
					}
					it.putExtra("serialStr", cpParams);
					name = price+"元";
				}
				// A non-empty "toolsName" overrides the description built by either branch.
				String tempname = payParams.get("toolsName");
				if(!TextUtils.isEmpty(tempname)){
					name = tempname;
				}
				it.putExtra("toolId", toolID);
				it.putExtra("price", price);
				it.putExtra("desc", name);
				// Uses request code 0, and the result arrives in onActivityResult; if no activity
				// matches the component this throws, and the catch reports -16.
				startActivityForResult(it, 0);
			} catch (Exception e) {
				Logger.erro(e);
				Logger.lazy("no tv client");
				payListener.payFailed(payParams, -16);
				this.activity.finish();
			}
		} else {
			Logger.lazy("start to pay in Sdk ");
			String productID = payParams.get("productID");
			// Without a "productID", the same per-game-type checks as the client path apply; with
			// one, only cpParams is checked.
			if(TextUtils.isEmpty(productID)){
				if(paySingleton.feeInfo.gameType == toolsGameType){
					String toolsAlias = payParams.get("toolsAlias");
					if(TextUtils.isEmpty(toolsAlias)){
						payListener.payFailed(payParams, -202);
						this.activity.finish();
						return;
					}
				}else{
					String price = payParams.get("toolsPrice");
					if (TextUtils.isEmpty(price)) {
						payListener.payFailed(payParams, -106);
						this.activity.finish();
						return;
					}
					String cpParams = payParams.get("cpParams");
					if (TextUtils.isEmpty(cpParams) || cpParams.length() > 32) {
						payListener.payFailed(payParams, -205);
						this.activity.finish();
						return;
					}
				}
			}else{
				String cpParams = payParams.get("cpParams");
				if (TextUtils.isEmpty(cpParams) || cpParams.length() > 32) {
					payListener.payFailed(payParams, -205);
					this.activity.finish();
					return;
				}
			}
			try {
				Class mClass = PayImpl.getInstance().reflectClass;
				PayActivityContext sdkContext = new PayActivityContext(this);
				java.lang.reflect.Method myPayMethod = mClass.getMethod("pay", new Class[] {Context.class,Map.class, EgameTvPayListener.class });
				// The static method receives this activity, the raw params and a
				// PayActivityContext wrapping this activity as the listener; on success this
				// activity is not finished here.
				myPayMethod.invoke(null, new Object[] {activity, payParams, sdkContext });
			} catch (Exception e) {
				Logger.lazy("start to pay in Sdk Failed ");
				Logger.erro(e);
				// Any reflection failure, including a missing method or an exception thrown inside
				// pay, reports -18.
				payListener.payFailed(payParams, -18);
				this.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {

		Logger.lazy("#EgamePavView onDestory");
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Logger.lazy("#EgamePavView onStop");
		super.onStop();
	}
}
