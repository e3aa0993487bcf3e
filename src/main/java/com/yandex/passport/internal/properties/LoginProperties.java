/*
 * Holds what a login screen is started with: the account filter, the caller's source and app
 * identity, the theme, and whether the master account may log in automatically. Builder collects
 * these values, some through setters and some as public fields, and build copies them into final
 * fields.
 */
package com.yandex.passport.internal.properties;

import com.yandex.passport.api.PassportTheme;
import com.yandex.passport.internal.entities.Filter;

public class LoginProperties {
    public final Filter filter;
    public final String source;
    public final String applicationPackageName;
    public final String applicationVersion;
    public final PassportTheme theme;
    public final boolean isMasterAccountAutologinAllowed;

    LoginProperties(Builder builder) {
        filter = builder.filter;
        source = builder.source;
        applicationPackageName = builder.applicationPackageName;
        applicationVersion = builder.applicationVersion;
        theme = builder.theme;
        isMasterAccountAutologinAllowed = builder.isMasterAccountAutologinAllowed;
    }

    public static class Builder {
        /**
         * Stays null unless setFilter is called; build passes it on as it is.
         */
        private Filter filter;
        /**
         * Light unless setVisualProperties chooses another theme.
         */
        private PassportTheme theme = PassportTheme.LIGHT;
        public String source;
        public String applicationPackageName;
        public String applicationVersion;
        /**
         * False unless set, so automatic login of the master account is off by default.
         */
        public boolean isMasterAccountAutologinAllowed;

        public Builder setFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setVisualProperties(PassportTheme theme) {
            this.theme = theme;
            return this;
        }

        public LoginProperties build() {
            return new LoginProperties(this);
        }
    }
}
