/*
 * Groups one day's history records under a date string, a date label and a weekday text, plus a
 * count, and converts to and from bytes through SkyObjectByteSerialzie. Records are added in bulk
 * by addLine or one at a time by addMemberInfo, and one page can be rewritten by replaceLine.
 * isSame compares two trees field by field, then record by record.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.webSDK.webservice.user.History.HistoryDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistorySubTree implements Serializable{
	private static final long serialVersionUID = 5677148864673355505L;
	public HistorySubTree()
	{
		resList = new ArrayList<HistoryDomain>();
	}
	
	public HistorySubTree(String sdate, String sdateTap, String sdateWeek, int cnt)
	{
		this();
		date = sdate;
		dateTap = sdateTap;
		dateWeek = sdateWeek;
		resCount = cnt;
	}
	
	/**
	 * Starts from the empty list made by this(), so a null decode leaves an empty resList rather
	 * than a null one.
	 */
	public HistorySubTree(byte bs[]){
		this();
		HistorySubTree tmp = SkyObjectByteSerialzie.toObject(bs, HistorySubTree.class);
		if(tmp != null)
		{
			date = tmp.date;
			dateTap = tmp.dateTap;
			dateWeek = tmp.dateWeek;
			resCount = tmp.resCount;
			resList = tmp.resList;
		}
	}
	
	/**
	 * Appends without touching resCount, so resCount and resList.size() can drift apart.
	 */
	public void addLine(List<HistoryDomain> mis)
	{
		resList.addAll(mis);
	}
	
	/**
	 * Inserts at position cnt, shifting later records right; cnt must lie between 0 and the
	 * current list size.
	 */
	public void addMemberInfo(int cnt, HistoryDomain mi)
	{
		resList.add(cnt, mi);
		resCount ++;
	}
	
	public byte[] getBytes(){
		return SkyObjectByteSerialzie.toBytes(this);
	}
	
	/**
	 * his must be non-empty, because the provider of its first record decides which entries are
	 * replaced. The scan starts at pageIndex * pageCount, so pageIndex 2 with pageCount 10 starts
	 * at index 20. From there, entries with that provider are overwritten in order by the records
	 * of his, and any records of his left over are appended at the end. If the list has no more
	 * entries than the start index, nothing changes.
	 */
	public void replaceLine(int pageIndex, int pageCount, List<HistoryDomain> his)
	{
		String provider = his.get(0).getProvider();
		int cnt = pageIndex * pageCount;
		int resSize = resList.size();
		int hisCount = 0;
		if(resSize > cnt){
			for(int i = cnt; i < resSize && hisCount < his.size(); i++){
				if(resList.get(i).getProvider().equals(provider)){
					resList.remove(i);
					resList.add(i, his.get(hisCount));
					hisCount ++;
				}
			}
			if(hisCount < his.size()){
				resList.addAll(his.subList(hisCount, his.size()));
			}
		}
	}
	
	/**
	 * Gives false for a null argument, a null or different date, or a different resCount or list
	 * size. Otherwise it is true only if each pair of records at the same index passes
	 * HistoryDomain.isSame.
	 */
	public boolean isSame(HistorySubTree newTree)
	{
		boolean ret = false;
		if(newTree == null){
			ret = false;
			ULog.e("TCUser-api", "sub isSame, new is null");
		}else if(this.date == null || !this.date.equals(newTree.date)){
			ret = false;
			ULog.e("TCUser-api", "sub isSame, date = " + date + ", " + newTree.date);
		}else if(this.resCount != newTree.resCount){
			ret = false;
			ULog.e("TCUser-api", "sub isSame, resCount = " + this.resCount + ", " + newTree.resCount);
		}else if(this.resList == null || newTree.resList == null || this.resList.size() != newTree.resList.size()){
			ret = false;
			ULog.e("TCUser-api", "sub isSame, size = " + (this.resList == null ? null : this.resList.size())
					+ ", " + (newTree.resList == null ? null : newTree.resList.size()));
		}else
		{
			for(int i = 0; i < this.resList.size(); i++)
			{
				ret = this.resList.get(i).isSame(newTree.resList.get(i));
				if(!ret)
					return ret;
			}
			ret = true;
		}
	
		return ret;
	}
	
	public void print(){
		ULog.e("TCUser-api", dateTap + ", " + date + ", " + dateWeek + ", count = " + resCount);
		if(resList != null)
			ULog.e("TCUser-api", ", resList size = " + resList.size());
		else
			ULog.e("TCUser-api", ", resList is null");
	}


	public String date;
	public String dateTap;
	public String dateWeek;
	public int resCount;
	public List<HistoryDomain> resList;
}
