/*
 * Serializable collection entry; isSame treats two entries as equal when both type and uri match,
 * with null matching null, and gives false for a null other.
 */
package com.obbetia.webSDK.webservice.user.Collection;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One item of the user's collection.
 */
public class CollectionDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String type;
	public String uri;

	public boolean isSame(CollectionDomain other) {
		return other != null && TextUtils.equals(type, other.type) && TextUtils.equals(uri, other.uri);
	}
}
