/*
 * Paints one image, shrunk by an integer divisor and inset by a fixed margin, and sizes the panel
 * to that image plus the margin on each side. paintComponent draws whatever setImage last stored,
 * so nothing is stored until setImage has run.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.Constants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {

	private static final long serialVersionUID = Constants.VERSION;

	private Image image;
	private int padding;
	private int scale;
	
	public ImagePanel(int padding, int scale) {
		setLayout(null);
		this.padding = padding;
		this.scale = scale;
	}

	/**
	 * Integer division: a 1000x700 image with scale 2 and padding 5 is drawn at 500x350 and the
	 * panel becomes 510x360.
	 */
	public void setImage(BufferedImage image) {
		int width = (image.getWidth() / scale);
		int height = (image.getHeight() / scale);
		Dimension dimension = new Dimension(width + padding * 2, height + padding * 2);
		this.image = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		setSize(dimension);
		setMinimumSize(dimension);
		setPreferredSize(dimension);
		repaint();
	}

	public int getPadding() {
		return padding;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		ICryptoLog.getLogger().debug("Repainting...");
		g.drawImage(this.image, padding, padding, this);
	}
	
}
