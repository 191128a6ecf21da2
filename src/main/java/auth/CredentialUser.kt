/*
 * User identity by nullable id; equal ids make equal users, including two null ids.
 */
package auth

data class CredentialUser(val id: String?)
