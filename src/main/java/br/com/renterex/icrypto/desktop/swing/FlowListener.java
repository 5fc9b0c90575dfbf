/*
 * Two callbacks let a card react to being shown or hidden in the main panel.
 */
package br.com.renterex.icrypto.desktop.swing;

/**
 * A card of the main panel told when it is shown and hidden.
 */
public interface FlowListener {

	void onShow();

	void onHide();

}
