package v4;

/**
 * Binds TransitionOptions' first type argument to this class itself and adds no members.
 */
public final class TranscodeRequestBuilder<TranscodeType> extends com.bumptech.glide.TransitionOptions<TranscodeRequestBuilder<TranscodeType>, TranscodeType> {
}
