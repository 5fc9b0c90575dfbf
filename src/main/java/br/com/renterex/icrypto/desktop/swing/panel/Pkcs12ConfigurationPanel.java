/*
 * Edits the PKCS#12 settings kept in ConfigurationService: a keystore file path and its password.
 * onShow fills the two fields from the stored representation. Save writes a new
 * Pkcs12Representation from the fields and then calls testPkcs12, and Back returns to the home
 * panel. The class holds one eagerly created instance, reachable through getInstance.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.Pkcs12Representation;
import br.com.renterex.icrypto.common.service.ConfigurationService;
import br.com.renterex.icrypto.desktop.swing.FlowListener;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jiconfont.icons.font_awesome.FontAwesome;

import net.miginfocom.swing.MigLayout;

public class Pkcs12ConfigurationPanel extends JPanel implements FlowListener {

    private static final long serialVersionUID = Constants.VERSION;

    private static final Pkcs12ConfigurationPanel INSTANCE = new Pkcs12ConfigurationPanel();

    protected JTextField txFile;
    protected JPasswordField txPassword;

    public Pkcs12ConfigurationPanel() {
        setName(SwingUtils.PKCS12_CONFIGURATION_PANEL_NAME);

        // Two field rows plus a growing third row for the buttons, which span both columns through
        // "cell 0 2 2 1".
        setLayout(new MigLayout("", "[][grow]", "[][][grow]"));

        JLabel lblFile = new JLabel("Arquivo:");
        SwingUtils.setFontBold(lblFile);
        add(lblFile, "cell 0 0,alignx trailing");

        txFile = new JTextField();
        add(txFile, "cell 1 0,growx");
        txFile.setColumns(10);

        JLabel lblPassword = new JLabel("Senha:");
        SwingUtils.setFontBold(lblPassword);
        add(lblPassword, "cell 0 1,alignx trailing");

        txPassword = new JPasswordField();
        add(txPassword, "cell 1 1,growx");

        JPanel panel = new JPanel();
        add(panel, "cell 0 2 2 1,grow");

        JButton btnBack = new JButton("Voltar", SwingUtils.getDefaultIcon(FontAwesome.ARROW_LEFT));
        btnBack.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SwingUtils.toHomePanel();
            }
        });
        panel.add(btnBack);

        JButton btnSave = new JButton("Salvar", SwingUtils.getDefaultIcon(FontAwesome.FLOPPY_O));
        btnSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Pkcs12Representation rep = new Pkcs12Representation();
                rep.setFile(txFile.getText());
                // Unlike the PKCS#11 panel, an empty field here is stored as "" rather than null.
                rep.setPassword(new String(txPassword.getPassword()));
                ConfigurationService.getInstance().setPkcs12(rep);
                // Called after setPkcs12, so the new representation is already in
                // ConfigurationService when testPkcs12 runs.
                ConfigurationService.getInstance().testPkcs12();
            }
        });
        panel.add(btnSave);
    }

    @Override
    public void onShow() {
        Pkcs12Representation rep = ConfigurationService.getInstance().getPkcs12();
        // If no configuration is stored, the fields keep their previous contents; otherwise any
        // unsaved edits are replaced.
        if (rep != null) {
            txFile.setText(rep.getFile());
            txPassword.setText(rep.getPassword());
        }
    }

    @Override
    public void onHide() {
    }

    public static Pkcs12ConfigurationPanel getInstance() {
        return INSTANCE;
    }
}
