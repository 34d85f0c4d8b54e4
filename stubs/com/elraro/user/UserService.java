/*
 * Answers call() by method name. Names starting with the collect prefix go to collect, names
 * starting with BONUS_ go to bonusPoint, and any other name is parsed as a UserAddressCmd, where
 * valueOf throws on an unknown name. The reply is serialized into KEY_DATA; a null reply puts null
 * bytes. All state lives in this instance, and call is synchronized. Address ids count up from 1.
 * Setting a default clears the flag on the others. signedToday is only ever set to true, so
 * signInDays rises at most once. collect_get pages by pageIndex times pageSize, clamped to the
 * list size.
 */
package com.elraro.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.elraro.user.api.address.SkyAddressData;
import com.elraro.user.api.address.SkyAddressList;
import com.elraro.user.api.bonuspoint.BonusPointItem;
import com.elraro.user.api.bonuspoint.BonusPointParams;
import com.elraro.user.api.bonuspoint.BonusPointQueryDatas;
import com.elraro.user.api.collect.CollectList;
import com.elraro.user.data.MemberParams;
import com.elraro.user.data.UserCmdDefine.BonusPointCmd;
import com.elraro.user.data.UserCmdDefine.UserAddressCmd;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TV's user service (another app, not rebuilt): the provider at the authority
 * com.elraro.user that SkyApplication's commands reach. It answers the address, bonus-point and
 * collect commands from its own in-memory state, in the forms that the API classes decode.
 * Tests register it with Robolectric.setupContentProvider(UserService.class, "com.elraro.user").
 */
public class UserService extends ContentProvider {

    private final Map<Long, SkyAddressData> addresses = new LinkedHashMap<Long, SkyAddressData>();
    private long lastAddressId;
    private final BonusPointItem total = new BonusPointItem();
    private int signInDays;
    private boolean signedToday;
    private final Map<String, Map<String, byte[]>> collects = new LinkedHashMap<String, Map<String, byte[]>>();

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        byte[] data = extras == null ? null : extras.getByteArray(SkyApplication.KEY_DATA);
        Serializable reply = method.startsWith("com.elraro.user.collect_") ? collect(method, new MemberParams(data))
                : method.startsWith("BONUS_") ? bonusPoint(BonusPointCmd.valueOf(method), data)
                : address(UserAddressCmd.valueOf(method), data);
        Bundle bundle = new Bundle();
        bundle.putByteArray(SkyApplication.KEY_DATA, reply == null ? null : SkyObjectByteSerialzie.toBytes(reply));
        return bundle;
    }

    private Serializable address(UserAddressCmd cmd, byte[] data) {
        switch (cmd) {
        case GET_ADDRESSES:
            SkyAddressList list = new SkyAddressList();
            list.list.addAll(addresses.values());
            list.count = list.list.size();
            return list;
        case ADD_ADDRESS:
            SkyAddressData added = new SkyAddressData(data);
            added.addressId = ++lastAddressId;
            addresses.put(added.addressId, added);
            return null;
        case UPDATE_ADDRESS:
            SkyAddressData updated = new SkyAddressData(data);
            if (addresses.containsKey(updated.addressId)) {
                addresses.put(updated.addressId, updated);
            }
            return null;
        case DELETE_ADDRESS:
            addresses.remove(SkyObjectByteSerialzie.toObject(data, Long.class));
            return null;
        default: // SET_DEFAULT_ADDRESS
            Long id = SkyObjectByteSerialzie.toObject(data, Long.class);
            for (SkyAddressData address : addresses.values()) {
                address.isDefault = id.equals(address.addressId) ? 1 : 0;
            }
            return null;
        }
    }

    private Serializable bonusPoint(BonusPointCmd cmd, byte[] data) {
        switch (cmd) {
        case BONUS_POINT_ADD:
            BonusPointParams params = new BonusPointParams(data);
            total.points += params.value;
            total.coins += params.value;
            return null;
        case BONUS_POINT_GET:
            BonusPointQueryDatas datas = new BonusPointQueryDatas();
            datas.grades = new ArrayList<BonusPointItem>(Collections.singletonList(total));
            return datas;
        case BONUS_SIGN_IN:
            if (!signedToday) {
                signedToday = true;
                signInDays++;
            }
            return null;
        case BONUS_HAS_SIGNED:
            return signedToday;
        default: // BONUS_SIGN_IN_DAYS
            return signInDays;
        }
    }

    private Serializable collect(String method, MemberParams params) {
        String type = params.get("type", String.class);
        if (!collects.containsKey(type)) {
            collects.put(type, new LinkedHashMap<String, byte[]>());
        }
        Map<String, byte[]> items = collects.get(type);
        String uri = params.get("uri", String.class);
        if (method.endsWith("_add")) {
            return items.put(uri, params.get("content", byte[].class)) == null;
        } else if (method.endsWith("_sign")) {
            return items.containsKey(uri);
        } else if (method.endsWith("_delete")) {
            return items.remove(uri) != null;
        } else if (method.endsWith("_clear")) {
            items.clear();
            return true;
        }
        // collect_get: a page of the contents, newest last
        List<byte[]> all = new ArrayList<byte[]>(items.values());
        int size = params.get("pageSize", Integer.class);
        int start = Math.min(params.get("pageIndex", Integer.class) * size, all.size());
        return new CollectList(all.size(), new ArrayList<byte[]>(all.subList(start, Math.min(start + size, all.size()))));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
