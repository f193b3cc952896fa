/*
 * Takes a task off the head of a queue shared by several consumers, but only when that task has
 * the requested mode. Each pass decodes a packed 64-bit state word into head and tail indices and
 * moves the head forward with a compare-and-set. When the state's flag bit is set, the outer loop
 * swaps in cur.e() and tries again.
 */
package kotlinx.coroutines.scheduling

import kotlinx.coroutines.internal.LockFreeTaskQueue
import kotlinx.coroutines.internal.LockFreeTaskQueueCore

internal open class GlobalQueue : LockFreeTaskQueue<Task>(singleConsumer = false) {
    // Takes the head task only if it has the given mode; a frozen core is replaced by its successor and the lookup retried
    fun a(mode: TaskMode): Task? {
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val cur = this.a as LockFreeTaskQueueCore<Task>
            var result: Any?
            while (true) {
                val state = cur.a
                result = null
                if ((state and 0x1000000000000000L) != 0L) {
                    result = LockFreeTaskQueueCore.o
                    break
                }
                // Head is in the low 30 bits and tail is in bits 30 to 59. For example, head 5 and
                // tail 7 means two occupied slots; equal masked values mean the queue is empty,
                // and null is returned.
                val head = ((state and 0x3fffffffL) shr 0).toInt()
                val tail = ((state and 0xfffffffc0000000L) shr 30).toInt()
                if ((tail and LockFreeTaskQueueCore.a(cur)) == (LockFreeTaskQueueCore.a(cur) and head)) {
                    break
                }
                val element = LockFreeTaskQueueCore.b(cur).get(LockFreeTaskQueueCore.a(cur) and head)
                // An empty head slot makes the loop re-read the state while c(cur) is false, and
                // otherwise returns null; a Placeholder at the head also returns null.
                if (element == null) {
                    if (!LockFreeTaskQueueCore.c(cur)) {
                        continue
                    }
                } else if (element !is LockFreeTaskQueueCore.Placeholder) {
                    if ((element as Task).m() == mode) {
                        // The head wraps within 30 bits, so 0x3fffffff advances to 0.
                        val newHead = (head + 1) and 0x3fffffff
                        if (!LockFreeTaskQueueCore.b.compareAndSet(cur, state, LockFreeTaskQueueCore.s.a(state, newHead))) {
                            if (!LockFreeTaskQueueCore.c(cur)) {
                                continue
                            }
                            var core: LockFreeTaskQueueCore<Task>? = cur
                            while (core != null) {
                                core = LockFreeTaskQueueCore.a(core, head, newHead)
                            }
                        } else {
                            LockFreeTaskQueueCore.b(cur).set(LockFreeTaskQueueCore.a(cur) and head, null)
                        }
                        result = element
                    }
                }
                break
            }
            if (result !== LockFreeTaskQueueCore.o) {
                return result as Task?
            }
            LockFreeTaskQueue.b.compareAndSet(this, cur, cur.e())
        }
    }
}
