/*
 * Desktop entry point. It picks a look and feel from the theme configuration and builds a
 * fixed-size main window whose size depends on the platform and screen DPI. It ties the window's
 * life cycle to the embedded Spring server: opening the window starts the server, and closing it
 * stops the server.
 */
package br.com.renterex.icrypto.desktop;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.config.ThemeConfiguration;
import br.com.renterex.icrypto.desktop.swing.panel.MainPanel;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

import org.pushingpixels.substance.api.skin.SubstanceBusinessBlueSteelLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteLookAndFeel;

/**
 * Main ICrypto class.
 */
public class Main {

    static {
        // Registered in the static initializer, so Font Awesome icons are available before any
        // panel is created.
        IconFontSwing.register(FontAwesome.getIconFont());
    }

    protected static void createAndShowGUI() {
        JFrame frame = new JFrame("ICrypto Desktop");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Mac is checked first and always gets 640x480 whatever its DPI. Otherwise the exact DPI
        // decides: 144 gives 1024x768, 120 gives 800x600, 96 gives 640x480. Any other value, such
        // as 110, sets no size, and pack uses the panel's own preferred size.
        if (OsHelper.isMac()) {
            frame.setMaximumSize(SwingUtils.D640x480);
            frame.setMinimumSize(SwingUtils.D640x480);
            frame.setPreferredSize(SwingUtils.D640x480);
        } else if (OsHelper.is144Dpi()) {
            frame.setMaximumSize(SwingUtils.D1024x768);
            frame.setMinimumSize(SwingUtils.D1024x768);
            frame.setPreferredSize(SwingUtils.D1024x768);
        } else if (OsHelper.is120Dpi()) {
            frame.setMaximumSize(SwingUtils.D800x600);
            frame.setMinimumSize(SwingUtils.D800x600);
            frame.setPreferredSize(SwingUtils.D800x600);
        } else if (OsHelper.is96Dpi()) {
            frame.setMaximumSize(SwingUtils.D640x480);
            frame.setMinimumSize(SwingUtils.D640x480);
            frame.setPreferredSize(SwingUtils.D640x480);
        }
        frame.setResizable(false);
        frame.add(MainPanel.getInstance());
        frame.pack();
        frame.setVisible(true);
        // Added after setVisible, but this method runs on the event thread. The queued
        // window-opened event is therefore handled only after this listener is in place.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent we) {
                ICryptoLog.getLogger().info("windowOpened");
                // Runs on the event thread, so the window waits while Spring starts. The callback
                // goes to the home panel whether startup succeeded or not.
                ICryptoSpringManager.getInstance().start((b) -> {
                    SwingUtils.toHomePanel();
                });
            }
            @Override
            public void windowClosing(WindowEvent we) {
                ICryptoLog.getLogger().info("windowClosing");
                // Runs before EXIT_ON_CLOSE ends the JVM, because JFrame notifies listeners before
                // it applies the default close operation.
                ICryptoSpringManager.getInstance().stop((b) -> {
                    ICryptoLog.getLogger().warn("Spring Shutdown " + b);
                });
            }
        });
    }

    public static void main(String[] args) {
        // The look and feel and all window creation happen on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    String theme = ThemeConfiguration.getInstance().getTheme();
                    // Only an exact class-name match picks Business Blue Steel. Any other value,
                    // including null, falls back to Graphite.
                    if (SubstanceBusinessBlueSteelLookAndFeel.class.getName().equals(theme)) {
                        UIManager.setLookAndFeel(new SubstanceBusinessBlueSteelLookAndFeel());
                    } else {
                        UIManager.setLookAndFeel(new SubstanceGraphiteLookAndFeel());
                    }
                } catch (Exception ex) {
                    // If the look and feel cannot be set, the error is logged and the window is
                    // still built with the current look and feel.
                    ICryptoLog.getLogger().error(ex.getMessage(), ex);
                }
                createAndShowGUI();
            }
        });
    }
}
