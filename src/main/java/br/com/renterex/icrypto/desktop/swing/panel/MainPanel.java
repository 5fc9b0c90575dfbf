/*
 * Builds the top-level panel: a fixed header and footer around a card area that holds one shared
 * instance of each screen, keyed by that screen's component name. toPanel switches cards by name.
 * It first tells every screen that implements FlowListener that it is hidden, and then tells the
 * target that it is shown. Because INSTANCE is created in a static initializer, each listed
 * screen's getInstance runs when MainPanel is first loaded.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.desktop.swing.FlowListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

public class MainPanel extends JPanel {

	private static final long serialVersionUID = Constants.VERSION;

	private static final MainPanel INSTANCE = new MainPanel();

	private JPanel contentPanel;

	/**
	 * Insertion order is kept, so cards are added in the order listed. CardLayout shows the first
	 * card added, the loading panel, until toPanel is called.
	 */
	private Map<String, JPanel> cache;

	private MainPanel() {
		super(new BorderLayout());

		cache = new LinkedHashMap<>();
		cache.put(LoadingPanel.getInstance().getName(), LoadingPanel.getInstance());
		cache.put(HomePanel.getInstance().getName(), HomePanel.getInstance());
		cache.put(CadesSignaturePanel.getInstance().getName(), CadesSignaturePanel.getInstance());
		cache.put(CadesMultiSignaturePanel.getInstance().getName(), CadesMultiSignaturePanel.getInstance());
		cache.put(PadesSignaturePanel.getInstance().getName(), PadesSignaturePanel.getInstance());
		cache.put(PadesVisibleSignatureConfigurationPanel.getInstance().getName(), PadesVisibleSignatureConfigurationPanel.getInstance());
		cache.put(PadesMultiSignaturePanel.getInstance().getName(), PadesMultiSignaturePanel.getInstance());
		cache.put(Pkcs11ConfigurationPanel.getInstance().getName(), Pkcs11ConfigurationPanel.getInstance());
		cache.put(Pkcs12ConfigurationPanel.getInstance().getName(), Pkcs12ConfigurationPanel.getInstance());

		contentPanel = new JPanel(new CardLayout());
		
		for (Map.Entry<String, JPanel> entry: cache.entrySet()) {
			contentPanel.add(entry.getKey(), entry.getValue());
		}

		add(HeaderPanel.getInstance(), BorderLayout.PAGE_START);
		add(contentPanel, BorderLayout.CENTER);
		add(FooterPanel.getInstance(), BorderLayout.PAGE_END);
	}

	public void toPanel(String name) {
		ICryptoLog.getLogger().info("Changing to panel "+name);

		// The target also gets onHide before its onShow, so whatever a screen clears on hide is
		// reset each time it is shown. An unknown name gets null from the map, fails the
		// instanceof test, and cl.show then has no card to switch to.
		for (JPanel panel: cache.values()) {
			if (panel instanceof FlowListener) {
				FlowListener fl = (FlowListener) panel;
				fl.onHide();
			}
		}

		JPanel panel = cache.get(name);
		if (panel instanceof FlowListener) {
			FlowListener fl = (FlowListener) panel;
			fl.onShow();
		}

		CardLayout cl = (CardLayout) contentPanel.getLayout();
		cl.show(contentPanel, name);
	}

	public static MainPanel getInstance() {
		return INSTANCE;
	}


}
