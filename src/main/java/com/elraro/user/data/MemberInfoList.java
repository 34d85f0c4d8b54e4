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
	
	public MemberInfoList(byte[] b){
		try {
			ObjectInputStream os = new ObjectInputStream(new ByteArrayInputStream(b)); 
			MemberInfoList newResRes = (MemberInfoList) os.readObject();
			this.totalSize = newResRes.totalSize;
			this.curPage = newResRes.curPage;
		} catch (Exception e) {
			ULog.e("TCUser-api", "MemberInfoList, Exception = " + e.getMessage());
		}
	}
	
	public byte[] getBytes() {
		return ByteUtil.getBytes(this);
	}
	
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
				CollectionDomain own_ = this.curPage.get(i);
				CollectionDomain oth_ = memberInfoList.curPage.get(i);
				if (!own_.isSame(oth_)) {
					return false;
				}
			}
		}
		return true;
	}
}
