/*
 * Shared Swing helpers: fixed window sizes, Font Awesome icon builders, font tweaks and navigation
 * by panel name. Each to...Panel method passes one of the name constants to
 * MainPanel.getInstance().toPanel. So a constant has to equal the name the target panel sets on
 * itself with setName, as the PKCS#11 and PKCS#12 configuration panels do.
 */
package br.com.renterex.icrypto.desktop.swing.utils;

import br.com.renterex.icrypto.desktop.swing.panel.MainPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public abstract class SwingUtils {

    public static final Dimension D640x480 = new Dimension(640, 480);
    public static final Dimension D800x600 = new Dimension(800, 600);
    public static final Dimension D1024x768 = new Dimension(1024, 768);

    /**
     * The navigation methods and the panels' setName calls both use these constants, so each panel
     * and its to...Panel method stay paired by sharing one constant.
     */
    public static final String LOADING_PANEL_NAME = "Loading Panel";

    public static final String HOME_PANEL_NAME = "Home Panel";

    public static final String CADES_SIGNATURE_PANEL_NAME = "CAdES Signature Panel";

    public static final String CADES_MULTI_SIGNATURE_PANEL_NAME = "CAdES Multi Signature Panel";

    public static final String PADES_SIGNATURE_PANEL_NAME = "PAdES Signature Panel";

    public static final String PADES_VISIBLE_SIGNATURE_CONFIGURATION_PANEL_NAME = "PAdES Signature Configuration Panel";

    public static final String PADES_MULTI_SIGNATURE_PANEL_NAME = "PAdES Multi Signature Panel";

    public static final String PKCS11_CONFIGURATION_PANEL_NAME = "PKCS11 Configuration Panel";

    public static final String PKCS12_CONFIGURATION_PANEL_NAME = "PKCS12 Configuration Panel";

    private SwingUtils() { }

    public static Icon getDefaultIcon(FontAwesome fa) {
        // Size 12 is used by the configuration panels' buttons; getSmallIcon builds the same glyph
        // at 10.
        return IconFontSwing.buildIcon(fa, 12);
    }

    public static Icon getSmallIcon(FontAwesome fa) {
        return IconFontSwing.buildIcon(fa, 10); // Fonte menor
    }

    public static Icon getIcon(FontAwesome fa, int size) {
        return IconFontSwing.buildIcon(fa, size);
    }

    public static Icon getIcon(FontAwesome fa, int size, Color color) {
        return IconFontSwing.buildIcon(fa, size, color);
    }

    public static void setFontBold(JLabel component) {
        // Font.BOLD is an int, so this picks deriveFont(int style) and keeps the current size.
        component.setFont(component.getFont().deriveFont(Font.BOLD));
    }

    public static void setFontExtraLarge(JComponent component) {
        // The int 24 widens to float, which selects deriveFont(int style, float size) and gives
        // bold at 24 points.
        component.setFont(component.getFont().deriveFont(Font.BOLD, 24));
    }

    public static void setFontSmall(JComponent component) {
        // Sets plain at 10 points, which also drops any bold or italic the component had.
        component.setFont(component.getFont().deriveFont(Font.PLAIN, 10));
    }

    public static void toLoadingPanel() {
        toPanel(LOADING_PANEL_NAME);
    }

    public static void toHomePanel() {
        toPanel(HOME_PANEL_NAME);
    }

    public static void toCadesSignaturePanel() {
        toPanel(CADES_SIGNATURE_PANEL_NAME);
    }

    public static void toCadesMultiSignaturePanel() {
        toPanel(CADES_MULTI_SIGNATURE_PANEL_NAME);
    }

    public static void toPadesSignaturePanel() {
        toPanel(PADES_SIGNATURE_PANEL_NAME);
    }

    public static void toPadesVisibleSignatureConfigurationPanel() {
        toPanel(PADES_VISIBLE_SIGNATURE_CONFIGURATION_PANEL_NAME);
    }

    public static void toPadesMultiSignaturePanel() {
        toPanel(PADES_MULTI_SIGNATURE_PANEL_NAME);
    }

    public static void toPkcs11ConfigurationPanel() {
        toPanel(PKCS11_CONFIGURATION_PANEL_NAME);
    }

    public static void toPkcs12ConfigurationPanel() {
        toPanel(PKCS12_CONFIGURATION_PANEL_NAME);
    }

    private static void toPanel(String name) {
        // All the to...Panel methods above go through this one call on MainPanel's shared
        // instance.
        MainPanel.getInstance().toPanel(name);
    }
}
