/*
 * Holds one page of CollectionDomain items with the total size of the whole collection, and can be
 * rebuilt from Java-serialized bytes or compared with another page item by item.
 */
package com.elraro.user.data;

import com.obbetia.webSDK.webservice.user.Collection.CollectionDomain;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberInfoList implements Serializable {

	private static final long serialVersionUID = 5495057423494784793L;
	public int totalSize = 0;
	public List<CollectionDomain> curPage;
	
	public MemberInfoList() {
		curPage = new ArrayList<CollectionDomain>();
	}
	
	public MemberInfoList(int totalSize,List<CollectionDomain> items) {
		this.totalSize = totalSize;
		this.curPage = items;
	}
	
	/**
	 * On a failed read the error is logged, totalSize stays 0 and curPage stays null, since this
	 * constructor creates no empty list.
	 */
	public MemberInfoList(byte[] b){
		try {
			ObjectInputStream os = new ObjectInputStream(new ByteArrayInputStream(b)); 
			MemberInfoList list = (MemberInfoList) os.readObject();
			this.totalSize = list.totalSize;
			this.curPage = list.curPage;
		} catch (Exception e) {
			ULog.e("TCUser-api", "MemberInfoList, Exception = " + e.getMessage());
		}
	}
	
	public byte[] getBytes() {
		return ByteUtil.getBytes(this);
	}
	
	/**
	 * Equal only when total size and page length agree and each item matches the one at the same
	 * position by CollectionDomain.isSame; a null page on either side counts as different.
	 */
	public boolean isSame(MemberInfoList memberInfoList) {
		if (memberInfoList == null) {
			return false;
		} else if (this.totalSize != memberInfoList.totalSize) {
			return false;
		} else if (this.curPage == null || memberInfoList.curPage == null) {
			return false;
		} else if (this.curPage.size() != memberInfoList.curPage.size()) {
			return false;
		} else {
			for (int i = 0; i < this.curPage.size(); i++) {
				CollectionDomain own = this.curPage.get(i);
				CollectionDomain other = memberInfoList.curPage.get(i);
				if (!own.isSame(other)) {
					return false;
				}
			}
		}
		return true;
	}
}
