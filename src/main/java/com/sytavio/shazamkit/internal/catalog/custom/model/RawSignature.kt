/*
 * The bytes of one signature, kept exactly as given.
 */
package com.sytavio.shazamkit.internal.catalog.custom.model

internal class RawSignature(val data: ByteArray)
