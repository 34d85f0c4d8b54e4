/*
 * Holds a page of HistoryDomain records with the total count, and converts to and from bytes.
 * getBytes writes through SkyObjectByteSerialzie. The byte-array constructor reads with a plain
 * ObjectInputStream whose class lookup passes each class name through isExpectedClass, and it
 * stops at the first name that fails.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.webSDK.webservice.user.History.HistoryDomain;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryDomainList implements Serializable{
	private static final long serialVersionUID = 5495057423494784793L;
	
	public HistoryDomainList()
	{
		curPage = new ArrayList<HistoryDomain>();
	}
	
	public HistoryDomainList(int total, List<HistoryDomain> pags)
	{
		totalSize = total;
		curPage = pags;
	}
	
	/**
	 * Any failure is caught and logged, including null input, a rejected class or a stream holding
	 * another type. The fields then stay at totalSize 0 and a null curPage.
	 */
	public HistoryDomainList(byte bs[])
	{
		try
		{
			ByteArrayInputStream in = new ByteArrayInputStream(bs);
			ObjectInputStream ois;
			ois = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if(!isExpectedClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "unexpected class in history list");
					return super.resolveClass(desc);
				}
			};
			HistoryDomainList tmp = (HistoryDomainList)ois.readObject();
			totalSize = tmp.totalSize;
			curPage = tmp.curPage;
		}catch(Exception e){
			ULog.e("TCUser-api", "MemberInfoList, Exception = " + e.getMessage());
		}
	}
	
	public byte[] getBytes(){
		return SkyObjectByteSerialzie.toBytes(this);
	}
	
	private static boolean isExpectedClass(String name)
	{
		int i = 0;
		while(i < name.length() && name.charAt(i) == '[')
			i++;
		if(i > 0)
		{
			if(i >= name.length() || name.charAt(i) != 'L')
				return true;
			name = name.substring(i + 1, name.endsWith(";") ? name.length() - 1 : name.length());
		}
		return name.startsWith("java.lang.") || name.startsWith("java.util.")
				|| name.startsWith(packagePrefix(HistoryDomainList.class))
				|| name.startsWith(packagePrefix(HistoryDomain.class));
	}
	
	/**
	 * Keeps the trailing dot, so the prefix match cannot hit a sibling package whose name only
	 * begins the same way.
	 */
	private static String packagePrefix(Class<?> c)
	{
		String n = c.getName();
		return n.substring(0, n.lastIndexOf('.') + 1);
	}
	
	public int totalSize = 0;
	public List<HistoryDomain> curPage;
}
