/*
 * Holds the client's settings in final fields. The constructor takes twenty positional arguments
 * and stores only the named ones, dropping each unknownN value. Builder gathers the same named
 * values through public fields and setCredentials.
 */
package com.yandex.passport.internal.properties;

import com.yandex.passport.internal.Environment;
import com.yandex.passport.internal.credentials.ClientCredentials;
import com.yandex.passport.internal.network.NetworkHost;

import java.util.HashMap;
import java.util.Map;

/**
 * The client's settings: its credentials per environment, what it says of the app and device, and
 * the hosts it talks to. The arguments named unknownN are positions that this app passes as null.
 */
public class Properties {
    /**
     * Credentials per environment; the builder's setCredentials fills its map of the same name.
     */
    public final Map<Environment, ClientCredentials> credentialsMap;
    /**
     * A second credentials map; the builder has no setter for it, so callers fill the builder's
     * public map directly.
     */
    public final Map<Environment, ClientCredentials> extraCredentialsMap;
    public final String applicationPackageName;
    public final String applicationVersion;
    public final String applicationClid;
    public final String deviceGeoLocation;
    /**
     * Typed as Object, so its type is not checked here and a reader must cast it.
     */
    public final Object httpClientBuilder;
    public final NetworkHost backendHost;
    public final NetworkHost frontendHost;
    public final String clientToken;
    /**
     * Its url is null when no override is set, as the builder's default shows.
     */
    public final NetworkHost passportUrlOverride;

    /**
     * Arguments are matched only by position, so two values of the same type swapped in a call
     * still compile and land in the wrong fields.
     */
    public Properties(Map<Environment, ClientCredentials> credentialsMap,
                      Map<Environment, ClientCredentials> extraCredentialsMap,
                      String applicationPackageName, String applicationVersion,
                      String applicationClid, String deviceGeoLocation, Object httpClientBuilder,
                      Object unknown8, NetworkHost backendHost, NetworkHost frontendHost,
                      Object unknown11, Object unknown12, Object unknown13, String clientToken,
                      Object unknown15, Object unknown16, Object unknown17, Object unknown18,
                      NetworkHost passportUrlOverride, Object unknown20) {
        // Both maps are kept as given, not copied, so later changes to the passed maps show
        // through these fields.
        this.credentialsMap = credentialsMap;
        this.extraCredentialsMap = extraCredentialsMap;
        this.applicationPackageName = applicationPackageName;
        this.applicationVersion = applicationVersion;
        this.applicationClid = applicationClid;
        this.deviceGeoLocation = deviceGeoLocation;
        this.httpClientBuilder = httpClientBuilder;
        this.backendHost = backendHost;
        this.frontendHost = frontendHost;
        this.clientToken = clientToken;
        this.passportUrlOverride = passportUrlOverride;
    }

    public static class Builder {
        /**
         * Final and created empty, so each builder owns its map and callers add entries rather
         * than replacing it.
         */
        public final Map<Environment, ClientCredentials> credentialsMap = new HashMap<>();
        public final Map<Environment, ClientCredentials> extraCredentialsMap = new HashMap<>();
        public String applicationPackageName;
        public String applicationVersion;
        public String applicationClid;
        public String deviceGeoLocation;
        public Object httpClientBuilder;
        public NetworkHost backendHost;
        public NetworkHost frontendHost;
        public String clientToken;
        /** No override by default: its url is null. */
        public NetworkHost passportUrlOverride = new NetworkHost(null);

        /**
         * A second call for the same environment replaces the earlier credentials, as HashMap.put
         * does; returns the builder for chaining.
         */
        public Builder setCredentials(Environment environment, ClientCredentials credentials) {
            credentialsMap.put(environment, credentials);
            return this;
        }
    }
}
