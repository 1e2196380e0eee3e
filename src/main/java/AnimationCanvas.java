/*
 * Shows a run of numbered PNG frames centred on a grey canvas. A background thread advances a
 * frame counter every frameDelay milliseconds and repaints. In step mode the counter climbs only
 * up to lastFrame: Forward raises lastFrame one entry of frames at a time, and Begin resets it. In
 * auto mode the counter climbs to frames.length and then Repeat is offered, which restarts the
 * counter. Exit clears running, so the loop ends at its next check, and shows the menu again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimationCanvas extends Canvas implements CommandListener, Runnable {

    /**
     * Forward and Begin swap places in step mode, while Repeat exists only in auto mode and is
     * added by the thread.
     */
    private Command exitCommand, forwardCommand, beginCommand, repeatCommand;

    private Christensen midlet;
    private MenuCanvas menu;

    private boolean running;
    private int canvasWidth, canvasHeight;
    private int imageX, imageY;
    private int frameDelay;

    /**
     * Entries become step targets for lastFrame, and the image names use the same 1 to 11 range.
     */
    private int[] frames = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private boolean autoPlay;
    private int frameIndex = 0;
    private Image image;
    private int lastFrame = 1;
    /**
     * Starts at 0 so that the thread's first increment shows frame 1.
     */
    private int currentFrame = 0;

    public AnimationCanvas(Christensen mid, MenuCanvas men, int delay, boolean aPlay) {
        // Begin is created in both modes but only added once Forward reaches the last entry.
        beginCommand = new Command(mid.strings.beginLabel, Command.SCREEN, 2);
        exitCommand = new Command(mid.strings.exitLabel, Command.EXIT, 1);
        if (!aPlay) {
            forwardCommand = new Command(mid.strings.forwardLabel, Command.SCREEN, 1);
            addCommand(forwardCommand);
        } else {
            repeatCommand = new Command(mid.strings.repeatLabel, Command.SCREEN, 2);
        }
        addCommand(exitCommand);
        setCommandListener(this);
        midlet = mid;
        menu = men;
        frameDelay = delay;
        autoPlay = aPlay;
        try {
            // The first frame is loaded before the size is read, because centring needs its
            // dimensions.
            image = Image.createImage("/gals1.png");
        } catch (IOException e) {
        }

        canvasWidth = getWidth();
        canvasHeight = getHeight();
        // For example, a 240 pixel canvas with a 200 pixel image gives imageX 20.
        imageX = (canvasWidth - image.getWidth()) / 2;
        imageY = (canvasHeight - image.getHeight()) / 2;
        if (imageY < 0) {
            imageY = 0;
        }
        running = true;
        // The thread starts here, so playback begins as soon as the canvas is built.
        new Thread(this).start();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            stop();
            midlet.display.setCurrent(menu);
        } else if (c == forwardCommand) {
            // The guard keeps frameIndex inside the array.
            if (frames.length > frameIndex + 1) {
                frameIndex++;
                lastFrame = frames[frameIndex];
            }
            // For example, from index 9 a press gives index 10 and lastFrame 11, and then Forward
            // is replaced by Begin.
            if (frameIndex == frames.length - 1) {
                removeCommand(forwardCommand);
                addCommand(beginCommand);
            }
        } else if (c == beginCommand) {
            frameIndex = 0;
            lastFrame = frames[frameIndex];
            // Playback restarts from frame 1 with a target of frames[0], which is 1.
            currentFrame = 0;
            removeCommand(beginCommand);
            addCommand(forwardCommand);
        } else if (c == repeatCommand) {
            // The thread counts up from 0 again, and Repeat stays hidden until the end is reached.
            currentFrame = 0;
            removeCommand(repeatCommand);
        } 
    }

    public void run() { // пошагово: кадры идут до выбранного; авто: до последнего, затем "Повторить"
        while (running) {
            if (!autoPlay) {
                // With lastFrame 3 it shows 1, 2 and 3, then keeps reloading frame 3 until Forward
                // raises the target.
                if (currentFrame + 1 > lastFrame) {
                    currentFrame = lastFrame;
                } else {
                    currentFrame++;
                }
            } else {
                // Once frame 11 is shown the counter stops and Repeat is offered.
                if (currentFrame + 1 > frames.length) {
                    addCommand(repeatCommand);
                } else {
                    currentFrame++;
                }
            }
            try {
                // The image is reloaded on every tick, even when the counter has not changed.
                image = Image.createImage("/gals" + currentFrame + ".png");
            } catch (IOException ex) {
            }
            repaint(0, 0, canvasWidth, canvasHeight);
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {//задняя подложка
        // The grey fill clears the previous frame before the new one is drawn.
        g.setColor(0xcccccc);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.drawImage(image, imageX, imageY, Graphics.TOP | Graphics.LEFT);
    }

    public void stop() {
        running = false;
    }
}
