package net.jalvovia

import okhttp3.internal.tls.CertificateChainCleaner

/** The certificate pinner's chain cleaner, or null when none is set. */
class TlsContext(val chainCleaner: CertificateChainCleaner?)
