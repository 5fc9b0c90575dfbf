/*
 * Shows one page of a PDF as an image with a draggable signature stamp on top, lets the user page
 * through the document, and returns the stamp's position through the callback. init counts the
 * pages and builds the image panel and buttons. onChangePage then renders the current page and
 * refits the stamp and the window. Confirm scales the stamp position back to page pixels and
 * passes a VisibleSignatureRepresentation to the callback. Cancel and closing the window pass
 * null.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.config.PadesVisibleSignatureConfiguration;
import br.com.renterex.icrypto.common.model.VisibleSignatureRepresentation;
import br.com.renterex.icrypto.common.utils.PdfUtils;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import com.google.common.io.Resources;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jiconfont.icons.font_awesome.FontAwesome;

public class PadesVisibleSignatureFrame extends JFrame {

	private static final long serialVersionUID = Constants.VERSION;

	protected File file;

	protected Consumer<VisibleSignatureRepresentation> fn;
	
	/**
	 * When true, Confirm and Cancel dispose the window after calling back. Closing from the title
	 * bar disposes it either way.
	 */
	protected boolean close;
	
	/**
	 * Zero-based index of the shown page. It is displayed, and sent in the result, as page + 1.
	 */
	protected int page;
	
	protected int pageCount;
	
	protected int padding = 5;
	
	/**
	 * Divisor from page pixels to screen pixels, and the multiplier back. onChangePage sets it to
	 * 2 or 4 for each page.
	 */
	protected int scale = 2;

	protected ImagePanel imagePanel;
	
	protected JLabel lbImg;
	
	protected JTextField txPage;
	
	public PadesVisibleSignatureFrame(File file, Consumer<VisibleSignatureRepresentation> fn) {
		this(file, fn, true);
	}
	
	public PadesVisibleSignatureFrame(File file, Consumer<VisibleSignatureRepresentation> fn, boolean close) {
		this.file = file;
		this.fn = fn;
		this.close = close;
		this.page = 0;
		init();
	}

	private void init() {
		try {
			setLayout(new BorderLayout());
			setTitle("Assinatura Vísivel");
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			// Closing the window is a cancel too.
			addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent e) {
					// This runs when the user closes the window from the title bar, not when
					// dispose() is called, so a Confirm followed by dispose gives no extra null.
					fn.accept(null);
				}
			});
			// Order matters: pageCount feeds the navigation buttons, and onChangePage needs
			// imagePanel and lbImg from initImage and txPage from initButtons. Any exception is
			// logged and leaves the window partly built.
			pageCount = PdfUtils.getPageCount(file);
			initImage();
			initButtons();
			// imagePanel has no image yet, so this size is only the padding; onChangePage resizes
			// and packs afterwards.
			setSize(imagePanel.getWidth() + padding, imagePanel.getHeight() + padding);
			setResizable(false);
			onChangePage();
		} catch (Exception e) {
			ICryptoLog.getLogger().info(e.getMessage(), e);
		}
	}

	protected void initImage() throws IOException {
		imagePanel = new ImagePanel(padding, scale);
		initImageLabel();
		imagePanel.add(lbImg);
		add(imagePanel, BorderLayout.CENTER);
	}

	protected void initImageLabel() throws IOException {
		// Loads the stamp preview and shrinks it by the current scale. It runs again on each page
		// change, so the preview follows any change of scale.
		URL url = Resources.getResource("img/icpblack-w256-h64.png");

		BufferedImage bufferedImage = ImageIO.read(url);
		int width = bufferedImage.getWidth() / scale;
		int height = bufferedImage.getHeight() / scale;
		Image image = bufferedImage.getScaledInstance(width, height,  Image.SCALE_SMOOTH);

		// Listeners are attached only once; later calls only replace the icon and reset the
		// bounds.
		if (lbImg == null) {
			lbImg = new JLabel();
			ComponentMoveListener listener = new ComponentMoveListener(imagePanel, padding);
			lbImg.addMouseListener(listener);
			lbImg.addMouseMotionListener(listener);
		}
		lbImg.setIcon(new ImageIcon(image));
		lbImg.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		// Puts the stamp at 200,200 in page pixels with a 256x64 size, divided by scale: 100,100
		// and 128x32 at scale 2, or 50,50 and 64x16 at scale 4. Because this runs on each page
		// change, the stamp jumps back there whenever the page changes.
		lbImg.setBounds(200 / scale, 200 / scale, 256 / scale, 64 / scale);
	}

	protected void initButtons() {

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());

		JPanel buttonPanelUp = new JPanel();

		txPage = new JTextField();
		txPage.setText(Integer.toString(page + 1));
		txPage.setEditable(false);
		txPage.setHorizontalAlignment(JTextField.CENTER);
		txPage.setColumns(3);

		JButton btFirst = new JButton(SwingUtils.getSmallIcon(FontAwesome.FAST_BACKWARD));
		btFirst.setSize(20, 20);
		btFirst.setToolTipText("Ir para a primeira página");
		// Each navigation button changes page only when the target differs from the current one,
		// then renders again. Render failures are logged at debug level.
		btFirst.addActionListener(l -> { 
			if (page != 0) {
				try {
					page = 0;
					onChangePage();
				} catch (Exception e) {
					ICryptoLog.getLogger().debug(e.getMessage(), e);
				}
			}
		});

		JButton btPrev = new JButton(SwingUtils.getSmallIcon(FontAwesome.BACKWARD));
		btPrev.setToolTipText("Ir para a primeira anterior");
		btPrev.addActionListener(l -> {
			if (page > 0) {
				try {
					page = page - 1;
					onChangePage();	
				} catch (Exception e) {
					ICryptoLog.getLogger().debug(e.getMessage(), e);
				}
			}
		});

		JButton btNext = new JButton(SwingUtils.getSmallIcon(FontAwesome.FORWARD));
		btNext.setToolTipText("Ir para a próxima página");
		btNext.addActionListener(l -> {
			// With pageCount 5, page stops at 4, which is shown as 5.
			if (page + 1 < pageCount) {
				try {
					page = page + 1;
					onChangePage();
				} catch (Exception e) {
					ICryptoLog.getLogger().debug(e.getMessage(), e);
				}
			}
		});

		JButton btLast = new JButton(SwingUtils.getSmallIcon(FontAwesome.FAST_FORWARD));
		btLast.setToolTipText("Ir para a última página");
		btLast.addActionListener(l -> {
			if (page != pageCount -1) {
				try {
					page = pageCount - 1;
					onChangePage();	
				} catch (Exception e) {
					ICryptoLog.getLogger().debug(e.getMessage(), e);
				}
			}
		});

		buttonPanelUp.add(btFirst);
		buttonPanelUp.add(btPrev);
		buttonPanelUp.add(txPage);
		buttonPanelUp.add(btNext);
		buttonPanelUp.add(btLast);

		buttonPanel.add(buttonPanelUp, BorderLayout.NORTH);

		JPanel buttonPanelDown = new JPanel();

		JButton btOk = new JButton("Confirmar", SwingUtils.getDefaultIcon(FontAwesome.CHECK));
		btOk.setToolTipText("Confirmar");
		btOk.addActionListener(l -> {
			// The label's bounds are relative to imagePanel, whose page image starts at
			// padding,padding. Example at scale 2: a label at 120,80 gives left 240 and top 160,
			// which are sent as 235 and 150 after the fixed offsets below.
			int left = lbImg.getBounds().x * scale ;
			int top = lbImg.getBounds().y * scale ;
			
			VisibleSignatureRepresentation parameters = new VisibleSignatureRepresentation();
			parameters.setPage(page + 1);
			parameters.setImage("img/icpblack-h128.png");
			parameters.setHeight(64);
			parameters.setLeft(left - 5);
			parameters.setTop(top - 10);
			parameters.setWidth(256);
			parameters.setZoom(0);
			
			// When the stored configuration passes test(), its width, height and template replace
			// the fixed 256x64. The position still comes from the dragged label.
			PadesVisibleSignatureConfiguration padesVisibleSignatureConfiguration = PadesVisibleSignatureConfiguration.getInstance();
			if (padesVisibleSignatureConfiguration.test()) {
				parameters.setHeight(padesVisibleSignatureConfiguration.getHeight());
				parameters.setWidth(padesVisibleSignatureConfiguration.getWidth());
				parameters.setTemplate(padesVisibleSignatureConfiguration.getTemplate());
			}
			
			fn.accept(parameters);
			if (close) {
				dispose();
			}
		});

		JButton btCancel = new JButton("Cancelar", SwingUtils.getDefaultIcon(FontAwesome.BAN));
		btCancel.setToolTipText("Cancelar");
		btCancel.addActionListener(l -> {
			fn.accept(null);
			if (close) {
				dispose();
			}
		});

		buttonPanelDown.add(btOk);
		buttonPanelDown.add(btCancel);

		buttonPanel.add(buttonPanelDown, BorderLayout.SOUTH);

		add(buttonPanel, BorderLayout.SOUTH);
	}

	protected void onChangePage() throws IOException {
		// Renders the zero-based page to PNG bytes and decodes them into an image.
		byte[] bytes = PdfUtils.toImage(this.file, "PNG", this.page);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		
		// A page wider or taller than 1366 pixels is halved here and scale becomes 4. ImagePanel
		// keeps the divisor 2 it was built with, so such a page is drawn at a quarter of its size,
		// and Confirm multiplies by 4. Example: a 2480x3508 render becomes 1240x1754 here and
		// 620x877 on screen.
		if (image.getHeight() > 1366 || image.getWidth() > 1366) {
			Image newImage = image.getScaledInstance(image.getWidth() / 2, image.getHeight() / 2, Image.SCALE_SMOOTH);
			// Copies the scaled Image into a BufferedImage of the original type, because
			// ImagePanel.setImage takes a BufferedImage.
			BufferedImage newBufferedImage = new BufferedImage(newImage.getWidth(null), newImage.getHeight(null), image.getType());
			Graphics2D graphics2d = newBufferedImage.createGraphics();
			graphics2d.drawImage(newImage, 0, 0, null);
			graphics2d.dispose();
			image = newBufferedImage;
			this.scale = 4;
		} else {
			this.scale = 2;
		}
		// This must run after scale is set, so that the stamp preview and its reset position use
		// the new scale.
		initImageLabel();
		this.imagePanel.setImage(image);
		// pack then fits the window to the preferred sizes, which setImage has just updated.
		setSize(this.imagePanel.getWidth() + padding, this.imagePanel.getHeight() + 50);
		this.txPage.setText(Integer.toString(this.page + 1));
		pack();
	}

}
