package net.jalvovia

import common.ProxyLists
import java.net.Proxy
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import routing.ClientHolder
import support.Proxies

class MultiModeTask : Lambda<List<*>>, () -> List<*> {

    val owner: Any?
    val value: Any?
    val source: Any?
    val kind: Int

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
                var chain = if (chainCleaner != null) {
                    chainCleaner.e(source as String, value as List<Certificate>) ?: value
                } else {
                    value
                }
                val certificates : Iterable<Certificate?> = chain as Iterable<Certificate?>
                certificates.map { it as X509Certificate }
            }
            1 -> {
                val tlsContext = owner as TlsContext;
                val chainCleaner = tlsContext.chainCleaner!!
                var certList = (value as CertificateChainSource).certificates();
                chainCleaner.e((source as RouteSpec).endpoint.hostName, certList)
            }
            else -> {
                val proxyExists = value as Proxy?
                if (proxyExists != null) {
                    Proxies.listOf(proxyExists)
                } else {
                    val request = source as HttpRequest;
                    val url = request.uri();
                    if (url.host == null) {
                        ProxyLists.fromArray(arrayOf<Proxy>(Proxy.NO_PROXY))
                    } else {
                        val selected = (owner as ClientHolder).client.proxySelector.select(url)
                        if (selected == null || selected.isEmpty()) {
                            ProxyLists.fromArray(arrayOf<Proxy>(Proxy.NO_PROXY))
                        } else {
                            ProxyLists.fromList(selected)
                        }
                    }
                }
            }
        }
    }
}
