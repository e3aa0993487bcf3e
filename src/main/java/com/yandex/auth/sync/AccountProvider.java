/*
 * Read-only ContentProvider that exposes the process's accounts and some package details through
 * URIs under an authority built from the app's package name. onCreate builds a static UriMatcher,
 * and dependencies are fetched from the process component only on the first query. query
 * dispatches on the matched path: "account" returns three fixed columns, "account_extended"
 * returns the caller's projection or five columns, "package" returns the package name, and "lib"
 * returns a version read from the app metadata together with a build type. "retail" and unknown
 * URIs return null, and every write method as well as getType throws
 * UnsupportedOperationException.
 */
package com.yandex.auth.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.yandex.passport.internal.account.Account;
import com.yandex.passport.internal.analytics.AnalyticsTrackerWrapper;
import com.yandex.passport.internal.core.accounts.AccountsRetriever;
import com.yandex.passport.internal.AccountInfo;
import com.yandex.passport.internal.di.Components;
import com.yandex.passport.internal.di.component.PassportProcessGlobalComponent;
import com.yandex.passport.legacy.LegacyLog;

import java.util.Locale;

import common.core.base.logging.Logger;
import common.core.base.logging.LogLevel;

public abstract class AccountProvider extends ContentProvider {

    /**
     * Constant value written into the build_type column of every lib query.
     */
    private static final int BUILD_TYPE_RELEASE = 1;
    /**
     * For example, package "com.example.app" gives
     * "com.yandex.auth.com.example.app.YandexAccountProvider"; URIs under any other authority
     * match nothing and query returns null.
     */
    private static final String AUTHORITY_TEMPLATE = "com.yandex.auth.%1$s.YandexAccountProvider";

    private static final String URI_FRAGMENT_ACCOUNT = "account";
    private static final String URI_FRAGMENT_ACCOUNT_EXTENDED = "account_extended";
    private static final String URI_FRAGMENT_PACKAGE = "package";
    private static final String URI_FRAGMENT_LIB = "lib";
    private static final String URI_FRAGMENT_RETAIL = "retail";

    /**
     * queryAccounts compares against this array by identity, not by content, to choose positional
     * rows.
     */
    private static final String[] DEFAULT_DB_COMPATIBILITY_PROJECTION = new String[]{
            AccountProvider.NAME,
            AccountProvider.XTOKEN,
            AccountProvider.TYPE};

    private static final String[] EXTENDED_DB_COMPATIBILITY_PROJECTION = new String[]{
            AccountProvider.NAME,
            AccountProvider.XTOKEN,
            AccountProvider.TYPE,
            AccountProvider.AFFINITY,
            AccountProvider.EXTRA_DATA
    };

    private static final int URI_CODE_ACCOUNT = 0;
    private static final int URI_CODE_ACCOUNT_EXTENDED = 1;
    private static final int URI_CODE_PACKAGE = 2;
    private static final int URI_CODE_LIB = 3;
    
    private static final int URI_CODE_RETAIL = 4;

    private static final String TYPE = "type";
    private static final String XTOKEN = "xtoken";
    private static final String NAME = "name";
    public static final String AFFINITY = "affinity";
    public static final String EXTRA_DATA = "extra_data";
    private static final String BUILD_TYPE = "build_type";

    /**
     * Static, so it is shared by every instance; each onCreate replaces it, and query reads
     * whichever matcher was stored last.
     */
    private static volatile UriMatcher matcher;
    private Context context;
    /**
     * Set after the first injectSelf so later queries reuse the fetched retriever and tracker.
     */
    private boolean injected;
    private AccountsRetriever accountsRetriever;
    private AnalyticsTrackerWrapper analyticsTrackerWrapper;

    private void initializeMatcher(final String authority) {
        LegacyLog.debug("Initialize matcher with authority: " + authority);
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, URI_FRAGMENT_ACCOUNT, URI_CODE_ACCOUNT);
        matcher.addURI(authority, URI_FRAGMENT_ACCOUNT_EXTENDED, URI_CODE_ACCOUNT_EXTENDED);
        matcher.addURI(authority, URI_FRAGMENT_PACKAGE, URI_CODE_PACKAGE);
        matcher.addURI(authority, URI_FRAGMENT_LIB, URI_CODE_LIB);
        matcher.addURI(authority, URI_FRAGMENT_RETAIL, URI_CODE_RETAIL);
    }

    /**
     * Locale.US keeps the formatting independent of the device locale.
     */
    public static String getAccountProviderAuthority(String packageName) {
        return String.format(Locale.US, AUTHORITY_TEMPLATE, packageName);
    }

    /**
     * Only the context and matcher are set up here; the account dependencies are deferred until
     * the first query.
     */
    @Override
    public boolean onCreate() {
        LegacyLog.debug("Start onCreate()");
        context = getContext();
        if (context == null) {
            throw new RuntimeException("There's no context inside provider");
        }
        initializeMatcher(getAccountProviderAuthority(context.getPackageName()));
        LegacyLog.debug("Finish onCreate()");
        return true;
    }

    private void injectSelf() {
        if (!injected) {
            PassportProcessGlobalComponent component = Components.get();
            accountsRetriever = component.getAccountsRetriever();
            analyticsTrackerWrapper = component.getAnalyticsTrackerWrapper();
            injected = true;
        }
    }

    private void logQueryInfo(final Uri uri) {
    }

    /**
     * The extended path uses named add calls, so projection columns outside the five known names
     * stay null, and names in the projection that are not known are skipped. On any failure the
     * error is logged and reported, and the cursor is returned with only the rows added so far,
     * possibly none.
     */
    private Cursor queryAccounts(final String[] projection) {
        final boolean defaultProjection = projection == DEFAULT_DB_COMPATIBILITY_PROJECTION;
        final MatrixCursor cursor = new MatrixCursor(projection);
        try {
            for (Account account : accountsRetriever.retrieve().getAccounts()) {
                AccountInfo accountInfo = account.toAccountInfo();
                if (defaultProjection) {
                    cursor.addRow(new Object[]{accountInfo.name, accountInfo.xtoken, accountInfo.type});
                } else {
                    cursor.newRow().add(NAME, accountInfo.name).add(XTOKEN, accountInfo.xtoken).add(TYPE, accountInfo.type)
                            .add(AFFINITY, accountInfo.affinity).add(EXTRA_DATA, accountInfo.extraData);
                }
            }
        } catch (Exception e) {
            LegacyLog.error("Failed to retrieve accounts from system", e);
            analyticsTrackerWrapper.reportError(e);
        }
        return cursor;
    }

    private Cursor queryLibVersion() {
        final MatrixCursor cursor = new MatrixCursor(new String[]{
                AccountProvider.NAME,
                AccountProvider.BUILD_TYPE
        });

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Stays 0 when the metadata key is absent or the package lookup fails.
        float version = 0;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null && metaData.containsKey("com.yandex.auth.VERSION")) {
                version = metaData.getFloat("com.yandex.auth.VERSION", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger logger = Logger.INSTANCE;
            if (logger.isEnabled()) {
                logger.log(LogLevel.ERROR, null, "Can't find package with name " + packageName, e);
            }
        }

        LegacyLog.debug("version: " + version + " type: " + BUILD_TYPE_RELEASE);
        // The single row puts the version under the "name" column and the build type under
        // "build_type".
        cursor.addRow(new Object[]{ version, BUILD_TYPE_RELEASE });
        return cursor;
    }

    private Cursor queryPackage() {
        final MatrixCursor cursor = new MatrixCursor(new String[]{AccountProvider.NAME});
        final String packageName = context.getPackageName();
        cursor.addRow(new Object[]{packageName});
        return cursor;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Must run before dispatch so that queryAccounts finds accountsRetriever and
        // analyticsTrackerWrapper already set.
        injectSelf();
        logQueryInfo(uri);
        // selection, selectionArgs and sortOrder are never used; projection is honoured only for
        // the extended account URI.
        final int uriCode = matcher.match(uri);
        switch (uriCode) {
            case URI_CODE_ACCOUNT:
                return queryAccounts(DEFAULT_DB_COMPATIBILITY_PROJECTION);
            case URI_CODE_ACCOUNT_EXTENDED:
                // A null projection falls back to all five columns, including affinity and extra
                // data.
                final String[] extProjection = projection == null ? EXTENDED_DB_COMPATIBILITY_PROJECTION : projection;
                return queryAccounts(extProjection);
            case URI_CODE_PACKAGE:
                return queryPackage();
            case URI_CODE_LIB:
                return queryLibVersion();
            // Recognised but served like an unknown URI, returning null; only the log level
            // differs.
            case URI_CODE_RETAIL:
                LegacyLog.debug("Ignoring uri: " + uri);
                break;
            default:
                LegacyLog.warn("Unknown uri: " + uri);
        }
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        // No MIME types are defined for any URI.
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        throw new UnsupportedOperationException(
                "Attempt to insert values " + contentValues + " into " + uri);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException("Attempt to delete " + selection + " values from " + uri);
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException(
                "Attempt to update " + selection + "(" + selectionArgs + ")");
    }
}
