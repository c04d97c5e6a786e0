package app.recognition.audio

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A ring buffer of the last [capacity] items written, read in order by one reader. A reader that
 * falls more than [capacity] items behind goes on from the oldest item still held.
 */
internal class RingBufferReader<T : Any>(capacity: Int) {
    val backingBuffer = arrayOfNulls<Any>(capacity)
    private val lock = ReentrantLock()
    private val written = lock.newCondition()
    private var writeCount = 0L
    private var readCount = 0L

    fun write(item: T) = lock.withLock {
        backingBuffer[(writeCount++ % backingBuffer.size).toInt()] = item
        written.signalAll()
    }

    /**
     * The next read gives the item [itemsBack] places before the next write, or the oldest held.
     */
    fun seek(itemsBack: Long) = lock.withLock {
        readCount = maxOf(writeCount - itemsBack, writeCount - backingBuffer.size, 0)
    }

    /**
     * Blocks until an item is there; throws InterruptedException when the thread is interrupted.
     */
    @Suppress("UNCHECKED_CAST")
    fun read(): T = lock.withLock {
        while (readCount == writeCount) written.await()
        readCount = maxOf(readCount, writeCount - backingBuffer.size)
        backingBuffer[(readCount++ % backingBuffer.size).toInt()] as T
    }
}
