/*
 * Static helpers for platform-dependent desktop decisions. The operating system is detected once
 * from "os.name" when the class loads. Screen DPI is queried on every call and compared for an
 * exact match. Other helpers give the tray icon size and image, and a look-and-feel class name
 * suited to the system.
 */
package br.com.renterex.icrypto.desktop;

import br.com.renterex.icrypto.ICryptoLog;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.UIManager;

public abstract class OsHelper {

    private static final boolean LINUX;

    private static final boolean MAC;

    private static final boolean WINDOWS;

    static {
        boolean linux = false;
        boolean mac = false;
        boolean windows = false;
        // Lowercased prefix checks: "Windows 10" sets WINDOWS and "Mac OS X" sets MAC. Any other
        // name leaves all three flags false.
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.startsWith("linux")) {
            linux = true;
        } else if (osName.startsWith("mac")) {
            mac = true;
        } else if (osName.startsWith("windows")) {
            windows = true;
        }

        LINUX = linux;
        MAC = mac;
        WINDOWS = windows;
    }

    public static boolean isLinux() {
        return LINUX;
    }

    public static boolean isMac() {
        return MAC;
    }

    public static boolean isWindows() {
        return WINDOWS;
    }

    public static boolean is96Dpi() {
        int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        return isDpi(resolution, 96);
    }

    public static boolean is120Dpi() {
        int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        return isDpi(resolution, 120);
    }

    public static boolean is144Dpi() {
        int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        return isDpi(resolution, 144);
    }

    /**
     * An exact match only, so a screen at 97 DPI counts as none of 96, 120 or 144.
     */
    private static boolean isDpi(int resolution, int dpi) {
        return (resolution == dpi);
    }

    /**
     * Uses the tray's reported icon width. If there is no tray support or the query throws, it
     * falls back to 16 on Windows and 256 elsewhere.
     */
    public static final int getTrayIconSize() {
        try {
            if (SystemTray.isSupported()) {
                return (int) SystemTray.getSystemTray().getTrayIconSize().getWidth();
            }
        } catch (Exception e) {
            ICryptoLog.getLogger().warn(e.getMessage(), e);
        }
        return WINDOWS ? 16 : 256;
    }

    public static final String getTrayIconResource() {
        return "favicon.png";
    }

    public static final Image getTrayIconImage() throws IOException {
        URL imageUrl = OsHelper.class.getClassLoader().getResource(getTrayIconResource());
        // A missing resource gives a null URL, and ImageIO.read rejects that with
        // IllegalArgumentException rather than IOException.
        BufferedImage bufferedImage = ImageIO.read(imageUrl);
        // Scaled to a square of the tray size, for example 16x16 on Windows when no tray is
        // available.
        return bufferedImage.getScaledInstance(getTrayIconSize(), getTrayIconSize(), Image.SCALE_SMOOTH);
    }

    /**
     * Returns null on Windows. Elsewhere it returns Nimbus if that look and feel is installed, or
     * else the cross-platform look and feel.
     */
    public static final String getLookAndFeelClass() {
        if (WINDOWS) {
            return null;
        }
        UIManager.LookAndFeelInfo[] array = UIManager.getInstalledLookAndFeels();
        for (UIManager.LookAndFeelInfo info : array) {
            ICryptoLog.getLogger().debug("Installed LookAndFell " + info.getName());
            if (info.getName().equals("Nimbus")) {
                return info.getClassName();
            }
        }
        return UIManager.getCrossPlatformLookAndFeelClassName();
    }
}
