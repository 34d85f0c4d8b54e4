/*
 * Keeps a viewing history in memory as a list of day groups, newest day first, each holding its
 * items newest first. Inserts through addDomain and insert find the day by comparing date strings
 * and the slot by create time. Removals go through removeByIndexs, which drops a day once its
 * count reaches zero and keeps dayCount in step. Read methods filter items with InfoFilter and
 * page either by items (getLine, getList) or by whole days (getPage). Most structural changes lock
 * on the subTree list; addPage appends days without merging, and check() can later merge days that
 * share a date.
 */
package com.elraro.user.data;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.webSDK.webservice.user.History.HistoryDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable, so the tree with its days and items can be stored as bytes.
 */
public class HistoryTree implements Serializable{

	private static final long serialVersionUID = 6472821714793728887L;

	/**
	 * Number of days as counted by addNewSub, removeByIndexs and clear; addPage leaves it alone,
	 * so it can fall below subTree.size(), and check() treats that gap as the sign of duplicate
	 * days.
	 */
	public int dayCount;
	
	public List<HistorySubTree> subTree;
	
	public HistoryTree() {
		// Collections.synchronizedList locks on the list itself, so the synchronized(subTree)
		// blocks below share one lock with single list calls.
		subTree = Collections.synchronizedList(new ArrayList<HistorySubTree>());
	}
	
	/**
	 * Stores the given list as it is, without wrapping it; getPage uses this to return a detached
	 * page.
	 */
	public HistoryTree(int dayCount, List<HistorySubTree> subTree) {
		this.dayCount = dayCount;
		this.subTree = subTree;
	}
	
	public HistoryTree(byte[] bs) {
		// Runs the default constructor first so that, if decoding yields null, the tree is left
		// empty with a list rather than a null one.
		this();
		HistoryTree tree = SkyObjectByteSerialzie.toObject(bs, HistoryTree.class);
		if (tree != null) {
			this.dayCount = tree.dayCount;
			this.subTree = tree.subTree;
		}
	}

	/**
	 * Builds a day from the item's create time, with count 1 and the item as its only entry, and
	 * puts it at firstIndx; dayCount rises by one under the list lock.
	 */
	private void addNewSub(int firstIndx, HistoryDomain item) {
		String dateTemp[] = HistoryTimeUtil.getDates(item.getCreateTime());
		HistorySubTree subTemp = new HistorySubTree(dateTemp[0], dateTemp[1], dateTemp[2], 1);
		subTemp.resList.add(item);
		synchronized (subTree) {
			subTree.add(firstIndx, subTemp);
			dayCount++;
		}
	}
	
	/**
	 * Counts days, not items: the inner loop breaks at the first match, so a day with five matches
	 * adds one. getPage uses this as the dayCount of its result.
	 */
	private int getDaysCount(String type,String provider) {
		InfoFilter instance = new InfoFilter(type, provider);
		int count = 0;
		for (int i = 0; i < subTree.size(); i++) {
			HistorySubTree perSubTree = subTree.get(i);
			for (int j = 0; j < perSubTree.resList.size(); j++) {
				HistoryDomain domain = perSubTree.resList.get(j);
				if (instance.match(domain.getType(), domain.getProvider())) {
					count ++;
					break;
				}
			}
		}
		SkyLogger.i("TCUser-api", "getCount, type = " + type + ", provider = " + provider + ", count = " + count);
		return count;
	}
	
	/**
	 * An item is unfinished when its position is under 99 percent of its length, using integer
	 * division: point 594 of 600 gives 99 and is finished, 593 gives 98 and is not. A length of
	 * zero or below counts as unfinished.
	 */
	@Deprecated
	private boolean isUnfinished(HistoryDomain domain) {
		SkyLogger.i("TCUser-api", "isUnfinished, " + domain.getTitle() 
				+ ", total " + domain.getTotalLength()
				+ ", pos = " + domain.getPoint());
		int duration = ByteUtil.pasreInt(domain.getTotalLength());
		if (duration <= 0) {
			return true;
		}
		int point = ByteUtil.pasreInt(domain.getPoint());
		int rate = (point*100)/duration;
		return rate < 99;
	}
	
	/**
	 * indxs is {day index, item index} as getIndex returns it. The day's resCount, not its list
	 * size, decides when the whole day is dropped, and dropping it shifts later days down by one.
	 * Returns the removed item.
	 */
	private HistoryDomain removeByIndexs(int[] indxs) {
		HistoryDomain historyDomain;
		synchronized(subTree) {
			HistorySubTree day = subTree.get(indxs[0]);
			historyDomain = day.resList.remove(indxs[1]);
			day.resCount--;
			if (day.resCount <= 0) {
				subTree.remove(indxs[0]);
				dayCount--;
			}
		}
		return historyDomain;
	}

	/**
	 * Days are ordered by descending date string, so the item gets a new day before the first day
	 * whose date is smaller. Within the same day it goes before the first entry not newer than it:
	 * times [300, 200, 100] with 250 give [300, 250, 200, 100]. A date older than every day
	 * appends a new last day.
	 */
	public void addDomain(HistoryDomain item) {
		String createDate = HistoryTimeUtil.getDate(item.getCreateTime());
		long time = item.getCreateTime();
		for (int i = 0; i < subTree.size(); i++) {
			HistorySubTree subTemp = subTree.get(i);

			if (createDate.compareTo(subTemp.date) > 0) {
				// 比当前日期晚,添加新的subTree
				addNewSub(i, item);
				return;
			} else if (createDate.compareTo(subTemp.date) == 0) {
				// 同一天
				for (int j = 0; j < subTemp.resList.size(); j++) {
					HistoryDomain serResItem = subTemp.resList.get(j);
					if (time >= serResItem.getCreateTime()) {
						subTemp.addMemberInfo(j, item);
						return;
					}
				}
				// 到达subTemp的尾部
				subTemp.addMemberInfo(subTemp.resList.size(), item);
				return;
			}
		}
		// 日期比subTree里所有的都靠前
		addNewSub(subTree.size(), item);
	}
	
	/**
	 * Null is ignored; otherwise the line's items go to the day with the same date.
	 */
	public void addLine(HistorySubTree line) {
		if ( line != null ) {
			addLine(line.date, line.resList);
		}
	}
	
	/**
	 * Appends the items to every day whose date equals the given one; with no such day nothing is
	 * added and no day is created.
	 */
	public void addLine(String date,List<HistoryDomain> adds) {
		for (HistorySubTree subTemp : subTree) {
			if (subTemp != null && subTemp.date != null 
					&& subTemp.date.equals(date)) {
				synchronized (subTree) {
					subTemp.addLine(adds);
				}
			}
		}
	}
	
	/**
	 * Appends whole days at the end without merging same dates or raising dayCount; check() can
	 * merge them and reset the count later.
	 */
	public void addPage(List<HistorySubTree> addSubAll) {
		synchronized (subTree) {
			subTree.addAll(addSubAll);
		}
	}
	
	/**
	 * Looks for shared dates only when dayCount is below the list size. It maps each date to the
	 * indexes where it occurs, merges every later occurrence into the first, re-sorts that day
	 * newest first and sets its resCount to the merged size. Any exception while merging is
	 * ignored, and for a non-empty list dayCount is set to the list size either way.
	 */
	@Deprecated
	public void check() {
		long start = System.currentTimeMillis();
		if (subTree != null && !subTree.isEmpty()) {
			if (dayCount < subTree.size()) {
				SkyLogger.e("TCUser-api", "check history, count = " + dayCount + ", size = " + subTree.size());
				Map<String, List<Integer>> datePoistion = new HashMap<String,List<Integer>>();
				for (int i = 0; i < subTree.size(); i++) {
					HistorySubTree subTemp = subTree.get(i);
					List<Integer> indxs = datePoistion.get(subTemp.date);
					if (indxs == null) {
						indxs = new ArrayList<Integer>();
						datePoistion.put(subTemp.date, indxs);
					}
					indxs.add(i);
				}
				// merged days are removed after the loop, so that the stored indexes stay valid
				List<HistorySubTree> merged = new ArrayList<HistorySubTree>();
				try {
					for (String date : datePoistion.keySet()) {
						List<Integer> indxs = datePoistion.get(date);
						if (indxs != null && indxs.size() >= 2) {
							synchronized (subTree) {
								HistorySubTree firstTemp = subTree.get(indxs.get(0));
								for (int indx = 1; indx < indxs.size(); indx ++) {
									HistorySubTree subTemp = subTree.get(indxs.get(indx));
									firstTemp.addLine(subTemp.resList);
									merged.add(subTemp);
								}
								// reverseOrder of SortByTime sorts by create time descending,
								// matching the newest-first order addDomain keeps.
								Collections.sort(firstTemp.resList, Collections.reverseOrder(new SortByTime()));
								firstTemp.resCount = firstTemp.resList.size();
							}
						}
					}
					subTree.removeAll(merged);
				} catch (Exception e) {
				}
			}
			dayCount = subTree.size();
		}
		SkyLogger.i("TCUser-api", "checkHistory, time = " + (System.currentTimeMillis() - start));
	}
	
	public void clear() {
		synchronized(subTree) {
			dayCount = 0;
			subTree.clear();
		}
	}
	
	/**
	 * When ByteUtil.isAllType accepts both type and provider, the whole tree is cleared and the
	 * returned list is empty. Otherwise days and items are walked from the end, so each removal
	 * only shifts entries already visited; the rsPath of each removed item is returned.
	 */
	@Deprecated
	public List<String> clearByType(String type, String provider) {
		List<String> paths = new ArrayList<String>();
		if (ByteUtil.isAllType(type) && ByteUtil.isAllType(provider)) {
			clear();
		} else {
			InfoFilter instance = new InfoFilter(type, provider);
			for (int i = subTree.size() - 1; i >= 0; i--) {
				HistorySubTree subTemp = subTree.get(i);
				for (int j = subTemp.resList.size() - 1; j >= 0; j--) {
					HistoryDomain domain = subTemp.resList.get(j);
					if (instance.match(domain.getType(), domain.getProvider())) {
						removeByIndexs(new int[] { i, j });
						paths.add(domain.getRsPath());
					}
				}
			}
		}
		return paths;
	}
	
	@Deprecated
	public HistorySubTree getByDate(String date) {
		for (HistorySubTree tree : subTree) {
			if (tree != null && tree.date != null && tree.date.equals(date)) {
				return tree;
			}
		}
		return null;
	}
	
	/**
	 * Looks the item up by path, then keeps it only if its rsPath contains resId or its provider
	 * equals resId; otherwise returns null.
	 */
	@Deprecated
	public HistoryDomain getByResId(String path, String resId) {
		HistoryDomain domain = getByRsPath(path);
		if (domain != null) {
			String rsPath = domain.getRsPath();
			String provider = domain.getProvider();
			if ((rsPath == null || !rsPath.contains(resId))
					&& (provider == null || !provider.equals(resId))) {
				SkyLogger.i("TCUser-api", "getByResId, >> reset history domain");
				SkyLogger.i("TCUser-api", "getByResId, >> rsPath = " + rsPath);
				SkyLogger.i("TCUser-api", "getByResId, >> provider = " + provider);
				domain = null;
			}
		}
		return domain;
	}
	
	/**
	 * Returns the first item whose rsPath contains the path as getIndex reads it, or null.
	 */
	@Deprecated
	public HistoryDomain getByRsPath(String path) {
		int[] indxs = getIndex(path);
		if (indxs != null) {
			HistorySubTree subTemp = subTree.get(indxs[0]);
			return subTemp.resList.get(indxs[1]);
		}
		return null;
	}

	public byte[] getBytes() {
		return ByteUtil.getBytes(this);
	}
	
	/**
	 * The newest item of the newest day, or null when there are no days or the first day holds no
	 * items.
	 */
	@Deprecated
	public HistoryDomain getFirstItem() {
		if (subTree != null && !subTree.isEmpty()
				&& !subTree.get(0).resList.isEmpty()) {
			return subTree.get(0).resList.get(0);
		}
		return null;
	}
	
	/**
	 * Linear search by history id; returns {day index, item index} of the first match, or null.
	 */
	public int[] getIndex(long id) {
		for (int i = 0; i < subTree.size(); i++) {
			HistorySubTree subTemp = subTree.get(i);
			for (int j = 0; j < subTemp.resList.size(); j++) {
				HistoryDomain domain = subTemp.resList.get(j);
				if (id == domain.getHistoryId()) {
					return new int[] { i, j };
				}
			}
		}
		return null;
	}
	
	/**
	 * 查找存在path的内容的index
	 * @param path
	 * @return
	 */
	public int[] getIndex(String path) {
		// A null or empty path finds nothing.
		if (!TextUtils.isEmpty(path)) {
			for (int i = 0; i < subTree.size(); i++) {
				// The path is trimmed by ByteUtil.cutRsPathTail, and an item matches when its
				// rsPath contains the trimmed path, so the first match in newest-first order wins.
				path = ByteUtil.cutRsPathTail(path);
				HistorySubTree subTemp = subTree.get(i);
				for (int j = 0; j < subTemp.resList.size(); j++) {
					HistoryDomain domain = subTemp.resList.get(j);
					String rsPath = domain.getRsPath();
					if (rsPath != null && rsPath.contains(path)) {
						return new int[] { i, j };
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns a copy of the day whose date equals date, holding matching items numbered from start
	 * = index*size up to start+size; for index 1 and size 2 that is the third and fourth match.
	 * The copy keeps the day's stored resCount, not the filtered count. Returns null when no day
	 * has that date, and a day with no items when the day holds no more than start items in all.
	 */
	public HistorySubTree getLine(String type, String provider,String date, int index, int size) {
		
		InfoFilter instance = new InfoFilter(type, provider);
		
		for (HistorySubTree perLine : subTree) {
			SkyLogger.i("TCUser-api", "getLine, date = " + date);
			if (perLine != null && perLine.date != null 
					&& perLine.date.equals(date)) {
				HistorySubTree line = new HistorySubTree(perLine.date, perLine.dateTap
						,perLine.dateWeek, perLine.resCount);
				int start = index * size;
				List<HistoryDomain> list = new ArrayList<HistoryDomain>();
				SkyLogger.i("TCUser-api", "getLine, start = " + start
						+ ", end = " + (start + size)
						+ ", size = " + (perLine.resList == null ? null : perLine.resList.size()));
				if (perLine.resList != null && perLine.resList.size() > start) {
					// start and size count the matching items only
					int count = 0;
					for (int i = 0; i < perLine.resList.size(); i++) {
						// Stops once the page is full, so later items are not scanned.
						if (count >= start + size) {
							break;
						}
						HistoryDomain domain = perLine.resList.get(i);
						if (instance.match(domain.getType(), domain.getProvider())) {
							count ++;
							if (count > start) {
								list.add(domain);
							}
						}
					}
					line.resList.addAll(list);
				}
				line.print();
				return line;
			}
		}
		return null;
	}
	
	/**
	 * Pages across all days: count ends as the total number of matches, while the list takes at
	 * most size matches from match index*size on; for index 2 and size 10 that is matches 20 to
	 * 29, counted from zero.
	 */
	@Deprecated
	public HistoryDomainList getList(String type, String provider, int index, int size) {
		InfoFilter instance = new InfoFilter(type, provider);
		List<HistoryDomain> list = new ArrayList<HistoryDomain>();
		int count = 0;
		for (HistorySubTree perLine : subTree) {
			if (perLine != null && perLine.resList != null) {
				for (HistoryDomain domain : perLine.resList) {
					if (instance.match(domain.getType(), domain.getProvider())) {
						if (count >= index * size && list.size() < size) {
							list.add(domain);
						}
						count ++;
					}
				}
			}
		}
		return new HistoryDomainList(count, list);
	}
	
	/**
	 * Pages by days: start = index*size days that hold a match are skipped, then up to size such
	 * days are copied, each with at most countPerDay items but with resCount set to its full match
	 * count. For index 1, size 3 and countPerDay 2 the page holds matching days four to six, two
	 * items each at most. Returns null when the tree has no more than start days before filtering.
	 */
	public HistoryTree getPage(String type, String provider, int index, int size,int countPerDay) {
		int start = index * size;
		int end = start + size;
		int count = subTree.size();
		SkyLogger.i("TCUser-api", "getPage, start = " + start
				+ ", end = " + end
				+ ", size = " + count);
		if (count > start) {
			InfoFilter instance = new InfoFilter(type, provider);
			List<HistorySubTree> list = new ArrayList<HistorySubTree>();
			// Iterates a copy of the day list rather than the shared list itself.
			List<HistorySubTree> subTrees = new ArrayList<HistorySubTree>(subTree);
			// start counts the days that hold a match
			int skipped = 0;
			for (int i = 0; i < subTrees.size(); i++) {
				HistorySubTree perSubTree = subTrees.get(i);
				int matchCount = 0;
				List<HistoryDomain> matches = new ArrayList<HistoryDomain>();
				for (int j = 0; j < perSubTree.resList.size(); j++) {
					HistoryDomain domain = perSubTree.resList.get(j);
					if (instance.match(domain.getType(), domain.getProvider())) {
						if (matches.size() < countPerDay) {
							matches.add(domain);
						}
						matchCount ++;
					}
				}
				if (!matches.isEmpty() && skipped < start) {
					skipped ++;
				} else if (!matches.isEmpty() && list.size() < size) {
					HistorySubTree subTemp = new HistorySubTree(perSubTree.date, perSubTree.dateTap
							, perSubTree.dateWeek, matchCount);
					subTemp.resList.addAll(matches);
					list.add(subTemp);
				}
			}
			return new HistoryTree(getDaysCount(type, provider), list);
		}
		return null;
	}
	
	/**
	 * Collects matching items that isUnfinished accepts, newest first, and returns once limit is
	 * reached; the check follows each add, so a limit of zero or less returns after the first hit.
	 */
	@Deprecated
	public List<HistoryDomain> getUnfinished(String type, String provider, int limit) {
		InfoFilter instance = new InfoFilter(type, provider);
		List<HistoryDomain> list = new ArrayList<HistoryDomain>();
		for (HistorySubTree perLine : subTree) {
			if (perLine != null && perLine.resList != null) {
				for (HistoryDomain domain : perLine.resList) {
					if (instance.match(domain.getType(), domain.getProvider())) {
						if (isUnfinished(domain)) {
							list.add(domain);
							if (list.size() >= limit) {
								return list;
							}
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * 此方法用于插入数据，
	 * 0.当缓存为空时，直接插入到头部
	 * 1.checkInsert为true时按日期和时间插入到对应位置
	 * 2.否则未同步或与第一天为同一天时，插入到第一天的头部
	 * 3.否则直接头插操作
	 * @param domain
	 * @param checkInsert
	 */
	@Deprecated
	public void insert(HistoryDomain domain, boolean checkInsert) {
		// The whole insert runs under the list lock, so the lookup and the insertion happen as one
		// step.
		synchronized(subTree) {
			if (subTree.isEmpty()) {
				addNewSub(0, domain);
				return;
			}
			long time = domain.getCreateTime();
			String date = HistoryTimeUtil.getDate(time);
			SkyLogger.i("TCUser-api", " == before insert, date = " + date);
			// Items without a formatted date are kept together at the end: they join the last day
			// when its date is empty too, else a new last day.
			if (TextUtils.isEmpty(date)) {
				HistorySubTree lastSubTree = subTree.get(subTree.size() - 1);
				if (lastSubTree != null && "".equals(lastSubTree.date)) {
					//如果存在，时间未格式化数据
					lastSubTree.addMemberInfo(0, domain);
				} else {
					addNewSub(subTree.size(), domain);
				}
				return;
			}
			// Same placement rules as addDomain, except that null days are skipped.
			if (checkInsert) {
				for (int i = 0; i < subTree.size(); i++) {
					HistorySubTree subTemp = subTree.get(i);
					if (subTemp != null) {
						if (date.compareTo(subTemp.date) > 0) {
							// 比当前日期晚,添加新的subTree
							addNewSub(i, domain);
							return;
						} else if (date.compareTo(subTemp.date) == 0) {
							// 同一天
							for (int j = 0; j < subTemp.resList.size(); j++) {
								HistoryDomain serResItem = subTemp.resList.get(j);
								if (time >= serResItem.getCreateTime()) {
									subTemp.addMemberInfo(j, domain);
									return;
								}
							}
							// 到达subTemp的尾部
							subTemp.addMemberInfo(subTemp.resList.size(), domain);
							return;
						}
					}
				}
				// 日期比subTree里所有的都靠前
				addNewSub(subTree.size(), domain);
				return;
			}
			HistorySubTree firstTre = subTree.get(0);
			SkyLogger.i("TCUser-api", "firstTree , date = " + firstTre.date);
			if (!HistoryTimeUtil.hasSync() || date.equals(firstTre.date)) {
				firstTre.addMemberInfo(0, domain);
				return;
			}
			addNewSub(0, domain);
		}
	}
	
	/**
	 * Trees match only with equal dayCount, equal numbers of days and each pair of days at the
	 * same position matching by HistorySubTree.isSame; the first two checks log the values that
	 * differ.
	 */
	@Deprecated
	public boolean isSame(HistoryTree oldTree) {
		if (oldTree == null) {
			SkyLogger.e("TCUser-api", "0isSame, oldTree is null");
			return false;
		} else if (this.dayCount != oldTree.dayCount) {
			SkyLogger.e("TCUser-api", "0isSame, dayCount = " + dayCount + ", " + oldTree.dayCount);
			return false;
		} else if (this.subTree.size() != oldTree.subTree.size()) {
			SkyLogger.e("TCUser-api", "0isSame, size = " + subTree.size() + ", " + oldTree.subTree.size());
			return false;
		} else {
			for (int i = 0; i < this.subTree.size(); i++) {
				HistorySubTree own = this.subTree.get(i);
				HistorySubTree other = oldTree.subTree.get(i);
				if (!own.isSame(other)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Logs dayCount and, per day, its resCount beside its list size, which shows whether the
	 * stored counts agree with the lists.
	 */
	public void print(String head) {
		if (subTree != null) {
			SkyLogger.i("TCUser-api", head + "=== dayCount, count = " + dayCount
					+ ", size = " + subTree.size());
			for (int i = 0; i < subTree.size(); i++) {
				HistorySubTree perDay = subTree.get(i);
				SkyLogger.e("TCUser-api", "=== " + i + " subTree, resCount = " + perDay.resCount
						+ ", size = " + perDay.resList.size() + ", " + perDay.date + ", " + perDay.dateWeek + ", " + perDay.dateTap);
			}
		} else {
			SkyLogger.e("TCUser-api", "=== dayCount = " + dayCount
					+ ", subTree is null");
		}
	}
	
	/**
	 * Finds the item by history id and removes it through removeByIndexs, which may drop its day
	 * too.
	 */
	@Deprecated
	public boolean remove(long id) {
		int[] indxs;
		if ((indxs = getIndex(id)) != null) {
			HistoryDomain domain = removeByIndexs(indxs);
			SkyLogger.i("TCUser-api", "remove history cache = " + domain.getTitle() + ", " + domain.getRsPath());
			return true;
		}
		return false;
	}
	
	/**
	 * Prefers the history id when it is positive, else falls back to rsPath, which matches by
	 * substring through getIndex(String).
	 */
	@Deprecated
	public boolean remove(HistoryDomain domain) {
		if (domain != null) {
			if (domain.getHistoryId() > 0) {
				return remove(domain.getHistoryId());
			} else if (!TextUtils.isEmpty(domain.getRsPath())) {
				return remove(domain.getRsPath());
			}
		}
		return false;
	}
	
	/**
	 * 删除命中path的内容
	 * @param path
	 * @return
	 */
	public boolean remove(String path) {
		int[] indxs;
		if ((indxs = getIndex(path)) != null) {
			removeByIndexs(indxs);
			return true;
		}
		return false;
	}
	
	/**
	 * 删除与当前时间在同一天的命中内容
	 * @param time
	 */
	@Deprecated
	public void removeByTime(long time) {
		// Only the first day whose date equals the time's date is touched; in it every item
		// created at or after time is removed, walking from the end so removals shift only visited
		// entries.
		String date = HistoryTimeUtil.getDate(time);
		if (!TextUtils.isEmpty(date) && subTree != null) {
			for (int i = 0; i < subTree.size(); i++) {
				HistorySubTree tree = subTree.get(i);
				if (date.equals(tree.date)) {
					List<String> removes = new ArrayList<String>();
					for (int j = tree.resList.size() - 1; j >= 0; j--) {
						HistoryDomain domain = tree.resList.get(j);
						if (domain.getCreateTime() >= time) {
							domain = removeByIndexs(new int[]{i, j});
							if (domain != null) {
								removes.add(domain.getTitle());
							}
						}
					}
					SkyLogger.i("TCUser-api", "remove, " + SkyJSONUtil.getInstance().compile(removes));
					break;
				}
			}
		}
	}
	
	/**
	 * 删除命中path的内容
	 * @param path
	 * @return
	 */
	@Deprecated
	public HistoryDomain removeNew(String path) {
		// Like remove(String), but returns the removed item, or null when nothing matched.
		int[] indxs;
		if ((indxs = getIndex(path)) != null) {
			return removeByIndexs(indxs);
		}
		return null;
	}
	
	/**
	 * Orders items by create time ascending; check() wraps it in reverseOrder to get newest first.
	 */
	@Deprecated
	private class SortByTime implements Comparator<HistoryDomain> {

		@Override
		public int compare(HistoryDomain h1, HistoryDomain h2) {
			if (h1.getCreateTime() > h2.getCreateTime()) {
				return 1;
			}
			if (h1.getCreateTime() < h2.getCreateTime()) {
				return -1;
			}
			return 0;
		}
		
	}
}
