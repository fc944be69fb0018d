/*
 * Shared width and height values: 320 by 320 for large images and 96 by 96 for small ones.
 */
package pe.com.ralsavik.sitelapp.imagesize;

public class ImageSizes {

    public static int largeImageWidth = 320;
    public static int largeImageHeight = 320;
    public static int smallImageWidth = 96;
    public static int smallImageHeight = 96;
}
