package core.base.app.env

/**
 * The environment a brand's build runs in.
 */
interface Environment
