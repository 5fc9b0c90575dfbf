/*
 * PDFBox helpers that report a PDF's page count or a page's size, or render one page as an image.
 * Each call loads the file anew and closes it through try-with-resources. Page numbers are
 * zero-based, and a negative page number returns null before the file is opened.
 */
package br.com.renterex.icrypto.common.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public abstract class PdfUtils
{

  private PdfUtils()
  {
    
  }
  
  public static int getPageCount(File input) 
    throws IOException
  {
    try (PDDocument document = PDDocument.load(input)) {
      return document.getNumberOfPages();
    }    
  }
  
  public static float[] getPageSize(File input, int page) 
    throws IOException
  {
    if (page < 0) return null;
    
    try (PDDocument document = PDDocument.load(input)) {
      PDPage pdPage = document.getPage(page);      
      // The media box size is in PDF user-space units and is returned as a two-element array:
      // index 0 is the width and index 1 is the height.
      return new float[] { pdPage.getMediaBox().getWidth(), pdPage.getMediaBox().getHeight() };
    } 
  }
  
  public static byte[] toImage(File input, String format, int page) 
    throws IOException
  {
    if (page < 0) return null;
    
    try (PDDocument document = PDDocument.load(input)) {
      PDFRenderer renderer = new PDFRenderer(document);

      PDPageTree tree = document.getDocumentCatalog().getPages();
      int pageCount = tree.getCount();
      // A page index at or beyond the page count, or a document with no pages, falls through to
      // the final null return.
      if (pageCount > 0 && page < pageCount) {
        // At 72 DPI one PDF unit becomes one pixel, so a page of 595 by 842 units renders to an
        // RGB image of about 595 by 842 pixels.
        BufferedImage original = renderer.renderImageWithDPI(page, 72.0f, ImageType.RGB);
        
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // ImageIO.write returns false when it has no writer for the format name, which leaves the
        // stream empty, so an empty array is returned in that case.
        ImageIO.write(original, format, outputStream );
        return outputStream.toByteArray();
      }            
    }
    
    return null;
  }
  
}
