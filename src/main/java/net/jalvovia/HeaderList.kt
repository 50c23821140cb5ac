package net.jalvovia

import androidx.lifecycle.r0_2
import encode.Encoder
import registry.EncoderEntry
import transcode.Transcoder
import transcode.TranscoderEntry

class HeaderList {
    val values: ArrayList<*>

    constructor() {
        values = ArrayList<Any>(20)
    }

    constructor(objectType: Int) {
        values = ArrayList<Any>()
    }


    fun add(name: String, value: String) {
        com.bumptech.glide.e_2.i(name);
        com.bumptech.glide.e_2.q(value, name);
        addUnchecked(name, value);
    }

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
                                            transcodeClass: Class<Z>): Transcoder<T, Z> {
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            return r0_2.w as Transcoder<T, Z>
        } else {
            val valueList = (values as ArrayList<TranscoderEntry<*, *>>);
            for (i in valueList.indices) {
                val headerType = valueList[i];
                if (headerType.fromClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(headerType.toClass)) {
                    return headerType.transcoder as Transcoder<T, Z>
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
        return Headers((values as ArrayList<String>).toTypedArray())
    }

    fun removeAll(name: String?) {
        var i = 0
        while (i < values.size) {
            if (name.equals(values[i] as String?, ignoreCase = true)) {
                values.removeAt(i)
                values.removeAt(i)
                i -= 2
            }
            i += 2
        }
    }
}
