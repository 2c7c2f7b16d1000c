/*
 * Tests FriendsApi and FriendManager against users that FriendsTestBase signs up. The tests cover
 * readiness, friend lists and lookups, user actions, remarks and notes, the local cache and its
 * reset, and invitation links. Several calls do something other than what their names suggest, so
 * the assertions and the inline comments record what each call was seen to do. Each test makes its
 * own users, and the acting user is whoever was created or logged in last; befriend always ends
 * logged in as its first argument.
 */
package com.tapsdk.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.leancloud.LCException;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.dao.FriendDao;
import com.tapsdk.friends.dao.FriendRequestDao;
import com.tapsdk.friends.entities.Friend;
import com.tapsdk.friends.entities.FriendFilter;
import com.tapsdk.friends.entities.FriendFilterResult;
import com.tapsdk.friends.entities.FriendQuery;
import com.tapsdk.friends.entities.FriendQueryResult;
import com.tapsdk.friends.service.FriendCacheService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import errors.TapError;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FriendsApiTest extends FriendsTestBase {

    /**
     * Fetches the first page, up to 10 entries, of the current user's friends through
     * FriendRequestApi.queryRequestsByPage; the result is cast to Friend entries.
     */
    static List<Friend> friends() {
        return call(cb -> FriendRequestApi.queryRequestsByPage(0, 10, cb));
    }

    /**
     * Looks up one friend by user id and returns the Friend the callback received.
     */
    static Friend fetch(TDSUser user) {
        return call(cb -> FriendsApi.fetchFriend(user.getObjectId(), cb));
    }

    @Test
    public void initializeMakesTheSystemReadyForALoggedInUser() throws Exception {
        // The @Before of FriendsTestBase leaves the FriendManager singleton initialized, so its
        // private flag is set back to false by reflection; without this, the first checkReady
        // would pass.
        Field initialized = FriendManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(FriendManager.getInstance(), false);
        user("ann");
        // Having a logged-in user is not enough: checkReady reports NOT_INITIALIZED until
        // initialize has run.
        assertEquals(TapError.NOT_INITIALIZED, fail(FriendsApi::checkReady));

        FriendsApi.initialize(Robolectric.buildActivity(Activity.class).setup().get(), CONFIG);
        assertTrue(call(FriendsApi::checkReady));

        // After logout, checkReady reports NOT_INITIALIZED again, so being ready also needs a
        // current user.
        LCUser.logOut();
        assertEquals(TapError.NOT_INITIALIZED, fail(FriendsApi::checkReady));
    }

    @Test
    public void friendListLookupsSearchesAndQueries() {
        TDSUser b = user("bea"), c = user("cy"), d = user("di"), a = user("al");
        befriend(a, b, c);
        // The friends come back in the order b, then c. Page 1 with a page size of 2 is empty,
        // because two friends fill page 0.
        assertEquals(ids(b, c), ids(friends()));
        assertEquals(ids(), ids(FriendsTestBase.<List<Friend>>call(cb -> FriendRequestApi.queryRequestsByPage(1, 2, cb))));
        assertEquals("bea", friends().get(0).getDetail().nickname);
        // queryFriendsPage finds the friend by the user's shortId field.
        assertEquals(ids(b), ids(FriendsTestBase.<List<Friend>>call(cb -> FriendsApi.queryFriendsPage((String) b.get("shortId"), cb))));
        assertEquals(c.getObjectId(), fetch(c).getUser().getObjectId());
        assertEquals(LCException.USER_DOESNOT_EXIST, fail(cb -> FriendsApi.fetchFriend("nobody", cb)));

        // As wired, the search calls send, change and remove requests; unknown users are left out.
        FriendFilter dAndNobody = new FriendFilter(Arrays.asList(d.getObjectId(), "nobody"));
        assertEquals(ids(d), ((FriendFilterResult) call(cb -> FriendsApi.searchBlockedUsers(dAndNobody, "hello", cb))).userIds);
        assertEquals(ids(d), ((FriendFilterResult) call(cb -> FriendsApi.searchFriends(new FriendFilter(ids(d, b)), "hi", cb))).userIds);
        // The same filter on d, run twice, gives d the first time and nothing the second, so the
        // first call changed the data the second one reads.
        assertEquals(ids(d), ((FriendFilterResult) call(cb -> FriendsApi.searchFriendRequests(new FriendFilter(ids(d)), null, cb))).userIds);
        assertEquals(ids(), ((FriendFilterResult) call(cb -> FriendsApi.searchFriendRequests(new FriendFilter(ids(d)), null, cb))).userIds);

        // As wired, the query calls set remark, note and group; updateGroup only where a group is set.
        FriendQueryResult tagged = call(cb -> FriendsApi.queryFriendsByTag(new FriendQuery(ids(b, d)), "tagged", cb));
        // Of b and d, only b is returned, and the text passed in is stored as b's remark.
        assertEquals(ids(b), ids(tagged.friends));
        assertEquals("tagged", tagged.friends.get(0).getDetail().remark);
        FriendQueryResult noted = call(cb -> FriendsApi.queryFriendsByStatus(new FriendQuery(ids(b, c)), "noted", cb));
        // The second friend in the result carries the text passed in as its note.
        assertEquals("noted", noted.friends.get(1).getDetail().note);
        assertEquals(ids(b), ids(((FriendQueryResult) call(cb -> FriendsApi.queryFriendList(new FriendQuery(ids(b)), "g1", cb))).friends));
        assertEquals(ids(b), ids(((FriendQueryResult) call(cb -> FriendsApi.queryFriendDetails(new FriendQuery(ids(b, c)), "g2", cb))).friends));
    }

    @Test
    public void userActionsAsWired() {
        TDSUser b = user("bo"), c = user("cid"), d = user("dee"), a = user("ali");
        String bId = b.getObjectId(), cId = c.getObjectId(), dId = d.getObjectId();
        befriend(a, b, c);
        assertTrue(call(cb -> FriendsApi.followUser(b, cb)));           // ends the friendship
        assertTrue(call(cb -> FriendsApi.blockUser(cId, cb)));          // the same by id
        // After the two calls, a has no friends, and b and c have none when they log in, so the
        // friendships are gone on both sides.
        assertEquals(0, friends().size());
        login(b);
        assertEquals(0, friends().size());                            // on the other side too
        login(c);
        assertEquals(0, friends().size());
        login(a);
        assertTrue(call(cb -> FriendsApi.removeFriendSimple(bId, cb)));  // follows
        assertTrue(call(cb -> FriendsApi.removeFriendWithParams(cId, Collections.singletonMap("remark", "r"), cb)));
        // The params map is stored on the friend, so c's remark reads back as r.
        assertEquals("r", fetch(c).getDetail().remark);
        assertTrue(call(cb -> FriendsApi.removeFriendRequest(dId, cb)));  // follows by id
        assertTrue(call(cb -> FriendsApi.unfollowUser(bId, cb)));
        // A second unfollow of b fails with OBJECT_NOT_FOUND, so the first unfollow removed the
        // follow.
        assertEquals(LCException.OBJECT_NOT_FOUND, fail(cb -> FriendsApi.unfollowUser(bId, cb)));
        assertTrue(call(cb -> FriendsApi.muteUser(dId, cb)));          // unfollows by id
        assertTrue(call(cb -> FriendsApi.ignoreUser(b, cb)));          // blocks
        assertFalse(call(cb -> FriendsApi.unblockUser(bId, cb)));      // blocks by id: already blocked
        assertTrue(call(cb -> FriendsApi.syncUserData(b, cb)));        // unblocks
        assertFalse(call(cb -> FriendsApi.checkUserStatus(bId, cb)));  // unblocks by id: no longer blocked
        assertEquals(TapError.INVALID_PARAM, fail(cb -> FriendsApi.ignoreUser(null, cb)));
        login(d);
        // d sends a request to a directly through the SDK user call, so refreshFriendList has a
        // request to decline; the call by id afterwards gives false.
        d.applyFriendshipInBackground(a, null).blockingFirst();
        login(a);
        assertTrue(call(cb -> FriendsApi.refreshFriendList(d, cb)));   // declines d's request
        assertFalse(call(cb -> FriendsApi.refreshFriendStatus(dId, cb)));
    }

    @Test
    public void remarksNotesBlockListAndReset() {
        TDSUser b = user("bu"), c = user("ce"), stranger = user("st"), a = user("an");
        befriend(a, b, c);
        // updateRemark writes the text into the friend's note, not its remark, and gives false for
        // a user who is not a friend.
        assertTrue(call(cb -> FriendsApi.updateRemark(b.getObjectId(), "best", cb)));
        assertEquals("best", fetch(b).getDetail().note);
        assertFalse(call(cb -> FriendsApi.updateRemark(stranger.getObjectId(), "who", cb)));
        Map<String, String> notes = new HashMap<>();
        notes.put(b.getObjectId(), "n1");
        notes.put(c.getObjectId(), "n2");
        // updateProfiles takes a map from user id to note and sets the note for each entry.
        assertTrue(call(cb -> FriendsApi.updateProfiles(notes, cb)));
        assertEquals("n2", fetch(c).getDetail().note);

        // b and c are blocked first; deleteFriends then gives true, and a later deleteFriend for
        // either of them gives false.
        call(cb -> FriendsApi.ignoreUser(b, cb));
        call(cb -> FriendsApi.ignoreUser(c, cb));
        assertTrue(call(cb -> FriendsApi.deleteFriends(ids(b, c), cb)));
        assertFalse(call(cb -> FriendsApi.deleteFriend(b.getObjectId(), cb)));  // each was freed
        assertFalse(call(cb -> FriendsApi.deleteFriend(c.getObjectId(), cb)));

        login(stranger);
        stranger.applyFriendshipInBackground(a, null).blockingFirst();
        login(a);
        // refresh reloads the local cache for a, so the DAOs hold both friends and the stranger's
        // one request; reset then empties both.
        FriendCacheService.getInstance().refresh();
        assertEquals(ids(b, c), ids(FriendDao.getInstance().getAll()));
        assertEquals(1, FriendRequestDao.getInstance().getAll().size());
        FriendsApi.reset();
        assertEquals(0, FriendDao.getInstance().getAll().size() + FriendRequestDao.getInstance().getAll().size());

        // Settings fetched by checkReady, while valid and enabled, cap what refresh loads.
        LCObject settings = new LCObject("FriendConfig");
        // With a FriendConfig record saved with enabled set, a ttl of 60 and a config limit of 1,
        // checkReady loads it, and the next refresh keeps one friend instead of two.
        settings.put("enabled", true);
        settings.put("ttl", 60);
        settings.put("config", Collections.singletonMap("limit", 1));
        settings.saveInBackground().blockingFirst();
        assertTrue(call(FriendsApi::checkReady));
        FriendCacheService.getInstance().refresh();
        assertEquals(1, FriendDao.getInstance().getAll().size());
        // The record is deleted and updateConfig gets null, so no limit is left behind after this
        // test.
        settings.deleteInBackground().blockingFirst();
        FriendCacheService.getInstance().updateConfig(null);
    }

    @Test
    public void invitationLinkSendsTheInviterARequest() {
        TDSUser inviter = user("Inviter");
        // An empty tag makes createInviteCode fail with INVALID_PARAM. A tag that is set comes
        // back as the code query parameter of the link.
        FriendsApi.setTag("");
        assertEquals(TapError.INVALID_PARAM, fail(FriendManager.getInstance()::createInviteCode));
        FriendsApi.setTag("CODE7");
        Uri link = Uri.parse(call(FriendManager.getInstance()::createInviteCode));
        assertEquals("CODE7", link.getQueryParameter("code"));
        // Opened as a VIEW intent, the link resolves to InviteLinkActivity through the app's
        // manifest.
        Intent open = new Intent(Intent.ACTION_VIEW, link);
        assertEquals(InviteLinkActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);

        List<Object> told = new ArrayList<>();
        FriendsApi.addListener(new FriendsListener() {
            @Override
            public void onResult(boolean success, String operation, TapError error) {
                told.addAll(Arrays.asList(success, operation, error));
            }
        });
        // The invitee is logged in when the activity is created. The activity finishes at once,
        // and the listener receives success, the inviter's nickname and no error.
        TDSUser invitee = user("invitee");
        assertTrue(Robolectric.buildActivity(InviteLinkActivity.class, open).create().get().isFinishing());
        assertEquals(Arrays.asList(true, "Inviter", null), told);

        // Opened while logged out, the invitation waits for the next checkReady.
        LCUser.logOut();
        Robolectric.buildActivity(InviteLinkActivity.class, open).create();
        TDSUser later = user("later");
        assertTrue(call(FriendsApi::checkReady));
        FriendsApi.removeListeners();

        // Logged in as the inviter, the pending requests come from the invitee and from later, in
        // that order, so both openings sent a request.
        login(inviter);
        List<String> senders = new ArrayList<>();
        for (LCFriendshipRequest request : FriendRequestApiTest.requests(0, LCFriendshipRequest.STATUS_PENDING)) {
            senders.add(request.getSourceUser().getObjectId());
        }
        assertEquals(ids(invitee, later), senders);
    }
}
