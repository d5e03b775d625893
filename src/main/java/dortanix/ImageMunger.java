/*
 * Renders any Icon onto a transparent ARGB image of the icon's own size and writes it as a PNG
 * file; main builds a row of icons from local image files into one MultiIcon and saves it that
 * way.
 */
package dortanix;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ImageMunger
{
    public static void saveAsImage(Icon icon, File png) throws java.io.IOException
    {
        BufferedImage bimg = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        // A throwaway JLabel serves as the component that paintIcon requires, and drawing starts
        // at the image's top-left corner.
        icon.paintIcon(new JLabel(), bimg.getGraphics(), 0, 0);
        ImageIO.write(bimg, "PNG", png);
    }

    public static void main(String[] args) throws Exception
    {
        // The custom path is set first so that the loadDisabled call after it sees the crystal
        // folder.
        utils.swing.IconLoader.CUSTOM_ICON_PATH = "images/crystal/";
        utils.swing.IconLoader.loadDisabled("Crystal_Clear_action_player_play.png");

        // Each SpacerIcon wraps the same play image with 16+32+4 = 52 as its first numeric
        // argument and zero for the other three.
        Icon[] icons = new Icon[] {
            new ImageIcon("images/crystal/Globe.png"),
            new utils.swing.icons.SpacerIcon(new ImageIcon("images/crystal/Crystal_Clear_action_player_play.png"), 16+32+4, 0, 0, 0),
            new utils.swing.icons.SpacerIcon(new ImageIcon("images/crystal/Crystal_Clear_action_player_play.png"), 16+32+4, 0, 0, 0),
            new utils.swing.icons.SpacerIcon(new ImageIcon("images/crystal/Crystal_Clear_action_player_play.png"), 16+32+4, 0, 0, 0),
            new utils.swing.icons.SpacerIcon(new ImageIcon("images/crystal/Crystal_Clear_action_player_play.png"), 16+32+4, 0, 0, 0),
            new utils.swing.icons.SpacerIcon(new ImageIcon("images/crystal/Crystal_Clear_action_player_play.png"), 16+32+4, 0, 0, 0),
            new ImageIcon("images/crystal/desktop.png")};

        utils.swing.icons.MultiIcon mi = new utils.swing.icons.MultiIcon(icons, 2);
        // Output goes to a fixed absolute path, so this only succeeds where that folder exists.
        saveAsImage(mi, new File("/Users/sampleuser/Desktop/Download.png"));
    }
}
