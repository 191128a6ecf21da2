// Stand-in for the credential provider's sign-in callbacks: each hands its failure to the handler.
package androidx.credentials.playservices

import handlers.ResultHandler
import kotlin.jvm.internal.Ref

object CredentialProviderPlayServicesImpl {
    fun `$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I`(handler: ResultHandler, e: Exception) = handler.onError(e)

    fun `$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o`(handler: ResultHandler, ref: Ref.ObjectRef<*>) = handler.onError(ref.element)
}
