/*
 * Holds one shared, otherwise empty panel whose only set-up is its component name, which MainPanel
 * uses as the card key for showing it.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import javax.swing.JPanel;

public class LoadingPanel extends JPanel {

	private static final long serialVersionUID = Constants.VERSION;

	private static final LoadingPanel INSTANCE = new LoadingPanel();

	private LoadingPanel() {
		super();
		setName(SwingUtils.LOADING_PANEL_NAME);
	}

	public static LoadingPanel getInstance() {
		return INSTANCE;
	}

}
