/*
 * Constants for the friend features: the actions that can be taken on a friend request.
 */
package com.tapsdk.friends.constants;

public class FriendConstants {

    /**
     * What FriendManager.handleFriendRequest does with a request.
     */
    public enum RequestAction {
        ACCEPT("accept"),
        DECLINE("decline"),
        DELETE("delete");

        /**
         * The action's lower-case string, e.g. "accept" for ACCEPT.
         */
        public final String value;

        RequestAction(String value) {
            this.value = value;
        }
    }
}
