/*
 * Zero-argument lambda whose kind field picks one of three list computations over the loosely
 * typed owner, value and source fields. Kind 0 cleans a certificate chain with the TlsContext
 * chain cleaner, if one is set, and casts every entry to X509Certificate. Kind 1 cleans a
 * handshake's peer certificates against the host of the address URL. Any other kind resolves the
 * proxies for a URL.
 */
package net.jalvovia

import okhttp3.internal.immutableListOf
import okhttp3.internal.toImmutableList
import okhttp3.Address
import okhttp3.Handshake
import okhttp3.HttpUrl
import java.net.Proxy
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import okhttp3.internal.connection.RealCall

class MultiModeTask : Lambda<List<*>>, () -> List<*> {

    val owner: Any?
    val value: Any?
    val source: Any?
    val kind: Int

    /**
     * super(0) declares the arity of the Lambda base, which matches the no-argument invoke.
     */
    constructor(owner: Any?, value: Any?, source: Any?, kind: Int) : super(0) {
        this.kind = kind
        this.owner = owner
        this.value = value
        this.source = source
    }

    override fun invoke(): List<*> = compute()

    fun compute(): List<*> {
        return when (kind) {
            0 -> {
                val tlsContext = owner as TlsContext;
                val chainCleaner = tlsContext.chainCleaner
                // Without a chain cleaner, the given list is used unchanged. In both cases every
                // element must be an X509Certificate, or the map step throws ClassCastException.
                var chain = if (chainCleaner != null) {
                    chainCleaner.clean(value as List<Certificate>, source as String)
                } else {
                    value
                }
                val certificates : Iterable<Certificate?> = chain as Iterable<Certificate?>
                certificates.map { it as X509Certificate }
            }
            1 -> {
                val tlsContext = owner as TlsContext;
                // This kind requires a chain cleaner, and its absence throws. The host passed to
                // clean comes from the Address URL in source.
                val chainCleaner = tlsContext.chainCleaner!!
                var certList = (value as Handshake).peerCertificates;
                chainCleaner.clean(certList, (source as Address).url.host)
            }
            else -> {
                // An explicit proxy in value is used alone. Without one, a URI that has no host
                // resolves to NO_PROXY, and any other URI asks the call client's ProxySelector. A
                // null or empty selection also falls back to a single NO_PROXY entry.
                val proxyExists = value as Proxy?
                if (proxyExists != null) {
                    listOf(proxyExists)
                } else {
                    val request = source as HttpUrl;
                    val url = request.toUri();
                    if (url.host == null) {
                        immutableListOf(*arrayOf<Proxy>(Proxy.NO_PROXY))
                    } else {
                        val selected = (owner as RealCall).client.proxySelector.select(url)
                        if (selected == null || selected.isEmpty()) {
                            immutableListOf(*arrayOf<Proxy>(Proxy.NO_PROXY))
                        } else {
                            selected.toImmutableList()
                        }
                    }
                }
            }
        }
    }
}
