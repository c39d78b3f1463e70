/*
 * Copies written bytes to a Swing text area and, when it could be opened, to a log file named
 * after the creation timestamp and the given log name. Each write appends decoded text to the
 * area, writes the raw bytes to the file, flushes, then scrolls the area to its end; ranged writes
 * are copied out and routed through the array write. close releases only the file.
 */
package com.torvavel.roomservice.aastra.fias.simulation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * Cette classe écrit les logs dans une zone de texte et dans un fichier horodaté.
 */
class TextAreaOutputStream extends OutputStream {

    // *************************************************************************************************
    // INSTANCE VARIABLES
    // *************************************************************************************************

    private javax.swing.JTextArea textArea = null;

    /**
     * Stays null if the log file cannot be created; every write method then only updates the text
     * area.
     */
    private FileOutputStream fileOut = null;

    // *************************************************************************************************
    // CONSTRUCTOR
    // *************************************************************************************************
    public TextAreaOutputStream(JTextArea aTextArea, String nomLog) {
        this.textArea = aTextArea;

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

        // The name is relative, so the file lands in the process working directory, e.g. log name
        // "sim" gives "[<timestamp>] sim.txt".
        String nom = "[" + sdf.format(date) + "] " + nomLog + ".txt";
        System.out.println("!!!!!!!!!!!!!!!!!! = "+nom);

        File logFile = new File(nom);
        System.out.println("PATH=" + logFile.getAbsolutePath());

        try {

            this.fileOut = new FileOutputStream(logFile);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }
    }

    // *************************************************************************************************
    // INSTANCE METHODES
    // *************************************************************************************************
    @Override
    public void write(int b) throws IOException {
        final byte[] bytes = new byte[1];
        bytes[0] = (byte) b;
        // A lone byte is decoded with the platform default charset, so each byte of a multi-byte
        // character shows up separately in the area.
        String newText = new String(bytes);
        textArea.append(newText);
        if (this.fileOut != null) {
            this.fileOut.write(b);
            this.fileOut.flush();
        }

        // défilement jusqu'à la fin du texte à chaque retour à la ligne
        int index = newText.indexOf('\n');
        // Scrolls only when the byte is a newline, keeping per-byte writes cheap.
        if (index > -1) {
            try {
                textArea.scrollRectToVisible(textArea.modelToView(textArea.getDocument().getLength()));
            } catch (BadLocationException err) {
                err.printStackTrace();
            }
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Decodes the whole chunk at once so multi-byte characters stay intact.
        write(Arrays.copyOfRange(b, off, off + len));
    }

    @Override
    public final void write(byte[] arg0) throws IOException {
        // Decoded with the platform default charset, while the raw bytes go to the file unchanged.
        String txt = new String(arg0);
        textArea.append(txt);
        if (this.fileOut != null) {
            this.fileOut.write(arg0);
            this.fileOut.flush();
        }
        try {
            textArea.scrollRectToVisible(textArea.modelToView(textArea.getDocument().getLength()));
        } catch (BadLocationException err) {
            err.printStackTrace();
        }
    }

    @Override
    public void close() {
        // Nothing to release when the log file failed to open; the text area is not closed here.
        if (this.fileOut == null) {
            return;
        }
        try {
            this.fileOut.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }
}
