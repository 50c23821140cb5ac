package registry;

import com.bumptech.glide.load.Encoder;

/**
 * An encoder registered for a data class.
 */
public final class EncoderEntry<T> {
    public final Class<T> dataClass;
    public final Encoder<T> encoder;

    /**
     * Nothing checks that encoder suits dataClass beyond the generic type.
     */
    public EncoderEntry(Class<T> dataClass, Encoder<T> encoder) {
        this.dataClass = dataClass;
        this.encoder = encoder;
    }
}
