/*
 * Exercises MultiModeTask, whose last constructor argument picks a mode. Mode 0 cleans a given
 * certificate chain for a host name, mode 1 cleans a TLS handshake's peer chain for an address's
 * host, and mode 2 works out the proxy list for a URL. A cleaner that stores its inputs in
 * cleaned[] and returns an empty list shows what each mode passed on. call() builds an OkHttp call
 * whose proxy selector returns a chosen list.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;

import okhttp3.Address;
import okhttp3.Authenticator;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.TlsVersion;
import okhttp3.internal.tls.CertificateChainCleaner;
import org.junit.Test;

public class MultiModeTaskTest {
  /**
   * cleaned[0] holds the last chain passed in and cleaned[1] the last host name.
   */
  private final Object[] cleaned = new Object[2];
  private final CertificateChainCleaner cleaner = new CertificateChainCleaner() {
    @Override
    public List<Certificate> clean(List<? extends Certificate> chain, String hostname) {
      cleaned[0] = chain;
      cleaned[1] = hostname;
      return Collections.emptyList();
    }
  };

  @Test
  public void pinnedAndPeerChainsAreCleanedForTheHost() {
    List<Certificate> chain = new ArrayList<>();
    // Mode 0 hands on the very same chain object and host name, and returns the cleaner's empty
    // result.
    assertEquals(0, new MultiModeTask(new TlsContext(cleaner), chain, "pinned.example", 0).invoke().size());
    assertSame(chain, cleaned[0]);
    assertEquals("pinned.example", cleaned[1]);

    Handshake handshake = Handshake.get(TlsVersion.TLS_1_2, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
        chain, Collections.emptyList());
    // A cleartext spec with no TLS factories is enough here; only the host name is read.
    Address address = new Address("peer.example", 443, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null,
        Authenticator.NONE, null, List.of(Protocol.HTTP_1_1), List.of(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault());
    new MultiModeTask(new TlsContext(cleaner), handshake, address, 1).invoke();
    assertEquals("peer.example", cleaned[1]);
    try {
      // With no cleaner in TlsContext, mode 1 throws NullPointerException.
      new MultiModeTask(new TlsContext(null), handshake, address, 1).invoke();
      fail();
    } catch (NullPointerException expected) {
    }
  }

  private static Object call(List<Proxy> selected) {
    ProxySelector selector = new ProxySelector() {
      @Override
      public List<Proxy> select(URI uri) {
        return selected;
      }

      @Override
      public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
      }
    };
    OkHttpClient client = new OkHttpClient.Builder().proxySelector(selector).build();
    // The call object itself is the first argument that mode 2 is given.
    return client.newCall(new Request.Builder().url("http://site.example/").build());
  }

  @Test
  public void proxiesComeFromTheExplicitProxyOrTheSelectorElseNoProxy() {
    HttpUrl url = HttpUrl.get("http://site.example/");
    Proxy proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.example", 8080));
    // With an explicit proxy, the selector's empty answer goes unused. With none, the selector's
    // list is taken, and an empty list from it ends up as NO_PROXY.
    assertEquals(List.of(proxy), new MultiModeTask(call(List.of()), proxy, url, 2).invoke());
    assertEquals(List.of(proxy), new MultiModeTask(call(List.of(proxy)), null, url, 2).invoke());
    assertEquals(List.of(Proxy.NO_PROXY), new MultiModeTask(call(List.of()), null, url, 2).invoke());
  }
}
