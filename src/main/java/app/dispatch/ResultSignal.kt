/*
 * Subtype of CompletionSignal that adds no methods of its own.
 */
package app.dispatch

interface ResultSignal : CompletionSignal
