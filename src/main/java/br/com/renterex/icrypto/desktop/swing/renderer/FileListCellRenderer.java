/*
 * Wraps another list cell renderer, and when that renderer returns a JLabel, replaces the label's
 * text with two HTML lines: the FileItem's absolute file path, then its signature path in small,
 * indented italics. Colors and selection state still come from the delegate, and components other
 * than JLabel are returned untouched.
 */
package br.com.renterex.icrypto.desktop.swing.renderer;

import br.com.renterex.icrypto.desktop.swing.util.FileItem;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cell Renderer for FileItem list
 */
public class FileListCellRenderer implements ListCellRenderer<FileItem> {

    private ListCellRenderer<? super FileItem> delegate;

    public FileListCellRenderer(ListCellRenderer<? super FileItem> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends FileItem> list, FileItem value, int index, boolean isSelected, boolean cellHasFocus) {
        Component component = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            String pattern = "<html><div>%s</div><div><small><i>&nbsp;&nbsp;%s</i></small></div></html>";
            // For a pair /d/a.pdf and /d/a.p7s, the first line shows /d/a.pdf and the second shows
            // /d/a.p7s in small italics after two non-breaking spaces.
            String text = String.format(pattern, value.getFile().getAbsolutePath(), value.getSignature().getAbsolutePath());
            label.setText(text);
        }
        return component;
    }
}
