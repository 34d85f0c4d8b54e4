/*
 * Wraps the collection commands on the client side: add, delete, paged fetch, clear and membership
 * check. Each call packs its arguments by name into a MemberParams. It then passes those bytes,
 * with the matching command string, to execCmd inherited from SkyUserApiBase. The reply is decoded
 * either as a boolean through getBoolean or, for pages, as a CollectList. The methods keep no
 * state of their own beyond what the base class holds.
 */
package com.elraro.user.api.collect;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.api.SkyUserApiBase;
import com.elraro.user.data.MemberParams;
import com.elraro.user.data.ULog;

public class SkyCollectApi extends SkyUserApiBase{
	public static final String TAG = "TCUser-Collect";
	// command names
	protected static final String COLLECT_AC_ADD = "com.elraro.user.collect_add";
	protected static final String COLLECT_AC_CLEAR = "com.elraro.user.collect_clear";
	protected static final String COLLECT_AC_DELETE = "com.elraro.user.collect_delete";
	protected static final String COLLECT_AC_GET = "com.elraro.user.collect_get";
	protected static final String COLLECT_AC_SIGN = "com.elraro.user.collect_sign";
	
	public SkyCollectApi(SkyApplication.SkyCmdConnectorListener listerner)
	{
		super(listerner);
	}
	
	public boolean update(String oldUri, String newUri, byte[] key) {
		ULog.i(TAG, "update(), 未实现接口 ");
		return false;
	}
	
	/**
	 * A null or zero-length reply gives false, so a command that got no answer looks the same as
	 * one that answered false; any other reply is decoded as a boolean.
	 */
	private boolean getBoolean(byte[] val)
	{
		boolean ret = false;
		if(val != null && 0 < val.length)
			ret = SkyObjectByteSerialzie.toObject(val, boolean.class);
		
		return ret;
	}

	public boolean add(String type, String uri, byte[] val)
	{
		ULog.i(TAG, "add(), type = " + type + ", uri = " + uri);
		boolean ret = false;
		MemberParams mp = new MemberParams();
		mp.add("type", type);
		mp.add("uri", uri);
		mp.add("content", val);
		byte result[] = execCmd(COLLECT_AC_ADD, mp.getBytes());
		ret = getBoolean(result);
		
		ULog.i(TAG, "add(), result = " + ret);
		return ret;
	}

	public boolean delete(String type, String uri)
	{
		ULog.i(TAG, "delete(), type = " + type + ", uri = " + uri);
		boolean ret = false;
		MemberParams mp = new MemberParams();
		mp.add("type", type);
		mp.add("uri", uri);
		byte result[] = execCmd(COLLECT_AC_DELETE, mp.getBytes());
		ret = getBoolean(result);
		
		ULog.i(TAG, "delete(), result = " + ret);
		return ret;
	}
	
	/**
	 * pageIndex and pageSize are passed through unchanged, so their base and limits are whatever
	 * the receiving side uses.
	 */
	public CollectList getByPage(String type, int pageIndex, int pageSize)
	{
		ULog.i(TAG, "getByPage(), type = " + type + ", pageIndex = " + pageIndex + ", pageSize = " + pageSize);
		MemberParams mp = new MemberParams();
		mp.add("type", type);
		mp.add("pageIndex", pageIndex);
		mp.add("pageSize", pageSize);
		byte res[] = execCmd(COLLECT_AC_GET, mp.getBytes());
		// An empty or undecodable reply still yields a CollectList, with totalSize 0 and a null
		// curPage, so callers must check curPage before reading it.
		return new CollectList(res);
	}
	
	public boolean clear(String type)
	{
		ULog.i(TAG, "clear(), type = " + type);
		boolean ret = false;
		MemberParams mp = new MemberParams();
		mp.add("type", type);
		byte result[] = execCmd(COLLECT_AC_CLEAR, mp.getBytes());
		ret = getBoolean(result);
		
		ULog.i(TAG, "clear(), result = " + ret);
		return ret;
	}

	public boolean isCollected(String type, String uri) {
		ULog.e(TAG, "isCollected(), type = " + type + ", uri = " + uri);
		boolean ret = false;
		MemberParams mp = new MemberParams();
		mp.add("type", type);
		mp.add("uri", uri);
		// Uses the same type and uri keys as add and delete, so an item is identified by that
		// pair.
		byte result[] = execCmd(COLLECT_AC_SIGN, mp.getBytes());
		ret = getBoolean(result);
		ULog.i(TAG, "isCollected, result = " + ret);
		return ret;
	}

}
