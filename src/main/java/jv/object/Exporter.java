package jv.object;

/**
 * Writes the model's geometry into files. A caller that can export its geometry hands one in to
 * EgModel.showDialog, and the submission form calls it on Save for each file to create.
 */
public interface Exporter {

/**
 * Export into a file.
 * @param type     Type of the file format.
 * @param fileName Name of the file.
 */
public void exportFile(int type, String fileName);

/**
 * Export an image into a file.
 * @param type     Type of the file format.
 * @param fileName Name of the file.
 * @param width    Width of the image.
 * @param height   Height of the image.
 */
public void exportFile(int type, String fileName, int width, int height);
}
