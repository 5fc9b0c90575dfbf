package br.com.renterex.icrypto.desktop.swing.utils;

import br.com.renterex.icrypto.common.Constants;

import com.google.common.base.Strings;
import com.google.common.io.Files;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import javax.swing.filechooser.FileFilter;

/**
 * Utility class to create FileFilters for JFileChoose dialog
 */
public abstract class FileFilters {

    /**
     * Extension File Filter implementation
     */
    private static class ExtensionFileFilter extends FileFilter {

        private String description;
        /**
         * Entries must be lowercase, since the file's extension is lowercased before lookup.
         */
        private Collection<String> extensions;

        public ExtensionFileFilter(String description, Collection<String> extensions) {
            this.description = description;
            this.extensions = extensions;
        }

        @Override
        public String getDescription() {
            return description;
        }

        /**
         * Directories pass, so the chooser can browse into them. Files match on the text after the
         * last dot, lowercased: "Doc.P7S" and "x.tar.pdf" pass, and a name with no dot fails.
         */
        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            String fileName = f.getName();
            String extension = Files.getFileExtension(fileName);
            if (!Strings.isNullOrEmpty(extension)) {
                extension = extension.toLowerCase();
                if (extensions.contains(extension)) {
                    return true;
                }
            }

            return false;
        }

    }

    public final static FileFilter P7S_FILTER = new ExtensionFileFilter("P7S Files", Collections.singleton(Constants.P7S_EXTENSION));

    public final static FileFilter PDF_FILTER = new ExtensionFileFilter("PDF Files", Collections.singleton(Constants.PDF_EXTENSION));

    private FileFilters() { }
}
