// The README's start: a plain AWT program on CToolkit. The stand-in window server's user clicks
// its button; the program prints the event and what the stand-in window holds, then ends.
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;

import stubs.windowserver.User;
import stubs.windowserver.View;
import stubs.windowserver.WindowServer;

public class Start {
    public static void main(String[] args) throws Exception {
        Frame frame = new Frame("Start");
        Button button = new Button("Click me");
        Label label = new Label("Not clicked yet");
        button.addActionListener(e -> {
            System.out.println("ActionEvent: " + e.getActionCommand() + " from " + e.getSource().getClass().getSimpleName());
            label.setText("Clicked");
        });
        frame.setLayout(new FlowLayout());
        frame.add(button);
        frame.add(label);
        frame.pack();
        frame.setLocation(100, 100);
        frame.setVisible(true);

        User.click(button);
        EventQueue.invokeAndWait(() -> { });

        View window = WindowServer.viewOf(frame);
        System.out.println("Window title: " + window.get("title"));
        System.out.println("Window bounds: " + window.bounds());
        System.out.println("Label text: " + WindowServer.viewOf(label).get("text"));
        frame.dispose();
    }
}
