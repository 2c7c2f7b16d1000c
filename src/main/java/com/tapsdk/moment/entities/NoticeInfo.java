package com.tapsdk.moment.entities;

/**
 * The notice counts the feed server answers.
 */
public class NoticeInfo {

    public int appNoticeNum;

    public int userNoticeNum;
}
