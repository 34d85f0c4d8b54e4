/*
 * Holds one play-history record as a serializable value with public fields and plain getters.
 * isSame treats two records as one entry when their resource paths are equal, two nulls counting
 * as equal through TextUtils.equals, and their creation times match. The id, title and every other
 * field are ignored, and a null argument gives false.
 */
package com.obbetia.webSDK.webservice.user.History;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One item of the user's play history.
 */
public class HistoryDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public long historyId;
	public long createTime;
	public String type;
	public String provider;
	public String title;
	public String totalLength;
	public String point;
	public String rsPath;

	public long getHistoryId() {
		return historyId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getType() {
		return type;
	}

	public String getProvider() {
		return provider;
	}

	public String getTitle() {
		return title;
	}

	public String getTotalLength() {
		return totalLength;
	}

	public String getPoint() {
		return point;
	}

	public String getRsPath() {
		return rsPath;
	}

	/**
	 * The same resource path added at the same time.
	 */
	public boolean isSame(HistoryDomain other) {
		return other != null && TextUtils.equals(rsPath, other.rsPath) && createTime == other.createTime;
	}
}
