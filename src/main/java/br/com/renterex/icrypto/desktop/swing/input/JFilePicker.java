/*
 * Lays out a read-only text field and a search button in one row. Both are exposed so the owner
 * can fill the field and handle the button.
 */
package br.com.renterex.icrypto.desktop.swing.input;

import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jiconfont.icons.font_awesome.FontAwesome;

import net.miginfocom.swing.MigLayout;

/**
 * A file path field with a search button beside it; the owner opens the chooser on the button.
 */
public class JFilePicker extends JPanel {

	private static final long serialVersionUID = Constants.VERSION;

	private JTextField fileTextField;
	private JButton fileSearchButton;

	public JFilePicker() {
		// There are no insets, and the first column grows so the field takes all the width the
		// button leaves.
		setLayout(new MigLayout("insets 0", "[grow][]", "[]"));
		fileTextField = new JTextField();
		// The field is not editable, so the path it shows comes only from code, through
		// getFileTextField.
		fileTextField.setEditable(false);
		add(fileTextField, "cell 0 0,growx");
		fileSearchButton = new JButton(SwingUtils.getDefaultIcon(FontAwesome.SEARCH));
		add(fileSearchButton, "cell 1 0");
	}

	/**
	 * Enables or disables the field and the button together.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		fileTextField.setEnabled(enabled);
		fileSearchButton.setEnabled(enabled);
	}

	public JTextField getFileTextField() {
		return fileTextField;
	}

	public JButton getFileSearchButton() {
		return fileSearchButton;
	}

}
