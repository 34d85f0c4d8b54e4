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
	
	private boolean getBoolean(byte[] val)
	{
		boolean ret = false;
		if(val != null && 0 < val.length)
			ret = (Boolean) SkyObjectByteSerialzie.toObject(val, boolean.class);
		
		return ret;
	}

	public boolean add(String uri, String key, byte[] val)
	{
		ULog.i(TAG, "add(), type = " + uri + ", uri = " + key);
		boolean ret = false;
		MemberParams mp = new MemberParams();
		mp.add("type", uri);
		mp.add("uri", key);
		mp.add("content", val);
		byte result[] = execCmd(COLLECT_AC_ADD, mp.getBytes());
		ret = getBoolean(result);
		
		ULog.i(TAG, "add(), result = " + ret);
		return ret;
	}

	public boolean delete(String uri, String key)
	{
		ULog.i(TAG, "delete(), type = " + uri + ", uri = " + key);
		boolean ret = false;
		MemberParams mp = new MemberParams();
		mp.add("type", uri);
		mp.add("uri", key);
		byte result[] = execCmd(COLLECT_AC_DELETE, mp.getBytes());
		ret = getBoolean(result);
		
		ULog.i(TAG, "delete(), result = " + ret);
		return ret;
	}
	
	public CollectList getByPage(String uri, int index, int limit)
	{
		ULog.i(TAG, "getByPage(), type = " + uri + ", pageIndex = " + index + ", pageSize = " + limit);
		MemberParams mp = new MemberParams();
		mp.add("type", uri);
		mp.add("pageIndex", index);
		mp.add("pageSize", limit);
		byte res[] = execCmd(COLLECT_AC_GET, mp.getBytes());
		CollectList ret = new CollectList(res);
		
		return ret;
	}
	
	public boolean clear(String uri)
	{
		ULog.i(TAG, "clear(), type = " + uri);
		boolean ret = false;
		MemberParams mp = new MemberParams();
		mp.add("type", uri);
		byte result[] = execCmd(COLLECT_AC_CLEAR, mp.getBytes());
		ret = getBoolean(result);
		
		ULog.i(TAG, "clear(), result = " + ret);
		return ret;
	}

	public boolean isCollected(String uri, String key) {
		ULog.e(TAG, "isCollected(), type = " + uri + ", uri = " + key);
		boolean ret = false;
		MemberParams mp = new MemberParams();
		mp.add("type", uri);
		mp.add("uri", key);
		byte result[] = execCmd(COLLECT_AC_SIGN, mp.getBytes());
		ret = getBoolean(result);
		ULog.i(TAG, "isCollected, result = " + ret);
		return ret;
	}

}
