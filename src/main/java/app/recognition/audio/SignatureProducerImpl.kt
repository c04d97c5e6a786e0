/*
 * Runs a background loop that reads audio chunks from a ring buffer and appends them to a
 * signature generator until the catalog's maximum signature duration is reached. start() submits
 * one worker task to the executor, stop() clears the shared running flag, resets the generator and
 * interrupts the worker through shutdownNow, and flush() just resets the generator's accumulated
 * state.
 */
package app.recognition.audio

import android.util.Log
import app.recognition.signing.SigXSignatureGenerator
import app.logging.DebugFlags
import com.sytavio.shazamkit.Catalog
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

internal class SignatureProducerImpl(private val executor: ExecutorService, private val signatureGenerator: SigXSignatureGenerator,
                                     private val ringBufferReader: RingBufferReader<AudioChunk>, private val catalog: Catalog) : SignatureProducer {

    private val lock = Any()
    /**
     * Shared between the worker and stop(); start() returns early while it is set, so a second
     * call while running submits nothing.
     */
    private val running = AtomicBoolean(false)
    override fun start(fromLatest: Boolean) {
        if (running.get()) return

        running.set(true)
        executor.submit {
            // The worker holds this lock for its whole run, so any second task would wait until
            // the first one leaves the loop.
            synchronized(lock) {
                if (fromLatest) {
                    ringBufferReader.seek(ringBufferReader.backingBuffer.size.toLong() - 1)
                } else {
                    ringBufferReader.seek(1)
                }

                while (!Thread.interrupted() && running.get()) {
                    try {
                        val chunk: AudioChunk = ringBufferReader.read()
                        // Checked again after the read, so a chunk obtained after stop() cleared
                        // the flag is discarded rather than appended.
                        if (running.get()) {
                            // Appending is still allowed when the accumulated duration equals the
                            // maximum, so with a 12000 ms maximum a chunk goes in at 11900 ms, and
                            // chunks are skipped only once the total exceeds 12000.
                            if (signatureGenerator.accumulatedDuration.value <= catalog.maximumQuerySignatureDurationInMs) {
                                signatureGenerator.append(chunk.samples, chunk.length, chunk.timestamp)
                            } else {
                                // Chunks past the maximum signature duration are dropped, reading goes on
                                val message = SkippedChunkMessage(chunk)
                                // The message is a function, so its text is built only when
                                // logging is enabled.
                                if (DebugFlags.loggingEnabled) {
                                    Log.i("ShazamKit", message())
                                }
                            }
                        }
                    } catch (interrupted: InterruptedException) {
                        if (DebugFlags.loggingEnabled) {
                            Log.i("ShazamKit", "ShazamKit Core component interrupted while processing audio.")
                        }
                        // shutdownNow in stop() interrupts this thread; breaking out also releases
                        // the lock.
                        break
                    }
                }
            }
        }
    }

    override fun stop() {
        synchronized(signatureGenerator) {
            running.set(false)
            // tryEmit is used because stop() is not a suspend function.
            signatureGenerator.accumulatedDuration.tryEmit(0L)
            signatureGenerator.resetState()
            executor.shutdownNow()
        }
    }

    /**
     * The worker keeps running and reading continues into a fresh signature; MatchCoordinator
     * calls this after each intermission.
     */
    override fun flush() {
        synchronized(signatureGenerator) {
            signatureGenerator.resetState()
        }
    }
}
