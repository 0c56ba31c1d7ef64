/*
 * Cleans a page image given on the command line and writes it back as a 1-bit PNG. The input from
 * args[0] is loaded into a buffer, given the dpi from args[2], passed through
 * ColorDepthConvertor.convertAnyToBW, RemoveNoise.despeckle and Deskew.autoDeskew in that order,
 * then turned back into an AWT image and written to args[1].
 */
import com.garlevel.imageanalysis.ColorDepthConvertor;
import com.garlevel.imageanalysis.Deskew;
import com.garlevel.imageanalysis.RemoveNoise;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;
import com.garlevel.niplj.operations.NG_SimpleImageProducer;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Cleans a scanned page: black and white, without specks, straight.
 * Usage: java -cp target/classes examples/CleanPage.java in.png out.png dpi
 */
public class CleanPage {
    public static void main(String[] args) throws Exception {
        NG_BufferedImageOperations page = new NG_BufferedImageOperations();
        // True makes the call wait until the producer has delivered the whole image before the dpi
        // is set.
        page.FillInImage(ImageIO.read(new File(args[0])), true);
        // One dpi argument serves both axes.
        page.m_ImageProperties.iXDpi = Integer.parseInt(args[2]);
        page.m_ImageProperties.iYDpi = Integer.parseInt(args[2]);

        NG_BufferedImageOperations clean =
                Deskew.autoDeskew(RemoveNoise.despeckle(ColorDepthConvertor.convertAnyToBW(page)));

        Image image = Toolkit.getDefaultToolkit().createImage(new NG_SimpleImageProducer(clean));
        BufferedImage out = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_BYTE_BINARY);
        // Drawing into a TYPE_BYTE_BINARY image maps every pixel onto that type's two-entry
        // palette before the PNG is written.
        Graphics graphics = out.getGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        ImageIO.write(out, "png", new File(args[1]));
    }
}
