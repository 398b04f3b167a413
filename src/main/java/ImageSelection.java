/*
 * Wraps one Image as clipboard content that offers only the image flavor. The same object can also
 * be passed as the clipboard owner, and its loss-of-ownership callback does nothing.
 */
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

// クリップボードに画像を載せるためのTransferable (所有者も兼ねる)
public class ImageSelection implements Transferable, ClipboardOwner {

    private final Image image;

    public ImageSelection(Image image) {
        this.image = image;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavor.imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Equality with imageFlavor is the only test, so null or any other flavor gives false.
        return DataFlavor.imageFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Any flavor that is not supported raises an exception instead of returning the image.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return image;
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
