/*
 * Holds one account's fields as plain strings, which Account.toAccountInfo fills from the
 * AccountManager. xtoken is the stored password, and type, affinity and extraData are its user
 * data.
 */
package com.yandex.passport.internal;

/**
 * What the account provider tells of one account.
 */
public class AccountInfo {
    public final String name;
    public final String xtoken;
    public final String type;
    public final String affinity;
    public final String extraData;

    public AccountInfo(String name, String xtoken, String type, String affinity, String extraData) {
        this.name = name;
        this.xtoken = xtoken;
        this.type = type;
        this.affinity = affinity;
        this.extraData = extraData;
    }
}
