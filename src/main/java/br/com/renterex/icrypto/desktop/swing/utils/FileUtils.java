/*
 * Swing file dialogs that remember the last folder used, plus a content-type probe. Each chooser
 * applies an optional filter and opens in the directory stored in FileSystemConfiguration if it
 * still exists. On approval it stores the chosen file's parent back there. It then calls the
 * callback exactly once, with the choice, or with null on cancel or error, after the modal dialog
 * has returned.
 */
package br.com.renterex.icrypto.desktop.swing.utils;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.config.FileSystemConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Utilities for handling files in GUI (Swing)
 */
public abstract class FileUtils {

    private FileUtils() { }

    /**
     * probeContentType can itself return null when the type cannot be determined; only an
     * IOException leads to a logged warning and the application/octet-stream fallback.
     */
    public static String getContentType(File file) {
        try {
            return Files.probeContentType(file.toPath());
        } catch (IOException e) {
            ICryptoLog.getLogger().warn(e.getMessage(), e);
            return "application/octet-stream";
        }
    }

    private static final File getLastDirectory() {
        File lastDir = new File(FileSystemConfiguration.getInstance().getLastDirectory());

        // A stored path that was removed or now names a plain file gives null, so callers leave
        // the chooser at its default directory.
        if (lastDir.exists() && lastDir.isDirectory()) {
            return lastDir;
        }

        return null;
    }

    public static void showSingleFileChooser(JComponent parent, FileFilter fileFilter, Consumer<File> cb) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Selecionar arquivo");
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (fileFilter != null) {
            fc.setFileFilter(fileFilter);
        }

        File lastDir = getLastDirectory();
        if (lastDir != null) {
            fc.setCurrentDirectory(lastDir);
        }

        int res = fc.showOpenDialog(parent);
        // Cancel and ERROR_OPTION both fall through to the else branch and pass null.
        if (res == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();

            FileSystemConfiguration.getInstance().setLastDirectory(file.getParent());

            cb.accept(file);
        } else {
            cb.accept(null);
        }

    }

    public static void showMultipleFileChooser(JComponent parent, FileFilter fileFilter, Consumer<List<File>> cb) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Selecionar arquivo");
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(true);

        if (fileFilter != null) {
            fc.setFileFilter(fileFilter);
        }

        File lastDir = getLastDirectory();
        if (lastDir != null) {
            fc.setCurrentDirectory(lastDir);
        }

        int res = fc.showOpenDialog(parent);
        if (res == JFileChooser.APPROVE_OPTION) {
            File[] files = fc.getSelectedFiles();

            // Only the first selected file's parent is remembered; when all selections come from
            // one folder, that folder is what gets stored.
            FileSystemConfiguration.getInstance().setLastDirectory(files[0].getParent());

            cb.accept(Arrays.asList(files));
        } else {
            cb.accept(null);
        }
    }

    public static void showSaveFileChooser(JComponent parent, FileFilter fileFilter, Consumer<File> cb) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Salvar arquivo");
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (fileFilter != null) {
            fc.setFileFilter(fileFilter);
        }

        File lastDir = getLastDirectory();
        if (lastDir != null) {
            fc.setCurrentDirectory(lastDir);
        }

        int res = fc.showSaveDialog(parent);
        if (res == JFileChooser.APPROVE_OPTION) {
            // The file is passed on as typed or picked; nothing here appends an extension from the
            // filter or checks whether the file already exists.
            File file = fc.getSelectedFile();

            FileSystemConfiguration.getInstance().setLastDirectory(file.getParent());

            cb.accept(file);
        } else {
            cb.accept(null);
        }
    }

}
