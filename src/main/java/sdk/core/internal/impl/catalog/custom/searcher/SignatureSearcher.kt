package sdk.core.internal.impl.catalog.custom.searcher

import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import com.sytavio.sigx.SigX

/**
 * Searches the signature core for a query among [references]; a match's id is the reference's
 * index.
 */
internal class SignatureSearcher(private var references: Array<RawSignature>) {

    fun search(signature: RawSignature): SigX.Match? =
        SigX.search(signature.data, Array(references.size) { references[it].data })

    fun close() {
        references = emptyArray()
    }
}
