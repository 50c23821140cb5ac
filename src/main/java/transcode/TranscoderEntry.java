/*
 * Pairs a source resource class and a target class with the Glide transcoder between them, so one
 * record carries both classes along with the transcoder that joins them.
 */
package transcode;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * A transcoder registered from one resource class to another.
 */
public final class TranscoderEntry<Z, R> {
    public final Class<Z> fromClass;
    public final Class<R> toClass;
    public final ResourceTranscoder<Z, R> transcoder;

    public TranscoderEntry(Class<Z> fromClass, Class<R> toClass, ResourceTranscoder<Z, R> transcoder) {
        this.fromClass = fromClass;
        this.toClass = toClass;
        this.transcoder = transcoder;
    }
}
