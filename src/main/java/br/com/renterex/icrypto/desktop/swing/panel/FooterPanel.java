/*
 * Singleton footer strip holding one small-font label.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FooterPanel extends JPanel {

	private static final long serialVersionUID = Constants.VERSION;

	/**
	 * Built once at class load and shared through getInstance; the constructor is private.
	 */
	private static final FooterPanel INSTANCE = new FooterPanel();

	private FooterPanel() {
		JLabel lbFooter = new JLabel("Um produto Exemplo Software");
        SwingUtils.setFontSmall(lbFooter);
		add(lbFooter);
	}

	public static FooterPanel getInstance() {
		return INSTANCE;
	}
}
