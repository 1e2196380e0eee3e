/*
 * Tests that start the Christensen MIDlet in MicroEmulator's headless mode and drive it only
 * through its commands. Each test finds a command by label and passes it to the display's
 * commandAction, as a soft key would. After each press it polls the current Displayable until the
 * expected screen or frame appears. Private fields of the animation canvas, `currentFrame` and
 * `running`, are read by reflection. The `menu` field is captured in setup, so later checks can
 * tell that exiting returns to that same instance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Each test starts the MIDlet in MicroEmulator's headless phone and presses its commands as soft keys do. */
public class ChristensenTest {

    /**
     * Expected result of playUntil: frames 1 to 11 in order, written in List.toString form.
     */
    private static final String FRAMES = "[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11]";

    /**
     * Identity matters here: tests compare with == to show the MIDlet reuses its menu instead of
     * building a new one.
     */
    private Displayable menu;

    @Before
    public void startMidlet() throws Exception {
        // Set before Headless.main starts the emulator, so AWT runs without a screen.
        System.setProperty("java.awt.headless", "true");
        // On the first test there is no MIDlet access yet. Later tests remember the previous
        // screen so the await below cannot accept an old MenuCanvas as the new one.
        final Displayable previous = MIDletBridge.getMIDletAccess() == null ? null : current();
        Headless.main(new String[]{"Christensen"});
        await(() -> current() != previous && shows("MenuCanvas"));
        menu = current();
    }

    @Test
    public void startShowsLogoOnRedWithTheMenuCommands() throws Exception {
        // TreeMap sorts the labels, so this string does not depend on the order in which the
        // MIDlet added its commands.
        assertEquals("[''Авто просмотр'', ''Пошагово'', Выход, Начать, Справка]", commands(menu).keySet().toString());
        Image shot = Image.createImage(menu.getWidth(), menu.getHeight());
        display().paint(shot.getGraphics());
        int[] corner = new int[1], centre = new int[1];
        // getRGB(data, offset, scanlength, x, y, w, h) reads the single pixel at (1,1). The alpha
        // byte is masked off before comparing.
        shot.getRGB(corner, 0, 1, 1, 1, 1, 1);
        shot.getRGB(centre, 0, 1, menu.getWidth() / 2, menu.getHeight() / 2, 1, 1);
        assertEquals(0xff0000, corner[0] & 0xffffff);
        assertEquals(0xffffff, centre[0] & 0xffffff); // the logo, not the blue fallback
    }

    @Test
    public void helpNamesBothModesAndReturnsToTheMenu() throws Exception {
        press("Справка");
        await(() -> current() instanceof Alert);
        Alert help = (Alert) current();
        assertEquals("Справка", help.getTitle());
        assertTrue(help.getString().contains("''Авто просмотр''") && help.getString().contains("''Пошагово''"));
        // The alert is closed by sending DISMISS_COMMAND directly rather than waiting for any
        // timeout.
        display().commandAction(Alert.DISMISS_COMMAND, help);
        await(() -> current() == menu);
    }

    @Test
    public void autoViewPlaysAllFramesThenRepeatsFromTheStart() throws Exception {
        Displayable animation = open("''Авто просмотр''");
        assertEquals(FRAMES, playUntil(animation, "Повторить"));
        press("Повторить");
        // Once pressed, the repeat command is withdrawn until the second run reaches its end
        // again.
        assertNull(commands(animation).get("Повторить"));
        assertEquals(FRAMES, playUntil(animation, "Повторить"));
    }

    @Test
    public void stepByStepMovesOneFramePerForwardAndBegins() throws Exception {
        Displayable animation = open("''Пошагово''");
        awaitFrame(animation, 1);
        // Walks frames 2 to 11, checking that "Начало" stays absent until the last frame. Only
        // then does it replace "Вперед".
        for (int n = 2; n <= 11; n++) {
            assertNull(commands(animation).get("Начало"));
            press("Вперед");
            awaitFrame(animation, n);
        }
        assertNull(commands(animation).get("Вперед"));
        press("Начало");
        awaitFrame(animation, 1);
        assertEquals("[Вперед, Выход]", commands(animation).keySet().toString());
    }

    @Test
    public void exitOnTheAnimationStopsItAndShowsTheSameMenu() throws Exception {
        Displayable animation = open("''Авто просмотр''");
        backToMenu();
        // Shows the canvas's loop flag was cleared, not just that the screen changed.
        assertEquals(Boolean.FALSE, field(animation, "running"));
    }

    @Test
    public void exitOnTheMenuEndsTheMidlet() throws Exception {
        press("Выход");
        await(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Christensen"));
    }

    @Test
    public void startPlaysInTheLastChosenMode() throws Exception {
        // With no mode chosen yet, "Начать" opens the step mode, shown by "Вперед". After auto
        // view is chosen, the same command plays all frames.
        Displayable animation = open("Начать");
        assertNotNull(commands(animation).get("Вперед"));
        awaitFrame(animation, 1);
        backToMenu();
        open("''Авто просмотр''");
        backToMenu();
        assertEquals(FRAMES, playUntil(open("Начать"), "Повторить"));
    }

    private void backToMenu() throws Exception {
        press("Выход");
        await(() -> current() == menu);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static Displayable current() {
        return display().getCurrent();
    }

    private static boolean shows(String className) {
        return current() != null && current().getClass().getName().equals(className);
    }

    private static Displayable open(String label) throws Exception {
        press(label);
        await(() -> shows("AnimationCanvas"));
        return current();
    }

    private static void press(String label) throws Exception {
        Displayable d = current();
        Command c = commands(d).get(label);
        // The message names the label and the screen, so a failure shows which command was missing
        // where.
        assertNotNull(label + " on " + d, c);
        display().commandAction(c, d);
    }

    /** The commands a displayable offers, by label. */
    private static TreeMap<String, Command> commands(Displayable d) throws Exception {
        // getCommands is looked up with getDeclaredMethod and made accessible. If two commands
        // share a label, the later one replaces the earlier in the map.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        TreeMap<String, Command> byLabel = new TreeMap<String, Command>();
        for (Object c : (List) getCommands.invoke(d)) {
            byLabel.put(((Command) c).getLabel(), (Command) c);
        }
        return byLabel;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void awaitFrame(Displayable animation, int frame) throws Exception {
        // The int frame is boxed to an Integer, so this matches only when the field holds an equal
        // Integer value.
        await(() -> field(animation, "currentFrame").equals(frame));
    }

    /** The frames shown, in order, until the command labelled so is offered. */
    private static String playUntil(Displayable animation, String label) throws Exception {
        List<Object> shown = new ArrayList<Object>();
        await(() -> {
            boolean offered = commands(animation).containsKey(label);
            Object frame = field(animation, "currentFrame");
            // Polling every 10 ms sees each 300 ms frame many times, so repeats and frame 0 are
            // dropped. For example, polls of 0,1,1,2,2 record [1, 2].
            if (!frame.equals(0) && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(frame))) {
                shown.add(frame);
            }
            // `offered` is read before the frame, so the frame visible when the command appears is
            // still recorded.
            return offered;
        });
        return shown.toString();
    }

    /** Polls the condition; the animation ticks every 300 ms, so 20 s is generous. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once; every poll compares against it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // Fails the test once 20 s have passed, naming the screen shown at that moment.
            assertTrue("timed out; showing " + current(), System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
