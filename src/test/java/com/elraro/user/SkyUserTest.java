/*
 * Exercises the user module under Robolectric: the address, bonus-point and collect APIs, the
 * day-grouped history tree, and the byte and JSON round trips of the data classes. Each API test
 * first registers UserService as the content provider, so the API calls are answered inside the
 * test. One test skips that step and checks that replies then read as null, false or zero. History
 * tests build trees in two ways: addDomain with times relative to the real clock, or whole
 * subtrees with fixed dates and small times so that paging does not depend on today. One test uses
 * reflection to rewrite HistoryTimeUtil's static CUR_DAY_START.
 */
package com.elraro.user;

import static org.junit.Assert.*;

import com.elraro.user.account.SkyUserDomain;
import com.elraro.user.api.address.SkyAddressApi;
import com.elraro.user.api.address.SkyAddressData;
import com.elraro.user.api.address.SkyAddressList;
import com.elraro.user.api.bonuspoint.BonusPointAddResult;
import com.elraro.user.api.bonuspoint.BonusPointHttpResult;
import com.elraro.user.api.bonuspoint.BonusPointParams;
import com.elraro.user.api.bonuspoint.SkyBonusPointApi;
import com.elraro.user.api.collect.CollectList;
import com.elraro.user.api.collect.SkyCollectApi;
import com.elraro.user.data.HistoryDomainList;
import com.elraro.user.data.HistorySubTree;
import com.elraro.user.data.HistoryTimeUtil;
import com.elraro.user.data.HistoryTree;
import com.elraro.user.data.MemberInfo;
import com.elraro.user.data.MemberParams;
import com.elraro.user.data.UserInfo;
import com.obbetia.webSDK.webservice.user.History.HistoryDomain;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkyUserTest {
    /**
     * Milliseconds in a day (86,400,000); the long literal matters because products such as 200 *
     * DAY (17,280,000,000) would overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Only consignee is set; every other field keeps what the no-argument constructor gives it.
     */
    private static SkyAddressData address(String consignee) {
        SkyAddressData a = new SkyAddressData();
        a.consignee = consignee;
        return a;
    }

    @Test
    public void addressApi() {
        // Registering the provider here is what lets the API get replies;
        // withoutTheUserServiceRepliesReadAsEmpty shows the results when it is skipped.
        Robolectric.setupContentProvider(UserService.class, "com.elraro.user");
        SkyAddressApi api = new SkyAddressApi(null);
        api.add(address("Li"));
        api.add(address("Wang"));
        SkyAddressList list = api.getAddressList();
        assertEquals(2, list.count);
        // Index 1 must be the entry that survives, since index 0 is deleted below and the single
        // remaining entry has to carry this mobile and the default flag.
        SkyAddressData wang = list.list.get(1);
        wang.mobile = "139";
        api.update(wang);
        api.setDefault(wang.addressId);
        api.delete(list.list.get(0).addressId);
        // Id 0 and default -1 match no entry; the final count of 1 and isDefault of 1 show that
        // neither call removed or unset anything.
        api.delete(0);
        api.setDefault(-1);
        list = api.getAddressList();
        assertEquals(1, list.count);
        assertEquals("139", list.list.get(0).mobile);
        assertEquals(1, list.list.get(0).isDefault);
    }

    @Test
    public void bonusPointApi() {
        Robolectric.setupContentProvider(UserService.class, "com.elraro.user");
        SkyBonusPointApi api = new SkyBonusPointApi(null);
        BonusPointParams params = new BonusPointParams();
        params.value = 10;
        // The same params object is reused; the total of 15 (10 + 5) shows each add took the value
        // held at call time.
        api.add(params);
        params.value = 5;
        api.add(params);
        assertEquals(15, api.query(true).getTotalItem().points);
        assertFalse(api.hasSigned());
        // On a fresh provider one sign-in turns hasSigned true and makes signInDays 1.
        api.signIn("com.zjkp.sfw");
        assertTrue(api.hasSigned());
        assertEquals(1, api.signInDays());
    }

    @Test
    public void collectApi() {
        Robolectric.setupContentProvider(UserService.class, "com.elraro.user");
        SkyCollectApi api = new SkyCollectApi(null);
        assertTrue(api.add("video", "v1", new byte[] {1}));
        assertTrue(api.add("video", "v2", new byte[] {2}));
        assertTrue(api.isCollected("video", "v2"));
        assertFalse(api.isCollected("audio", "v2"));
        // With two items and a page size of 1, this page holds v2's bytes, while totalSize still
        // counts both items.
        CollectList page = api.getByPage("video", 1, 1);
        assertEquals(2, page.totalSize);
        assertArrayEquals(new byte[] {2}, page.curPage.get(0));
        assertTrue(api.delete("video", "v1"));
        // A second delete of the same key returns false, so the boolean reports whether something
        // was removed.
        assertFalse(api.delete("video", "v1"));
        assertTrue(api.clear("video"));
        assertFalse(api.isCollected("video", "v2"));
    }

    @Test
    public void withoutTheUserServiceRepliesReadAsEmpty() {
        // No provider is registered: the address list is null, but getByPage still returns a list
        // object, with totalSize 0.
        assertNull(new SkyAddressApi(null).getAddressList());
        assertFalse(new SkyBonusPointApi(null).hasSigned());
        assertEquals(0, new SkyBonusPointApi(null).signInDays());
        assertEquals(0, new SkyCollectApi(null).getByPage("video", 0, 10).totalSize);
    }

    private static HistoryDomain domain(long time, String type, String provider, String path) {
        HistoryDomain d = new HistoryDomain();
        d.createTime = time;
        d.type = type;
        d.provider = provider;
        d.rsPath = path;
        return d;
    }

    @Test
    public void historyTree() throws Exception {
        // Times are relative to the real clock because the tree tags each day against today's
        // date.
        long now = System.currentTimeMillis();
        HistoryTree tree = new HistoryTree();
        tree.addDomain(domain(now - 2 * DAY, "VIDEO", "p1", "/v/old"));
        tree.addDomain(domain(now - 1000, "VIDEO", "p1", "/v/a"));
        tree.addDomain(domain(now, "AUDIO", "p2", "/a/b"));
        // dayCount 2 requires now - 1000 and now to fall on the same date; subtree 0 is today, and
        // its first entry is the newest one (/a/b), so days and entries are ordered newest first.
        assertEquals(2, tree.dayCount);
        assertEquals("/a/b", tree.subTree.get(0).resList.get(0).rsPath);
        assertEquals(HistoryTimeUtil.SAME_DAY, tree.subTree.get(0).dateTap);
        assertEquals("2天前", tree.subTree.get(1).dateTap);

        // Filtering by VIDEO and p1 still yields both days, and today's first match is /v/a
        // because /a/b is filtered out.
        HistoryTree videos = tree.getPage("VIDEO", "p1", 0, 10, 10);
        assertEquals(2, videos.dayCount);
        assertEquals("/v/a", videos.subTree.get(0).resList.get(0).rsPath);
        // "all" matches any type, but no entry has provider p3, so no day is returned.
        assertEquals(0, tree.getPage("all", "p3", 0, 10, 10).dayCount);
        assertEquals(1, tree.getLine("all", "p2", HistoryTimeUtil.getDate(now), 0, 10).resList.size());
        // The query suffix does not stop the match: /v/a sits in day 0 at position 1, behind /a/b.
        assertArrayEquals(new int[] {0, 1}, tree.getIndex("/v/a?pos=3"));
        // The first remove succeeds; the second finds nothing. Removing the old day's only entry
        // also drops that day, which leaves one subtree.
        assertTrue(tree.remove("/v/old"));
        assertFalse(tree.remove("/v/old"));
        assertEquals(1, tree.subTree.size());
        assertEquals("更早", HistoryTimeUtil.getDateTap(now - 200 * DAY));

        // the day start was taken yesterday: it is taken again, so yesterday is not the same day
        Field dayStart = HistoryTimeUtil.class.getDeclaredField("CUR_DAY_START");
        dayStart.setAccessible(true);
        // The receiver is null because the field is static; the earlier value makes the cached
        // start look as if it had been taken a day ago.
        dayStart.setLong(null, dayStart.getLong(null) - DAY);
        assertEquals("1天前", HistoryTimeUtil.getDateTap(now - DAY));

        // a cache that does not decode gives an empty tree; a day with no list is not the same
        HistoryTree cached = new HistoryTree(new byte[0]);
        cached.addDomain(domain(now, "VIDEO", "p1", "/v/c"));
        assertEquals(1, cached.dayCount);
        // The count argument is 1, but resList is nulled next, so isSame is checked against a day
        // that has no list, from both sides.
        HistorySubTree noList = new HistorySubTree(HistoryTimeUtil.getDate(now), "", "", 1);
        noList.resList = null;
        assertFalse(noList.isSame(cached.subTree.get(0)));
        assertFalse(cached.subTree.get(0).isSame(noList));
        // getLine on a day whose list is null gives an empty resList rather than null.
        assertEquals(0, new HistoryTree(1, Arrays.asList(noList)).getLine("all", "all", noList.date, 0, 10).resList.size());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void historyPagesCountMatchingItems() {
        // d4 holds VIDEO entries /v1, /v2 and /v3 (times 44, 42, 41) and one AUDIO entry at 43; d3
        // holds only AUDIO.
        HistorySubTree d4 = new HistorySubTree("2024-01-04", "", "", 4);
        d4.resList.addAll(Arrays.asList(domain(44, "VIDEO", "p", "/v1"), domain(43, "AUDIO", "p", "/a1"),
                domain(42, "VIDEO", "p", "/v2"), domain(41, "VIDEO", "p", "/v3")));
        HistorySubTree d3 = new HistorySubTree("2024-01-03", "", "", 1);
        d3.resList.add(domain(33, "AUDIO", "p", "/a3"));
        HistorySubTree d2 = new HistorySubTree("2024-01-02", "", "", 1);
        d2.resList.add(domain(22, "VIDEO", "p", "/v4"));
        HistorySubTree d1 = new HistorySubTree("2024-01-01", "", "", 1);
        d1.resList.add(domain(11, "VIDEO", "p", "/v5"));
        HistoryTree tree = new HistoryTree(4, new ArrayList<HistorySubTree>(Arrays.asList(d4, d3, d2, d1)));

        // Paging counts only matching items: VIDEO in d4 is /v1, /v2, /v3, so page 1 of size 2
        // skips /v1 and /v2 and returns only /v3.
        List<HistoryDomain> line = tree.getLine("VIDEO", "all", "2024-01-04", 1, 2).resList;
        assertEquals(1, line.size());
        assertEquals("/v3", line.get(0).rsPath);
        // Across days the VIDEO sequence is /v1, /v2, /v3, /v4, /v5; page 1 of size 2 gives /v3
        // and /v4.
        List<HistoryDomain> list = tree.getList("VIDEO", "all", 1, 2).curPage;
        assertEquals("/v3", list.get(0).rsPath);
        assertEquals("/v4", list.get(1).rsPath);
        // Days with VIDEO are d4, d2 and d1 (d3 is skipped); page 1 of size 2 skips d4 and d2 and
        // leaves only d1.
        List<HistorySubTree> days = tree.getPage("VIDEO", "all", 1, 2, 10).subTree;
        assertEquals(1, days.size());
        assertEquals("2024-01-01", days.get(0).date);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void historyMergesAndReplaces() {
        long now = System.currentTimeMillis();
        String today = HistoryTimeUtil.getDate(now);
        HistorySubTree a = new HistorySubTree(today, "", "", 1);
        a.resList.add(domain(now - 1000, "VIDEO", "p1", "/1"));
        HistorySubTree b = new HistorySubTree(HistoryTimeUtil.getDate(now - 3 * DAY), "", "", 1);
        b.resList.add(domain(now - 3 * DAY, "VIDEO", "p1", "/2"));
        HistorySubTree c = new HistorySubTree(today, "", "", 1);
        c.resList.add(domain(now, "VIDEO", "p2", "/3"));
        // a and c share today's date and are not adjacent in the list, with b (three days back)
        // between them.
        HistoryTree tree = new HistoryTree(2, new ArrayList<HistorySubTree>(Arrays.asList(a, b, c)));
        tree.check();
        // check folds c's entry into a, the first subtree with that date, and drops c, keeping the
        // same instances.
        assertEquals(Arrays.asList(a, b), tree.subTree);
        assertEquals(2, a.resCount);
        // After the merge today's entries are sorted newest first: /3 (now) before /1 (now -
        // 1000).
        assertEquals("/3", tree.getFirstItem().rsPath);
        assertEquals("/1", a.resList.get(1).rsPath);

        a.resList.add(domain(now - 2000, "VIDEO", "p1", "/4"));
        a.resList.add(domain(now - 3000, "VIDEO", "p2", "/5"));
        // Before this call a holds /3(p2), /1(p1), /4(p1), /5(p2); afterwards /n1 and /n2 stand in
        // the two p2 slots, the p1 entries keep theirs, and /n3 is added at the end.
        a.replaceLine(0, 10, Arrays.asList(domain(now, "VIDEO", "p2", "/n1"),
                domain(now, "VIDEO", "p2", "/n2"), domain(now, "VIDEO", "p2", "/n3")));
        List<String> paths = new ArrayList<String>();
        for (HistoryDomain d : a.resList) {
            paths.add(d.rsPath);
        }
        assertEquals(Arrays.asList("/n1", "/1", "/4", "/n2", "/n3"), paths);
    }

    @Test
    public void userInfoAndSelfChecks() throws Exception {
        UserInfo info = new UserInfo();
        info.userId = "92327363";
        info.operatorCode = 9;
        info.isCurrent = true;
        // The text from toString is parsed back by the String constructor, keeping userId,
        // operatorCode and isCurrent.
        UserInfo back = new UserInfo(info.toString());
        assertEquals("92327363", back.userId);
        assertEquals(9, back.operatorCode);
        assertTrue(back.isCurrent);
        UserInfo other = new UserInfo();
        other.email = "a@b";
        // After join, email comes from other, userId is kept, and isCurrent is false, which is the
        // value other holds.
        back.join(other);
        assertEquals("a@b", back.email);
        assertEquals("92327363", back.userId);
        assertFalse(back.isCurrent);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output of the three main methods is captured as UTF-8; the finally restores System.out
        // even if a main throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            UserInfo.main(null);
            BonusPointAddResult.main(null);
            BonusPointHttpResult.main(null);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        // The captured text is echoed to the real stdout so it stays visible in the test log.
        out.print(text);
        assertTrue(text.contains("userId=92327363, operatorCode=9"));
        assertTrue(text.contains("userNickName=admin"));
        assertTrue(text.contains("\"itemTag\":\"APPSTORE\""));
        assertTrue(text.contains("\"itemTag\":\"cdslcsjd\""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dataRoundTrips() {
        SkyUserDomain user = new SkyUserDomain("{\"skyId\":\"s1\",\"sex\":1}");
        assertEquals("s1", new SkyUserDomain(user.getBytes()).skyId);
        assertEquals(1, user.sex);

        // Null bytes give the defaults: city 3 and districtCn "-".
        SkyAddressData empty = new SkyAddressData((byte[]) null);
        assertEquals(3, empty.city);
        assertEquals("-", empty.districtCn);
        SkyAddressData blank = new SkyAddressData();
        blank.districtCn = "";
        blank.email = null;
        // After the byte round trip an empty districtCn reads as "-" and a null email reads as "".
        SkyAddressData copied = new SkyAddressData(blank.getBytes());
        assertEquals("-", copied.districtCn);
        assertEquals("", copied.email);

        SkyAddressList list = new SkyAddressList("{\"count\":1,\"list\":[{\"addressId\":8}]}");
        assertEquals(8, new SkyAddressList(list.getBytes()).list.get(0).addressId);
        // Unparsable JSON gives an empty list rather than a null one.
        assertEquals(0, new SkyAddressList("{bad").list.size());

        BonusPointParams params = new BonusPointParams();
        params.addItemData("k", 1);
        assertEquals(1, new BonusPointParams(params.getBytes()).extraData.get("k"));
        // Bytes that do not decode leave extraData null.
        assertNull(new BonusPointParams(new byte[] {9}).extraData);

        MemberParams mp = new MemberParams();
        mp.add("page", 2);
        assertEquals(Integer.valueOf(2), new MemberParams(mp.getBytes()).get("page", Integer.class));

        MemberInfo info = new MemberInfo();
        info.uri = "/v/1";
        info.extra.put("content_providers", "p1");
        // MemberInfo goes to bytes through ByteUtil and comes back equal by isSame; getProvider
        // reads the content_providers extra.
        MemberInfo infoBack = new MemberInfo(com.elraro.user.data.ByteUtil.getBytes(info));
        assertTrue(infoBack.isSame(info));
        assertEquals("p1", infoBack.getProvider());

        CollectList collect = new CollectList(1, new ArrayList<byte[]>(Arrays.asList(new byte[] {5})));
        assertArrayEquals(new byte[] {5}, new CollectList(collect.getBytes()).curPage.get(0));

        HistoryDomainList history = new HistoryDomainList(1, new ArrayList<HistoryDomain>(Arrays.asList(domain(1, "VIDEO", "p", "/x"))));
        assertEquals("/x", new HistoryDomainList(history.getBytes()).curPage.get(0).rsPath);
        ((List) history.curPage).add(URI.create("http://x"));
        HistoryDomainList refused = new HistoryDomainList(history.getBytes());
        assertEquals(0, refused.totalSize);
        assertNull(refused.curPage);
    }
}
