/*
 * Builds, once per process, the list of PKCS#11 native libraries present on this machine. init
 * picks a candidate map of name to library path for the running OS and throws if the OS is not
 * recognised. It passes each entry to addDriver, which keeps the entry only if the path names an
 * existing regular file. The factory then makes one PKCS#11 provider per kept entry, in the order
 * getDrivers returns them.
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.desktop.OsHelper;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Pkcs11ProviderDriver {

    /**
     * Maps each found driver's name to its library path; it is a HashMap, so the sorted order of
     * the candidate maps is not kept.
     */
    private Map<String, String> drivers;
    /**
     * Built when the class loads, so an IllegalStateException from init surfaces as
     * ExceptionInInitializerError and the class cannot be used.
     */
    private static Pkcs11ProviderDriver INSTANCE = new Pkcs11ProviderDriver();

    private Pkcs11ProviderDriver() {
        // Created before init, which fills it through addDriver.
        drivers = new HashMap<String, String>();
        init();
    }

    private void init() {
        Map<String, String> map = null;
        if (OsHelper.isLinux()) {
            map = getLinuxMap();
        } else if (OsHelper.isMac()) {
            map = getMacMap();
        } else if (OsHelper.isWindows()) {
            map = getWindowsMap();
        }
        // Only systems that OsHelper reports as Linux, Mac or Windows are accepted; any other
        // os.name stops construction here.
        if (map == null) {
            throw new IllegalStateException("Unknow OS " + System.getProperty("os.name"));
        }
        // An entry that addDriver rejects with an exception is logged at debug level and skipped,
        // so one bad entry does not stop the others from being checked.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                addDriver(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                ICryptoLog.getLogger().debug(e.getMessage());
            }
        }
    }

    private Map<String, String> getLinuxMap() {
        // Each key pairs a distinct label with one candidate path. Several labels point at
        // versioned variants of the same library file, and each path is tested on its own.
        Map<String, String> map = new TreeMap<String, String>();
        // DRIVER SAFESIGN
        map.put("PKCS11_20_safesign", "/usr/lib/libaetpkss.so");

        // DRIVERS ALADDIN
        map.put("PKCS11_21_alladin", "/usr/lib/libgpkcs11.so");
        map.put("PKCS11_22_lutzbehnke", "/usr/lib/libgpkcs11.so.2");

        // DRIVERS PRONOVA
        map.put("PKCS11_23_pronova", "/usr/lib/libepsng_p11.so");
        map.put("PKCS11_24_pronova", "/usr/lib/libepsng_p11.so.1");
        map.put("PKCS11_25_pronova", "/usr/local/ngsrv/libepsng_p11.so.1");
        // DRIVERS SAFENNET/ALADDIN/FELICA
        map.put("PKCS11_26_safenet", "/usr/lib/libeTPkcs11.so");
        map.put("PKCS11_27_safenet", "/usr/lib/libeToken.so");
        map.put("PKCS11_28_safenet", "/usr/lib/libeToken.so.4");

        // DRIVERS GEMALTO/GEMPLUS
        map.put("PKCS11_29_safenet", "/usr/lib/libcmP11.so");

        // DRIVERS WATCHDATA
        map.put("PKCS11_30_safenet", "/usr/lib/libwdpkcs.so");
        map.put("PKCS11_31_safenet", "/usr/local/lib64/libwdpkcs.so");
        map.put("PKCS11_32_safenet", "/usr/local/lib/libwdpkcs.so");
        map.put("PKCS11_33_watchdata", "/usr/lib/watchdata/ICP/lib/libwdpkcs_icp.so");
        map.put("PKCS11_34_watchdata", "/usr/lib/watchdata/lib/libwdpkcs.so");
        map.put("PKCS11_35_watchdata", "/opt/watchdata/lib64/libwdpkcs.so");

        // DRIVER BURTI
        map.put("PKCS11_36_GDBurti", "/usr/lib/libaetpkss.so.3");
        map.put("PKCS11_37_GDBurti", "/usr/lib/libaetpkss.so.3.0");

        // DRIVER OPENSC
        map.put("PKCS11_38_opensc", "/usr/lib/opensc-pkcs11.so");
        map.put("PKCS11_39_opensc", "/usr/lib/pkcs11/opensc-pkcs11.so");

        // DRIVER PRONOVA
        map.put("PKCS11_40_pronova", "/usr/local/ngsrv/libepsng_p11.so.1.2.2");

        // DRIVER OBERTHUR
        map.put("PKCS11_41_Oberthur", "/usr/local/AWP/lib/libOcsCryptoki.so");

        // DRIVER NEOID
        map.put("PKCS11_42_neoid", "/usr/lib/libneoidp11.so");

        // DRIVER SAFENET 64 bits
        map.put("PKCS11_50_safenet_64", "/usr/lib64/libeToken.so");

        // DRIVER e-Pass2003
        map.put("PKCS11_51_ePass2003", "/opt/ePass2003-Castle-20141128/i386/redist/libcastle.so.1.0.0");

        // Returns every candidate; addDriver later decides which ones exist.
        return map;
    }

    private Map<String, String> getMacMap() {
        // Some candidates sit inside application bundles and contain spaces, which File accepts as
        // part of the path.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("PKCS11_41_watchdata", "/usr/lib/libwdpkcs.dylib");
        map.put("PKCS11_42_watchdata", "/usr/local/lib/libwdpkcs.dylib");
        map.put("PKCS11_43_watchdataBB", "/Applications/WatchKey USB Token Admin Tool.app/Contents/MacOS/lib/libWDP11_BR_GOV.dylib");
        map.put("PKCS11_44_safenet", "/usr/local//lib//libetpkcs11.dylib");
        map.put("PKCS11_45_safenet", "/usr/local//lib//libaetpkss.dylib");
        map.put("PKCS11_48_neoid", "/Applications/NeoID Desktop.app/Contents/Java/tools/macos/libneoidp11.dylib");
        return map;
    }

    private Map<String, String> getWindowsMap() {
        // The regex matches a single backslash, so a SystemRoot of C:\Windows becomes C:/Windows
        // and the joined path reads C:/Windows/System32/...; the result depends on the SystemRoot
        // environment variable.
        String systemRoot = System.getenv("SystemRoot").replaceAll("\\\\", "/");
        Map<String, String> map = new TreeMap<String, String>();

        boolean useMsCapi = true;

        if (!useMsCapi) {

            // DRIVERS SAFESIGN
            map.put("PKCS11_00_Safesign", systemRoot.concat("/System32/ngp11v211.dll"));

            // DRIVER SAFENET/ALADDIN/FELICA
            map.put("PKCS11_01_safenet", systemRoot.concat("/System32/aetpkss1.dll"));

            // DRIVER GEMALTO/GEMPLUS
            map.put("PKCS11_02_gemalto", systemRoot.concat("/System32/gclib.dll"));
            map.put("PKCS11_03_gemsafe", systemRoot.concat("/System32/pk2priv.dll"));
            map.put("PKCS11_04_gemsafe", systemRoot.concat("/System32/w32pk2ig.dll"));

            // DRIVERS SAFENET 
            map.put("PKCS11_05_safenet", systemRoot.concat("/System32/eTPkcs11.dll"));

            // DRIVERS PRONOVA
            map.put("PKCS11_06_pronova", systemRoot.concat("/System32/acospkcs11.dll"));

            // DRIVERS DATAKEY
            map.put("PKCS11_07_datakey", systemRoot.concat("/System32/dkck201.dll"));

            // DRIVERS RAINBOW
            map.put("PKCS11_08_rainbow", systemRoot.concat("/System32/dkck232.dll"));
            map.put("PKCS11_09_rainbow", systemRoot.concat("/System32/cryptoki22.dll"));

            // DRIVERS DODCACACTIVCARD
            map.put("PKCS11_10_dodcacactivcard", systemRoot.concat("/System32/acpkcs.dll"));

            // DRIVERS GEMPLUS/CRYPTOFLEX
            map.put("PKCS11_11_cryptoflex", systemRoot.concat("/System32/slbck.dll"));
            // DRIVERS SAFEWEB
            map.put("PKCS11_12_safeweb", systemRoot.concat("/System32/cmP11.dll"));

            // DRIVERS WATCHDATA
            map.put("PKCS11_13_watchdata", systemRoot.concat("/System32/WDPKCS.dll"));
            map.put("PKCS11_14_watchdata", systemRoot.concat("/System32/Watchdata/Watchdata Brazil CSP v1.0/WDPKCS.dll"));

            map.put("PKCS11_15_gemplus", "/Arquivos de Programas/Gemplus/GemSafe Libraries/BIN/gclib.dll");
            map.put("PKCS11_16_gemplus", "/Program Files/Gemplus/GemSafe Libraries/BIN/gclib.dll");
            map.put("PKCS11_17_watchdata", systemRoot.concat("/System32/WDICP_P11_CCID_v34.dll"));
            map.put("PKCS11_18_watchdata", systemRoot.concat("/SysWOW64/WDICP_P11_CCID_v34.dll"));

            // DRIVER OBERTHUR
            map.put("PKCS11_19_Oberthur", systemRoot.concat("/Program File (x86)/Oberthur Technologies/AWP/DLLs/OcsCryptoki.dll"));
        }
        // Added on every Windows run, with its path built from the normalised system root.
        map.put("PKCS11_46_neoid", systemRoot.concat("/System32/SerproPkcs11.dll"));
        return map;
    }

    /**
     * Include a new driver.
     *
     * @param name identifier
     * @param fileName file name
     */
    public void addDriver(String name, String fileName) {
        // Guava's checkArgument throws IllegalArgumentException for a null or empty name or path;
        // init catches it, but other callers receive it.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(fileName));
        File file = new File(fileName);
        // Directories and missing paths are dropped without notice; the file is only checked for
        // existence here and is not loaded.
        if (file.exists() && file.isFile()) {
            // A repeated name replaces the earlier path.
            drivers.put(name, fileName);
        }
    }

    /**
     * Get drivers.
     *
     * @return drivers
     */
    public Map<String, String> getDrivers() {
        // Returns a read-only view over the live map, so drivers added later through addDriver
        // show up in it; the factory, however, reads it only during its single init.
        return Collections.unmodifiableMap(drivers);
    }

    /**
     * Every caller shares this single instance and its driver map.
     */
    public static Pkcs11ProviderDriver getInstance() {
        return INSTANCE;
    }

}
