/*
 * Edits the PKCS#11 settings held by ConfigurationService: a name, a library file path and a
 * password. onShow copies the stored representation into the three fields. The Save button builds
 * a new Pkcs11Representation from the fields and hands it to setPkcs11, while Back switches to the
 * home panel without saving. One eagerly built instance is exposed through getInstance, and
 * setName ties the panel to the name SwingUtils uses for navigation.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.Pkcs11Representation;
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

public class Pkcs11ConfigurationPanel extends JPanel implements FlowListener {

    private static final long serialVersionUID = Constants.VERSION;

    /**
     * Built when the class is initialized, so every component of this panel is created by
     * whichever thread first touches the class.
     */
    private static final Pkcs11ConfigurationPanel INSTANCE = new Pkcs11ConfigurationPanel();

    protected JTextField txName;
    protected JTextField txLibrary;
    protected JPasswordField txPassword;

    public Pkcs11ConfigurationPanel() {
        setName(SwingUtils.PKCS11_CONFIGURATION_PANEL_NAME);

        // Column 0 holds the labels and column 1 the fields, which stretch; the last row grows and
        // hosts the button panel, which spans both columns through "cell 0 3 2 1".
        setLayout(new MigLayout("", "[][grow]", "[][][][grow]"));

        JLabel lblName = new JLabel("Nome:");
        SwingUtils.setFontBold(lblName);
        add(lblName, "cell 0 0,alignx trailing");

        txName = new JTextField();
        add(txName, "cell 1 0,growx");
        txName.setColumns(10);

        JLabel lblLibrary = new JLabel("Arquivo:");
        SwingUtils.setFontBold(lblLibrary);
        add(lblLibrary, "cell 0 1,alignx trailing");

        txLibrary = new JTextField();
        add(txLibrary, "cell 1 1,growx");

        JLabel lblPassword = new JLabel("Senha:");
        SwingUtils.setFontBold(lblPassword);
        add(lblPassword, "cell 0 2,alignx trailing");

        txPassword = new JPasswordField();
        add(txPassword, "cell 1 2,growx");

        JPanel panel = new JPanel();
        add(panel, "cell 0 3 2 1,grow");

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
                Pkcs11Representation rep = new Pkcs11Representation();
                rep.setName(txName.getText());
                rep.setLibrary(txLibrary.getText());

                String password = null;
                char[] passwordArray = txPassword.getPassword();
                // An empty field stores null rather than "", so a missing password stays distinct
                // from a set one; name and library are stored as typed, empty text included.
                if (passwordArray != null && passwordArray.length > 0) {
                    password = new String(passwordArray);
                }
                rep.setPassword(password);
                ConfigurationService.getInstance().setPkcs11(rep);
            }
        });
        panel.add(btnSave);
    }

    @Override
    public void onShow() {
        Pkcs11Representation rep = ConfigurationService.getInstance().getPkcs11();
        // When nothing is stored, the fields keep whatever they last showed; otherwise unsaved
        // edits are overwritten.
        if (rep != null) {
            txName.setText(rep.getName());
            txLibrary.setText(rep.getLibrary());
            // A null password, as Save stores for an empty field, clears the field, since setText
            // treats null as empty.
            txPassword.setText(rep.getPassword());
        }
    }

    @Override
    public void onHide() {
    }

    public static Pkcs11ConfigurationPanel getInstance() {
        return INSTANCE;
    }
}
