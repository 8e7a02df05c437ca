/*
 * Part of the stand-in window server: the system printer. It keeps each page it is sent, with the
 * name of the job that sent it, as an image.
 */
package stubs.windowserver;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public final class Printer {

    private Printer() {
    }

    /** A printed page. */
    public record Page(String job, BufferedImage image) {
    }

    private static final List<Page> sPages = new ArrayList<>();

    static synchronized void print(String job, BufferedImage image) {
        sPages.add(new Page(job, image));
    }

    /** Every page printed so far, oldest first. */
    public static synchronized List<Page> pages() {
        return new ArrayList<>(sPages);
    }
}
