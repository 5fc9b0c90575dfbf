/*
 * Singleton header strip showing the logo image on a black background.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.common.Constants;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HeaderPanel extends JPanel {

	private static final long serialVersionUID = Constants.VERSION;

	private static final HeaderPanel INSTANCE = new HeaderPanel();

	private HeaderPanel() {
		JLabel lbHeader = new JLabel();
		// The leading slash resolves the image from the classpath root, regardless of HomePanel's
		// package.
		lbHeader.setIcon(new ImageIcon(HomePanel.class.getResource("/img/logo-menu.png")));
		add(lbHeader);
		setBackground(Color.BLACK);
	}

	public static HeaderPanel getInstance() {
		return INSTANCE;
	}
}
