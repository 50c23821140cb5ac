/*
 * STAND-IN for the push SDK's missing native library libbelnovex_ndk_lib (System.loadLibrary in
 * com.belnovex.android.FPConstants): a Robolectric shadow, registered in
 * src/test/resources/robolectric.properties. It replaces the static initializer's library load,
 * answers each native method the code calls with its own method name (so every parameter key,
 * reply key, stored key and the preference-file name is that name), and each request-address
 * method with the push server stand-in's address (system property belnovex.server.url, default
 * http://127.0.0.1:18080/) plus the method's name. It decodes nothing and holds none of the
 * library's real values.
 */
package host.push;

import com.belnovex.android.FPConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FPConstants.class)
public class ShadowFPConstants {
    public static final String SERVER_URL_PROPERTY = "belnovex.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18080/";

    /** The push server stand-in's address, ending with '/'. */
    public static String serverUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /** Replaces System.loadLibrary("belnovex_ndk_lib") and its log lines. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    // request addresses
    @Implementation protected String bc() { return serverUrl() + "bc"; }
    @Implementation protected String cdt() { return serverUrl() + "cdt"; }
    @Implementation protected String chkm() { return serverUrl() + "chkm"; }
    @Implementation protected String cp() { return serverUrl() + "cp"; }
    @Implementation protected String gar() { return serverUrl() + "gar"; }
    @Implementation protected String gcml() { return serverUrl() + "gcml"; }
    @Implementation protected String gdi() { return serverUrl() + "gdi"; }
    @Implementation protected String gtl() { return serverUrl() + "gtl"; }
    @Implementation protected String pl() { return serverUrl() + "pl"; }
    @Implementation protected String sbap() { return serverUrl() + "sbap"; }
    @Implementation protected String sbp() { return serverUrl() + "sbp"; }
    @Implementation protected String sd() { return serverUrl() + "sd"; }
    @Implementation protected String sia() { return serverUrl() + "sia"; }
    @Implementation protected String srm() { return serverUrl() + "srm"; }
    @Implementation protected String sui() { return serverUrl() + "sui"; }
    @Implementation protected String tta() { return serverUrl() + "tta"; }
    @Implementation protected String ttd() { return serverUrl() + "ttd"; }

    // keys and names
    @Implementation protected String ak() { return "ak"; }
    @Implementation protected String apr() { return "apr"; }
    @Implementation protected String avc() { return "avc"; }
    @Implementation protected String avn() { return "avn"; }
    @Implementation protected String cc() { return "cc"; }
    @Implementation protected String cd() { return "cd"; }
    @Implementation protected String dak() { return "dak"; }
    @Implementation protected String dapr() { return "dapr"; }
    @Implementation protected String davc() { return "davc"; }
    @Implementation protected String davn() { return "davn"; }
    @Implementation protected String dcc() { return "dcc"; }
    @Implementation protected String dfpv() { return "dfpv"; }
    @Implementation protected String di() { return "di"; }
    @Implementation protected String dpr() { return "dpr"; }
    @Implementation protected String dsv() { return "dsv"; }
    @Implementation protected String dti() { return "dti"; }
    @Implementation protected String dtn() { return "dtn"; }
    @Implementation protected String dtz() { return "dtz"; }
    @Implementation protected String fpv() { return "fpv"; }
    @Implementation protected String pa() { return "pa"; }
    @Implementation protected String paiv() { return "paiv"; }
    @Implementation protected String pak() { return "pak"; }
    @Implementation protected String pav() { return "pav"; }
    @Implementation protected String pcix() { return "pcix"; }
    @Implementation protected String pd() { return "pd"; }
    @Implementation protected String pdc() { return "pdc"; }
    @Implementation protected String pdt() { return "pdt"; }
    @Implementation protected String pi() { return "pi"; }
    @Implementation protected String plc() { return "plc"; }
    @Implementation protected String pm() { return "pm"; }
    @Implementation protected String pmf() { return "pmf"; }
    @Implementation protected String pmix() { return "pmix"; }
    @Implementation protected String pn() { return "pn"; }
    @Implementation protected String pov() { return "pov"; }
    @Implementation protected String pr() { return "pr"; }
    @Implementation protected String psk() { return "psk"; }
    @Implementation protected String psv() { return "psv"; }
    @Implementation protected String pt() { return "pt"; }
    @Implementation protected String pti() { return "pti"; }
    @Implementation protected String ptz() { return "ptz"; }
    @Implementation protected String pum() { return "pum"; }
    @Implementation protected String rcd() { return "rcd"; }
    @Implementation protected String ri() { return "ri"; }
    @Implementation protected String rmsg() { return "rmsg"; }
    @Implementation protected String rtkix() { return "rtkix"; }
    @Implementation protected String sml() { return "sml"; }
    @Implementation protected String sv() { return "sv"; }
    @Implementation protected String ti() { return "ti"; }
    @Implementation protected String tn() { return "tn"; }
    @Implementation protected String tz() { return "tz"; }
    @Implementation protected String xak() { return "xak"; }
    @Implementation protected String xix() { return "xix"; }
    @Implementation protected String xpkg() { return "xpkg"; }
    @Implementation protected String xtk() { return "xtk"; }
}
