/*
 * Pairs a file with its signature file as one value object. equals and hashCode both use the two
 * fields through Guava's null-tolerant Objects helpers, so two items holding equal files compare
 * equal and hash alike.
 */
package br.com.renterex.icrypto.desktop.swing.util;

import com.google.common.base.Objects;

import java.io.File;

/**
 * Implementação de par de arquivos utilizada para os casais original/assinatura
 */
public class FileItem {

    private File file;

    private File signature;

    public FileItem(File file, File signature) {
        this.file = file;
        this.signature = signature;
    }

    public File getFile() {
        return file;
    }

    /**
     * The setters change fields that hashCode uses, so an item already placed in a hash-based
     * collection should not be changed through them.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public File getSignature() {
        return signature;
    }

    public void setSignature(File signature) {
        this.signature = signature;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FileItem)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        FileItem other = (FileItem) obj;
        return Objects.equal(this.file, other.file) && Objects.equal(this.signature, other.signature);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(file, signature);
    }
}
