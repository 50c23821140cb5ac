/*
 * Provides one lazily created shared instance whose native methods return strings produced by the
 * native library that the static block loads. The library loads once, when the class initializes.
 * If loading fails, the failure is only logged, so the class still initializes, but any later
 * native call throws UnsatisfiedLinkError. Other code gets the instance through getInstance and
 * calls these methods; FPPreferences, for example, uses pn() as its preference file name.
 */
package com.belnovex.android;

/**
 * Store values that can be accessed globally
 */
public class FPConstants {
    /**
     * Created on the first getInstance call; the field is public and mutable, so other code can
     * also assign it.
     */
    public static FPConstants instance;
    /**
     * Public static flag that starts as true.
     */
    public static boolean enabled = true;

    public class REQUEST_MESSAGE{
    }

    /**
     * None of these methods has a Java body; each binds at its first call to a function in the
     * loaded library, and the Java name gives no reliable hint of the returned value.
     */
    public native String ak();
    public native String apr();
    public native String avc();
    public native String avn();
    public native String bc();
    public native String cc();
    public native String cd();
    public native String cdt();
    public native String chkm();
    public native String cm();
    public native String cp();
    public native String d();
    public native String dak();
    public native String dapr();
    public native String davc();
    public native String davn();
    public native String dcc();
    public native String dcmi();
    public native String dcmird();
    public native String ddt();
    public native String dfpv();
    public native String di();
    public native String diei();
    public native String dpr();
    public native String dsv();
    public native String dt();
    public native String dti();
    public native String dtn();
    public native String dtz();
    public native String era();
    public native String erap();
    public native String esa();
    public native String fis();
    public native String fpv();
    public native String gar();
    public native String gcml();
    public native String gdi();
    public native String gtl();
    public native String i();
    public native String iei();
    public native String ms();
    public native String pa();
    public native String paiv();
    public native String pak();
    public native String pav();
    public native String pc();
    public native String pcix();
    public native String pd();
    public native String pdc();
    public native String pdt();
    public native String pi();
    public native String pk();
    public native String pl();
    public native String plc();
    public native String plp();
    public native String pm();
    public native String pmf();
    public native String pmix();
    public native String pmlc();
    public native String pn();
    public native String pov();
    public native String pp();
    public native String pr();
    public native String psk();
    public native String psv();
    public native String pt();
    public native String pti();
    public native String ptt();
    public native String ptz();
    public native String pum();
    public native String rat();
    public native String rcd();
    public native String ri();
    public native String rmsg();
    public native String rpky();
    public native String rt();
    public native String rtkix();
    public native String sbap();
    public native String sbp();
    public native String sd();
    public native String si();
    public native String sia();
    public native String sml();
    public native String srm();
    public native String st();
    public native String sui();
    public native String sv();
    public native String ti();
    public native String tn();
    public native String tta();
    public native String ttd();
    public native String tz();
    public native String xak();
    public native String xakatr();
    public native String xfp();
    public native String xix();
    public native String xml();
    public native String xos();
    public native String xosn();
    public native String xpkg();
    public native String xsk();
    public native String xtk();

    /**
     * Creates the instance on first use; the object has no instance fields, so every caller gets
     * the same behavior.
     */
    public static FPConstants getInstance() {
        if (instance == null) instance = new FPConstants();
        return instance;
    }

    public class REQUEST_CODE {
    }

    public class API_REQUEST {
        public class DEVICE_INFO {
        }
    }

    static {
        try {
            // Runs in the static initializer so the natives are bound before any instance method
            // can be called.
            System.loadLibrary("belnovex_ndk_lib");
            FPLogger.d("API NDK Load", "Success Load Library");
        } catch (Exception | UnsatisfiedLinkError e) {
            FPLogger.d("API NDK Load", "Fail Load Library");
        }
    }
}
