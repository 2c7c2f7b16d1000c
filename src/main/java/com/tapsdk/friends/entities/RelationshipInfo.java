package com.tapsdk.friends.entities;

/**
 * How the current user and another user stand, as FriendsListener.onRelationshipChanged tells it.
 * Nothing in this SDK makes one yet.
 */
public class RelationshipInfo {
}
