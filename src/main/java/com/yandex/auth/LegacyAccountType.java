package com.yandex.auth;

/**
 * The legacy auth mode: a set of account type bits (2 ordinary, 4 team, 8 social, 16 phonish,
 * 32 mailish).
 */
public class LegacyAccountType {

    public static boolean isAllowed(int mode, int type) {
        return (mode & type) != 0;
    }

    public static boolean isOnlyAllowed(int mode, int type) {
        return mode == type;
    }
}
