// Stand-in for the credential provider's sign-in callbacks: each hands its failure to the handler.
package androidx.credentials.playservices

import handlers.ResultHandler
import kotlin.jvm.internal.Ref

object CredentialProviderPlayServicesImpl {
    fun forwardError(handler: ResultHandler, e: Exception) = handler.onError(e)

    fun forwardError(handler: ResultHandler, ref: Ref.ObjectRef<*>) = handler.onError(ref.element)
}
