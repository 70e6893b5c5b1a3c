package opennlp.maxent.io;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import opennlp.maxent.GISModel;
import opennlp.model.DataReader;

/***
 * Read in GISModels stored in either in binary or plain-text format. This is
 * determined by examining the filename: if it ends in .gz, the file is assumed
 * to be gzipped, and if the next suffix is .bin, the file is assumed to be
 * binary.
 */
public class SuffixSensitiveGISModelReader extends GISModelReader {
  /**
   * Chosen once from the file name suffix; all reads are delegated to it.
   */
  private final GISModelReader suffixAppropriateReader;

  /***
   * Constructor which takes a File and creates the appropriate type of reader.
   * 
   * @param f The File in which the GISModel is stored.
   */
  public SuffixSensitiveGISModelReader(final File f) throws IOException {
    super((DataReader) null);
    String filename = f.getName();
    // Strip off the ".gz" if the file is compressed.
    InputStream input;
    // ".gz" wraps the stream in GZIP and is removed so the next check sees the inner suffix;
    // "a.bin.gz" reads as gzipped binary.
    if (filename.endsWith(".gz")) {
      input = new GZIPInputStream(new FileInputStream(f));
      filename = filename.substring(0, filename.length() - 3);
    } else {
      input = new FileInputStream(f);
    }
    // Any name not ending in ".bin" after that is read as plain text.
    if (filename.endsWith(".bin")) {
      suffixAppropriateReader = new BinaryGISModelReader(new DataInputStream(
          input));
    } else {
      suffixAppropriateReader = new PlainTextGISModelReader(
          new BufferedReader(new InputStreamReader(input)));
    }
  }
  
  /**
   * Same suffix rules for a stream from any source; the name only selects the format and is never
   * opened.
   */
  public SuffixSensitiveGISModelReader(InputStream inputStream,
      String filename) throws IOException {	    
    super((DataReader) null);
    InputStream input = inputStream;
    if (filename.endsWith(".gz")) {
      input = new GZIPInputStream(inputStream);
      filename = filename.substring(0, filename.length() - 3);
    }
    if (filename.endsWith(".bin")) {
      suffixAppropriateReader = new BinaryGISModelReader(new DataInputStream(
          input));
    } else {
      suffixAppropriateReader = new PlainTextGISModelReader(
          new BufferedReader(new InputStreamReader(input)));
    }
  }
  
  

  /* (non-Javadoc)
   * @see opennlp.maxent.io.GISModelReader#readInt()
   */
  @Override
  public int readInt() throws IOException {
    return suffixAppropriateReader.readInt();
  }

  /* (non-Javadoc)
   * @see opennlp.maxent.io.GISModelReader#readDouble()
   */
  @Override
  public double readDouble() throws IOException {
    return suffixAppropriateReader.readDouble();
  }

  /* (non-Javadoc)
   * @see opennlp.maxent.io.GISModelReader#readUTF()
   */
  @Override
  public String readUTF() throws IOException {
    return suffixAppropriateReader.readUTF();
  }

  /**
   * Converts a model from the format implied by args[0] to the one implied by args[1].
   */
  public static void main(String[] args) throws IOException {
    GISModel m = (GISModel) new SuffixSensitiveGISModelReader(new File(args[0]))
        .getModel();
    new SuffixSensitiveGISModelWriter(m, new File(args[1])).persist();
  }
}
