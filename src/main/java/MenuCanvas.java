/*
 * Draws the main menu: the logo centred on red, or a blue screen with a notice if the logo fails
 * to load. It offers Exit, Help, Start, Auto view and Step-by-step commands. Each play command
 * builds a fresh AnimationCanvas with the shared delay and the current autoPlay flag, then shows
 * it. That canvas's Exit returns here. Start replays whichever mode was last chosen, and it is
 * step mode at first.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas implements CommandListener {

    private Command exitCommand, helpCommand, playCommand, autoViewCommand, stepCommand;

    private Christensen midlet;
    private Alert helpAlert;
    private AnimationCanvas animation;
    /**
     * This is the time in milliseconds between animation ticks, passed to every AnimationCanvas.
     */
    private int frameDelay = 300;
    private Image logo;
    private int logoX, logoY;
    /**
     * The mode is kept between choices, so Start reuses the last picked one.
     */
    private boolean autoPlay = false;

    public MenuCanvas(Christensen mid) {
        helpAlert = new Alert(mid.strings.helpLabel);
        // Help stays on screen until the user dismisses it, and then the display goes back to this
        // menu.
        helpAlert.setTimeout(Alert.FOREVER);
        helpAlert.setString(mid.strings.helpText);

        exitCommand = new Command(mid.strings.exitLabel, Command.EXIT, 1);
        helpCommand = new Command(mid.strings.helpLabel, Command.HELP, 1);
        playCommand = new Command(mid.strings.startLabel, Command.SCREEN, 2);
        autoViewCommand = new Command(mid.strings.autoViewLabel, Command.SCREEN, 3);
        stepCommand = new Command(mid.strings.stepByStepLabel, Command.SCREEN, 4);

        addCommand(exitCommand);
        addCommand(helpCommand);
        addCommand(playCommand);
        addCommand(autoViewCommand);
        addCommand(stepCommand);

        setCommandListener(this);
        midlet = mid;
        // If loading fails, logo stays null and paint draws the fallback instead.
        try {
            logo = Image.createImage("/logoimg.png");
            // For example, a 176 by 208 screen and a 100 by 80 logo give the position (38, 64),
            // and a logo larger than the screen is clamped to 0.
            logoX = (getWidth() - logo.getWidth()) / 2;
            logoY = (getHeight() - logo.getHeight()) / 2;
            if (logoY < 0) {
                logoY = 0;
            }
            if (logoX < 0) {
                logoX = 0;
            }
        } catch (IOException e) {
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0xff0000); // красный фон
        g.fillRect(0, 0, getWidth(), getHeight()); // заливка фона; если лого недоступно, ниже рисуется заглушка
        if (logo != null) {
            g.drawImage(logo, logoX, logoY, Graphics.TOP | Graphics.LEFT);
        } else {
            // This fully covers the red fill.
            g.setColor(0,0,0xff); // синий фон
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0);
            String message = "Sorry logo not avaible";
            int messageWidth = Font.getDefaultFont().stringWidth(message);
            // The text is centred by its measured width, and the TOP anchor puts its top edge at
            // half height.
            g.drawString(message, (getWidth() - messageWidth) / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            midlet.exit();
        } else if (c == helpCommand) {
            midlet.display.setCurrent(helpAlert);
        } else if (c == playCommand) {
            // Every press creates a new canvas with its own thread.
            animation = new AnimationCanvas(midlet, this, frameDelay, autoPlay);
            midlet.display.setCurrent(animation);
        } else if (c == autoViewCommand) {
            // The flag is set before the canvas is built, so that the canvas and later Start
            // presses use this mode.
            autoPlay = true;
            animation = new AnimationCanvas(midlet, this, frameDelay, autoPlay);
            midlet.display.setCurrent(animation);
        } else if (c == stepCommand) {
            autoPlay = false;
            animation = new AnimationCanvas(midlet, this, frameDelay, autoPlay);
            midlet.display.setCurrent(animation);
        }
    }
}
