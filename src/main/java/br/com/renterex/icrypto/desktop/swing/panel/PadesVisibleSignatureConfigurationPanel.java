/*
 * Lets the user edit the stored width, height and text template for visible PDF signatures. onShow
 * fills the fields from ConfigurationService. Save parses the two numbers, builds a representation
 * and hands it to ConfigurationService. Back returns to the home screen. onHide does nothing, so
 * typed text stays until the next onShow replaces it.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.PadesVisibleSignatureConfigurationRepresentation;
import br.com.renterex.icrypto.common.service.ConfigurationService;
import br.com.renterex.icrypto.desktop.swing.FlowListener;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jiconfont.icons.font_awesome.FontAwesome;

import net.miginfocom.swing.MigLayout;

public class PadesVisibleSignatureConfigurationPanel extends JPanel implements FlowListener {

	private static final long serialVersionUID = Constants.VERSION;

	private static final PadesVisibleSignatureConfigurationPanel INSTANCE = new PadesVisibleSignatureConfigurationPanel();
	
	protected JTextField txWidth;
	protected JTextField txHeight;
    protected JTextArea txTemplate;
    
	public PadesVisibleSignatureConfigurationPanel() {
		
		setName(SwingUtils.PADES_VISIBLE_SIGNATURE_CONFIGURATION_PANEL_NAME);
		// There are two columns, and only the second grows. There are four rows: the third holds
		// the template and grows to take spare height, and the last holds the buttons.
		setLayout(new MigLayout("", "[][grow]", "[][][grow][]"));

		JLabel lblWidth = new JLabel("Largura:");
		SwingUtils.setFontBold(lblWidth);
		add(lblWidth, "cell 0 0,alignx trailing");

		txWidth = new JTextField();
		add(txWidth, "cell 1 0,growx");
		txWidth.setColumns(2);

		JLabel lblHeight = new JLabel("Altura:");
		SwingUtils.setFontBold(lblHeight);
		add(lblHeight, "cell 0 1,alignx trailing");

		txHeight = new JTextField();
		add(txHeight, "cell 1 1,growx");
		txHeight.setColumns(2);

		JLabel lblTemplate = new JLabel("Modelo:");
		SwingUtils.setFontBold(lblTemplate);
		add(lblTemplate, "cell 0 2,alignx trailing, aligny top");

		txTemplate = new JTextArea();
		JScrollPane pnTemplate = new JScrollPane(txTemplate);
		add(pnTemplate, "cell 1 2,growx, growy");

		JPanel panel = new JPanel();
		// "cell 0 3 2 1" places the button panel at column 0, row 3, spanning two columns and one
		// row.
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
				// Height is parsed first. Empty or non-numeric text in either size field makes
				// parseInt throw. The exception is caught and logged, nothing is saved, and the
				// user sees no message.
				try {
					PadesVisibleSignatureConfigurationRepresentation rep = new PadesVisibleSignatureConfigurationRepresentation();
					rep.setHeight(Integer.parseInt(txHeight.getText()));
					rep.setTemplate(txTemplate.getText());
					rep.setWidth(Integer.parseInt(txWidth.getText()));
					ConfigurationService.getInstance().setPadesConfiguration(rep);
				} catch (Exception ex) {
					ICryptoLog.getLogger().info(ex.getMessage(), ex);
				}
			}
		});
		panel.add(btnSave);
	}

	@Override
	public void onShow() {
		PadesVisibleSignatureConfigurationRepresentation rep = ConfigurationService.getInstance().getPadesVisibleSignature();
		// A null configuration leaves every field as it was. A zero or negative size leaves its
		// field's current text in place instead of showing that number.
		if (rep != null) {
			 if (rep.getHeight() > 0) {
				 txHeight.setText(Integer.toString(rep.getHeight()));
			 }
			 if (rep.getWidth() > 0) {
				 txWidth.setText(Integer.toString(rep.getWidth()));
			 }
			 // The template is written whenever a configuration exists, and a null template
			 // empties the text area.
			 txTemplate.setText(rep.getTemplate());
		}
	}

	@Override
	public void onHide() {
	}
	
	public static PadesVisibleSignatureConfigurationPanel getInstance() {
		return INSTANCE;
	}



}
