/*
 * Key of folder, app name and database id; equal fields give equal keys, which SessionResolver's
 * map relies on.
 */
package app.dispatch

import java.io.File

data class RequestContext(val dir: File, val appName: String, val databaseId: String)
