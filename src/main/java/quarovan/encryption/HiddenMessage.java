/*
 * Scrambles two RGB copies of one image with independent random XOR patterns, saves both as JPEG,
 * reloads them and saves the pixel-wise XOR of the reloaded copies as a third JPEG. Each copy gets
 * one random value per 8x8 block, and that value is applied to all three colour bytes of every
 * pixel in the block.
 */
package quarovan.encryption;

import quarovan.io.FileUtil;
import quarovan.misc.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

public class HiddenMessage {

	public static void main(String[] args) throws IOException {
		File f = new File("M:/attractive_average_girl.jpg");
		BufferedImage img = ImageUtil.readImage(FileUtil.readFile(f));

		File f1 = new File("M:/attractive_average_girl1.jpg");
		File f2 = new File("M:/attractive_average_girl2.jpg");
		File f3 = new File("M:/attractive_average_girl3.jpg");

		BufferedImage img1 = ImageUtil.copyIntoRGB(img);
		BufferedImage img2 = ImageUtil.copyIntoRGB(img);

		int[] rgb1 = ImageUtil.accessRasterIntArray(img1);
		int[] rgb2 = ImageUtil.accessRasterIntArray(img2);

		Random random1 = new SecureRandom();
		Random random2 = new SecureRandom();

		random1.setSeed(System.nanoTime());
		random2.setSeed(System.nanoTime());

        int bits1 = 0;
        int bits2 = 0;
        
        // The -8 bounds leave the last block row and column untouched: for a height of 16, y takes
        // only the value 0, so rows 8 to 15 keep their pixels.
        for (int y=0; y<img.getHeight() -8; y+= 8) {
            for (int x=0; x<img.getWidth() -8; x+= 8) {
                
                // Yields 4, 8 or 12, chosen separately for each block and for each copy.
                bits1 = 4 +random1.nextInt(3) * 4;
                bits2 = 4 +random2.nextInt(3) * 4;
                
                for (int m=0; m<8; m++) {
                    for (int k=0; k<8; k++) {
                        int xi = x +k;
                        int yi = y +m;
                        
                        // Shifts of 0, 8 and 16 reach the blue, green and red bytes of a packed
                        // RGB int.
                        rgb1[(yi *img.getWidth()) +xi] ^= bits1 << 0;
                        rgb1[(yi *img.getWidth()) +xi] ^= bits1 << 8;
                        rgb1[(yi *img.getWidth()) +xi] ^= bits1 << 16;
                        
                        rgb2[(yi *img.getWidth()) +xi] ^= bits2 << 0;
                        rgb2[(yi *img.getWidth()) +xi] ^= bits2 << 8;
                        rgb2[(yi *img.getWidth()) +xi] ^= bits2 << 16;
                    }
                }
            }
        }

		// Reading the JPEGs back makes the XOR below act on the compressed pixels rather than the
		// in-memory ones.
		FileUtil.writeFile(f1, ImageUtil.writeJPG(img1, 0.9f));
		FileUtil.writeFile(f2, ImageUtil.writeJPG(img2, 0.9f));
		img1 = ImageUtil.copyIntoRGB(ImageUtil.readImage(FileUtil.readFile(f1)));
		img2 = ImageUtil.copyIntoRGB(ImageUtil.readImage(FileUtil.readFile(f2)));
		rgb1 = ImageUtil.accessRasterIntArray(img1);
		rgb2 = ImageUtil.accessRasterIntArray(img2);

		BufferedImage img3 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		int[] rgb3 = ImageUtil.accessRasterIntArray(img3);

		// Where compression kept a channel intact, the result is bits1 ^ bits2 for that block; for
		// example, 4 ^ 12 gives 8.
		for (int i = 0; i < rgb3.length; i++) {
			rgb3[i] = rgb1[i] ^ rgb2[i];
		}

		FileUtil.writeFile(f3, ImageUtil.writeJPG(img3, 0.9f));
	}

}
