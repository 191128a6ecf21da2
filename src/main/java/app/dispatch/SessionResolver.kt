/*
 * Caches one FirebaseFirestore per RequestContext; the synchronized resolve makes concurrent first
 * calls share one instance.
 */
package app.dispatch

import com.google.firebase.firestore.FirebaseFirestore

object SessionResolver {
    private val sessions = HashMap<RequestContext, FirebaseFirestore>()

    @Synchronized
    fun resolve(ctx: RequestContext) = sessions.getOrPut(ctx) { FirebaseFirestore(ctx.dir, ctx.databaseId, ctx.appName) }
}
