/*
 * Holds a legacy account-manager configuration that arrives Java-serialized under the "config" key
 * of a Bundle, and converts it into the newer Passport LoginProperties and Properties objects.
 * from(Bundle) pulls out the byte array and hands it to from(byte[]), which returns null on any
 * deserialization failure. The conversion methods share one set of rules for which environments
 * are enabled: non-team needs the client pair, a mode that is not limited to 4, and the LOGIN
 * service; team needs the Yt pair, mode 4, and the TEAM service. toLoginProperties builds an
 * account Filter from those rules plus further mAuthMode checks, while toProperties registers the
 * credentials for each environment.
 */
package com.yandex.auth;

import android.os.Bundle;

import com.yandex.passport.api.Mapper;
import com.yandex.passport.api.PassportAccountType;
import com.yandex.passport.api.PassportTheme;
import com.yandex.passport.common.util.Utils;
import com.yandex.passport.internal.entities.Filter;
import com.yandex.passport.internal.Environment;
import com.yandex.passport.internal.credentials.ClientCredentials;
import com.yandex.passport.internal.network.NetworkHost;
import com.yandex.passport.internal.properties.Properties;
import com.yandex.passport.internal.properties.LoginProperties;
import com.yandex.passport.legacy.LegacyLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;

public class ConfigData implements Serializable {

    /**
     * Fixed so previously serialized byte arrays still match this class; changing it makes
     * readObject fail with an IOException, which from(byte[]) turns into a null result.
     */
    private static final long serialVersionUID = -6198543586016091535L;

    /**
     * Bundle key under which from(Bundle) expects the serialized bytes.
     */
    private static final String KEY_CONFIG = "config";

    public String mClientId;
    public String mClientSecret;
    public String mClientAuthority = null;

    public String mOauthHost;
    public boolean mOauthSecure = true;
    public String mRegistratorHost;

    public String mYtClientId;
    public String mYtClientSecret;
    public String mYtOauthHost;
    public boolean mYtOauthSecure = true;

    public String mAccountContractAuthority;
    public byte[] mCaptchaImage;
    public String mCaptchaAnswer;
    public String mCaptchaKey;
    public String mSelectedPassword;

    public boolean mUidRequired;
    public String mUuid;

    /**
     * Mode value tested through LegacyAccountType with the constants 4, 8, 16 and 32 in the
     * environment and filter methods below.
     */
    public int mAuthMode = 2;
    public String mClid;

    public String mEulaUrl;
    public String mDeviceId;

    public String mAppVersion;
    public String mPackageName;
    public boolean mIsDebugApp;
    public String mYtXtokenClientId;
    public String mYtXtokenClientSecret;
    public String mXtokenClientId;
    public String mXtokenClientSecret;

    public boolean mSkipAccountList = false;
    public boolean mSkipSingleAccount = false;
    public boolean mShowSelectedAccount = false;
    public boolean mKit = false;

    public String mRetailToken = null;
    public boolean mHandleLinksSelf = false;

    /**
     * Only DARK changes anything in toLoginProperties; every other theme leaves the builder's
     * default visual properties.
     */
    public Theme mTheme = Theme.LIGHT;
    /**
     * Only TEST selects the testing environment; null or PROD falls through to production.
     */
    public Affinity mAffinity;
    /**
     * A null array counts as neither LOGIN nor TEAM being selected, so both environment checks
     * fail.
     */
    public Service[] mServices;

    public String mGeoLocation;
    public String mPaymentClientId;
    public String mPaymentClientSecret;
    public String mPaymentOauthHost;
    public boolean mPaymentOauthSecure = true;

    public int mErrorCode;
    public String mErrorMessage;

    /**
     * Returns null for a null bundle or a missing "config" entry, so callers must handle null
     * without an exception.
     */
    static public ConfigData from(Bundle bundle) {
        if (bundle == null) {
            return null;
        } else {
            byte[] buffer = bundle.getByteArray(KEY_CONFIG);
            if (buffer == null) {
                return null;
            } else {
                return from(buffer);
            }
        }
    }

    /**
     * Reads exactly one object and casts it; I/O and missing-class failures are logged and give
     * null, but a stream holding some other type would throw ClassCastException from the cast.
     */
    static public ConfigData from(byte[] buffer) {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(buffer));
            return (ConfigData) ois.readObject();
        } catch (IOException e) {
            LegacyLog.error("from: can't deserialize legacy config", e);
        } catch (ClassNotFoundException e) {
            LegacyLog.error("from: can't deserialize legacy config", e);
        } finally {
            // ois stays null when the ObjectInputStream constructor itself throws (for example on
            // a bad stream header), hence the guard before closing.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Reached only after one of the caught exceptions, because the try block returns on
        // success.
        return null;
    }

    private Environment getNonTeamEnvironment() {
        if (mAffinity != null && mAffinity == Affinity.TEST) {
            return Environment.TESTING;
        }
        return Environment.PRODUCTION;
    }

    private Environment getTeamEnvironment() {
        return Environment.TEAM_PRODUCTION;
    }

    /**
     * All three conditions must hold; for example, with both client fields set but mServices =
     * {TEAM}, the result is false.
     */
    private boolean isNonTeamEnvironmentAllowed() {
        boolean hasLoginClientData = mClientId != null && mClientSecret != null;
        boolean loginAllowed = !LegacyAccountType.isOnlyAllowed(mAuthMode, 4);
        boolean loginServiceSelected = mServices != null
                && Arrays.asList(mServices).contains(Service.LOGIN);
        return hasLoginClientData && loginAllowed && loginServiceSelected;
    }

    /**
     * Unlike the non-team check, this one requires mode 4 to be allowed instead of forbidding
     * "only 4".
     */
    private boolean isTeamEnvironmentAllowed() {
        boolean hasTeamClientData = mYtClientId != null && mYtClientSecret != null;
        boolean teamAllowed = LegacyAccountType.isAllowed(mAuthMode, 4);
        boolean teamServiceSelected = mServices != null
                && Arrays.asList(mServices).contains(Service.TEAM);
        return hasTeamClientData && teamAllowed && teamServiceSelected;
    }

    /**
     * isSocialAllowed only ever switches master-account autologin on; passing false leaves the
     * builder's default.
     */
    public LoginProperties toLoginProperties(boolean isSocialAllowed) {
        LoginProperties.Builder builder = new LoginProperties.Builder();
        builder.setFilter(toFilter());
        builder.source = "passport/legacy_am";
        if (mPackageName != null) {
            builder.applicationPackageName = mPackageName;
            // A missing version becomes "" only when a package name is present; otherwise neither
            // field is set.
            builder.applicationVersion = mAppVersion == null ? "" : mAppVersion;
        }
        if (mTheme == Theme.DARK) {
            builder.setVisualProperties(PassportTheme.DARK);
        }
        if (isSocialAllowed) {
            builder.isMasterAccountAutologinAllowed = true;
        }
        return builder.build();
    }

    /**
     * Returns null instead of throwing when neither credential pair is complete, so callers must
     * check the result.
     */
    public Properties toProperties() {
        Properties.Builder builder = new Properties.Builder();
        boolean hasAnyCredentials = false;

        if (mClientId != null && mClientSecret != null) {
            hasAnyCredentials = true;
            // Non-team credentials need only the id and secret, not the LOGIN service or the mode
            // check used by toFilter.
            builder.setCredentials(getNonTeamEnvironment(), new ClientCredentials(mClientId, mClientSecret));
        }
        // Team credentials also pass through isTeamEnvironmentAllowed, so a Yt pair without the
        // TEAM service or mode 4 is dropped.
        if (mYtClientId != null && mYtClientSecret != null && isTeamEnvironmentAllowed()) {
            hasAnyCredentials = true;
            builder.setCredentials(getTeamEnvironment(), new ClientCredentials(mYtClientId, mYtClientSecret));
        }

        if (!hasAnyCredentials) {
            return null;
        }

        if (mPackageName != null) {
            builder.applicationPackageName = mPackageName;
            builder.applicationVersion = mAppVersion == null ? "" : mAppVersion;
        }
        if (mClid != null) {
            builder.applicationClid = mClid;
        }
        if (mGeoLocation != null) {
            builder.deviceGeoLocation = mGeoLocation;
        }

        if (builder.credentialsMap.isEmpty()) {
            throw new IllegalStateException("At least one credential set is required");
        }
        // The arguments are positional, so their order must match the Properties constructor
        // exactly.
        return new Properties(
                builder.credentialsMap,
                builder.extraCredentialsMap,
                Utils.emptyToNull(builder.applicationPackageName),
                Utils.emptyToNull(builder.applicationVersion),
                Utils.emptyToNull(builder.applicationClid),
                Utils.emptyToNull(builder.deviceGeoLocation),
                builder.httpClientBuilder,
                null,
                builder.backendHost,
                builder.frontendHost,
                null,
                null,
                null,
                builder.clientToken,
                null,
                null,
                null,
                null,
                new NetworkHost(builder.passportUrlOverride.getUrl()),
                null);
    }

    /**
     * Example: with Affinity.TEST and both environments allowed, the primary becomes TESTING and
     * TEAM_PRODUCTION is added as the additional environment; if neither is allowed, the non-team
     * environment is still the primary.
     */
    private Filter toFilter() {
        boolean teamEnabled = isTeamEnvironmentAllowed();
        boolean nonTeamEnabled = isNonTeamEnvironmentAllowed();

        Filter.Builder filterBuilder = new Filter.Builder();
        if (teamEnabled && nonTeamEnabled) {
            filterBuilder.setPrimaryEnvironment(getNonTeamEnvironment());
            filterBuilder.additionalEnvironment = Mapper.Companion.map(getTeamEnvironment());
        } else if (teamEnabled) {
            filterBuilder.setPrimaryEnvironment(getTeamEnvironment());
        } else {
            filterBuilder.setPrimaryEnvironment(getNonTeamEnvironment());
        }

        if (LegacyAccountType.isOnlyAllowed(mAuthMode, 16)) {
            // Phonish accounts only: clear the included types and keep just PHONISH
            filterBuilder.includeFlags.flags.value = 0;
            filterBuilder.includeFlags.set(PassportAccountType.PHONISH);
        } else {
            // Mailish inclusion and social exclusion are evaluated only outside the phonish-only
            // case.
            if (LegacyAccountType.isAllowed(mAuthMode, 16)) {
                filterBuilder.include(PassportAccountType.PHONISH);
            }
            if (LegacyAccountType.isAllowed(mAuthMode, 32)) {
                filterBuilder.include(PassportAccountType.MAILISH);
            }
            // Social accounts are removed unless mode 8 is allowed.
            if (!LegacyAccountType.isAllowed(mAuthMode, 8)) {
                filterBuilder.exclude(PassportAccountType.SOCIAL);
            }
        }

        return filterBuilder.build();
    }

    public enum Affinity {
        PROD,
        TEST;
    }

    public enum Service {
        LOGIN,
        TEAM,
        PAYMENT;
    }

    public enum Theme {
        DARK,
        LIGHT,
        KIT,
        ERIKA_LIGHT,
        ERIKA,
        MUSIC,
        MUSIC_UA;
    }

    /**
     * With no other constructor, instances in this code come only from deserialization through
     * from().
     */
    private ConfigData() {
    }
}
