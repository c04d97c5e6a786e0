/*
 * All matches of one recognition answer; the list may be empty.
 */
package app.recognition.usecase.model

internal data class RecognitionResult(val matches: List<RecognitionMatch>)
