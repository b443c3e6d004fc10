package h.j

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A chain of contexts. element is the newest entry and left holds the rest; the innermost left is
 * a plain Element, never a CombinedContext.
 */
class CombinedContext(
    @JvmField val left: CoroutineContext,
    @JvmField val element: CoroutineContext.Element
) : CoroutineContext, Serializable {
    /**
     * Walks newest to oldest, so for a repeated key the newest element wins.
     */
    override operator fun <E: CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Applies the operation to the oldest element first and to this element last.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return when {
            // Returns left as is, without searching it for the same key.
            element[key] != null -> left
            else -> {
                val newLeft = left.minusKey(key)
                when {
                    // An unchanged left keeps this instance, so callers can compare results by
                    // identity.
                    newLeft === left -> this
                    // An empty left collapses to the lone element instead of a one-element chain.
                    newLeft === EmptyCoroutineContext -> element
                    else -> CombinedContext(newLeft, element)
                }
            }
        }
    }

    // Number of elements in the chain
    fun size(): Int {
        var cur = this
        // Starts at 2 because the last node holds two elements. For example,
        // CombinedContext(CombinedContext(x, y), z) gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false
        // With equal sizes, finding every element of this chain in other means both hold the same
        // elements in any order.
        if (other.size() != size()) return false
        // every element of this chain must be present in the other context
        var cur = this
        while (true) {
            val curElement = cur.element
            if (other[curElement.key] != curElement) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                next as CoroutineContext.Element
                return other[next.key] == next
            }
        }
    }

    /**
     * Adds up the element hashes, so order does not matter, matching equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * Lists the oldest element first, for example "[x, y, z]".
     */
    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) "$element" else "$acc, $element" } + "]"

}
