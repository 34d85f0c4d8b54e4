/*
 * Describes one Android launch as plain fields, usually filled from JSON, and carries it out in
 * execAction. dowhat picks startActivity, startService or sendBroadcast. bywhat and byvalue pick
 * how the Intent target is set, and params become string extras. For startActivity, the package's
 * version is checked against versioncode first. When that check fails, an exception entry named
 * onclick_exception can hold another action as JSON, which is parsed and run the same way, so
 * fallbacks can chain.
 */
package com.elraro.media.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.app.SkyAppInfo;
import com.obbetia.framework.skysdk.app.SkyAppService;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.media.api.Log;

import java.util.Iterator;
import java.util.Map;

public class SkyAction
{
	public String dowhat; // startActivity, startService sendBroadcast
	public String bywhat; // action, class, uri
	public String byvalue;
	public String packagename;
	public String versioncode;
	public Map<String, String> params;
	/**
	 * Used only when a startActivity version check fails; see execAction.
	 */
	public EptAction exception;
	
	public static class EptAction
	{
		public String name; // onclick_exception
		public String value; // JSON
	}

	/**
	 * Returns true only when app info exists for pkg and its versionCode is at least ver. A ver
	 * that is null or not a number counts as 0, so any found app then passes; e.g. ver "120" fails
	 * with 118 and passes with 130.
	 */
	private static boolean checkPkgAndVer(Context context, String pkg, String ver)
	{
		SkyAppInfo app = SkyAppService.getSkyAppService(context).getAppInfo(pkg);
		int versionCode = 0;
		try
		{
			versionCode = Integer.parseInt(ver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			versionCode = 0;
		}
		
		if (app != null && app.versionCode >= versionCode)
		{
			return true;
		}
		
		return false;
	}
	
	public static void execAction(Context context, SkyAction action)
	{
		Log.i("SkyAction", "action = " + SkyJSONUtil.getInstance().compile(action));
		if ("startActivity".equals(action.dowhat))
		{
			if (checkPkgAndVer(context, action.packagename, action.versioncode))
			{
				Intent intent = new Intent();
				intent.setPackage(action.packagename);
				// With no byvalue, the package's launch intent replaces the bare one built above;
				// if there is none, nothing starts.
				if (TextUtils.isEmpty(action.byvalue))
				{
					intent = context.getPackageManager().getLaunchIntentForPackage(action.packagename);
					if (intent == null) return;
				}
				
				// The target is still applied by bywhat even when byvalue is empty; any other
				// bywhat, null included, aborts without starting.
				if ("action".equals(action.bywhat))
				{
					intent.setAction(action.byvalue);
				}
				else if ("class".equals(action.bywhat))
				{
					intent.setComponent(new ComponentName(action.packagename, action.byvalue));
				}
				else if ("uri".equals(action.bywhat))
				{
					intent.setData(Uri.parse(action.byvalue));
				}
				else return;
				
				if (action.params != null && action.params.size() > 0)
				{
					Iterator<String> it = action.params.keySet().iterator();
					while (it.hasNext())
					{
						String key = it.next();
						intent.putExtra(key, action.params.get(key));
					}
				}

				// Required by Android when context is not an Activity, since starting an activity
				// from such a context needs a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			else
			{
				// Fallback path: only an exception named onclick_exception with a non-empty JSON
				// value is run.
				if (action.exception != null && "onclick_exception".equals(action.exception.name))
				{
					if (action.exception.value != null && !"".equals(action.exception.value))
					{
						SkyAction excAction = (SkyAction)SkyJSONUtil.getInstance().parse(action.exception.value, SkyAction.class);
						if (excAction != null)
						{
							// The parsed action goes through this same dispatch, including its own
							// fallback.
							execAction(context, excAction);
						}
					}
				}
			}
		}
		else if ("startService".equals(action.dowhat))
		{
			Intent intent = new Intent();
			intent.setPackage(action.packagename);
			
			// Unlike startActivity, there is no version check or launch-intent substitution; an
			// unknown bywhat returns without starting.
			if ("action".equals(action.bywhat))
			{
				intent.setAction(action.byvalue);
			}
			else if ("class".equals(action.bywhat))
			{
				intent.setComponent(new ComponentName(action.packagename, action.byvalue));
			}
			else if ("uri".equals(action.bywhat))
			{
				intent.setData(Uri.parse(action.byvalue));
			}
			else return;
			
			if (action.params != null && action.params.size() > 0)
			{
				Iterator<String> it = action.params.keySet().iterator();
				while (it.hasNext())
				{
					String key = it.next();
					intent.putExtra(key, action.params.get(key));
				}
			}
			
			context.startService(intent);
		}
		else if ("sendBroadcast".equals(action.dowhat))
		{
			Intent intent = new Intent();
			intent.setPackage(action.packagename);
			
			// Only the action kind is used here; any other bywhat leaves just the package and
			// extras, and the broadcast is still sent.
			if ("action".equals(action.bywhat))
			{
				intent.setAction(action.byvalue);
			}

			if (action.params != null && action.params.size() > 0)
			{
				Iterator<String> it = action.params.keySet().iterator();
				while (it.hasNext())
				{
					String key = it.next();
					intent.putExtra(key, action.params.get(key));
				}
			}
			
			context.sendBroadcast(intent);
		}
	}
	
}
