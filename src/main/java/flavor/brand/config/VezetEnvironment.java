/*
 * The brand's environment, a single-constant enum that implements Environment.
 */
package flavor.brand.config;

import core.base.app.env.Environment;

public enum VezetEnvironment implements Environment {
    INSTANCE
}
