// Stand-in for a compiled mutable reference: one field, a.
package kotlin.jvm.internal

class q_2(@JvmField var a: Any? = null)
