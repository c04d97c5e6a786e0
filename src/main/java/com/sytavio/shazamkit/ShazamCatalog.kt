/*
 * Catalog holding query duration bounds (default 3000 to 12000 ms), token provider and locale.
 */
package com.sytavio.shazamkit

import java.util.Locale

class ShazamCatalog(
    override val minimumQuerySignatureDurationInMs: Long = 3000L,
    override val maximumQuerySignatureDurationInMs: Long = 12000L,
    internal val developerTokenProvider: DeveloperTokenProvider,
    internal val locale: Locale?
) : Catalog
