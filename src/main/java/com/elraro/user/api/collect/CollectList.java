/*
 * Holds one page of collected items as raw byte arrays, plus the total item count. It round-trips
 * itself through SkyObjectByteSerialzie so it can travel as a command reply: getBytes writes the
 * form that the byte-array constructor reads back.
 */
package com.elraro.user.api.collect;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.data.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectList implements Serializable{
	
	private static final long serialVersionUID = -4832798515859241100L;

	public CollectList()
	{
		curPage = new ArrayList<byte[]>();
	}
	
	public CollectList(int total, List<byte[]> pags)
	{
		totalSize = total;
		curPage = pags;
	}
	
	/**
	 * On null, empty or undecodable input, or a null decode result, totalSize stays 0 and curPage
	 * stays null, because this constructor does not create a list.
	 */
	public CollectList(byte bs[])
	{
		if(bs != null && bs.length != 0)
		{
			try
			{
				CollectList tmp = SkyObjectByteSerialzie.toObject(bs, CollectList.class);
				if(tmp != null)
				{
					totalSize = tmp.totalSize;
					curPage = tmp.curPage;
				}
			}catch(Exception e){
				ULog.e("TCUser-api", "CollectList, Exception = " + e.getMessage());
			}
		}
	}
	
	public byte[] getBytes(){
		return SkyObjectByteSerialzie.toBytes(this);
	}
	
	public int totalSize = 0;
	public List<byte[]> curPage;
}
