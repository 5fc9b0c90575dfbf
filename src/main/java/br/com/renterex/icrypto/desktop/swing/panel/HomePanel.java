/*
 * Start screen: a left column of fixed title and info labels and a right column of buttons that
 * each delegate to a SwingUtils navigation method for the signing and configuration screens. The
 * last button toggles between two Substance look-and-feels, stores the choice in
 * ThemeConfiguration, re-skins the whole window and flips its own label. Its initial label is
 * derived from the stored theme, while each click decides from the look and feel actually
 * installed.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.config.ThemeConfiguration;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jiconfont.icons.font_awesome.FontAwesome;

import net.miginfocom.swing.MigLayout;

import org.pushingpixels.substance.api.skin.SubstanceBusinessBlueSteelLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteLookAndFeel;

public class HomePanel extends JPanel {

	private static final long serialVersionUID = Constants.VERSION;

    /**
     * Created during class initialization; it may use THEME_DARK and THEME_LIGHT although they are
     * declared later only because constant strings are inlined, which would stop holding if they
     * ceased to be compile-time constants.
     */
    private static final HomePanel INSTANCE = new HomePanel();
    
    private static final String THEME_DARK = "Tema Escuro";
    private static final String THEME_LIGHT = "Tema Claro";

    private HomePanel() {
        setName(SwingUtils.HOME_PANEL_NAME);
        setLayout(new MigLayout("", "[grow]", "[grow]"));

        JPanel pnLeft = new JPanel();
        add(pnLeft, "cell 0 0,grow");
        // One column fixed at 189 pixels with five rows, for the title and four info lines.
        pnLeft.setLayout(new MigLayout("", "[189px]", "[48px][][][][]"));

        JLabel lbLogo = new JLabel("iCrypto Desktop");
        SwingUtils.setFontExtraLarge(lbLogo);
        pnLeft.add(lbLogo, "cell 0 0,alignx left,aligny top");

        JLabel lbHeader = new JLabel("Exemplo Software");
        SwingUtils.setFontBold(lbHeader);
        pnLeft.add(lbHeader, "cell 0 1");

        JLabel lbAddress = new JLabel("Rua Exemplo, 100 - Centro");
        SwingUtils.setFontBold(lbAddress);
        pnLeft.add(lbAddress, "cell 0 2,alignx left");

        JLabel lbCity = new JLabel("Cidade Exemplo - UF, CEP 00000-000");
        SwingUtils.setFontBold(lbCity);
        pnLeft.add(lbCity, "cell 0 3,alignx left,aligny bottom");

        JLabel lbContact = new JLabel("+55 (00) 0000-0000 | contato@empresa.example");
        SwingUtils.setFontBold(lbContact);
        pnLeft.add(lbContact, "cell 0 4");

        JPanel pnRight = new JPanel();
        add(pnRight, "cell 1 0,aligny top");
        // Every button goes into column 0 of this grid, so they stack vertically and growx gives
        // them a common width.
        pnRight.setLayout(new MigLayout("", "[][][][]", "[]"));

        JButton btnCadesSignature = new JButton("Assinatura CAdES", SwingUtils.getDefaultIcon(FontAwesome.FILE_O));
        pnRight.add(btnCadesSignature, "cell 0 0,growx,aligny top");
        // Each button only delegates to a SwingUtils navigation method; the panel switch happens
        // there.
        btnCadesSignature.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            	SwingUtils.toCadesSignaturePanel();
            }
        });

        JButton btnPadesSignature = new JButton("Assinatura PAdES", SwingUtils.getDefaultIcon(FontAwesome.FILE_PDF_O));
        pnRight.add(btnPadesSignature, "cell 0 1,growx,aligny top");
        btnPadesSignature.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            	SwingUtils.toPadesSignaturePanel();
            }
        });

        JButton btnPkcs11Config = new JButton("Configuração PKCS11", SwingUtils.getDefaultIcon(FontAwesome.USB));
        pnRight.add(btnPkcs11Config, "cell 0 2,growx,aligny top");
        btnPkcs11Config.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            	SwingUtils.toPkcs11ConfigurationPanel();
            }
        });

        JButton btPkcs12Config = new JButton("Configuração PKCS12", SwingUtils.getDefaultIcon(FontAwesome.FILE));
        pnRight.add(btPkcs12Config, "cell 0 3,growx,aligny top");
        btPkcs12Config.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            	SwingUtils.toPkcs12ConfigurationPanel();
            }
        });

        JButton btPadesConfig = new JButton("Configuração PAdES", SwingUtils.getDefaultIcon(FontAwesome.WRENCH));
        pnRight.add(btPadesConfig, "cell 0 4,growx,aligny top");
        btPadesConfig.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            	SwingUtils.toPadesVisibleSignatureConfigurationPanel();
            }
        });
        
        // The stored theme is compared with the BusinessBlueSteel class name: a match shows
        // THEME_DARK, and anything else, including no stored value, shows THEME_LIGHT.
        String theme = ThemeConfiguration.getInstance().getTheme();
        String btThemeText = THEME_LIGHT;
        if (SubstanceBusinessBlueSteelLookAndFeel.class.getName().equals(theme)) {
            btThemeText = THEME_DARK;
        }
        JButton btTheme = new JButton(btThemeText, SwingUtils.getDefaultIcon(FontAwesome.EYE));
        pnRight.add(btTheme, "cell 0 5,growx,aligny top");
        btTheme.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The decision uses the installed look and feel, not the stored setting, so
                    // the toggle follows what is on screen.
                    LookAndFeel laf = UIManager.getLookAndFeel();
                    if (laf instanceof SubstanceGraphiteLookAndFeel) {
                        // The choice is stored before it is applied, so if setLookAndFeel throws,
                        // the stored theme has already changed.
                        ThemeConfiguration.getInstance().setTheme(SubstanceBusinessBlueSteelLookAndFeel.class.getName());
                        UIManager.setLookAndFeel(new SubstanceBusinessBlueSteelLookAndFeel());
                    } else {
                        ThemeConfiguration.getInstance().setTheme(SubstanceGraphiteLookAndFeel.class.getName());
                        UIManager.setLookAndFeel(new SubstanceGraphiteLookAndFeel());
                    }
                    // Climbs the parent chain to the enclosing JFrame so the whole window, not
                    // just this panel, gets the new look; the panel must sit inside a JFrame when
                    // clicked.
                    Component parent = HomePanel.this.getParent();
                    while (!(parent instanceof JFrame)) {
                        parent = parent.getParent();
                    }
                    // Existing components keep their old UI delegates until this re-creates them
                    // across the whole tree.
                    SwingUtilities.updateComponentTreeUI(parent);
                    JButton source = (JButton) e.getSource();
                    // Flips the label each click so it alternates with the installed theme.
                    if (source.getText().equals(THEME_LIGHT)) {
                        source.setText(THEME_DARK);
                    } else {
                        source.setText(THEME_LIGHT);
                    }
                } catch (Exception ex) {
                    // Failures are only logged; the button label is left as it was.
                    ICryptoLog.getLogger().error(ex.getMessage(), ex);
                }
            }
        });
    }

    public static HomePanel getInstance() {
        return INSTANCE;
    }
}
