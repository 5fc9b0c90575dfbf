/*
 * Builds a panel with a label and a 16-column password field, and shows it in a modal OK/Cancel
 * JOptionPane dialog that returns the typed password as a String. showDialog creates a fresh panel
 * for each call and passes it to displayDialog. displayDialog links the dialog's window-focus
 * events to gainedFocus so the caret lands in the field, then reads the chosen option once the
 * dialog closes. The result is null unless OK was chosen.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.common.Constants;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordPanel extends JPanel {
    private static final long serialVersionUID = Constants.VERSION;

    private final JPasswordField txPassword;
    private final JLabel lbPassword;

    private boolean gainedFocusBefore = false;

    public PasswordPanel() {
        super(new FlowLayout());

        this.txPassword = new JPasswordField();
        txPassword.setColumns(16);
        lbPassword = new JLabel("Password: ");

        add(lbPassword);
        add(txPassword);
    }

    /**
     * Chamado quando a janela pai ganha o foco
     * Transfere o foco para o campo de senha, de forma única
     */
    public void gainedFocus() {
        // Later focus gains, such as coming back from another window, leave focus where the user
        // put it instead of pulling it back to the field.
        if (!gainedFocusBefore) {
            gainedFocusBefore = true;
            txPassword.requestFocusInWindow();
        }
    }

    public char[] getPassword() {
        return txPassword.getPassword();
    }

    public String getPasswordString() {
        // The chars are copied one by one, and an empty field gives "" rather than null, so
        // callers can tell OK with no password apart from cancel.
        StringBuilder passBuilder = new StringBuilder();
        char[] pwd = getPassword();
        if (pwd.length > 0) {
            for (char c : pwd) {
                passBuilder.append(c);
            }
        }
        return passBuilder.toString();
    }

    private static String displayDialog(Component parent, PasswordPanel panel, String title) {
        String password = null;
        JOptionPane op = new JOptionPane(panel);
        op.setMessageType(JOptionPane.QUESTION_MESSAGE);
        op.setOptionType(JOptionPane.OK_CANCEL_OPTION);

        final JDialog dlg = op.createDialog(parent, title);

        dlg.addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                panel.gainedFocus();
            }
        });
        dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // The dialog from createDialog is modal, so this call blocks until the user answers, and
        // getValue below already holds the choice.
        dlg.setVisible(true);
        dlg.dispose();
        Object val = op.getValue();
        // getValue holds an Integer for the pressed button; Cancel gives CANCEL_OPTION and a null
        // value also skips this branch, so only OK_OPTION (0) produces a password.
        if (null != val && val.equals(JOptionPane.OK_OPTION)) {
            password = panel.getPasswordString();
        }
        return password;
    }

    public static String showDialog(String title) {
        return showDialog(null, title);
    }

    public static String showDialog(Component parent, String title) {
        PasswordPanel pPnl = new PasswordPanel();
        return displayDialog(parent, pPnl, title);
    }
}
