package sdk.core.internal.impl.catalog.custom.searcher

import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import com.sytavio.sigx.SigX

/**
 * Searches the signature core for a query among [references]; a match's id is the reference's
 * index.
 */
internal class SignatureSearcher(signatures: Array<RawSignature>) {
    private var references = Array(signatures.size) { signatures[it].data }

    fun search(signature: RawSignature): SigX.Match? =
        SigX.search(signature.data, references)

    fun close() {
        references = emptyArray()
    }
}
