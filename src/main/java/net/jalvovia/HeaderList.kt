/*
 * Wraps one untyped list that serves in different roles. For header use, the list holds
 * alternating name and value strings. The find methods read the same list as encoder or transcoder
 * registry entries instead. An instance therefore has to be filled and read in a single role. The
 * lookups are synchronized, but the header methods are not.
 */
package net.jalvovia

import com.bumptech.glide.load.resource.transcode.UnitTranscoder
import com.bumptech.glide.load.Encoder
import okhttp3.Headers
import okhttp3.internal.addHeaderLenient
import registry.EncoderEntry
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import transcode.TranscoderEntry

class HeaderList {
    val values: ArrayList<*>

    constructor() {
        // Presized for 20 elements, which is ten name/value pairs.
        values = ArrayList<Any>(20)
    }

    constructor(objectType: Int) {
        values = ArrayList<Any>()
    }


    fun add(name: String, value: String) {
        // Builder.add throws for an invalid name or value, and the builder itself is discarded.
        // Only input that passes these checks reaches the list.
        Headers.Builder().add(name, value) // checks the name, then the value
        addUnchecked(name, value);
    }

    /**
     * Keeps the pair layout: names at even indices, trimmed values at the following odd index. No
     * validation is done here.
     */
    fun addUnchecked(name: String, value: String) {
        val valueHeader = (values as ArrayList<String?>);
        valueHeader.add(name);
        valueHeader.add(value.trim());
    }


    @Synchronized
    fun <T : Any> findEncoder(requestedClass: Class<T>): Encoder<T>? {
        val valueList = (values as ArrayList<EncoderEntry<*>>);
        for (i in valueList.indices) {
            val headerType = valueList[i];
            if(headerType.dataClass.isAssignableFrom(requestedClass)){
                return headerType.encoder as Encoder<T>
            } else continue
        }
        return null;
    }

    @Synchronized
    fun <T : Any?, Z : Any?> findTranscoder(resourceClass: Class<T>,
                                            transcodeClass: Class<Z>): ResourceTranscoder<T, Z> {
        // When the resource is already an instance of the target type, the UnitTranscoder identity
        // transcoder is returned without searching the list. Otherwise the first matching entry
        // wins, and a lack of any match throws IllegalArgumentException.
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            return UnitTranscoder.get<T>() as ResourceTranscoder<T, Z>
        } else {
            val valueList = (values as ArrayList<TranscoderEntry<*, *>>);
            for (i in valueList.indices) {
                val headerType = valueList[i];
                if (headerType.fromClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(headerType.toClass)) {
                    return headerType.transcoder as ResourceTranscoder<T, Z>
                }
            }
            throw IllegalArgumentException("No transcoder registered to transcode from $resourceClass"
            + " to $transcodeClass");
        }
    }

    @Synchronized
    fun <T : Any, Z : Any> findTranscoders(resourceClass: Class<T>, transcodeClass: Class<Z>): ArrayList<Class<*>> {
        val previousValues = ArrayList<Class<*>>()
        if (transcodeClass.isAssignableFrom(resourceClass)) { previousValues.add(transcodeClass) }
        else {  (values as ArrayList<TranscoderEntry<*, *>>).forEach {
               if(it.fromClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(it.toClass)
                   && !previousValues.contains(it.toClass)) { previousValues.add(it.toClass); } }
        }
        return previousValues
    }



    fun toHeaders(): Headers {
        val builder = Headers.Builder()
        // Steps over even indices and pairs each name with the next element. addHeaderLenient adds
        // the pair without name or value checks.
        for (i in values.indices step 2) addHeaderLenient(builder, values[i] as String, values[i + 1] as String)
        return builder.build()
    }

    fun removeAll(name: String?) {
        var i = 0
        while (i < values.size) {
            // Names are compared case-insensitively. After a pair is removed, i is pulled back by
            // 2 and then advanced by 2, so the pair that shifted into slot i is checked next. For
            // example, removing "a" from [a,1,A,2,b,3] leaves [b,3].
            if (name.equals(values[i] as String?, ignoreCase = true)) {
                values.removeAt(i)
                values.removeAt(i)
                i -= 2
            }
            i += 2
        }
    }
}
