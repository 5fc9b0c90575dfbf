/*
 * Bean giving where and how to draw a visible signature stamp. All values are plain ints, a float
 * zoom and two strings, with no range checks, so a page of 0 or negative coordinates pass through
 * unchanged.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;

/**
 * Placement of a visible stamp: 1-based page, left and top in points from the page's top-left corner.
 */
public class VisibleSignatureRepresentation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private int page;

	private int left;

	private int top;

	private int width;

	private int height;

	/**
	 * Zero until set; nothing here scales width or height by it.
	 */
	private float zoom;

	/**
	 * Image and template are both optional here, and nothing enforces that either one is set.
	 */
	private String image;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
}
