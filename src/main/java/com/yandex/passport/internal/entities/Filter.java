/*
 * Holds a login's account filter, built through Builder: the primary environment, an optional
 * additional one, and two BitFlag sets of account types to include and exclude. Builder starts
 * with production and with PORTAL included. Each include or exclude call sets the type's ordinal
 * bit, and build passes the builder's own flag objects rather than copies.
 */
package com.yandex.passport.internal.entities;

import com.yandex.passport.api.PassportAccountType;
import com.yandex.passport.api.PassportEnvironment;
import com.yandex.passport.common.bitflag.BitFlag;
import com.yandex.passport.internal.Environment;

/**
 * Which accounts a login may offer: its environments and the account types it includes or
 * excludes.
 */
public class Filter {
    public final Environment primaryEnvironment;
    public final PassportEnvironment additionalEnvironment;
    public final BitFlag includeFlags;
    public final BitFlag excludeFlags;

    Filter(Environment primaryEnvironment, PassportEnvironment additionalEnvironment,
           BitFlag includeFlags, BitFlag excludeFlags) {
        this.primaryEnvironment = primaryEnvironment;
        this.additionalEnvironment = additionalEnvironment;
        this.includeFlags = includeFlags;
        this.excludeFlags = excludeFlags;
    }

    public static class Builder {
        private Environment primaryEnvironment = Environment.PRODUCTION;
        /**
         * Public and unset by default, so the filter's additional environment is null unless
         * assigned.
         */
        public PassportEnvironment additionalEnvironment;
        /** Ordinary accounts are included unless the flags are cleared. */
        public final BitFlag includeFlags = new BitFlag(0);
        private final BitFlag excludeFlags = new BitFlag(0);

        {
            // PORTAL has ordinal 0, so includeFlags starts at 1; include(PHONISH) then adds 1 shl
            // 1, giving 3.
            includeFlags.set(PassportAccountType.PORTAL);
        }

        public Builder setPrimaryEnvironment(Environment environment) {
            primaryEnvironment = environment;
            return this;
        }

        public Builder include(PassportAccountType type) {
            includeFlags.set(type);
            return this;
        }

        public Builder exclude(PassportAccountType type) {
            excludeFlags.set(type);
            return this;
        }

        public Filter build() {
            return new Filter(primaryEnvironment, additionalEnvironment, includeFlags, excludeFlags);
        }
    }
}
