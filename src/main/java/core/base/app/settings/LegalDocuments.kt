/*
 * The addresses of the end-user licence and the privacy policy.
 */
package core.base.app.settings

data class LegalDocuments(val eulaUrl: String, val privacyPolicyUrl: String)
