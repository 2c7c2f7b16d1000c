/*
 * Runs the friend-request calls of FriendRequestApi through one long scenario: user a sends four
 * requests, each in a different form, and then each receiver logs in and answers its request. The
 * order of logins matters, because every send, query and answer acts for whoever is logged in at
 * that moment. Signing a user up also logs it in, so a, created last, is the sender. Results come
 * back through call and error codes through fail from FriendsTestBase.
 */
package com.tapsdk.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.leancloud.LCException;
import cn.leancloud.LCFriendshipRequest;

import com.tapsdk.bootstrap.account.TDSUser;

import java.util.Collections;
import java.util.List;

import errors.TapError;
import org.junit.Test;

public class FriendRequestApiTest extends FriendsTestBase {

    /**
     * Returns up to 10 requests with the given status for the logged-in user; page 0 is the first
     * page.
     */
    static List<LCFriendshipRequest> requests(int page, int status) {
        return call(cb -> FriendRequestApi.queryRequestsByPageWithStatus(page, 10, status, cb));
    }

    @Test
    public void requestsAreSentListedAndAnswered() {
        // a is created last, so it is the logged-in user for the four sends that follow.
        TDSUser b = user("b"), c = user("c"), d = user("d"), e = user("e"), a = user("a");
        String aId = a.getObjectId();
        assertTrue(call(cb -> FriendRequestApi.sendRequest(b.getObjectId(), cb)));
        assertTrue(call(cb -> FriendRequestApi.sendRequestWithParams(c.getObjectId(), Collections.singletonMap("group", "x"), cb)));
        assertTrue(call(cb -> FriendRequestApi.sendRequestWithMessage(d.getObjectId(), Collections.singletonMap("message", "hi"), cb)));
        assertTrue(call(cb -> FriendRequestApi.sendRequest(e.getObjectId(), cb)));
        assertEquals(aId, call(FriendRequestApi::getCurrentUserId));

        login(b);
        // b has exactly one pending request, from a. After b accepts it, it leaves the pending
        // count and shows up in the accepted count.
        List<LCFriendshipRequest> pending = requests(0, LCFriendshipRequest.STATUS_PENDING);
        assertEquals(1, pending.size());
        assertEquals(aId, pending.get(0).getSourceUser().getObjectId());
        assertTrue(call(cb -> FriendRequestApi.acceptRequest(pending.get(0), cb)));
        assertEquals(0, requests(0, LCFriendshipRequest.STATUS_PENDING).size());
        assertEquals(1, requests(0, LCFriendshipRequest.STATUS_ACCEPTED).size());
        // checkRequestStatus tells whether the request to that user was accepted; it ends nothing.
        assertTrue(call(cb -> FriendRequestApi.checkRequestStatus(aId, cb)));
        assertTrue(call(cb -> FriendRequestApi.checkRequestStatus(aId, cb)));
        // The request to c has not been accepted, so the check for c gives false.
        assertFalse(call(cb -> FriendRequestApi.checkRequestStatus(c.getObjectId(), cb)));

        login(c);
        LCFriendshipRequest toC = requests(0, LCFriendshipRequest.STATUS_PENDING).get(0);
        assertEquals("x", toC.get("group"));
        assertTrue(call(cb -> FriendRequestApi.declineRequest(toC, cb)));
        // A declined request stays listed under STATUS_DECLINED.
        assertEquals(1, requests(0, LCFriendshipRequest.STATUS_DECLINED).size());
        // A request can be answered only while it is pending.
        assertEquals(LCException.OBJECT_NOT_FOUND, fail(cb -> FriendRequestApi.acceptRequest(toC, cb)));

        login(d);
        LCFriendshipRequest toD = requests(0, LCFriendshipRequest.STATUS_PENDING).get(0);
        assertEquals("hi", toD.get("message"));
        // The first delete gives true and the second false, not an error; after that d has no
        // request at any status.
        assertTrue(call(cb -> FriendRequestApi.deleteRequest(toD, cb)));
        assertFalse(call(cb -> FriendRequestApi.deleteRequest(toD, cb)));
        assertEquals(0, requests(0, LCFriendshipRequest.STATUS_ANY).size());

        // The sender cancels its pending request by the request's record ID.
        login(e);
        String toE = requests(0, LCFriendshipRequest.STATUS_PENDING).get(0).getObjectId();
        login(a);
        assertTrue(call(cb -> FriendRequestApi.cancelRequest(toE, cb)));
        // Cancelling the same record ID a second time gives false rather than an error.
        assertFalse(call(cb -> FriendRequestApi.cancelRequest(toE, cb)));
        login(e);
        assertEquals(0, requests(0, LCFriendshipRequest.STATUS_ANY).size());

        // An unknown user id gives LeanCloud's USER_DOESNOT_EXIST code. An empty id and a null
        // request are refused with INVALID_PARAM.
        assertEquals(LCException.USER_DOESNOT_EXIST, fail(cb -> FriendRequestApi.sendRequestWithMessage("nobody", null, cb)));
        assertEquals(TapError.INVALID_PARAM, fail(cb -> FriendRequestApi.sendRequest("", cb)));
        assertEquals(TapError.INVALID_PARAM, fail(cb -> FriendRequestApi.acceptRequest(null, cb)));
    }
}
