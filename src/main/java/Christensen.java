/*
 * This is the MIDlet entry point: on start it builds the UI strings from the locale property and
 * shows the menu, and exit ends the application through destroyApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Christensen extends MIDlet {
    public Display display = Display.getDisplay(this);
    public UiStrings strings;

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected void pauseApp() {
        this.notifyPaused();
    }

    protected void startApp() {
        // The strings must be built before the menu, whose constructor reads them.
        strings = new UiStrings(System.getProperty("microedition.locale"));
        display.setCurrent(new MenuCanvas(this));
    }

    public void exit() {
        destroyApp(false);
    }
}
