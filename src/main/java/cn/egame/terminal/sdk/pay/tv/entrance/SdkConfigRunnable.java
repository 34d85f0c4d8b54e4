/*
 * Picks the SDK jar to launch. It reads the local jar version, fetches a JSON config from a URL
 * built from EgameTvPay.openUrl and that version, and compares new_version with 355 and the local
 * version. A newer remote jar is copied from the pay directory into localDir, or, when absent
 * there, passed to EgameTvPay.downloadSdk, after which run returns. Otherwise a jar in localDir is
 * ensured, from assets if needed, before EgameTvPay.launchSdk. Any exception takes the same
 * assets-or-local fallback, and copy failures set errorCode to -13.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.utils.EntranceUtil;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

final class SdkConfigRunnable implements Runnable {
	private Context context;

	SdkConfigRunnable(Context context) {
		this.context = context;
	}

	public final void run() {
		try {
			// / 获取本地sdk的version , 若为0 ,则设置为初始值
			int sdkVersionLocal = GifFrame.getLocalSdkVersion(context);
			if (sdkVersionLocal == 0) {
				// A missing or unreadable local version becomes 355, the same baseline new_version
				// is compared against.
				sdkVersionLocal = 355;
			}

			String sdkConfigUrl = EntranceUtil.getSdkConfigUrl(
					EgameTvPay.openUrl, sdkVersionLocal);

			String sdkConfigString = EntranceUtil.fetchHttpString(context,
					sdkConfigUrl, null, 15000);

			Logger.lazy("sdkConfig = " + sdkConfigString);
			// json解析
			JSONObject jsonRoot = new JSONObject(sdkConfigString);
			int code = jsonRoot.optInt("code");
			// When code is not 0, run returns without launching anything or setting errorCode.
			if (code == 0) {
				JSONObject json = jsonRoot.optJSONObject("ext");
				// / 新版sdk对应的version
				int versionNet = json.optInt("new_version");
				// / 新版sdk的download url
				String downloadUrl = json.optString("sdk_download_url");
					String sdkVersionString = "EGAMETV_" + versionNet + ".jar";// EGAMETV_319.jar
					Logger.lazy("DATA sdk version  = " + sdkVersionLocal
							+ " assets sdk version = " + EgameTvPay.SDK_VERSION);
					// Example: with no local jar (355) and new_version 360, it looks for
					// EGAMETV_360.jar in the pay directory; with local 360 and new_version 360, it
					// skips straight to launchSdk.
					if (versionNet > 355) {// 新版本
						Logger.lazy("assets sdk is old version");
						if (versionNet > sdkVersionLocal) {
							Logger.lazy("DATA sdk is old version");

							boolean hasSdkInAssets = GifFrame.fileExists(
									GifFrame.getPayDirectory(),
									sdkVersionString);
							// The check is against getPayDirectory(); when the jar is absent
							// there, run returns after downloadSdk without calling launchSdk
							// itself.
							if (!hasSdkInAssets) {
								Logger.lazy("sdCard doesn't has new sdk , need to download version = "
										+ sdkVersionString
										+ " url ="
										+ downloadUrl);
								EgameTvPay.setClientPending(true);
								EgameTvPay.downloadSdk(context, downloadUrl,
										GifFrame.getPayDirectory(),
										sdkVersionString);
								return;
							} else {
								Logger.lazy("sdCard has new sdk , move the new sdk to the DATA ");
								File file = new File(
										GifFrame.getPayDirectory(),
										sdkVersionString);

								try {
									GifFrame.copyStream(
											new FileInputStream(file),
											new FileOutputStream(
													EgameTvPay.localDir
															+ File.separator
															+ sdkVersionString));
								} catch (Exception e) {
									// Only a failure to open either file reaches here.
									EgameTvPay.errorCode = -13;
									Logger.erro(e);
									return;
								}
							}

						}

					} else {// 旧版本
						Logger.lazy("assets sdk is new version");

						if (!GifFrame.fileExists(EgameTvPay.localDir,
								"EGAMETV_")) {// doesn't has new sdk in data
							Logger.lazy("DATA doesn't has new sdk , move the sdk to DATA from ASSETS ");
							String sdkAssetsName = "EGAMETV_" + EgameTvPay.SDK_VERSION + ".jar";
							if (GifFrame.copyAssetToSdk(context, sdkAssetsName)) {
								EgameTvPay.setClientPending(true);
								EgameTvPay.launchSdk(context,
										EgameTvPay.payImpl.bytes,
										EgameTvPay.payImpl.sdkVersion);
								return;
							} else {
								EgameTvPay.errorCode = -13;
								return;
							}

						} else {
							Logger.lazy("DATA has new sdk");
						}
					}
					
					// Reached for an up-to-date local jar, a newer one just copied in, or an
					// existing localDir entry; here launchSdk runs before setClientPending, the
					// reverse of the assets branch.
					EgameTvPay.launchSdk(context, EgameTvPay.payImpl.bytes,
							EgameTvPay.payImpl.sdkVersion);
					EgameTvPay.setClientPending(true);

					return;
			}
		} catch (Exception e) {
			Logger.erro(e);

			// 出错时 ， 若data 有newsdk 则直接启动 , 没有则从assets复制sdk
			Logger.lazy("getSdkConfig timeOut, check if data has the new sdk");
			if (!GifFrame.fileExists(EgameTvPay.localDir, "EGAMETV_")) {// doesn't
																		// has
																		// new
																		// sdk
																		// in
																		// data
				Logger.lazy("DATA doesn't has new sdk , move the sdk to DATA from ASSETS ");
				String sdkAssetsName = "EGAMETV_" + EgameTvPay.SDK_VERSION + ".jar";
				if (GifFrame.copyAssetToSdk(context, sdkAssetsName)) {
					EgameTvPay.setClientPending(true);
					EgameTvPay.launchSdk(context, EgameTvPay.payImpl.bytes,
							EgameTvPay.payImpl.sdkVersion);
					return;
				} else {
					EgameTvPay.errorCode = -13;
					return;
				}
			} else {
				EgameTvPay.launchSdk(context, EgameTvPay.payImpl.bytes,
						EgameTvPay.payImpl.sdkVersion);
				EgameTvPay.setClientPending(true);
			}
			return;
		}
	}
}
