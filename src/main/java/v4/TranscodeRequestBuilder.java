package v4;

/**
 * Binds RequestBuilder's first type argument to this class itself and adds no members.
 */
public final class TranscodeRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeRequestBuilder<TranscodeType>, TranscodeType> {
}
