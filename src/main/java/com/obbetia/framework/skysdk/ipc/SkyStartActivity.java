/*
 * Tracks how long activities and named in-activity views stay open, and reports start and end
 * events through SkyServerLogger. startActivity writes the launching page's class name and its
 * stored root page into the outgoing Intent's extras. onCreate in the launched activity reads
 * those extras back and saves root, parent and their extra strings in a SharedPreferences file
 * named after the activity class; it also records that class as the current activity.
 * onPageOpen/onPageClose and onViewPageOpen/onViewPageClose queue runnables on one single-thread
 * executor, so events are processed in submission order. An open stores a start timestamp, and the
 * matching close reads it to compute the elapsed milliseconds; onCreate creates that executor, so
 * it must run before any of these event calls.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.logger.SkyServerLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动页面埋点接口
 *
 */
public class SkyStartActivity {
	
	/**
	 * Intent extra key carrying the launching page's class name; onCreate treats the activity as a
	 * first page when this key or the root key is absent.
	 */
	public static final String PAGE_PAR_CLASS_KEY = "page_parent_cls_key";

	/**
	 * Intent extra key for the JSON built from the detail map passed to startActivity, which the
	 * launched activity stores as its parent extra.
	 */
	public static final String PAGE_PARENT_EXTRA = "page_parent_extra";
	
	/**
	 * Intent extra key carrying the root page's class name, passed on unchanged through in-app
	 * launches.
	 */
	public static final String PAGE_ROOT_CLASS_KEY = "page_root_cls_key";

	/**
	 * Intent extra key for the root page's extra string, added only when it is non-empty.
	 */
	public static final String PAGE_ROOT_EXTRA = "page_root_extra";

	/**
	 * Shared by every event call and created only in onCreate; since it has one thread, page
	 * runnables run one at a time, so a close queued after an open sees the start time that open
	 * saved.
	 */
	private static ExecutorService pageRateLogExcutor;
	
	/**
	 * File name of the single preferences table that holds the class name of the most recently
	 * created activity; inner-view events use it to find whose root and parent data to report.
	 */
	private static final String TABLE_KEY_CURRENT_ACTIVITY = "table_key_current_activity";
	private static final String PREFERENCE_KEY_CURRENT_ACTIVITY_NAME = "preference_key_activity_name";
	
	/**
	 * Key for the open timestamp in milliseconds, stored per activity class file or per
	 * package:pageName file for inner views; 0 means no open was recorded.
	 */
	private static final String PREFERENCE_KEY_TIME_STARTED = "preference_key_time_started";
	
	/**
	 * Keys used inside each activity's own preferences file, which is named after its runtime
	 * class.
	 */
	private static final String PREFERENCE_KEY_PARENT_CLS = "preference_key_parent_cls";
	private static final String PREFERENCE_KEY_ROOT_CLS = "preference_key_roor_cls";
	private static final String PREFERENCE_KEY_PARENT_EXTRA = "preference_key_parent_extra";
	private static final String PREFERENCE_KEY_ROOT_EXTRA = "preference_key_root_extra";

	/**
	 * Records where this activity was launched from. When the parent or root extra is missing, for
	 * example on a launch not made through startActivity, the activity becomes its own root with
	 * an empty parent and empty extras; otherwise the Intent's root and parent are stored as
	 * given.
	 */
	public static void onCreate(Activity activity){
		// Created on the first onCreate and reused by every later call.
		if (pageRateLogExcutor == null) {
			pageRateLogExcutor = Executors.newSingleThreadExecutor();
		}
		Intent intent = activity.getIntent();
		String parentCls = intent.getStringExtra(PAGE_PAR_CLASS_KEY);
		String rootCls = intent.getStringExtra(PAGE_ROOT_CLASS_KEY);

		String parentExtra = intent.getStringExtra(PAGE_PARENT_EXTRA);
		String rootExtra = intent.getStringExtra(PAGE_ROOT_EXTRA);
		String curClsName = activity.getClass().getName();
		if (parentCls == null || rootCls == null) {
			// the first activity
			saveRootClsAndParentClsName(activity,curClsName,"","", "");
		} else {
			saveRootClsAndParentClsName(activity,rootCls, rootExtra, parentCls, parentExtra);
		}
	}
	
	/**
	 * 获取最近一次记录的当前activity名，没有则返回null
	 */
	private static String getCurrentActivityName(Context context) {
		// Maps an empty stored value to null, so an unset table and an empty name look the same to
		// callers.
		SharedPreferences pre = context.getSharedPreferences(TABLE_KEY_CURRENT_ACTIVITY, Context.MODE_PRIVATE);
		String activityName = pre.getString(PREFERENCE_KEY_CURRENT_ACTIVITY_NAME, "");
		if (activityName.length() > 0) {
			return activityName;
		}
		return null;
	}
	
	private static long getStartdTime(Activity activity) {
		// The file is keyed by runtime class name, so all instances of one activity class share a
		// single start time; 0 comes back if no open was saved.
		SharedPreferences pre = activity.getSharedPreferences(activity.getClass().getName(), Context.MODE_PRIVATE);
		return pre.getLong(PREFERENCE_KEY_TIME_STARTED, 0);
	}
	
	private static void saveStartedTime(Activity activity,long time) {
		SharedPreferences pre = activity.getSharedPreferences(activity.getClass().getName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putLong(PREFERENCE_KEY_TIME_STARTED, time);
		// commit writes synchronously on the executor thread, so a close runnable queued later
		// reads the committed value.
		editor.commit();
	}
	
	private static void saveCurrentActivityName(Activity activity) {
		SharedPreferences pre = activity.getSharedPreferences(TABLE_KEY_CURRENT_ACTIVITY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(PREFERENCE_KEY_CURRENT_ACTIVITY_NAME, activity.getClass().getName());
		editor.commit();
	}
	
	/**
	 * Root and parent names are written as given, while null or empty extras become empty strings;
	 * the getters below turn empty back into null.
	 */
	private static void saveRootClsAndParentClsName(Activity activity, String rootCls, String rootExtra, String parentCls, String parentExtra) {
		SharedPreferences pre = activity.getSharedPreferences(activity.getClass().getName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(PREFERENCE_KEY_ROOT_CLS, rootCls);
		editor.putString(PREFERENCE_KEY_PARENT_CLS, parentCls);
		if (rootExtra != null && rootExtra.length() > 0) {
			editor.putString(PREFERENCE_KEY_ROOT_EXTRA,rootExtra);
		} else {
			
			editor.putString(PREFERENCE_KEY_ROOT_EXTRA,"");
		}
		
		if (parentExtra != null && parentExtra.length() > 0) {
			editor.putString(PREFERENCE_KEY_PARENT_EXTRA,parentExtra);
		} else {
			editor.putString(PREFERENCE_KEY_PARENT_EXTRA,"");
		}
		
		editor.commit();
		
		// Runs after the per-activity commit, so the current-activity table only points at an
		// activity whose root and parent data is already saved.
		saveCurrentActivityName(activity);
	}
	

	/**
	 * 获取父类的名字
	 */
	private static String getParentClsName(Context context,String prefName) {
	    // prefName is an activity class name, which selects that activity's own preferences file;
	    // returns null when nothing, or an empty string, was stored.
	    SharedPreferences pre = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	    String parentClsName = pre.getString(PREFERENCE_KEY_PARENT_CLS, "");
		if (parentClsName.length() > 0) {
			return parentClsName;
		}
		return null;
	}

	private static String getParentExtraParam(Context context, String prefName) {
	    SharedPreferences pre = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	    String parentExtra = pre.getString(PREFERENCE_KEY_PARENT_EXTRA, "");
		if (parentExtra.length() > 0) {
			return parentExtra;
		}
		return null;
	}

	/**
	 * 获取root的类名
	 */
	private static String getRootClsName(Context context, String prefName) {
	    // Reads the root class from the named activity's file; null when unset or empty, which
	    // startActivity uses to tell that the launcher has no recorded root.
	    SharedPreferences pre = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	    String rootClsName = pre.getString(PREFERENCE_KEY_ROOT_CLS, "");
		if (rootClsName.length() > 0) {
			return rootClsName;
		}
		return null;
	}

	private static String getRootExtraParam(Context context, String prefName) {
	    SharedPreferences pre = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	    String rootExtra = pre.getString(PREFERENCE_KEY_ROOT_EXTRA, "");
		if (rootExtra.length() > 0) {
			return rootExtra;
		}
		return null;
	}
	
	/**
	 * 将root和父页面信息放入intent
	 */
	private static Intent pageRateIntent(Intent intent, String rootCls, String rootExtra, String parentCls, Map<String, String> detailMap) {
		// Parent and root class are always written, even when null. The parent extra is the
		// caller's new detail map as JSON, not the launcher's stored parent extra, and the root
		// extra is added only when non-empty.
		intent.putExtra(PAGE_PAR_CLASS_KEY, parentCls);
		intent.putExtra(PAGE_ROOT_CLASS_KEY, rootCls);
		if (detailMap != null) {
			String content = SkyJSONUtil.getInstance().compile(detailMap);
			intent.putExtra(PAGE_PARENT_EXTRA, content);
		}
		if (rootExtra != null && rootExtra.length() > 0) {
			intent.putExtra(PAGE_ROOT_EXTRA,rootExtra);
		}
		return intent;
	}

	
	
	public static void onPageOpen(Activity activity) {
		pageRateLogExcutor.submit(new PageRateRunnable(activity, true, null));
	}

	public static void onPageOpen(Activity activity, Map<String, String> map) {
		pageRateLogExcutor.submit(new PageRateRunnable(activity, true, map));
	}
	
	public static void onPageClose(Activity activity, Map<String, String> map) {
		pageRateLogExcutor.submit(new PageRateRunnable(activity, false, map));
	}
	
	public static void onPageClose(Activity activity) {
		pageRateLogExcutor.submit(new PageRateRunnable(activity, false, null));
	}
	

	public static void startActivity(Activity activity,Intent intent,Map<String,String> map, boolean isOutApp) {
		String className = activity.getClass().getName();
		startActivity(activity, className, intent, map, isOutApp);
	}

	/**
	 * Example: launcher A with stored root R starts B inside the app; B's Intent gets root R with
	 * R's stored root extra, parent A, and the map as parent extra. If A has no stored root, A
	 * becomes both root and parent, and the map's JSON also becomes the root extra.
	 */
	public static void startActivity(Context context,String className,Intent intent,Map<String,String> map, boolean isOutApp) {
		// pageRateIntent changes the Intent it is given and returns that same object, so i and
		// intent refer to one Intent throughout.
		Intent i = intent;

		// For a launch into another app, the launcher is used as both root and parent whatever it
		// has stored.
		if (!isOutApp) {//在应用内跳转
			// The stored root class of the launcher becomes the root of the new activity.
			String rootCls = getRootClsName(context, className);
			if (rootCls == null) {
				String rootExtra = "";

				// A null or empty map leaves the root extra empty, so pageRateIntent leaves that
				// extra out.
				if (map != null && map.size() > 0) {
					String data = SkyJSONUtil.getInstance().compile(map);
					if (data != null) {
						rootExtra = data;
					}
				}
				i = pageRateIntent(intent, className, rootExtra, className, map);
			} else {
				// The root's own extra is copied forward, so it stays the same across every in-app
				// hop that starts from this root.
				String rootExtra = getRootExtraParam(context, className);
				Log.d("SkyStartActivity","rootExtraParam:" + rootExtra);
				i = pageRateIntent(intent, rootCls, rootExtra, className, map);
			}
		} else {//跳转到其它应用的界面
			// it is the root activity of other app
			String rootExtra = "";

			if (map != null && map.size() > 0) {
				String data = SkyJSONUtil.getInstance().compile(map);
				if (data != null) {
					rootExtra = data;
				}
			}
			i = pageRateIntent(intent, className, rootExtra, className, map);
			Log.d("","startAppByComponentName55 cn:" + i + "; " + intent.getComponent());
		}
		// The extras written above go out with this launch; the launched activity's onCreate is
		// what reads and stores them.
		context.startActivity(i);
	}

	/**
	 * Inner views are timed by pageName in a package:pageName preferences file, separate from any
	 * activity class, and that same string is reported as the table name.
	 */
	public static void onViewPageOpen(Context context,String pageName,Map<String,String> map) {
		pageRateLogExcutor.submit(new InnerPageRateRunnable(context, pageName,true, map));
	}


	public static void onViewPageClose(Context context,String pageName,Map<String,String> map) {
		pageRateLogExcutor.submit(new InnerPageRateRunnable(context, pageName,false, map));
	}

	/**
	 * Example: in package p, page "list" uses file p:list, so the same page name opened from two
	 * activities shares one start time.
	 */
	private static void saveInnerPageStartedTime(Context context, String pageName,long time) {
		SharedPreferences pre = context.getSharedPreferences(context.getPackageName()+":"+pageName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putLong(PREFERENCE_KEY_TIME_STARTED, time);
		editor.commit();
	}
	private static long getInnerPageStartdTime(Context context,String pageName) {
		SharedPreferences pre = context.getSharedPreferences(context.getPackageName()+":"+pageName, Context.MODE_PRIVATE);
		return pre.getLong(PREFERENCE_KEY_TIME_STARTED, 0);
	}

	/**
	 * Holds the activity through a WeakReference so a queued event does not keep a finished
	 * activity reachable; the detail map is copied when the task is created, so later changes by
	 * the caller do not alter the report.
	 */
	private static class PageRateRunnable implements Runnable {
		private WeakReference<Activity> mAcivityRef;
		private boolean mIsPageOpen = false;
		private Map<String, String> curDetailMap;
		public PageRateRunnable(Activity activity, boolean isPageOpen, Map<String, String> map) {
			mAcivityRef = new WeakReference<Activity>(activity);
			mIsPageOpen = isPageOpen;
			if (map != null) {
				curDetailMap = new HashMap<String, String>();
				curDetailMap.putAll(map);
			}
		}
		@Override
		public void run() {
			if (mAcivityRef == null) {
				return ;
			}
			// If the activity was collected before the task ran, the event is dropped without any
			// report.
			if (mAcivityRef.get() == null) {
				return ;
			}
			if (!mIsPageOpen) {
				long startedTime = getStartdTime(mAcivityRef.get());
				long curTime = System.currentTimeMillis();
				String tableName = mAcivityRef.get().getClass().getName();
				String detailData = "";
				if (curDetailMap != null && curDetailMap.size() > 0) {
					detailData = SkyJSONUtil.getInstance().compile(curDetailMap);
				}

				String parentCls = getParentClsName(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
				if (parentCls == null) {
					parentCls = "";
				}
				String parentExtra = getParentExtraParam(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
				if (parentExtra == null) {
					parentExtra = "";
				}

				String rootCls = getRootClsName(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
				if (rootCls == null) {
					rootCls = "";
				}

				String rootExtra = getRootExtraParam(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
				if (rootExtra == null) {
					rootExtra = "";
				}

				// A zero start means no open was saved for this class, and a start later than now
				// means the clock went backward; either way the start and duration are sent as
				// "0".
				if (startedTime == 0 || curTime - startedTime < 0) {
					SkyLogger.e("PAGE_RATE", "error because not log in page open ! start time == 0");


					String endedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(curTime));
					SkyServerLogger.submitPageRateEnd(mAcivityRef.get(), tableName, parentCls, rootCls, detailData, parentExtra, rootExtra, "0", "0", endedTime);
				} else {

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String endedTime = simpleDateFormat.format(new Date(curTime));
					String starttedTime = simpleDateFormat.format(new Date(startedTime));
					// Example: opened at 1000 ms and closed at 61000 ms gives costTime 60000, sent
					// as the string "60000".
					long costTime = curTime - startedTime;
					costTime = Math.abs(costTime);

					SkyServerLogger.submitPageRateEnd(mAcivityRef.get(), tableName, parentCls, rootCls, detailData, parentExtra, rootExtra, starttedTime, Long.valueOf(costTime).toString(), endedTime);
				}
			} else {

				long curTime = System.currentTimeMillis();

				// Saved before reporting so that a later close for the same class measures from
				// this moment; opening again overwrites the earlier start.
				saveStartedTime(mAcivityRef.get(), curTime);

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// This holds the open time and is sent as the start stamp of the event.
				String endedTime = simpleDateFormat.format(new Date(curTime));
				String tableName = mAcivityRef.get().getClass().getName();
				String detailData = "";
				if (curDetailMap != null && curDetailMap.size() > 0) {
					detailData = SkyJSONUtil.getInstance().compile(curDetailMap);
				}
				String parentCls = getParentClsName(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
				if (parentCls == null) {
					parentCls = "";
				}

				String parentExtra = getParentExtraParam(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
				if (parentExtra == null) {
					parentExtra = "";
				}

				String rootCls = getRootClsName(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
				if (rootCls == null) {
					rootCls = "";
				}

				String rootExtra = getRootExtraParam(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
				if (rootExtra == null) {
					rootExtra = "";
				}
				SkyServerLogger.submitPageRateStart(mAcivityRef.get(), tableName, parentCls, rootCls, detailData, parentExtra, rootExtra, endedTime);

			}
		}
		
	}

	/**
	 * Follows the same open and close flow as PageRateRunnable but is keyed by page name, with
	 * root and parent taken from the activity that last ran onCreate rather than from the context
	 * passed in.
	 */
	private static class InnerPageRateRunnable implements Runnable {
		private WeakReference<Context> mContextRef;
		private String mInnerPageName;
		private boolean mIsInnerPageOpen = false;
		private Map<String, String> curInnerDetailMap;
		public InnerPageRateRunnable(Context context,String innerPageName, boolean isInnerPageOpen, Map<String, String> map) {
			mContextRef = new WeakReference<Context>(context);
			mInnerPageName = innerPageName;
			mIsInnerPageOpen = isInnerPageOpen;
			if (map != null) {
				curInnerDetailMap = new HashMap<String, String>();
				curInnerDetailMap.putAll(map);
			}
		}
		@Override
		public void run() {
			if (mContextRef == null) {
				return ;
			}
			if (mContextRef.get() == null) {
				return ;
			}
			if (!mIsInnerPageOpen) {
				long startedTime = getInnerPageStartdTime(mContextRef.get(),mInnerPageName);
				long curTime = System.currentTimeMillis();
				String tableName = mContextRef.get().getPackageName()+":"+mInnerPageName;
				String detailData = "";
				if (curInnerDetailMap != null && curInnerDetailMap.size() > 0) {
					detailData = SkyJSONUtil.getInstance().compile(curInnerDetailMap);
				}
				// If no activity has been recorded, the end event is sent with empty root and
				// parent fields and the method returns early.
				String currentCls =  getCurrentActivityName(mContextRef.get());
				if (currentCls == null || currentCls.length() == 0) {


					if (startedTime == 0 || curTime - startedTime < 0) {
						SkyLogger.e("PAGE_RATE", "error because not log in page open ! start time == 0");


						String endedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(curTime));
						SkyServerLogger.submitPageRateEnd(mContextRef.get(), tableName, "", "", detailData, "", "", "0", "0", endedTime);
					} else {

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String endedTime = simpleDateFormat.format(new Date(curTime));
						String starttedTime = simpleDateFormat.format(new Date(startedTime));
						long costTime = curTime - startedTime;
						costTime = Math.abs(costTime);

						SkyServerLogger.submitPageRateEnd(mContextRef.get(), tableName, "", "", detailData, "", "", starttedTime,
								Long.valueOf(costTime).toString(), endedTime);
					}
					return ;
				}
				// currentCls names the preferences file of the last created activity, which is not
				// necessarily the activity hosting this view.
				String parentCls = getParentClsName(mContextRef.get(),currentCls);
				if (parentCls == null) {
					parentCls = "";
				}
				String parentExtra = getParentExtraParam(mContextRef.get(),currentCls);
				if (parentExtra == null) {
					parentExtra = "";
				}

				String rootCls = getRootClsName(mContextRef.get(),currentCls);
				if (rootCls == null) {
					rootCls = "";
				}

				String rootExtra = getRootExtraParam(mContextRef.get(),currentCls);
				if (rootExtra == null) {
					rootExtra = "";
				}

				// Same rule as for activities: a missing or future start time reports start and
				// duration as "0".
				if (startedTime == 0 || curTime - startedTime < 0) {
					SkyLogger.e("PAGE_RATE", "error because not log in page open ! start time == 0");


					String endedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(curTime));
					SkyServerLogger.submitPageRateEnd(mContextRef.get(), tableName, parentCls, rootCls, detailData, parentExtra, rootExtra, "0", "0", endedTime);
				} else {

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String endedTime = simpleDateFormat.format(new Date(curTime));
					String starttedTime = simpleDateFormat.format(new Date(startedTime));
					long costTime = curTime - startedTime;
					costTime = Math.abs(costTime);

					SkyServerLogger.submitPageRateEnd(mContextRef.get(), tableName, parentCls, rootCls, detailData, parentExtra, rootExtra, starttedTime,
							Long.valueOf(costTime).toString(), endedTime);
				}
			} else {

				long curTime = System.currentTimeMillis();

				// Stores the start under package:pageName before reporting, so the matching
				// onViewPageClose for this name measures from now.
				saveInnerPageStartedTime(mContextRef.get(),mInnerPageName, curTime);

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String endedTime = simpleDateFormat.format(new Date(curTime));
				String tableName = mContextRef.get().getPackageName()+":"+mInnerPageName;
				String detailData = "";
				if (curInnerDetailMap != null && curInnerDetailMap.size() > 0) {
					detailData = SkyJSONUtil.getInstance().compile(curInnerDetailMap);
				}
				String currentCls =  getCurrentActivityName(mContextRef.get());
				// With no current activity on record, the start event is sent with empty root and
				// parent data.
				if (currentCls == null || currentCls.length() == 0) {
					SkyServerLogger.submitPageRateStart(mContextRef.get(), tableName, "", "", detailData, "", "", endedTime);
					return ;
				}
				String parentCls = getParentClsName(mContextRef.get(),currentCls);
				if (parentCls == null) {
					parentCls = "";
				}

				String parentExtra = getParentExtraParam(mContextRef.get(),currentCls);
				if (parentExtra == null) {
					parentExtra = "";
				}

				String rootCls = getRootClsName(mContextRef.get(),currentCls);
				if (rootCls == null) {
					rootCls = "";
				}

				String rootExtra = getRootExtraParam(mContextRef.get(),currentCls);
				if (rootExtra == null) {
					rootExtra = "";
				}
				SkyServerLogger.submitPageRateStart(mContextRef.get(), tableName, parentCls, rootCls, detailData, parentExtra, rootExtra, endedTime);


			}
		}

	}


}
