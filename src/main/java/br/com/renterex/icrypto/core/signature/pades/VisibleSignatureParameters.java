/*
 * Plain holder of a stamp's placement and look, read by ITextPdfService only when the visible
 * signature is not null. Page, position and size are whole points. ITextPdfService adds left and
 * top to the page's crop box, so they act as offsets inside that box.
 */
package br.com.renterex.icrypto.core.signature.pades;

import com.google.common.io.ByteSource;

/**
 * Where and how the stamp of a visible signature is drawn. Lengths are PDF points; left and top
 * are measured from the page's top-left corner.
 */
public class VisibleSignatureParameters {

	/**
	 * 1-based.
	 */
	private int page;
	private int left;
	private int top;
	private int width;
	private int height;
	/**
	 * Image scale; 0 fits the image to the box.
	 */
	private float zoom;
	/**
	 * Optional; when null no image is drawn and zoom is not used.
	 */
	private ByteSource image;
	/**
	 * The stamp's text, or null for the default text.
	 */
	private String template;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public ByteSource getImage() {
		return image;
	}

	public void setImage(ByteSource image) {
		this.image = image;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

}
